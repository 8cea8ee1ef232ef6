/*
 * Builds the float-ball feedback screen under Robolectric and checks that its commit button
 * follows the form: the button turns on when the suggestion has text or a reason is checked, and
 * off again when the text is cleared or the reason is unchecked. Before the screen is built, the
 * test clears the "suggest showed" flag, so the assertion that the flag is now true shows the
 * screen set it. Committing with one checked reason must finish the activity and show the commit
 * string as the latest toast.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.request.AfterGuide;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Feedback on the float ball: nothing to send until a reason is checked or a suggestion typed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class FloatBallFeedbackActivityTest {

    @Test
    public void emptyFeedbackRefusedThenSent() {
        AfterGuide.start();
        // Cleared first so that the assertion after the screen is built can only pass if creating
        // the screen wrote true.
        MmkvSharedPrefs.getDefaultInstance().put("key_float_ball_suggest_showed", false);
        FloatBallFeedbackActivity activity = Robolectric.buildActivity(FloatBallFeedbackActivity.class).setup().get();
        assertTrue("seen once it showed", MmkvSharedPrefs.getDefaultInstance().getBoolean("key_float_ball_suggest_showed", false));
        TextView commit = activity.findViewById(R.id.tv_commit);
        EditText suggest = activity.findViewById(R.id.et_suggest);
        ViewGroup reasons = activity.findViewById(R.id.ll_feedback_group);
        assertFalse(commit.isEnabled());

        suggest.setText("挡住了视频");
        assertTrue(commit.isEnabled());
        suggest.setText("");
        assertFalse(commit.isEnabled());

        // The first child of the reason group toggles on each click, so two clicks return it to
        // unchecked with an empty text field.
        reasons.getChildAt(0).performClick();
        assertTrue(commit.isEnabled());
        reasons.getChildAt(0).performClick();
        assertFalse("unchecked again", commit.isEnabled());

        // A single checked reason with no typed text is enough to send.
        reasons.getChildAt(1).performClick();
        commit.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.float_ball_suggest_commit_suggest), ShadowToast.getTextOfLatestToast());
    }
}
