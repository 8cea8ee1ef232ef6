/*
 * Swaps the base spinner view's popup for one shown through the app's DialogManager. showPopup
 * highlights this view and builds an ItemChoosePop over the anchor view with the item list and the
 * current choice. It wraps that popup in an ItemChoosePopDialog on the top activity and adds a
 * dismiss listener that clears the highlight. Picking an item calls selectItem and then closes the
 * popup.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.functions.dialog.DialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.ui.dialog.ItemChoosePop;
import com.xiaomi.bluetooth.ui.dialog.ItemChoosePopDialog;
import com.xiaomi.bluetoothwidget.widget.SpinnerChooseItemView;

import java.util.ArrayList;

public class SpinnerChooseItemViewWrap extends SpinnerChooseItemView {
    public SpinnerChooseItemViewWrap(Context context) {
        super(context);
    }

    public SpinnerChooseItemViewWrap(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerChooseItemViewWrap(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }

    @Override
    protected void showPopup(ArrayList<String> dataList, int choosePosition) {
        // The highlight set here stays on while the popup is open; the dismiss listener below
        // resets it to transparent.
        setBackgroundColor(ColorUtils.getColor(R.color.choose_item_select));
        // The offsets are in dp because px2dp converts the anchor size. X is -185.3 + anchor width
        // + 15, so a 200 dp wide anchor gives 29.7. Y is the negative anchor height, so a 48 dp
        // tall anchor gives -48.
        ItemChoosePopDialog itemChooseDialog =
                new ItemChoosePopDialog(ActivityUtils.getTopActivity(),new ItemChoosePop.Builder().setDataList(dataList)
                        .setOffsetX(-185.3f + SizeUtils.px2dp(getAnchorView().getWidth()) + 15f)
                        .setOffsetY(-SizeUtils.px2dp(getAnchorView().getHeight()))
                        .setBasicsView(getAnchorView())
                        .setChoosePosition(choosePosition)
                        .setOnItemChooseListener(new ItemChoosePop.OnItemChooseListener() {
                            @Override
                            public void onItemChoose(int position, String data, PopupWindow pop) {
                                selectItem(position);
                                pop.dismiss();
                            }
                        })
                        .createPop());

        // The listener is registered with this view as its owner and undoes the highlight from
        // showPopup.
        itemChooseDialog.addOnControllerStateListener(this, new DialogController.DismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundColor(ColorUtils.getColor(R.color.transparent));
            }
        });

        // The dialog is shown through the shared DialogManager singleton, not directly.
        DialogManager.getInstance().show(itemChooseDialog);
    }
}
