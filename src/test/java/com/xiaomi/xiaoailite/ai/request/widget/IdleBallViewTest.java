/*
 * Adds an IdleBallView to an activity and removes it again, then checks through reflection that
 * AppStatusUtils holds as many listeners as it did before.
 */
package com.xiaomi.xiaoailite.ai.request.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.xiaomi.xiaoailite.application.utils.AppStatusUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/** A ball taken off the screen no longer listens for the app going to the background. */
@RunWith(RobolectricTestRunner.class)
public class IdleBallViewTest {

    /**
     * The static lifecycleTracker field is read with a null receiver, then its "listeners" map is
     * read from the tracker. The live map is returned, so calling this twice compares sizes at two
     * moments.
     */
    private static Map<?, ?> appStatusListeners() throws Exception {
        Field trackerField = AppStatusUtils.class.getDeclaredField("lifecycleTracker");
        trackerField.setAccessible(true);
        Object tracker = trackerField.get(null);
        Field listenersField = tracker.getClass().getDeclaredField("listeners");
        listenersField.setAccessible(true);
        return (Map<?, ?>) listenersField.get(tracker);
    }

    @Test
    public void detachedBallIsNoLongerAnAppStatusListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The count is taken before the ball exists, so listeners registered by other code don't
        // affect the comparison.
        int before = appStatusListeners().size();
        IdleBallView ball = new IdleBallView(activity);
        content.addView(ball);
        content.removeView(ball);
        assertEquals(before, appStatusListeners().size());
    }
}
