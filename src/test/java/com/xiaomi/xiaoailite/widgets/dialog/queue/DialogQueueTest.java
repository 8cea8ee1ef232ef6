/*
 * Runs the shared DialogManager queue with real dialog controllers on Robolectric activities.
 * Requests are queued, shown on the main looper, and the queue moves on when a shown dialog is
 * dismissed. Each step that posts work is followed by idling the main looper, so the queued show
 * or dismiss has run before the assertions. DialogManager is a singleton, so each test leaves it
 * empty. The download test also pushes an event into UpdateManager's subject and puts the earlier
 * value back afterwards.
 */
package com.xiaomi.xiaoailite.widgets.dialog.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.update2.AppUpdateState;
import com.xiaomi.xiaoailite.application.update2.UpdateManager;
import com.xiaomi.xiaoailite.ui.dialog.DownloadDialogController;
import com.xiaomi.xiaoailite.ui.dialog.HighPriorityUpdateDialogController;
import com.xiaomi.xiaoailite.ui.dialog.LogoutDialogController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.subjects.BehaviorSubject;

/** Dialogs asked for together show one at a time, the higher priority first. */
@RunWith(RobolectricTestRunner.class)
public class DialogQueueTest {

    @Test
    public void higherPriorityShowsFirstAndTheNextFollowsOnDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogoutDialogController logout = new LogoutDialogController(activity, v -> { });
        HighPriorityUpdateDialogController update = new HighPriorityUpdateDialogController(activity, v -> { });

        // Logout is asked for first, yet the update dialog is expected on screen: the queue orders
        // by priority, not by arrival.
        DialogManager.getInstance().askForShow(logout);
        DialogManager.getInstance().askForShow(update);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(update.getDialog().isShowing());
        // getDialog stays null until the controller is actually shown, so null here means the
        // logout dialog is still waiting in the queue.
        assertEquals(null, logout.getDialog());
        TextView message = update.getDialog().findViewById(R.id.tv_message);
        assertEquals(activity.getString(R.string.function_not_supported_need_update), message.getText().toString());

        // Confirming dismisses the update dialog. After the looper idles, the manager shows the
        // next queued controller, which is logout.
        update.getDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(update.getDialog().isShowing());
        assertTrue(logout.getDialog().isShowing());

        // The queue is the app's single one: leave it empty for what runs next.
        logout.getDialog().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logout.getDialog().isShowing());
    }

    @Test
    public void dialogOfAFinishedActivityIsNotShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogoutDialogController logout = new LogoutDialogController(activity, v -> { });
        // The activity is finished before the request, so the manager is expected to drop the
        // request without ever creating the dialog.
        activity.finish();

        DialogManager.getInstance().askForShow(logout);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, logout.getDialog());
    }

    @Test
    public void forceDismissOfADialogWithoutActivityDoesNotThrow() {
        // A null activity covers a controller whose dialog never existed. A forced dismiss must
        // return without throwing and without creating a dialog.
        LogoutDialogController logout = new LogoutDialogController(null, v -> { });
        DialogManager.getInstance().askForDismiss(logout, true);
        assertEquals(null, logout.getDialog());
    }

    /** The forced update's download dialog follows the download: a failed download turns it to "failed". */
    @Test
    public void downloadDialogShowsTheFailedDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadDialogController download = new DownloadDialogController(activity);
        DialogManager.getInstance().askForShow(download);
        shadowOf(Looper.getMainLooper()).idle();
        // eventSubject is private, so it is read by reflection. A BehaviorSubject keeps its latest
        // value; that value is saved in before and pushed again at the end, so later tests see the
        // same state.
        BehaviorSubject<AppUpdateState> events = ReflectionHelpers.getField(UpdateManager.getInstance(), "eventSubject");
        AppUpdateState before = events.getValue();
        events.onNext(AppUpdateState.DownloadFailedEvent.INSTANCE);

        String failed = activity.getString(R.string.update_fail);
        TextView title = null;
        // The dialog reacts to the event asynchronously. The loop polls up to 100 times, 20 ms
        // apart (about 2 seconds), idling the main looper each time, until the title shows the
        // failure text.
        for (int i = 0; i < 100 && (title == null || !failed.contentEquals(title.getText())); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            title = download.getDialog() == null ? null : download.getDialog().findViewById(R.id.tv_title);
        }
        assertEquals(failed, title.getText().toString());
        // Dismissing directly empties the queue for later tests.
        download.getDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        if (before != null) {
            events.onNext(before);
        }
    }
}
