/*
 * Shows the player singleton's queue in a full-width dialog anchored to the bottom of the screen,
 * with play/pause and next buttons. On attach, the dialog subscribes to the player's state events.
 * Action 1 refreshes the play icon, action 2 also refreshes the playing row, and action 3 reloads
 * the list. On detach, it disposes the subscription and then calls any registered listener. The
 * inner adapter keeps its own copy of the item list and marks the playing row by reference
 * equality with the player's current item.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.app.Dialog;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.LocalBroadcastHelper;
import com.xiaomi.xiaoailite.ai.request.event.MediaEvents.StateChangeEvent;
import com.xiaomi.xiaoailite.ai.template.tingting.TingTingItem;
import com.xiaomi.xiaoailite.ai.thirdparty.tingting.TingTingPlayer;
import com.xiaomi.xiaoailite.ui.adapter.CommonRecyclerViewAdapter;
import com.xiaomi.xiaoailite.ui.adapter.CommonRecyclerViewHolder;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.wrapper.DialogFragmentWrapper;

import java.util.ArrayList;
import java.util.Locale;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TingTingListDialog extends DialogFragmentWrapper implements View.OnClickListener {
    private static final String TAG = "TingTingListDialog";
    private TingTingAdapter adapter;
    /**
     * This is non-null only while subscribed; subscribePlayEvent checks it, so a repeat attach
     * does not register twice.
     */
    private Disposable playEventDisposable;
    private ImageView playStateView;
    /**
     * The listener is called from onDetach after the event subscription is disposed.
     */
    private QQMusicListDialog.OnDetachListener detachCallback;


    private void subscribePlayEvent() {
        if (playEventDisposable == null) {
            playEventDisposable = TingTingPlayer.getInstance().registerPlayEvent(new Consumer<StateChangeEvent>() {
                @Override
                public void accept(StateChangeEvent ie) {
                    onPlayStateChange(ie);
                }
            });
        }
    }

    private void initViews(View contentView) {
        // The layout is shared with another music list, so the play-mode and count views are
        // hidden but keep their space.
        contentView.findViewById(R.id.img_play_mode).setVisibility(View.INVISIBLE);
        contentView.findViewById(R.id.song_count).setVisibility(View.INVISIBLE);
        RecyclerView listView = (RecyclerView) contentView.findViewById(R.id.rcv_music_list);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(getActivity());
        listView.setLayoutManager(layoutManager);
        adapter = new TingTingAdapter(getActivity());
        listView.setAdapter(adapter);
        // playStateView must be assigned before updatePlayButton runs, because that method sets
        // its image.
        playStateView = (ImageView) contentView.findViewById(R.id.iv_play_state);
        playStateView.setOnClickListener(this);
        updatePlayButton();
        contentView.findViewById(R.id.iv_next).setOnClickListener(this);
    }

    private void onPlayStateChange(StateChangeEvent stateEvent) {
        int state = stateEvent.getAction();
        Logger2.logDebug(TAG, "onTingTingStateChange: action = " + state);
        // Any other action value is ignored.
        switch (state) {
            case 1:
                updatePlayButton();
                break;
            case 2:
                refreshPlayingState();
                break;
            case 3:
                refreshPlaylist();
                break;
        }
    }

    private void disposePlayEvent() {
        if (playEventDisposable != null) {
            playEventDisposable.dispose();
            // Setting the field to null lets a later onAttach subscribe again.
            playEventDisposable = null;
        }
    }

    private void refreshPlayingState() {
        updatePlayButton();
        if (adapter != null) {
            // The adapter is null until onCreateView runs, so events before then only update the
            // button.
            adapter.refreshCurrentItem();
        }
    }

    private void updatePlayButton() {
        boolean isPlaying = TingTingPlayer.getInstance().isPlaying();
        playStateView.setImageResource(isPlaying ? R.drawable.music_pause : R.drawable.music_play);
    }

    private void refreshPlaylist() {
        if (adapter != null) {
            adapter.reloadData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        subscribePlayEvent();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        TingTingPlayer ttPlayer = TingTingPlayer.getInstance();
        // This handler only tells the player what to do. The icon changes when updatePlayButton
        // runs on a state event.
        if (id == R.id.iv_play_state) {
            if (ttPlayer.isPlaying()) {
                ttPlayer.pause();
            } else {
                ttPlayer.resume();
            }

        } else if (id == R.id.iv_next) {
            ttPlayer.playNextAuto();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoFrame);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is made full width and wraps its content height at the bottom, with no decor
        // padding and a transparent background, so only the inflated layout shows.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View contentView = inflater.inflate(R.layout.qq_music_list_dialog, container);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The subscription is dropped before the listener runs, so no player events reach this
        // dialog after detach.
        disposePlayEvent();
        if (detachCallback != null) {
            detachCallback.onDetach();
        }
    }

    public void setOnDetachListener(QQMusicListDialog.OnDetachListener listener) {
        this.detachCallback = listener;
    }

    public void showDialog(AppCompatActivity activity) {
        showAllowingStateLoss(activity.getSupportFragmentManager(), "TingTingListDialog");
    }

    /**
     * The adapter passes a null list to the base adapter, then fills it in initData from the
     * player's queue.
     */
    private static final class TingTingAdapter extends CommonRecyclerViewAdapter<TingTingItem> {
        private TingTingPlayer player;
        private TingTingItem playingItem;

        private TingTingAdapter(Context context) {
            super(context, null, R.layout.qq_music_list_dialog_item);
            setItemClickable(true);
            player = TingTingPlayer.getInstance();
            initData();
        }

        private void initData() {
            playingItem = player.getPlayItem();
            // The adapter stores a copy of the player's list, so later player changes appear only
            // after reloadData. A null or empty queue becomes an empty list.
            setData(ObjectUtils.isEmpty(player.getItems()) ? new ArrayList<>() : new ArrayList<>(player.getItems()));
        }

        private boolean isPlayingItem(TingTingItem item) {
            // This compares by reference, so an equal but distinct item does not count as playing.
            return playingItem != null && item != null && playingItem == item;
        }

        private void reloadData() {
            // Only the list is refreshed here; playingItem keeps its value until
            // refreshCurrentItem runs.
            setData(ObjectUtils.isEmpty(player.getItems()) ? new ArrayList<>() : new ArrayList<>(player.getItems()));
            notifyDataSetChanged();
        }

        private void refreshCurrentItem() {
            playingItem = player.getPlayItem();
            notifyDataSetChanged();
        }

        @Override
        protected void onItemClick(View view, CommonRecyclerViewHolder holder, int position) {
            TingTingItem mp3Item = getItem(position);
            // The player is asked to play the item unless that exact item is already playing, for
            // example when the user taps a paused current item or a different one.
            if (!(player.isPlaying() && isPlayingItem(mp3Item))) {
                player.playSpecifyItem(mp3Item);
                LocalBroadcastHelper.notifyVideoStateChange();
            }
        }

        @Override
        protected void onItemChildClick(View view, CommonRecyclerViewHolder holder, int position) {
            if (view.getId() == R.id.iv_delete) {
                TingTingItem mp3Item = getItem(position);
                // Only the player's queue changes here; the adapter's copy is reloaded only by
                // refreshPlaylist.
                player.removeSpecifyItem(mp3Item);
            }
        }

        @Override
        public void convert(CommonRecyclerViewHolder holder, TingTingItem mp3Item, int position) {
            holder.setText(R.id.txv_title, mp3Item.getSongName());
            holder.setText(R.id.tv_author, TextUtils.isEmpty(mp3Item.getArtistName()) ? "" : "  -  " + mp3Item.getArtistName());
            // The number is 1-based and zero-padded to two digits: position 0 shows "01" and
            // position 9 shows "10".
            holder.setText(R.id.tv_num, String.format(Locale.getDefault(), "%02d", position + 1));
            boolean isPlayingItem = isPlayingItem(mp3Item);
            holder.setVisibility(R.id.imv_play, isPlayingItem ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.tv_num, isPlayingItem ? View.GONE : View.VISIBLE);
            holder.setVisibility(R.id.iv_favorite, View.GONE);
            // On the playing row, the icon replaces the number and delete is hidden but keeps its
            // space.
            holder.setVisibility(R.id.iv_delete, isPlayingItem ? View.INVISIBLE : View.VISIBLE);
            holder.setDefaultClickListener(R.id.iv_delete);
        }
    }
}
