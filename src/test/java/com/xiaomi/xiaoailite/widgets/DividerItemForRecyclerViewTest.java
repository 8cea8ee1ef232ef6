/*
 * Checks that a vertical divider reserves, under each item, exactly the height of the line it
 * draws. The first test uses a solid colour line and the second a drawable line. Each test builds
 * the decoration and reads its offsets through offsetsOf, which measures a fresh view inside a
 * bare RecyclerView.
 */
package com.xiaomi.xiaoailite.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A vertical list leaves each divider a gap as high as the line it draws. */
@RunWith(RobolectricTestRunner.class)
public class DividerItemForRecyclerViewTest {
    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
    }

    /**
     * Calls getItemOffsets directly with an unattached view and an empty State, so the result
     * depends only on the decoration and its orientation, not on layout. The Rect starts at all
     * zeros, so any side the decoration leaves untouched stays 0.
     */
    private Rect offsetsOf(DividerItemDecoration divider) {
        Rect outRect = new Rect();
        divider.getItemOffsets(outRect, new View(activity), list, new RecyclerView.State());
        return outRect;
    }

    @Test
    public void colourLineGetsAGapOfItsHeight() {
        DividerItemForRecyclerView divider =
                new DividerItemForRecyclerView(activity, DividerItemDecoration.VERTICAL, 7, Color.RED);
        // A colour line of height 7 gives offsets of left 0, top 0, right 0 and bottom 7: only the
        // bottom gap is set.
        assertEquals(new Rect(0, 0, 0, 7), offsetsOf(divider));
    }

    @Test
    public void drawableLineGetsAGapOfItsHeight() {
        // The expected height is read from the drawable's intrinsic height rather than written as
        // a number, so the test follows whatever size the resource has.
        int height = activity.getResources().getDrawable(R.drawable.main_red_dot).getIntrinsicHeight();
        DividerItemForRecyclerView divider =
                new DividerItemForRecyclerView(activity, DividerItemDecoration.VERTICAL, R.drawable.main_red_dot);
        assertEquals(new Rect(0, 0, 0, height), offsetsOf(divider));
    }
}
