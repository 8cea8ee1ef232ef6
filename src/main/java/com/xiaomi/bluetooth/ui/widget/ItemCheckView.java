/*
 * BaseItemView row used as a check box. setCheckState stores the flag and swaps the right-hand
 * icon between the checked and unchecked images, and isCurrentState reads the stored flag back.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetoothwidget.widget.BaseItemView;

public class ItemCheckView extends BaseItemView {
    /**
     * Starts false, but no icon is set until setCheckState is first called.
     */
    private boolean checked;

    public ItemCheckView(Context context) {
        super(context);
    }

    public ItemCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isCurrentState() {
        return checked;
    }

    public void setCheckState(boolean checked) {
        this.checked = checked;
        setRightIv(checked ? R.mipmap.check_box_checked : R.mipmap.check_box_uncheck);
    }
}
