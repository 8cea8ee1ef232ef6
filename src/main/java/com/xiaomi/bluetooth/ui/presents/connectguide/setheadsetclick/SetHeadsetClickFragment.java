/*
 * Shows the headset click guide page with a left and a right spinner, both filled from the
 * presenter's list of allowed actions. Choosing an item first asks the presenter to send it to the
 * device, then records the page result and reports the click. The presenter answers with
 * setClickConfig on success, which also stores the value as confirmed in clickConfigs, or with
 * onFailClick on failure, which puts the spinner back to that confirmed value. The presenter can
 * also relabel the spinners for single click and show or hide a player mode hint.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setheadsetclick;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.CommonSetDeviceItemInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.ConnectGuideActivity;
import com.xiaomi.bluetooth.ui.presents.connectguide.connectguidebase.ConnectGuideBaseFragment;
import com.xiaomi.bluetooth.ui.widget.SpinnerChooseItemViewWrap;
import com.xiaomi.bluetoothwidget.widget.SpinnerChooseItemView;

import java.util.ArrayList;
import java.util.List;

public class SetHeadsetClickFragment extends ConnectGuideBaseFragment<HeadsetClickContract.HeadsetClickView, SetHeadsetClickPresenter> implements HeadsetClickContract.HeadsetClickView {

    private SpinnerChooseItemViewWrap leftSpinner;
    private SpinnerChooseItemViewWrap rightSpinner;
    /**
     * Last values confirmed by the device, index 0 for left and 1 for right; both are 0 until the
     * first report.
     */
    private int[] clickConfigs = new int[2];
    private TextView hintView;

    private void onSpinnerItemChosen(boolean isLeft, int chosenPosition, String chosenStr) {
        // The chosen side uses the new id and the other side uses its spinner's current id, e.g.
        // position 2 with left chosen as 5 while right shows 1 gives "2:5,1".
        int left = isLeft ? chosenPosition : leftSpinner.getChooseItem().getChooseId();
        int right = isLeft ? rightSpinner.getChooseItem().getChooseId() : chosenPosition;

        FragmentActivity activity = getActivity();
        if (activity instanceof ConnectGuideActivity) {
            ((ConnectGuideActivity) activity).setResult(getPosition() + ":" + left + "," + right);
        }
        reportDetailClick(isLeft ? leftSpinner.getChooseItem().getChooseName() : rightSpinner.getChooseItem().getChooseName(), chosenStr);
    }

    /**
     * Maps each entry of the presenter's choose list to a spinner item, with its type as the id
     * and its name as the label; the presenter builds that list from the page's bundle on first
     * use.
     */
    private List<SpinnerChooseItemView.ChooseItem> notifyLastPosition() {
        List<CommonSetDeviceItemInfo> set = presenter.getChooseList();
        List<SpinnerChooseItemView.ChooseItem> menuList = new ArrayList<>();

        for (CommonSetDeviceItemInfo info : set) {
            SpinnerChooseItemView.ChooseItem item = new SpinnerChooseItemView.ChooseItem(info.getItemType(), info.getItemName());
            menuList.add(item);
        }
        return menuList;
    }

    public static SetHeadsetClickFragment newInstance(XmBluetoothDeviceInfo deviceInfo, int position, int clickType, BaseModelDescription.ModelDescriptionConnectGuideFunction function) {
        // clickType goes into the bundle slot that the auto-play page fills with 0.
        Bundle bundle = createBundle(deviceInfo, position, function, clickType);
        SetHeadsetClickFragment wrWorldFragment = new SetHeadsetClickFragment();
        wrWorldFragment.setArguments(bundle);
        return wrWorldFragment;
    }


    @Override
    protected int getLayoutId(boolean small) {
        return small ? R.layout.fragment_set_headset_click_small_phone : R.layout.fragment_set_headset_click;
    }

    @Override
    protected void loadData() {
        presenter.init();
    }

    @Override
    protected String getPageName() {
        return StringUtils.getString(R.string.xm_connect_guide_click);
    }

    @Override
    protected int getMarginStart() {
        // Reads leftSpinner, so it must not be called before initView assigns it.
        return leftSpinner.getPadding();

    }

    @Override
    protected int getReportFunctionId() {
        return 3007;
    }

    @Override
    public void initView(View view) {

        leftSpinner = view.findViewById(R.id.spinner_left);
        // One list instance feeds both spinners, so the two offer the same choices in the same
        // order.
        List<SpinnerChooseItemView.ChooseItem> dataList = notifyLastPosition();
        leftSpinner.setTitle(StringUtils.getString(R.string.xm_connect_guide_click_left))
                .addData(dataList)
                .setOnChooseItemListener(new SpinnerChooseItemView.ItemSelectListener() {
                    @Override
                    public void onSelectItem(SpinnerChooseItemView.ChooseItem item, int itemPosition) {
                        // The device write starts before the result string is built from the
                        // spinners' current state.
                        presenter.updateDeviceInfo(item.getChooseId(), true);
                        onSpinnerItemChosen(true, item.getChooseId(), item.getChooseName());
                    }
                });

        rightSpinner = view.findViewById(R.id.spinner_right);
        rightSpinner.setTitle(StringUtils.getString(R.string.xm_connect_guide_click_right))
                .addData(dataList)
                .setOnChooseItemListener(new SpinnerChooseItemView.ItemSelectListener() {
                    @Override
                    public void onSelectItem(SpinnerChooseItemView.ChooseItem item, int itemPosition) {
                        presenter.updateDeviceInfo(item.getChooseId(), false);
                        onSpinnerItemChosen(false, item.getChooseId(), item.getChooseName());
                    }
                });
        hintView = view.findViewById(R.id.tv_hint);
        // Placed after both spinners are found because getMarginStart reads leftSpinner; the cast
        // needs the hint to sit in a ConstraintLayout.
        if (getMarginStart() != -1) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) hintView.getLayoutParams();
            params.setMarginStart(getMarginStart());
            hintView.requestLayout();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onFailClick(boolean isLeft) {
        if (isLeft) {
            // Nothing to undo when the spinner already shows the confirmed value; otherwise it is
            // put back, e.g. confirmed 3 with 5 shown resets to 3.
            if (leftSpinner.getChooseItem().getChooseId() == clickConfigs[0]) {
                return;
            }
            leftSpinner.setChooseById(clickConfigs[0]);
        } else {
            if (rightSpinner.getChooseItem().getChooseId() == clickConfigs[1]) {
                return;
            }
            rightSpinner.setChooseById(clickConfigs[1]);
        }
    }

    @Override
    public void setClickConfig(int clickType, boolean isLeft) {
        if (isLeft) {
            // The spinner is reset only when it differs from the device value, and the value is
            // stored as confirmed either way.
            if (leftSpinner.getChooseItem().getChooseId() != clickType) {
                leftSpinner.setChooseById(clickType);
            }
            clickConfigs[0] = clickType;
        } else {
            if (rightSpinner.getChooseItem().getChooseId() != clickType) {
                rightSpinner.setChooseById(clickType);
            }
            clickConfigs[1] = clickType;
        }
    }

    @Override
    public void setClickIsDoubleClick(boolean isDoubleClick) {
        // Only false changes anything; true keeps the titles set in initView.
        if (!isDoubleClick) {
            leftSpinner.setTitle(StringUtils.getString(R.string.xm_connect_guide_single_click_left));
            rightSpinner.setTitle(StringUtils.getString(R.string.xm_connect_guide_single_click_right));
        }
    }

    @Override
    public void showPlayerModeHint(boolean showModeHint) {
        hintView.setVisibility(showModeHint ? View.VISIBLE : View.GONE);
    }
}
