/*
 * Shows the audio player's current track, album cover, play state and progress, and turns the
 * screen's buttons into player commands. show() starts the screen from whatever activity is on
 * top. onCreate binds the views and registers a local broadcast receiver for the play manager's
 * status, song and progress actions. Each such broadcast, and the first call in onCreate, runs
 * refresh(), which reads the whole state back from the shared play manager. onClick only sends
 * commands; the screen redraws when the resulting broadcast arrives.
 */
package com.xiaomi.xiaoailite.presenter.main.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.general.PlayInfoData;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.XimalayaPlayManager;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.ui.dialog.XimalayaDialogController;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Album;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Song;

/**
 * 喜马拉雅播放详情页：当前声音、专辑、播放进度，播放/暂停、上一条、下一条，以及播放列表
 */
public class XimalayaDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "XimalayaDetailsActivity";

    /**
     * The process-wide play manager; every value refresh() shows is read from it and none is
     * cached here.
     */
    private final XimalayaPlayManager player = XimalayaPlayManager.getInstance();
    private TextView songNameText;
    private TextView albumNameText;
    private ImageView coverImage;
    private ImageView playPauseButton;
    private ProgressBar progressBar;
    private TextView currentTimeText;
    private TextView totalTimeText;

    /**
     * Any of the three registered actions triggers a full refresh; the intent's extras are not
     * read.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    public static void show() {
        // With no top activity or context the call is dropped silently.
        Context context = ActivityUtils.getTopActivityOrContext();
        if (context == null) {
            return;
        }
        // A failing start is logged and swallowed, so callers of show() never see the exception.
        try {
            ActivityUtils.startActivity(context, new Intent(context, XimalayaDetailsActivity.class));
        } catch (Exception e) {
            Logger2.e(TAG, "show exception: " + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_page_fragment);
        songNameText = findViewById(R.id.tv_auto_music_name);
        albumNameText = findViewById(R.id.tv_music_author);
        coverImage = findViewById(R.id.img_cover);
        playPauseButton = findViewById(R.id.btn_play);
        progressBar = findViewById(R.id.sb_progress);
        currentTimeText = findViewById(R.id.tv_current);
        totalTimeText = findViewById(R.id.tv_total);
        // The loading image of the layout stays hidden and the static disc is shown instead.
        findViewById(R.id.img_loading).setVisibility(View.GONE);
        findViewById(R.id.img_cd).setVisibility(View.VISIBLE);
        for (int id : new int[] {R.id.btn_back, R.id.btn_play, R.id.btn_next, R.id.btn_previous, R.id.btn_more}) {
            findViewById(id).setOnClickListener(this);
        }
        IntentFilter filter = new IntentFilter(XimalayaPlayManager.STATUS_CHANGED_ACTION);
        filter.addAction(XimalayaPlayManager.SONG_CHANGED_ACTION);
        filter.addAction(XimalayaPlayManager.PROGRESS_CHANGED_ACTION);
        // Registered before the first refresh, so a change arriving right after it is not lost;
        // onDestroy must unregister it.
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter);
        // Broadcasts only report changes, so the initial state is drawn here.
        refresh();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
        super.onDestroy();
    }

    /** The player reports progress in milliseconds; a started second counts as a whole one. */
    private static String formatDuration(long millis) {
        // Negative times count as zero and a started second rounds up: 1001 ms gives
        // (1001+999)/1000 = 2 s, 1000 ms gives 1 s, 0 ms gives 0 s.
        return PlayInfoData.getDurationString((int) ((Math.max(millis, 0) + 999) / 1000));
    }

    private void refresh() {
        Song song = player.getCurrentSong();
        // A missing song or album leaves the labels blank and shows the default cover.
        Album album = song == null ? null : song.getAlbum();
        songNameText.setText(song == null ? "" : song.getTitle());
        albumNameText.setText(album == null ? "" : album.getTitle());
        if (album == null || TextUtils.isEmpty(album.getCoverUri())) {
            coverImage.setImageResource(R.drawable.details_page_icon_cover);
        } else {
            // The default cover also serves as the placeholder while loading and as the image when
            // loading fails.
            ImageManager.with(this)
                    .load(album.getCoverUri())
                    .error(R.drawable.details_page_icon_cover)
                    .placeholder(R.drawable.details_page_icon_cover)
                    .into(coverImage);
        }
        playPauseButton.setImageResource(player.isPlaying()
                ? R.drawable.details_page_icon_pause
                : R.drawable.details_page_icon_play);
        totalTimeText.setText(formatDuration(player.getTotalTime()));
        currentTimeText.setText(formatDuration(player.getCurrTime()));
        // Scaled by 100 and truncated, so a progress of 0.456 sets 45.
        progressBar.setProgress((int) (player.getProgress() * 100));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_play) {
            // Toggles on the player's state at the moment of the click; the icon changes on the
            // next status broadcast, not here.
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.play();
            }
        } else if (id == R.id.btn_next) {
            player.next();
        } else if (id == R.id.btn_previous) {
            player.previous();
        } else if (id == R.id.btn_more) {
            DialogManager.getInstance().askForShow(new XimalayaDialogController(this), true);
        }
    }
}
