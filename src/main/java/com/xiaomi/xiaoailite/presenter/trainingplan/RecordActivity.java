package com.xiaomi.xiaoailite.presenter.trainingplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jakewharton.rxbinding3.view.RxView;
import com.xiaomi.bluetoothwidget.R;
import com.xiaomi.xiaoailite.mp3recorder.MP3Recorder;
import com.xiaomi.xiaoailite.ui.widget.WaveView;
import com.xiaomi.xiaoailite.widgets.wrapper.ImageViewWrapper;

import dagger.android.AndroidInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = "\0P\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\u0010\n\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\u00002\u00020\u00012\u00020\u0002B\u0005\u00a2\u0006\u0002\u0010\u0003J\u0010\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\rH\u0016J\b\u0010\u0011\u001a\u00020\u000fH\u0016J\b\u0010\u0012\u001a\u00020\0H\u0016J\u000e\u0010\u0013\u001a\b\u0012\u0004\u0012\u00020\u00150\u0014H\u0016J\b\u0010\u0016\u001a\u00020\u0005H\u0016J\b\u0010\u0017\u001a\u00020\u0018H\u0002J\b\u0010\u0019\u001a\u00020\u000fH\u0003J\u0012\u0010\u001a\u001a\u00020\u000f2\b\u0010\u001b\u001a\u0004\u0018\u00010\u001cH\u0014J\b\u0010\u001d\u001a\u00020\u000fH\u0014J\b\u0010\u001e\u001a\u00020\u000fH\u0014J\b\u0010\u001f\u001a\u00020\u000fH\u0014J\b\u0010 \u001a\u00020\u000fH\u0016J\u0010\u0010!\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\rH\u0016J\u0010\u0010\"\u001a\u00020\u000f2\u0006\u0010#\u001a\u00020$H\u0016J\u0010\u0010%\u001a\u00020\u000f2\u0006\u0010&\u001a\u00020\u0018H\u0016J\u0010\u0010'\u001a\u00020\u000f2\u0006\u0010&\u001a\u00020\u0018H\u0016J\b\u0010(\u001a\u00020\u000fH\u0016J\b\u0010)\u001a\u00020\u000fH\u0016R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001e\u0010\u0006\u001a\u00020\u00078\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b\b\u0010\t\"\u0004\b\n\u0010\u000bR\u000e\u0010\f\u001a\u00020\rX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006*", d2 = {"Lcom/xiaomi/xiaoailite/presenter/trainingplan/RecordActivity;", "Landroidx/appcompat/app/AppCompatActivity;", "Lcom/xiaomi/xiaoailite/presenter/trainingplan/RecordContract$View;", "()V", "mId", "", "mRecordPresenter", "Lcom/xiaomi/xiaoailite/presenter/trainingplan/RecordPresenter;", "getMRecordPresenter", "()Lcom/xiaomi/xiaoailite/presenter/trainingplan/RecordPresenter;", "setMRecordPresenter", "(Lcom/xiaomi/xiaoailite/presenter/trainingplan/RecordPresenter;)V", "mRecordState", "", "changeRecordView", "", "state", "continueRecordAnimation", "getActivity", "getDataList", "Ljava/util/ArrayList;", "", "getId", "hasPresenterInited", "", "initView", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "onStart", "onStop", "pauseRecordAnimation", "setRecordState", "setRecorder", "recorder", "Lcom/xiaomi/xiaoailite/mp3recorder/MP3Recorder;", "showCompleteEnable", "enable", "showPlayEnable", "startRecordAnimation", "stopRecordAnimation", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class RecordActivity extends AppCompatActivity implements RecordContract.View {
    private HashMap _$_findViewCache;
    @Inject
    public RecordPresenter mRecordPresenter;
    private String mId = "";
    private int mRecordState;

    public final RecordPresenter getMRecordPresenter() {
        RecordPresenter recordPresenter = this.mRecordPresenter;
        if (recordPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecordPresenter");
        }
        return recordPresenter;
    }

    public final void setMRecordPresenter(RecordPresenter recordPresenter) {
        Intrinsics.checkNotNullParameter(recordPresenter, "<set-?>");
        this.mRecordPresenter = recordPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject((Activity) this);
        getWindow().clearFlags(1024);
        super.onCreate(savedInstanceState);
        setContentView(com.xiaomi.xiaoailite.R.layout.activity_record);
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        String id = bundle.getString("id");
        this.mId = id != null ? id : "";
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (hasPresenterInited()) {
            RecordPresenter recordPresenter = this.mRecordPresenter;
            if (recordPresenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRecordPresenter");
            }
            recordPresenter.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (hasPresenterInited()) {
            RecordPresenter recordPresenter = this.mRecordPresenter;
            if (recordPresenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRecordPresenter");
            }
            recordPresenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hasPresenterInited()) {
            RecordPresenter recordPresenter = this.mRecordPresenter;
            if (recordPresenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRecordPresenter");
            }
            recordPresenter.release();
        }
    }

    private final boolean hasPresenterInited() {
        return this.mRecordPresenter != null;
    }

    private final void initView() {
        if (hasPresenterInited()) {
            View findViewById = findViewById(R.id.toolbar);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.toolbar)");
            Toolbar toolbar = (Toolbar) findViewById;
            TextView textView = (TextView) toolbar.findViewById(com.xiaomi.xiaoailite.data.R.id.toolbar_title);
            Intrinsics.checkNotNullExpressionValue(textView, "title");
            textView.setText(toolbar.getResources().getString(com.xiaomi.xiaoailite.R.string.activity_title));
            textView.setTextColor(toolbar.getResources().getColor(com.xiaomi.xiaoailite.R.color.black));
            toolbar.setNavigationIcon(com.xiaomi.xiaoailite.R.drawable.widget_toolbar_back_icon);
            toolbar.setBackground(toolbar.getResources().getDrawable(android.R.color.background_light));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    RecordActivity.this.finish();
                }
            });
            RxView.clicks((ImageViewWrapper) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.btn_play)).throttleFirst(300L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Unit>() {
                @Override
                public final void accept(Unit unit) {
                    RecordActivity.this.getMRecordPresenter().onRecordPlay();
                }
            });
            // The record button starts, pauses or continues recording depending on the current state
            RxView.clicks((ImageViewWrapper) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.btn_record)).throttleFirst(300L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Unit>() {
                @Override
                public final void accept(Unit unit) {
                    int recordState = RecordActivity.this.mRecordState;
                    if (recordState != 0) {
                        if (recordState == 1) {
                            RecordActivity.this.getMRecordPresenter().onRecordPause();
                        } else if (recordState == 2) {
                            RecordActivity.this.getMRecordPresenter().onRecordContinue();
                        }
                    } else {
                        RecordActivity.this.getMRecordPresenter().onRecordStart();
                    }
                }
            });
            RxView.clicks((ImageViewWrapper) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.btn_complete)).throttleFirst(300L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Unit>() {
                @Override
                public final void accept(Unit unit) {
                    RecordActivity.this.getMRecordPresenter().onRecordComplete();
                }
            });
            RecordPresenter recordPresenter = this.mRecordPresenter;
            if (recordPresenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRecordPresenter");
            }
            recordPresenter.onViewCreate(this);
            showPlayEnable(false);
            showCompleteEnable(false);
        }
    }

    public static final void access$setMRecordState$p(RecordActivity activity, int state) {
        activity.mRecordState = state;
    }

    @Override
    public void changeRecordView(int state) {
        ImageViewWrapper imageViewWrapper;
        int iconRes;
        if (state == 0) {
            imageViewWrapper = (ImageViewWrapper) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.btn_record);
            iconRes = com.xiaomi.xiaoailite.R.drawable.icon_record_pause;
        } else if (state != 1) {
            if (state != 2) {
                if (state == 3) {
                    finish();
                }
                return;
            }
            showPlayEnable(false);
            showCompleteEnable(false);
            imageViewWrapper = (ImageViewWrapper) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.btn_record);
            iconRes = com.xiaomi.xiaoailite.R.drawable.icon_record_pause;
        } else {
            showPlayEnable(true);
            showCompleteEnable(true);
            imageViewWrapper = (ImageViewWrapper) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.btn_record);
            iconRes = com.xiaomi.xiaoailite.R.drawable.icon_record_start;
        }
        imageViewWrapper.setImageResource(iconRes);
    }

    @Override
    public void showCompleteEnable(boolean enable) {
        ImageViewWrapper imageViewWrapper = (ImageViewWrapper) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.btn_complete);
        Intrinsics.checkNotNullExpressionValue(imageViewWrapper, "btn_complete");
        imageViewWrapper.setEnabled(enable);
        ((ImageViewWrapper) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.btn_complete)).setImageResource(enable ? com.xiaomi.xiaoailite.R.drawable.icon_complete_enabled : com.xiaomi.xiaoailite.R.drawable.icon_complete_disabled);
    }

    @Override
    public void showPlayEnable(boolean enable) {
        ImageViewWrapper imageViewWrapper = (ImageViewWrapper) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.btn_play);
        Intrinsics.checkNotNullExpressionValue(imageViewWrapper, "btn_play");
        imageViewWrapper.setEnabled(enable);
        ((ImageViewWrapper) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.btn_play)).setImageResource(enable ? com.xiaomi.xiaoailite.R.drawable.icon_play_enabled : com.xiaomi.xiaoailite.R.drawable.icon_play_disabled);
    }

    @Override
    public void startRecordAnimation() {
        ((WaveView) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.wave_view)).startView();
    }

    @Override
    public void pauseRecordAnimation() {
        ((WaveView) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.wave_view)).pauseView();
    }

    @Override
    public void stopRecordAnimation() {
        ((WaveView) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.wave_view)).stopView();
    }

    @Override
    public void continueRecordAnimation() {
        ((WaveView) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.wave_view)).continueView();
    }

    @Override
    public void setRecorder(MP3Recorder recorder) {
        Intrinsics.checkNotNullParameter(recorder, "recorder");
        ((WaveView) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.wave_view)).setRecorder(recorder);
    }

    @Override
    public ArrayList<Short> getDataList() {
        return ((WaveView) _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.wave_view)).getRecDataList();
    }

    @Override
    public void setRecordState(int state) {
        if (state != this.mRecordState) {
            this.mRecordState = state;
        }
    }

    @Override
    public String getId() {
        return this.mId;
    }

    @Override
    public RecordActivity getActivity() {
        return this;
    }

    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
