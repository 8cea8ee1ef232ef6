/*
 * Bottom-anchored dialog fragment that lists the Ximalaya play queue held by the
 * XimalayaPlayManager singleton, with controls for play mode, play/pause and next, plus per-row
 * favorite and delete buttons. A local broadcast receiver is registered in onAttach and removed in
 * onDetach. While registered, it redraws the list, count label, mode icon, play icon or
 * current-row highlight on each of four manager broadcasts. Clicks only call into the manager, and
 * the visible state catches up when the matching broadcast arrives. If the queue is empty when the
 * view is built, a looping Lottie loading animation replaces the list until a non-empty list
 * broadcast triggers cleanRes.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.LocalBroadcastHelper;
import com.xiaomi.xiaoailite.ai.operations.device.QQMusicOperation2;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicParseException;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.XimalayaPlayManager;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.errors.XimalayaResponseException;
import com.xiaomi.xiaoailite.ui.adapter.CommonRecyclerViewAdapter;
import com.xiaomi.xiaoailite.ui.adapter.CommonRecyclerViewHolder;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.wrapper.DialogFragmentWrapper;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Album;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Song;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * initView binds every view field used by refreshActionImage and refreshCount, so those helpers
 * depend on onCreateView having run first.
 */
public final class XimalayaListDialog extends DialogFragmentWrapper implements View.OnClickListener {
    private static final String TAG = "XimalayaListDialog";

    private View mLoadingView;
    private LottieAnimationView mLottieAnimationView;
    private TextView mTvSongCount;
    private ImageView mModeSwitch;
    private ImageView mIvPlayState;
    private RecyclerView mSoundRcv;
    private SongAdapter mSongAdapter;
    /**
     * Localized play-mode label from getStr, combined with mSongCount by refreshCount into the
     * count label text.
     */
    private String mSoundModeAndCount;

    /**
     * Non-null exactly while this receiver is registered with LocalBroadcastManager, so
     * registerLocalReceiver can skip double registration.
     */
    private PlaybackReceiver mPlaybackReceiver;
    private QQMusicListDialog.OnDetachListener mOnDetachListener;
    /**
     * Set from the adapter's item count in initView, then from the manager's play list size on
     * each list-changed broadcast.
     */
    private int mSongCount;

    /**
     * Both the mode icon and the count label cycle the play mode. No view is updated here: the
     * icons change only when the receiver gets the mode or status broadcast.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_play_mode || viewId == R.id.song_count) {
            XimalayaPlayManager.getInstance().switchNextMode();
        } else if (viewId == R.id.iv_play_state) {
            XimalayaPlayManager musicManager = XimalayaPlayManager.getInstance();
            // Toggles from the manager's current state, so a second tap reverses the first.
            if (musicManager.isPlaying()) {
                musicManager.pause();
            } else {
                musicManager.play();
            }
        } else if (viewId == R.id.iv_next) {
            XimalayaPlayManager.getInstance().next();
        }
    }

    /**
     * Registering on attach means the receiver is in place before onCreateView builds the views it
     * refreshes.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerLocalReceiver();
    }

    /**
     * Unregistering here pairs with the registration in onAttach, and then the listener given to
     * setOnDetachListener is notified.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        unregisterLocalReceiver();
        if (mOnDetachListener != null) {
            mOnDetachListener.onDetach();
        }
    }

    /**
     * Finds the views, wires clicks to onClick and shows the manager's current state. mModeSwitch
     * and mTvSongCount must be assigned before refreshActionImage and refreshCount run below.
     */
    private void initView(@NonNull View rootView) {
        mModeSwitch = rootView.findViewById(R.id.img_play_mode);
        mModeSwitch.setOnClickListener(this);

        mTvSongCount = rootView.findViewById(R.id.song_count);
        mTvSongCount.setOnClickListener(this);

        RecyclerView soundRcv = rootView.findViewById(R.id.rcv_music_list);
        soundRcv.setLayoutManager(new LinearLayoutManagerWrapper(getActivity()));
        mSongAdapter = new SongAdapter(getActivity());
        soundRcv.setAdapter(mSongAdapter);
        mSoundRcv = soundRcv;

        XimalayaPlayManager musicManager = XimalayaPlayManager.getInstance();
        mIvPlayState = rootView.findViewById(R.id.iv_play_state);
        mIvPlayState.setOnClickListener(this);
        boolean isPlaying = musicManager.isPlaying();
        mIvPlayState.setImageResource(isPlaying ? R.drawable.music_pause : R.drawable.music_play);
        rootView.findViewById(R.id.iv_next).setOnClickListener(this);

        int mode = XimalayaPlayManager.getInstance().getPlayMode();
        refreshActionImage(mode);
        mSoundModeAndCount = getStr(mode);
        // The SongAdapter constructor has already copied the manager's play list, so this is the
        // queue size at open time.
        mSongCount = mSongAdapter.getItemCount();
        refreshCount();
        // With an empty queue, the loading animation stands in until a list-changed broadcast with
        // songs arrives.
        if (mSongCount == 0) {
            initLoading(rootView);
        }
    }

    /**
     * Hides the list and inflates the loading layout as an extra child of root. The cast means
     * root must be a LinearLayout. The animation loops until cleanRes cancels it.
     */
    private void initLoading(View root) {
        mSoundRcv.setVisibility(View.GONE);
        LinearLayout parentView = (LinearLayout) root;
        LayoutInflater.from(getActivity()).inflate(R.layout.qq_music_list_dialog_loading, parentView);
        mLoadingView = root.findViewById(R.id.animation_layout);
        mLottieAnimationView = mLoadingView.findViewById(R.id.animation_view);
        mLottieAnimationView.setAnimation("loading.json");
        mLottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        mLottieAnimationView.playAnimation();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.Dialog_NoFrame);
    }

    /**
     * Pins the window to the bottom at full width and content height, removes decor padding and
     * makes the background transparent, so only the inflated layout is visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        View root = inflater.inflate(R.layout.qq_music_list_dialog, container);
        initView(root);
        return root;
    }

    /**
     * Maps the manager's play mode to a label: 1 gives single repeat, 3 gives list repeat, 4 gives
     * random, and any other value, 2 included, falls back to plain list order. Example: mode 4
     * gives play_mode_random. The application context is used, so no attached fragment is needed.
     */
    private static String getStr(int mode) {
        int playModeStr;
        switch (mode) {
            case 1:
                playModeStr = R.string.play_mode_repeat_single;
                break;
            case 3:
                playModeStr = R.string.play_mode_repeat_list;
                break;
            case 4:
                playModeStr = R.string.play_mode_random;
                break;
            default:
                playModeStr = R.string.play_mode_list;
                break;
        }
        return VAApplication.getContext().getResources().getString(playModeStr);
    }

    /**
     * Listens for status, current song, list and mode changes; onReceive handles each of the four
     * actions.
     */
    private void registerLocalReceiver() {
        if (mPlaybackReceiver == null) {
            mPlaybackReceiver = new PlaybackReceiver();
            IntentFilter playerFilter = new IntentFilter();
            playerFilter.addAction("action_ximalaya_status_changed");
            playerFilter.addAction("action_ximalaya_song_changed");
            playerFilter.addAction("action_ximalaya_list_changed");
            playerFilter.addAction("action_ximalaya_mode_changed");
            LocalBroadcastManager.getInstance(VAApplication.getContext()).registerReceiver(mPlaybackReceiver, playerFilter);
        }
    }

    /**
     * Resetting the field to null lets registerLocalReceiver register a new receiver if the
     * fragment attaches again.
     */
    private void unregisterLocalReceiver() {
        Logger2.d(TAG, "unregisterLocalReceiver");
        if (mPlaybackReceiver != null) {
            LocalBroadcastManager.getInstance(VAApplication.getContext()).unregisterReceiver(mPlaybackReceiver);
        }
        mPlaybackReceiver = null;
    }

    /**
     * Uses the same mode mapping as getStr, but picks the icon drawable: 1, 3 and 4 get their own
     * icons, and anything else gets the plain list icon.
     */
    private void refreshActionImage(int mode) {
        int resId;
        switch (mode) {
            case 1:
                resId = R.drawable.music_play_mode_single_loop;
                break;
            case 3:
                resId = R.drawable.music_play_mode_list_loop;
                break;
            case 4:
                resId = R.drawable.music_play_mode_random;
                break;
            default:
                resId = R.drawable.music_play_mode_list;
                break;
        }
        mModeSwitch.setImageResource(resId);
    }

    /**
     * Fills the format resource with the mode label and the count, for example the random label
     * and 12 when mode is 4 and the queue holds 12 songs.
     */
    private void refreshCount() {
        mTvSongCount.setText(getResources().getString(R.string.play_mode_and_count_format, mSoundModeAndCount, mSongCount));
    }

    private final class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch reads fresh state from the manager instead of from the intent extras.
            String action = intent.getAction();
            Logger2.d(TAG, "onReceive action = " + action);
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                // Re-reads the whole queue and gives the adapter its own copy. A non-empty queue
                // reveals the list and removes the loading view. An empty queue only clears the
                // rows, so the loading view is not shown again.
                case "action_ximalaya_list_changed":
                    if (mSongAdapter != null) {
                        List<Song> songsList = XimalayaPlayManager.getInstance().getPlayList();
                        int size = ListUtils.size(songsList);
                        mSongCount = size;
                        if (size > 0) {
                            mSongAdapter.setData(new ArrayList<>(songsList));
                            mSongAdapter.notifyDataSetChanged();
                            mSoundRcv.setVisibility(View.VISIBLE);
                            XimalayaListDialog.this.cleanRes();
                        } else {
                            mSongAdapter.setData(new ArrayList<>(0));
                            mSongAdapter.notifyDataSetChanged();
                        }
                    }
                    // Runs even when the adapter is null, so the label still tracks the new
                    // mSongCount.
                    refreshCount();
                    break;
                case "action_ximalaya_mode_changed":
                    int mode = XimalayaPlayManager.getInstance().getPlayMode();
                    refreshActionImage(mode);
                    mSoundModeAndCount = getStr(mode);
                    refreshCount();
                    break;
                case "action_ximalaya_status_changed":
                    boolean isPlaying = XimalayaPlayManager.getInstance().isPlaying();
                    if (mIvPlayState != null)
                        mIvPlayState.setImageResource(isPlaying ? R.drawable.music_pause : R.drawable.music_play);
                    break;
                case "action_ximalaya_song_changed":
                    // Only the current-song marker changes here, so the list contents are left as
                    // they are.
                    if (mSongAdapter != null) mSongAdapter.refreshCurrentId();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the dialog through the wrapper's showAllowingStateLoss, with TAG as the fragment tag.
     */
    public void showDialog(@NonNull AppCompatActivity activity) {
        showAllowingStateLoss(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Rows for each Song in the queue. mCurrentId marks the playing song: that row shows a play
     * icon in place of its number and hides its delete button.
     */
    private static final class SongAdapter extends CommonRecyclerViewAdapter<Song> {

        /**
         * Stays empty until the manager reports a current song. It is compared with
         * TextUtils.equals in convert and onItemClick.
         */
        private String mCurrentId = "";

        private SongAdapter(Context context) {
            super(context, null, R.layout.qq_music_list_dialog_item);
            setItemClickable(true);
            initData();
        }

        /**
         * Keeps the old id when the manager has no current song, then rebinds all rows so the
         * highlight moves.
         */
        private void refreshCurrentId() {
            Song attuneSong = XimalayaPlayManager.getInstance().getCurrentSong();
            if (attuneSong != null) {
                mCurrentId = attuneSong.getId();
            }
            notifyDataSetChanged();
        }

        private void initData() {
            XimalayaPlayManager musicManager = XimalayaPlayManager.getInstance();
            Song currentSong = musicManager.getCurrentSong();
            if (currentSong != null) {
                mCurrentId = currentSong.getId();
            }
            // Copies the manager's list so later manager changes do not alter the rows until
            // setData is called again.
            setData(new ArrayList<>(musicManager.getPlayList()));
            Logger2.d(TAG, "initData mCurrentId = " + mCurrentId);
        }

        @Override
        protected void onItemClick(View view, CommonRecyclerViewHolder holder, int position) {
            // Tapping the song that is already playing is ignored. Tapping it while paused still
            // calls toPlayIndex.
            if (TextUtils.equals(getItem(position).getId(), mCurrentId) && XimalayaPlayManager.getInstance().isPlaying())
                return;
            XimalayaPlayManager.getInstance().toPlayIndex(position);
            LocalBroadcastHelper.notifyVideoStateChange();
        }

        @Override
        protected void onItemChildClick(View view, CommonRecyclerViewHolder holder, int position) {
            // Favorite toggles on the manager's isFavorite state for the tapped song. Delete
            // removes by adapter position, so rows must match the manager's list order.
            int viewId = view.getId();
            XimalayaPlayManager musicManager = XimalayaPlayManager.getInstance();
            if (viewId == R.id.iv_favorite) {
                CompletableObserver xmObserver = new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        String toast = null;
                        if (e instanceof XimalayaResponseException) {
                            toast = QQMusicOperation2.getNeedXimalayaLoginSpeakText();
                        } else if (e instanceof MusicParseException) {
                            toast = VAApplication.getInstance().getString(R.string.favorite_failed);
                        } else {
                            return;
                        }
                        LocalBroadcastHelper.sendTtsSpeakBroadcast(toast, toast);
                    }

                    @Override
                    public void onComplete() {
                    }
                };
                Song song = getItem(position);
                String id = getItem(position).getId();
                if (musicManager.isFavorite(song)) {
                    musicManager.removeFavorite(id, xmObserver);
                } else {
                    musicManager.addFavorite(id, xmObserver);
                }
            } else if (viewId == R.id.iv_delete) {
                XimalayaPlayManager.getInstance().removeSoundList(position);
            }
        }

        @Override
        public void convert(CommonRecyclerViewHolder holder, Song song, int position) {
            XimalayaPlayManager musicManager = XimalayaPlayManager.getInstance();
            holder.setText(R.id.txv_title, song.getTitle());
            Album album = song.getAlbum();
            String albumName = album == null ? "" : album.getTitle();

            TextView authorView = holder.getView(R.id.tv_author);
            if (TextUtils.isEmpty(albumName)) {
                authorView.setText("");
            } else {
                authorView.setText("  -  ");
                authorView.append(song.getAlbum().getTitle());
            }

            holder.setText(R.id.tv_num, String.format(Locale.getDefault(), "%02d", (position + 1)));
            boolean isCurrent = TextUtils.equals(song.getId(), mCurrentId);
            holder.setVisibility(R.id.imv_play, isCurrent ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.tv_num, isCurrent ? View.GONE : View.VISIBLE);

            ImageView gamsImg = holder.getView(R.id.iv_favorite);
            gamsImg.setImageResource(musicManager.isFavorite(song) ? R.drawable.music_favorite : R.drawable.music_favorite_not);
            holder.setDefaultClickListener(R.id.iv_favorite);

            ImageView removeImg = holder.getView(R.id.iv_delete);
            // INVISIBLE rather than GONE keeps the row layout stable, so the current song's row
            // lines up with the others.
            removeImg.setVisibility(isCurrent ? View.INVISIBLE : View.VISIBLE);
            holder.setDefaultClickListener(R.id.iv_delete);
        }
    }

    /**
     * Detaches the loading view from its parent and stops the animation. Nulling both fields makes
     * repeated calls, such as one from each non-empty list broadcast, do nothing.
     */
    private void cleanRes() {
        if (mLoadingView != null) {
            ViewGroup parent = (ViewGroup) mLoadingView.getParent();
            parent.removeView(mLoadingView);
            mLoadingView = null;
        }

        if (mLottieAnimationView != null) {
            mLottieAnimationView.cancelAnimation();
            mLottieAnimationView = null;
        }
    }

    /**
     * The listener is called from onDetach after the receiver is unregistered.
     */
    public void setOnDetachListener(QQMusicListDialog.OnDetachListener listener) {
        mOnDetachListener = listener;
    }

    public interface OnDetachListener {
        void onDetach();
    }
}
