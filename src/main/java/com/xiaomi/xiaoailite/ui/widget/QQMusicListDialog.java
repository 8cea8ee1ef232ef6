/*
 * Shows the QQ music player's current queue in a full-width dialog anchored to the bottom of the
 * screen. The dialog has buttons for play mode, play/pause and skip, and each row has favorite and
 * delete actions. Every button passes its request to the QQMusicPlayer singleton and leaves the
 * views alone; the views change only when PlaybackStateReceiver gets a local broadcast and
 * re-reads the player's state. The receiver is registered in onAttach, before onCreateView builds
 * any view, and unregistered in onDetach, so each view use in the receiver either checks for null
 * or sits behind such a check. A looping Lottie loading view stands in for the list until the
 * queue is non-empty.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.LocalBroadcastHelper;
import com.xiaomi.xiaoailite.ai.operations.device.QQMusicOperation;
import com.xiaomi.xiaoailite.ai.thirdparty.music.MusicItem;
import com.xiaomi.xiaoailite.ai.thirdparty.music.QQMusicPlayer;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicParseException;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicResponseException;
import com.xiaomi.xiaoailite.ui.adapter.CommonRecyclerViewAdapter;
import com.xiaomi.xiaoailite.ui.adapter.CommonRecyclerViewHolder;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger;
import com.xiaomi.xiaoailite.widgets.wrapper.DialogFragmentWrapper;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Locale;

public final class QQMusicListDialog extends DialogFragmentWrapper implements View.OnClickListener {
    private static final String TAG = "QQMusicListDialog";
    private RecyclerView recyclerView;
    /**
     * Number of rows last shown. It is set from the adapter when the views are built and from the
     * player's list on each list broadcast, and read by updateSongCount.
     */
    private int songCount;
    /**
     * Cached label for the current play mode, kept so updateSongCount can rebuild the header text
     * when only the count changes.
     */
    private String playModeText;

    private LottieAnimationView animationView;
    private View loadingContainer;

    private PlaybackStateReceiver playbackReceiver;

    private MusicListAdapter adapter;
    private TextView songCountView;
    private ImageView playModeView;
    private ImageView playStateView;

    /**
     * Optional callback, run from onDetach after the receiver has been unregistered.
     */
    private OnDetachListener detachListener;

    /**
     * Undoes showLoading by detaching the loading layout from its parent and stopping the
     * animation. Nulling both fields turns a second call into a no-op, which matters because every
     * non-empty list broadcast calls this.
     */
    private void removeLoadingView() {
        if (loadingContainer != null) {
            ((ViewGroup) loadingContainer.getParent()).removeView(loadingContainer);
            loadingContainer = null;
        }
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView = null;
        }
    }

    private void initViews(View view) {
        playModeView = view.findViewById(R.id.img_play_mode);
        playModeView.setOnClickListener(this);
        songCountView = view.findViewById(R.id.song_count);
        songCountView.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.rcv_music_list);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getActivity()));
        // The adapter's constructor already copies the player's queue, so getItemCount below
        // reflects the list known at this moment.
        adapter = new MusicListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        QQMusicPlayer player = QQMusicPlayer.getInstance();
        playStateView = view.findViewById(R.id.iv_play_state);
        playStateView.setOnClickListener(this);
        boolean isPlaying = player.isPlaying();
        // The first icon is read straight from the player; later changes arrive through
        // action_play_state_changed.
        playStateView.setImageResource(isPlaying ? R.drawable.music_pause : R.drawable.music_play);

        view.findViewById(R.id.iv_next).setOnClickListener(this);

        int playMode = player.getPlayMode();
        updatePlayModeIcon(playMode);
        playModeText = getPlayModeText(playMode);
        songCount = adapter.getItemCount();
        updateSongCount();
        // An empty queue hides the list and shows the loading animation until an
        // action_play_list_changed broadcast brings at least one song.
        if (songCount == 0) {
            showLoading(view);
        }
    }

    /**
     * Maps the player's mode number to a label: 0 is repeat list, 1 is repeat single, 2 is random,
     * and any other value falls back to the song-list string. Because the method is static, it
     * reads resources through the application context rather than the fragment.
     */
    private static String getPlayModeText(int currentMode) {
        int strRes;
        switch (currentMode) {
            case 2:
                strRes = R.string.play_mode_random;
                break;
            case 0:
                strRes = R.string.play_mode_repeat_list;
                break;
            case 1:
                strRes = R.string.play_mode_repeat_single;
                break;
            default:
                strRes = R.string.song_list_lite;
        }
        return VAApplication.getContext().getResources().getString(strRes);
    }

    /**
     * The null check stops a second call from registering a second receiver. The five actions
     * listed are exactly the ones PlaybackStateReceiver handles.
     */
    private void registerLocalReceiver() {
        if (playbackReceiver == null) {
            playbackReceiver = new PlaybackStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_play_state_changed");
            intentFilter.addAction("action_play_song_changed");
            intentFilter.addAction("action_favorite_state_changed");
            intentFilter.addAction("action_play_list_changed");
            intentFilter.addAction("action_play_mode_changed");

            LocalBroadcastManager.getInstance(VAApplication.getContext()).registerReceiver(playbackReceiver, intentFilter);
        }
    }

    /**
     * Precondition: rootView must be a LinearLayout, because the loading layout is inflated
     * straight into it. The recycler is hidden so that only the animation takes that space.
     */
    private void showLoading(View rootView) {
        recyclerView.setVisibility(View.GONE);
        LayoutInflater.from(getActivity()).inflate(R.layout.qq_music_list_dialog_loading, (LinearLayout) rootView);
        loadingContainer = rootView.findViewById(R.id.animation_layout);
        animationView = loadingContainer.findViewById(R.id.animation_view);
        animationView.setAnimation("loading.json");
        // Loops until removeLoadingView cancels it.
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.playAnimation();
    }

    private void unregisterLocalReceiver() {
        Logger.d(TAG, "unregisterLocalReceiver");
        if (playbackReceiver != null) {
            LocalBroadcastManager.getInstance(VAApplication.getContext()).unregisterReceiver(playbackReceiver);
        }
        // Cleared even when nothing was registered, so a later registerLocalReceiver starts fresh.
        playbackReceiver = null;
    }

    /**
     * Mode 2 shows the random icon, 1 the single-loop icon, and every other value, including 0,
     * the list-loop icon. The view can still be null when a mode broadcast arrives before
     * onCreateView.
     */
    private void updatePlayModeIcon(int playMode) {
        int resId;
        switch (playMode) {
            case 2:
                resId = R.drawable.music_play_mode_random;
                break;
            case 1:
                resId = R.drawable.music_play_mode_single_loop;
                break;
            default:
                resId = R.drawable.music_play_mode_list_loop;
        }
        if (playModeView != null) {
            playModeView.setImageResource(resId);
        }
    }

    private void updateSongCount() {
        if (songCountView != null) {
            // The cached mode label and the count go into one formatted string, so a change to
            // either must be followed by this call.
            songCountView.setText(getResources().getString(R.string.play_mode_and_count_format, playModeText, songCount));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here rather than in onCreateView means broadcasts can arrive before the
        // views exist.
        registerLocalReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either the mode icon or the header text cycles the mode. The icon and label
            // update later, through action_play_mode_changed.
            case R.id.img_play_mode:
            case R.id.song_count:
                QQMusicPlayer.getInstance().switchNextMode();
                break;
            case R.id.iv_play_state:
                QQMusicPlayer player = QQMusicPlayer.getInstance();
                // Decides from the player's own state rather than the icon shown; the icon itself
                // changes only when action_play_state_changed arrives.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.resume();
                }
                break;
            case R.id.iv_next:
                QQMusicPlayer.getInstance().skipToNext();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.Dialog_NoFrame);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sizes the window before inflating: bottom gravity, full width, content height and no
        // decor padding. The transparent background means only the inflated layout is drawn.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.qq_music_list_dialog, container);
        initViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach.
        unregisterLocalReceiver();
        if (detachListener != null) {
            detachListener.onDetach();
        }
    }

    public void setOnDetachListener(OnDetachListener listener) {
        this.detachListener = listener;
    }

    public void showDialog(AppCompatActivity activity) {
        showAllowingStateLoss(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Refreshes the views after each player broadcast. Play-state, favorite and current-song
     * changes return right after their own refresh. List and mode changes break out of the switch
     * so that updateSongCount rebuilds the header text at the end.
     */
    private final class PlaybackStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.d(TAG, "onReceive action = " + action);
            // Intents without an action are ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "action_play_state_changed":
                    boolean isPlaying = QQMusicPlayer.getInstance().isPlaying();
                    if (playStateView != null) {
                        playStateView.setImageResource(isPlaying ? R.drawable.music_pause : R.drawable.music_play);
                    }
                    return;
                case "action_favorite_state_changed":
                    if (adapter != null) {
                        // Rebinding every row makes convert re-read each favorite state from the
                        // player.
                        adapter.notifyDataSetChanged();
                    }
                    return;
                case "action_play_song_changed":
                    if (adapter != null) {
                        adapter.updateCurrentSong();
                    }
                    return;
                case "action_play_list_changed":
                    if (adapter != null) {
                        QQMusicPlayer player = QQMusicPlayer.getInstance();
                        ArrayList<MusicItem> items = player.getMusicItems();
                        // The count comes from ListUtils.size, and the rows get a copy of the
                        // player's list rather than the list itself.
                        songCount = ListUtils.size(items);
                        // The first non-empty list shows the recycler and drops the loading view.
                        // An empty list only clears the rows and leaves the recycler's visibility
                        // as it was.
                        if (songCount > 0) {
                            adapter.setData(new ArrayList<>(items));
                            adapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                            removeLoadingView();
                        } else {
                            adapter.setData(new ArrayList<>(0));
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case "action_play_mode_changed":
                    int playMode = QQMusicPlayer.getInstance().getPlayMode();
                    updatePlayModeIcon(playMode);
                    playModeText = getPlayModeText(playMode);
                    break;
                default:
                    return;
            }
            updateSongCount();
        }
    }

    /**
     * Binds MusicItem rows and tracks the current song by id in currentId. It starts as an empty
     * string, so no row is marked until a current song is known.
     */
    private static final class MusicListAdapter extends CommonRecyclerViewAdapter<MusicItem> {
        private String currentId = "";

        private MusicListAdapter(Context context) {
            super(context, null, R.layout.qq_music_list_dialog_item);
            setItemClickable(true);
            initData();
        }

        /**
         * A null current song keeps the previous id, but the rows are rebound either way.
         */
        private void updateCurrentSong() {
            MusicItem currentSong = QQMusicPlayer.getInstance().getCurrentSong();
            if (currentSong != null) {
                this.currentId = currentSong.id;
            }
            notifyDataSetChanged();
        }

        private void initData() {
            QQMusicPlayer player = QQMusicPlayer.getInstance();
            MusicItem currentSong = player.getCurrentSong();
            if (currentSong != null) {
                currentId = currentSong.id;
            }
            // Copies the player's queue so the adapter holds its own list rather than the
            // player's.
            setData(new ArrayList<>(player.getMusicItems()));
            Logger.d(TAG, "initData mCurrentId = " + currentId);
        }

        @Override
        protected void onItemClick(View v, CommonRecyclerViewHolder holder, int position) {
            MusicItem music = getItem(position);
            // Tapping the row of the song that is current and playing does nothing. A paused
            // current song, or any other row, goes to play(position).
            if (music != null && TextUtils.equals(music.id, this.currentId) && QQMusicPlayer.getInstance().isPlaying()) {
                return;
            }
            QQMusicPlayer.getInstance().play(position);

            LocalBroadcastHelper.notifyVideoStateChange();
        }

        @Override
        protected void onItemChildClick(View v, CommonRecyclerViewHolder holder, int position) {
            int id = v.getId();
            QQMusicPlayer player = QQMusicPlayer.getInstance();
            if (id == R.id.iv_favorite) {
                @SuppressWarnings("ConstantConditions") String musicId = getItem(position).id;
                CompletableObserver observer = new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Only two error kinds are spoken. A response error speaks the text from
                    // QQMusicOperation.getNeedQQMusicLoginSpeakText, a parse error speaks
                    // favorite_failed, and any other error is dropped silently. Success needs no
                    // handling here, because the row's icon changes when
                    // action_favorite_state_changed arrives.
                    @Override
                    public void onError(Throwable e) {
                        String speakText;
                        if (e instanceof MusicResponseException) {
                            speakText = QQMusicOperation.getNeedQQMusicLoginSpeakText();
                        } else if (e instanceof MusicParseException) {
                            speakText = VAApplication.getInstance().getString(R.string.favorite_failed);
                        } else {
                            return;
                        }
                        LocalBroadcastHelper.sendTtsSpeakBroadcast(speakText, speakText);
                    }
                };
                // Toggles the song: one already in favorites is removed, any other is added.
                if (player.isFavorite(musicId)) {
                    player.removeFromFavourite(musicId, observer);
                } else {
                    player.addToFavorite(musicId, observer);
                }

            } else if (id == R.id.iv_delete) {
                // Deleting replays the whole queue without the removed row and keeps the same song
                // current. Example with [A, B, C, D] and C current at index 2: deleting B
                // (position 1) gives [A, C, D] and newIndex 1, still C; deleting D (position 3)
                // keeps newIndex 2. If the deleted row is the current one, the same index now
                // points at the song after it. If the current song is not in the list, indexOf
                // gives -1 and that value is passed on as is.
                ArrayList<MusicItem> items = new ArrayList<>(getData());
                MusicItem currentMusic = player.getCurrentSong();
                int currentIndex = items.indexOf(currentMusic);
                items.remove(position);

                int newIndex;
                if (currentIndex == position || currentIndex < position) {
                    newIndex = currentIndex;
                } else {
                    newIndex = currentIndex - 1;
                }
                player.play(items, newIndex);
            }
        }

        @Override
        public void convert(CommonRecyclerViewHolder viewHolder, MusicItem obj, int position) {
            QQMusicPlayer player = QQMusicPlayer.getInstance();
            // A null item leaves whatever the reused row last showed.
            if (obj == null) {
                return;
            }
            viewHolder.setText(R.id.txv_title, obj.name);
            TextView tv = (TextView) viewHolder.getView(R.id.tv_author);
            tv.setText("  -  ");
            tv.append(obj.artist_name);
            // Row numbers are one-based and padded to two digits, so position 4 shows as 05.
            viewHolder.setText(R.id.tv_num, String.format(Locale.getDefault(), "%02d", position + 1));
            boolean isVip = QQMusicPlayer.getInstance().isVip(obj.id);
            viewHolder.setVisibility(R.id.imv_vip, isVip ? View.VISIBLE : View.GONE);

            // The current song's row shows the play marker in place of its number and hides its
            // delete button. INVISIBLE keeps the button's space, so the row layout does not shift.
            boolean playing = TextUtils.equals(obj.id, currentId);
            viewHolder.setVisibility(R.id.imv_play, playing ? View.VISIBLE : View.GONE);
            viewHolder.setVisibility(R.id.tv_num, playing ? View.GONE : View.VISIBLE);
            ImageView ivFavorite = (ImageView) viewHolder.getView(R.id.iv_favorite);
            boolean isFavorite = player.isFavorite(obj.id);
            ivFavorite.setImageResource(isFavorite ? R.drawable.music_favorite : R.drawable.music_favorite_not);
            viewHolder.setDefaultClickListener(R.id.iv_favorite);

            ImageView ivDelete = (ImageView) viewHolder.getView(R.id.iv_delete);
            ivDelete.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
            viewHolder.setDefaultClickListener(R.id.iv_delete);
        }
    }

    /**
     * Lets the owner react when the fragment detaches from its activity.
     */
    public interface OnDetachListener {
        void onDetach();
    }
}
