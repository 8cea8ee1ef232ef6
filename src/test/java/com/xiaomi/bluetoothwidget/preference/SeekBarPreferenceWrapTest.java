/*
 * Binds a SeekBarPreferenceWrap to a row inflated from preference_seek_bar and checks that the
 * bar's progress agrees with the preference's value. The first test drags the bar with real touch
 * events and then binds the row again, as a list does when a row scrolls back into view. This
 * shows the dragged value was written to the preference and not overwritten by the old one. The
 * second test shows that the bar's progress is offset by the minimum, while the label shows the
 * full value.
 */
package com.xiaomi.bluetoothwidget.preference;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.xiaomi.bluetoothwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A seek-bar row: where the user drags the bar to is its value, also when the row is bound again
 * (scrolled away and back).
 */
@RunWith(RobolectricTestRunner.class)
public class SeekBarPreferenceWrapTest {

    @Test
    public void theDraggedValueStaysWhenTheRowIsBoundAgain() {
        Context context = RuntimeEnvironment.getApplication();
        SeekBarPreferenceWrap preference = new SeekBarPreferenceWrap(context);
        preference.setMax(10);
        preference.setValue(3);
        PreferenceViewHolder row = PreferenceViewHolder.createInstanceForTests(
                LayoutInflater.from(context).inflate(R.layout.preference_seek_bar, null));
        preference.onBindViewHolder(row);
        SeekBar bar = (SeekBar) row.findViewById(R.id.seek_bar);
        // An unmeasured bar has zero width, so it is measured and laid out 1000 px wide to give a
        // touch at x = 1000 a defined spot on the track.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 1000, bar.getMeasuredHeight());

        // the user drags the bar to its end
        long now = SystemClock.uptimeMillis();
        // A down and an up at the right edge, x = 1000, set the progress to the maximum, 10.
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1000, 1, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1000, 1, 0));
        assertEquals(10, bar.getProgress());

        // Binding again copies the preference's value into the bar, so if the drag had not been
        // saved the bar would fall back to 3.
        preference.onBindViewHolder(row);
        assertEquals(10, preference.getValue());
        assertEquals(10, bar.getProgress());
    }

    @Test
    public void aRowWithAMinimumShowsItsValue() {
        Context context = RuntimeEnvironment.getApplication();
        SeekBarPreferenceWrap preference = new SeekBarPreferenceWrap(context);
        preference.setMin(10);
        preference.setMax(50);
        preference.setValue(15);
        PreferenceViewHolder row = PreferenceViewHolder.createInstanceForTests(
                LayoutInflater.from(context).inflate(R.layout.preference_seek_bar, null));
        preference.onBindViewHolder(row);

        // Progress counts from the minimum, so min 10 and value 15 give 15 − 10 = 5, while the
        // label shows the value itself, 15.
        assertEquals(5, ((SeekBar) row.findViewById(R.id.seek_bar)).getProgress());
        assertEquals("15", ((TextView) row.findViewById(R.id.tv_seek_bar_value)).getText().toString());
    }
}
