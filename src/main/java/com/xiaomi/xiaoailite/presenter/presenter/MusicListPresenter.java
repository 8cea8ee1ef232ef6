package com.xiaomi.xiaoailite.presenter.presenter;

import android.text.TextUtils;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.presenter.activity.MusicInfo;
import com.xiaomi.xiaoailite.presenter.activity.MusicListActivity;
import com.xiaomi.xiaoailite.presenter.activity.MusicListInfo;
import com.xiaomi.xiaoailite.utils.SchedulersUtils;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Metadata(bv = {1, 0, 3}, d1 = {"\0<\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\t\u0018\0 \u001d2\u00020\u0001:\u0001\u001dB\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u0006\u0010\u0014\u001a\u00020\u0015J\b\u0010\u0016\u001a\u00020\u0015H\u0002J\u0006\u0010\u0017\u001a\u00020\u0015J\b\u0010\u0018\u001a\u00020\u0015H\u0002J\b\u0010\u0019\u001a\u00020\u0015H\u0002J\u0006\u0010\u001a\u001a\u00020\u0015J\b\u0010\u001b\u001a\u00020\u0015H\u0002J\b\u0010\u001c\u001a\u00020\u0015H\u0002R\u000e\u0010\u0007\u001a\u00020\bX\u0082D\u00a2\u0006\u0002\n\0R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\nR\u000e\u0010\u000b\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000eX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0010X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0012X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0013\u001a\u00020\u0010X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u001e"}, d2 = {"Lcom/xiaomi/xiaoailite/presenter/presenter/MusicListPresenter;", "", "mActivity", "Lcom/xiaomi/xiaoailite/presenter/activity/MusicListActivity;", "mParams", "Lorg/json/JSONObject;", "(Lcom/xiaomi/xiaoailite/presenter/activity/MusicListActivity;Lorg/json/JSONObject;)V", "PAGE_SIZE", "", "getMActivity", "()Lcom/xiaomi/xiaoailite/presenter/activity/MusicListActivity;", "mCurrentPage", "mCurrentSize", "mDisposable", "Lio/reactivex/disposables/CompositeDisposable;", "mId", "", "mMusicListModel", "Lcom/xiaomi/xiaoailite/presenter/presenter/MusicListModel;", "mType", "onDestroy", "", "requestCategory", "requestData", "requestLeaderboard", "requestLeaderboardPageData", "requestMorePageData", "requestOfficialList", "requestOfficialPageData", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class MusicListPresenter {
    private final MusicListActivity mActivity;
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private final MusicListModel mMusicListModel = new MusicListModel();
    private final int PAGE_SIZE = 50;
    private final String mId;
    private final String mType;
    private int mCurrentPage;
    private int mCurrentSize;
    public static final String TAG = "MusicListPresenter";
    public static final MusicListPresenter.Companion Companion = new MusicListPresenter.Companion((DefaultConstructorMarker)null);

    
    private final void requestOfficialList() {
        Maybe<MusicListInfo> request = Maybe.create(new MaybeOnSubscribe<MusicListInfo>() {
            public final void subscribe(MaybeEmitter<MusicListInfo> emitter) throws JSONException {
                Intrinsics.checkNotNullParameter(emitter, "emitter");
                MusicListInfo result = MusicListPresenter.this.mMusicListModel.requestOfficialList(MusicListPresenter.this.mId, MusicListPresenter.this.mCurrentPage, MusicListPresenter.this.PAGE_SIZE);
                if (result != null) {
                    emitter.onSuccess(result);
                    emitter.onComplete();
                } else {
                    emitter.onError(new RuntimeException("requestOfficialList null"));
                }

            }
        });
        request = request.compose(SchedulersUtils.INSTANCE.ioToMainMaybeTransformer());
        request.subscribe(new MaybeObserver<MusicListInfo>() {
            public void onSubscribe(Disposable d) {
                Intrinsics.checkNotNullParameter(d, "d");
                MusicListPresenter.this.mDisposable.add(d);
            }

            public void onSuccess(MusicListInfo info) {
                Intrinsics.checkNotNullParameter(info, "info");
                MusicListActivity activity = MusicListPresenter.this.getMActivity();
                if (activity != null) {
                    activity.updateInfo(info);
                }

                List<MusicInfo> list = info.getMusicList();
                MusicListPresenter presenter = MusicListPresenter.this;
                presenter.mCurrentSize = presenter.mCurrentSize + (list != null ? Integer.valueOf(list.size()) : null).intValue();
                activity = MusicListPresenter.this.getMActivity();
                if (activity != null) {
                    activity.updateList(list);
                }

                boolean hasMore = false;
                if (info.getTotalNumber() > MusicListPresenter.this.mCurrentSize) {
                    hasMore = true;
                }

                activity = MusicListPresenter.this.getMActivity();
                if (activity != null) {
                    activity.setEnableLoadMore(hasMore);
                }

                if (hasMore) {
                    MusicListPresenter pagePresenter = MusicListPresenter.this;
                    pagePresenter.mCurrentPage = pagePresenter.mCurrentPage + 1;
                }

            }

            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                Logger2.logDebug(MusicListPresenter.TAG, "onError get list failed " + e);
                MusicListActivity activity = MusicListPresenter.this.getMActivity();
                if (activity != null) {
                    activity.showError();
                }

            }

            public void onComplete() {
            }
        });
    }

    private final void requestLeaderboard() {
        Maybe<MusicListInfo> request = Maybe.create(new MaybeOnSubscribe<MusicListInfo>() {
            public final void subscribe(MaybeEmitter<MusicListInfo> emitter) throws JSONException {
                Intrinsics.checkNotNullParameter(emitter, "emitter");
                MusicListInfo result = MusicListPresenter.this.mMusicListModel.requestLeaderboard(MusicListPresenter.this.mId, MusicListPresenter.this.mCurrentPage, MusicListPresenter.this.PAGE_SIZE);
                if (result != null) {
                    emitter.onSuccess(result);
                    emitter.onComplete();
                } else {
                    emitter.onError(new RuntimeException("requestLeaderboard null"));
                }

            }
        });
        request = request.compose(SchedulersUtils.INSTANCE.ioToMainMaybeTransformer());
        request.subscribe(new MaybeObserver<MusicListInfo>() {
            public void onSubscribe(Disposable d) {
                Intrinsics.checkNotNullParameter(d, "d");
                MusicListPresenter.this.mDisposable.add(d);
            }

            public void onSuccess(MusicListInfo info) {
                Intrinsics.checkNotNullParameter(info, "info");
                MusicListActivity activity = MusicListPresenter.this.getMActivity();
                if (activity != null) {
                    activity.updateInfo(info);
                }

                List<MusicInfo> list = info.getMusicList();
                MusicListPresenter presenter = MusicListPresenter.this;
                presenter.mCurrentSize = presenter.mCurrentSize + (list != null ? Integer.valueOf(list.size()) : null).intValue();
                activity = MusicListPresenter.this.getMActivity();
                if (activity != null) {
                    activity.updateList(list);
                }

                boolean hasMore = false;
                if (info.getTotalNumber() > MusicListPresenter.this.mCurrentSize) {
                    hasMore = true;
                }

                activity = MusicListPresenter.this.getMActivity();
                if (activity != null) {
                    activity.setEnableLoadMore(hasMore);
                }

                if (hasMore) {
                    MusicListPresenter pagePresenter = MusicListPresenter.this;
                    pagePresenter.mCurrentPage = pagePresenter.mCurrentPage + 1;
                }

            }

            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                Logger2.logDebug(MusicListPresenter.TAG, "onError get list failed " + e);
                MusicListActivity activity = MusicListPresenter.this.getMActivity();
                if (activity != null) {
                    activity.showError();
                }

            }

            public void onComplete() {
            }
        });
    }

    private final void requestCategory() {
        Maybe<MusicListInfo> request = Maybe.create(new MaybeOnSubscribe<MusicListInfo>() {
            public final void subscribe(MaybeEmitter<MusicListInfo> emitter) throws Exception {
                Intrinsics.checkNotNullParameter(emitter, "emitter");
                MusicListInfo result = MusicListPresenter.this.mMusicListModel.requestCategoryInfo(MusicListPresenter.this.mId);
                if (result != null) {
                    List<MusicInfo> list = MusicListPresenter.this.mMusicListModel.requestCategoryList(MusicListPresenter.this.mId);
                    if (list != null) {
                        result.setTotalNumber(list.size());
                        result.setMusicList(list);
                    }

                    emitter.onSuccess(result);
                    emitter.onComplete();
                } else {
                    emitter.onError(new RuntimeException("requestCategory null"));
                }

            }
        });
        request = request.compose(SchedulersUtils.INSTANCE.ioToMainMaybeTransformer());
        request.subscribe(new MaybeObserver<MusicListInfo>() {
            public void onSubscribe(Disposable d) {
                Intrinsics.checkNotNullParameter(d, "d");
                MusicListPresenter.this.mDisposable.add(d);
            }

            public void onSuccess(MusicListInfo info) {
                Intrinsics.checkNotNullParameter(info, "info");
                MusicListActivity activity = MusicListPresenter.this.getMActivity();
                if (activity != null) {
                    activity.updateInfo(info);
                }

                activity = MusicListPresenter.this.getMActivity();
                if (activity != null) {
                    activity.updateList(info.getMusicList());
                }

            }

            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                Logger2.logDebug(MusicListPresenter.TAG, "onError get list failed " + e);
                MusicListActivity activity = MusicListPresenter.this.getMActivity();
                if (activity != null) {
                    activity.showError();
                }

            }

            public void onComplete() {
            }
        });
    }

    private final void requestOfficialPageData() {
        Maybe<MusicListInfo> request = Maybe.create(new MaybeOnSubscribe<MusicListInfo>() {
            public final void subscribe(MaybeEmitter<MusicListInfo> emitter) throws JSONException {
                Intrinsics.checkNotNullParameter(emitter, "emitter");
                MusicListInfo result = MusicListPresenter.this.mMusicListModel.requestOfficialList(MusicListPresenter.this.mId, MusicListPresenter.this.mCurrentPage, MusicListPresenter.this.PAGE_SIZE);
                if (result != null) {
                    emitter.onSuccess(result);
                    emitter.onComplete();
                } else {
                    emitter.onError(new RuntimeException("requestOfficialPageData null"));
                }

            }
        });
        request = request.compose(SchedulersUtils.INSTANCE.ioToMainMaybeTransformer());
        request.subscribe(new MaybeObserver<MusicListInfo>() {
            public void onSubscribe(Disposable d) {
                Intrinsics.checkNotNullParameter(d, "d");
                MusicListPresenter.this.mDisposable.add(d);
            }

            public void onSuccess(MusicListInfo info) {
                Intrinsics.checkNotNullParameter(info, "info");
                List<MusicInfo> list = info.getMusicList();
                MusicListPresenter presenter = MusicListPresenter.this;
                presenter.mCurrentSize = presenter.mCurrentSize + list.size();
                MusicListPresenter.this.getMActivity().addPageList(list);
                boolean hasMore = false;
                if (info.getTotalNumber() > MusicListPresenter.this.mCurrentSize) {
                    hasMore = true;
                }

                MusicListPresenter.this.getMActivity().setEnableLoadMore(hasMore);
                if (hasMore) {
                    MusicListPresenter pagePresenter = MusicListPresenter.this;
                    pagePresenter.mCurrentPage = pagePresenter.mCurrentPage + 1;
                }

                MusicListPresenter.this.getMActivity().finishLoadMore();
            }

            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                Logger2.logDebug(MusicListPresenter.TAG, "onError get list failed " + e);
                MusicListPresenter.this.getMActivity().finishLoadMore();
                ToastUtils2.showLong(R.string.main_tab_no_network_retry);
            }

            public void onComplete() {
            }
        });
    }

    private final void requestLeaderboardPageData() {
        Maybe<MusicListInfo> request = Maybe.create(new MaybeOnSubscribe<MusicListInfo>() {
            public final void subscribe(MaybeEmitter<MusicListInfo> emitter) throws JSONException {
                Intrinsics.checkNotNullParameter(emitter, "emitter");
                MusicListInfo result = MusicListPresenter.this.mMusicListModel.requestLeaderboard(MusicListPresenter.this.mId, MusicListPresenter.this.mCurrentPage, MusicListPresenter.this.PAGE_SIZE);
                if (result != null) {
                    emitter.onSuccess(result);
                    emitter.onComplete();
                } else {
                    emitter.onError(new RuntimeException("requestLeaderboardPageData null"));
                }

            }
        });
        request = request.compose(SchedulersUtils.INSTANCE.ioToMainMaybeTransformer());
        request.subscribe(new MaybeObserver<MusicListInfo>() {
            public void onSubscribe(Disposable d) {
                Intrinsics.checkNotNullParameter(d, "d");
                MusicListPresenter.this.mDisposable.add(d);
            }

            public void onSuccess(MusicListInfo info) {
                Intrinsics.checkNotNullParameter(info, "info");
                List<MusicInfo> list = info.getMusicList();
                MusicListPresenter presenter = MusicListPresenter.this;
                presenter.mCurrentSize = presenter.mCurrentSize + list.size();
                MusicListPresenter.this.getMActivity().addPageList(list);
                boolean hasMore = false;
                if (info.getTotalNumber() > MusicListPresenter.this.mCurrentSize) {
                    hasMore = true;
                }

                MusicListPresenter.this.getMActivity().setEnableLoadMore(hasMore);
                if (hasMore) {
                    MusicListPresenter pagePresenter = MusicListPresenter.this;
                    pagePresenter.mCurrentPage = pagePresenter.mCurrentPage + 1;
                }

                MusicListPresenter.this.getMActivity().finishLoadMore();
            }

            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                Logger2.logDebug(MusicListPresenter.TAG, "onError get list failed " + e);
                MusicListPresenter.this.getMActivity().finishLoadMore();
                ToastUtils2.showLong(R.string.main_tab_no_network_retry);
            }

            public void onComplete() {
            }
        });
    }

    public final MusicListActivity getMActivity() {
        return this.mActivity;
    }

    public final void onDestroy() {
        this.mDisposable.dispose();
    }

    public final void requestData() {
        if (!TextUtils.isEmpty((CharSequence)this.mId)) {
            String type = this.mType;
            switch(type.hashCode()) {
            case -1706072195:
                if (type.equals("leaderboard")) {
                    this.requestLeaderboard();
                }
                break;
            case 50511102:
                if (type.equals("category")) {
                    this.requestCategory();
                }
                break;
            case 1486443049:
                if (type.equals("officialList")) {
                    this.requestOfficialList();
                }
            }

        }
    }

    public final void requestMorePageData() {
        if (!TextUtils.isEmpty((CharSequence)this.mId)) {
            String type = this.mType;
            switch(type.hashCode()) {
            case -1706072195:
                if (type.equals("leaderboard")) {
                    this.requestLeaderboardPageData();
                }
                break;
            case 50511102:
                // a category is loaded whole by requestCategory, so there is no next page
                type.equals("category");
                break;
            case 1486443049:
                if (type.equals("officialList")) {
                    this.requestOfficialPageData();
                }
            }

        }
    }

    public MusicListPresenter(MusicListActivity mActivity, JSONObject mParams) {
        Intrinsics.checkNotNullParameter(mActivity, "mActivity");
        Intrinsics.checkNotNullParameter(mParams, "mParams");
        this.mActivity = mActivity;
        String listId = mParams.optString("listId", "");
        this.mId = listId == null ? "" : listId;
        String listType = mParams.optString("listType", "");
        this.mType = listType != null ? listType : "";
    }

    @Metadata(
        bv = {1, 0, 3},
        d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"},
        d2 = {"Lcom/xiaomi/xiaoailite/presenter/presenter/MusicListPresenter$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"},
        k = 1,
        mv = {1, 4, 1}
    )
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
