/*
 * Exercises QQMusicApiManager against the QQ Music service that MusicApps installs. Connecting
 * binds the service, QQ Music answers the verification request by starting an intent, and the test
 * passes that intent's ret parameter on as the local broadcast that QQMusicCallbackActivity sends.
 * The manager's listener records the name of each event it receives in events, so the tests can
 * check which events a command raised. Commands are only exercised after connect has completed,
 * and that needs the answer intent first and the relayed broadcast second.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;
import com.xiaomi.xiaoailite.ai.thirdparty.MusicApps;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicException;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.qqmusic.QQMusicService;

/** The bound QQ Music API: binding, caller verification through the callback URI, commands. */
@RunWith(RobolectricTestRunner.class)
public class QQMusicApiManagerTest {
    private Application app;
    private final List<String> events = new ArrayList<>();
    /**
     * The manager is built as a field, and JUnit creates a new test instance for each test, so
     * events starts empty in every test.
     */
    private final QQMusicApiManager manager = new QQMusicApiManager(new IQQMusicApiEventListener.Stub() {
        @Override
        public void onEvent(String event, Bundle extra) {
            events.add(event);
        }
    });

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Connects and returns the callback QQ Music opened to answer the verification request. */
    private Intent connectUntilQQMusicAnswers(TestObserver<Void> observer) {
        manager.connect(app).subscribe(observer);
        // Binding and sending the verification request run on the main looper, so the looper must
        // be drained before QQ Music's answer appears as a started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = shadowOf(app).getNextStartedActivity();
        // Resolving the intent through the package manager checks that QQ Music's answer is routed
        // to the app's callback activity, not just that some activity was started.
        ResolveInfo target = app.getPackageManager().resolveActivity(answer, 0);
        assertEquals("com.xiaomi.xiaoailite.ai.thirdparty.music.QQMusicCallbackActivity", target.activityInfo.name);
        assertEquals("verify", answer.getData().getQueryParameter("cmd"));
        return answer;
    }

    /** What QQMusicCallbackActivity hands on for the callback it is opened with. */
    private void deliverVerifyResult(Intent answer) {
        // Only the ret query parameter is forwarded, and it decides whether connect completes or
        // fails. Idling afterwards lets that result reach the observer.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(QQMusicApiManager.verifyCallbackAction)
                .putExtra("ret", answer.getData().getQueryParameter("ret")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aVerifiedCallerControlsQQMusicAndHearsItsEvents() {
        QQMusicService qq = MusicApps.installQQMusic(app);
        TestObserver<Void> connected = new TestObserver<>();
        deliverVerifyResult(connectUntilQQMusicAnswers(connected));
        connected.assertComplete();

        List<Bundle> replies = new ArrayList<>();
        // Index 1 of the list m1, m2 selects m2, which the assertions below expect as the current
        // song.
        manager.playSongMidAtIndex(new ArrayList<>(Arrays.asList("m1", "m2")), 1, new QQMusicApiCallbackBase() {
            @Override
            public void onReturn(Bundle ret) {
                replies.add(ret);
            }
        });
        // The test treats a result code of 0 in the first reply as a successful play request.
        assertEquals(0, QQMusicApiManager.getResultCode(replies.get(0)));
        assertEquals("m2", qq.currentSong().getMid());
        assertEquals(QQMusicService.STATE_PLAYING, manager.getPlaybackState());
        // With a null callback, pauseMusic returns null here, and the state change is checked
        // through getPlaybackState instead.
        assertNull(manager.pauseMusic(null));
        assertEquals(QQMusicService.STATE_PAUSED, manager.getPlaybackState());
        assertTrue(events.contains("API_EVENT_PLAY_SONG_CHANGED"));
        assertTrue(events.contains("API_EVENT_PLAY_STATE_CHANGED"));
        // Skipping forward from m2, the last of the two songs, lands on m1, which getCurrentSong
        // then reports in its JSON string.
        assertNull(manager.skipToNext(null));
        assertTrue(QQMusicApiManager.getStringData(manager.getCurrentSong()).contains("\"mid\":\"m1\""));
    }

    @Test
    public void whenTheUserRefusesTheConnectionFailsAndCommandsGoNowhere() {
        QQMusicService qq = MusicApps.installQQMusic(app);
        qq.userAllowsControl = false;
        TestObserver<Void> connected = new TestObserver<>();
        Intent answer = connectUntilQQMusicAnswers(connected);
        // With userAllowsControl false, QQ Music answers with ret -1, and deliverVerifyResult
        // forwards that value unchanged.
        assertEquals("-1", answer.getData().getQueryParameter("ret"));
        deliverVerifyResult(answer);

        connected.assertError(MusicException.class);
        // After the refused verification, the manager reports -1 as its playback state.
        assertEquals(-1, manager.getPlaybackState());
        // listeners are told to drop the playback state they hold
        assertEquals("API_EVENT_PLAY_STATE_CHANGED", events.get(0));
    }

    @Test
    public void withoutQQMusicTheConnectionFails() {
        // Making the API service action unbindable means the bind has nothing to reach, so connect
        // fails and no verification activity is ever started.
        shadowOf(app).declareActionUnbindable("com.tencent.qqmusic.third.api.QQMusicApiService");
        TestObserver<Void> connected = manager.connect(app).test();
        connected.assertError(MusicException.class);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
