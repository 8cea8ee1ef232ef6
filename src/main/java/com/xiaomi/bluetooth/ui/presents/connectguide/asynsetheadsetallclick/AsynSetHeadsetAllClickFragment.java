/*
 * Shows three spinners for the double-click, triple-click and long-press actions of one earbud,
 * plus three noise check rows, and relays every user change to the presenter. The presenter fills
 * the spinners through the add methods, sets the current ids through updateChoose, and reports
 * each write through an onResult method. A failed write puts the spinner back on the id last
 * confirmed, held in selectedIds; a successful one replaces that id. The noise rows are visible
 * only while the confirmed long-press id is 6, and their check marks are set only through
 * changeNoiseReductionState.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.asynsetheadsetallclick;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.DeviceInfoChooseItem;
import com.xiaomi.bluetooth.ui.presents.connectguide.connectguidebase.ConnectGuideBaseFragment;
import com.xiaomi.bluetooth.ui.widget.ItemCheckView;
import com.xiaomi.bluetooth.ui.widget.SpinnerChooseItemViewWrap;
import com.xiaomi.bluetoothwidget.widget.SpinnerChooseItemView;

import java.util.ArrayList;
import java.util.Iterator;

public class AsynSetHeadsetAllClickFragment extends ConnectGuideBaseFragment<AsynSetHeadsetAllClickContract.View2, AsynSetHeadsetAllClickPresenter>
    implements AsynSetHeadsetAllClickContract.View2 {
    private SpinnerChooseItemViewWrap doubleClickView;
    private SpinnerChooseItemViewWrap threeClickView;
    private SpinnerChooseItemViewWrap longPressView;
    private ImageView lineView;
    private ItemCheckView noiseReductionView;
    private ItemCheckView transitionModelView;
    private ItemCheckView closeReductionView;
    /**
     * Last ids the device accepted: index 0 is double click, 1 is triple click, 2 is long press.
     * Seeded by updateChoose and used to roll a spinner back when a write fails.
     */
    private int[] selectedIds = new int[3];

    public AsynSetHeadsetAllClickFragment() {
    }

    /**
     * Packs the arguments through the base class's createBundle and attaches them to a new
     * fragment; the presenter later reads the device, function id and function JSON from the
     * view's bundle.
     */
    public static AsynSetHeadsetAllClickFragment newInstance(XmBluetoothDeviceInfo deviceInfo, int connectGuideFunId, BaseModelDescription.ModelDescriptionConnectGuideFunction connectGuideFunction, int showTitle) {
        Bundle bundle = createBundle(deviceInfo, connectGuideFunId, connectGuideFunction, showTitle);
        AsynSetHeadsetAllClickFragment fragment = new AsynSetHeadsetAllClickFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId(boolean isSmallPhone) {
        return isSmallPhone ? R.layout.fragment_asyn_set_headset_all_click_small_phone : R.layout.fragment_asyn_set_headset_all_click_phone;
    }

    @Override
    protected String getPageName() {
        return "";
    }

    @Override
    protected void loadData() {
        // Starts the presenter, which parses the arguments, fills the spinners and subscribes to
        // device config; every view callback it triggers dereferences the fields assigned in
        // initView.
        this.presenter.initData();
    }

    @Override
    public void addDoubleChooses(ArrayList<DeviceInfoChooseItem> doubleClickChooses, String doubleClickTitle) {
        // An empty title, which the presenter sends when no setting of this type exists, keeps the
        // default label set in initView.
        if (!TextUtils.isEmpty(doubleClickTitle)) {
            this.doubleClickView.setTitle(doubleClickTitle);
        }

        this.doubleClickView.addData(this.toSpinnerItems(doubleClickChooses));
    }

    @Override
    public void addLongPressChooses(ArrayList<DeviceInfoChooseItem> longPressChooses, String longPressTitle) {
        if (!TextUtils.isEmpty(longPressTitle)) {
            this.longPressView.setTitle(longPressTitle);
        }

        this.longPressView.addData(this.toSpinnerItems(longPressChooses));
    }

    @Override
    public void addThreeChooses(ArrayList<DeviceInfoChooseItem> threeClickChooses, String threeClickTitle) {
        if (!TextUtils.isEmpty(threeClickTitle)) {
            this.threeClickView.setTitle(threeClickTitle);
        }

        this.threeClickView.addData(this.toSpinnerItems(threeClickChooses));
    }

    @Override
    protected int getMarginStart() {
        // Aligns the base layout's start margin with the spinner's padding, so doubleClickView
        // must already be assigned by initView.
        return this.doubleClickView.getPadding();
    }

    @Override
    protected void initView(View root) {
        this.doubleClickView = root.findViewById(R.id.click_double);
        // Each spinner forwards the chosen item's id, which toSpinnerItems took from the command
        // type, not the item's position in the list.
        this.doubleClickView.setTitle(this.getString(R.string.xm_syn_set_headset_double_click)).setOnChooseItemListener(new SpinnerChooseItemView.ItemSelectListener() {
            @Override
            public void onSelectItem(SpinnerChooseItemView.ChooseItem item, int position) {
                AsynSetHeadsetAllClickFragment.this.presenter.updateDoubleChoose(item.getChooseId());
            }
        });
        this.threeClickView = root.findViewById(R.id.click_three);
        this.threeClickView.setTitle(this.getString(R.string.xm_syn_set_headset_three_click)).setOnChooseItemListener(new SpinnerChooseItemView.ItemSelectListener() {
            @Override
            public void onSelectItem(SpinnerChooseItemView.ChooseItem item, int position) {
                AsynSetHeadsetAllClickFragment.this.presenter.updateThreeChoose(item.getChooseId());
            }
        });
        this.longPressView = root.findViewById(R.id.click_long_press);
        this.longPressView.setTitle(this.getString(R.string.xm_syn_set_headset_long_press_click)).setOnChooseItemListener(new SpinnerChooseItemView.ItemSelectListener() {
            @Override
            public void onSelectItem(SpinnerChooseItemView.ChooseItem item, int position) {
                AsynSetHeadsetAllClickFragment.this.presenter.updateLongPressChoose(item.getChooseId());
            }
        });
        this.lineView = root.findViewById(R.id.line);
        this.noiseReductionView = root.findViewById(R.id.noise_reduction);
        // Each noise row sends the inverse of its own current check state together with the other
        // two rows' current states, e.g. states (false, true, false) and a tap here send (true,
        // true, false). This listener does not set any check mark itself.
        this.noiseReductionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsynSetHeadsetAllClickFragment.this.presenter.updateNoiseReductionState(!AsynSetHeadsetAllClickFragment.this.noiseReductionView.isCurrentState(), AsynSetHeadsetAllClickFragment.this.transitionModelView.isCurrentState(), AsynSetHeadsetAllClickFragment.this.closeReductionView.isCurrentState());
            }
        });
        this.transitionModelView = root.findViewById(R.id.transition_model);
        this.transitionModelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsynSetHeadsetAllClickFragment.this.presenter.updateNoiseReductionState(AsynSetHeadsetAllClickFragment.this.noiseReductionView.isCurrentState(), !AsynSetHeadsetAllClickFragment.this.transitionModelView.isCurrentState(), AsynSetHeadsetAllClickFragment.this.closeReductionView.isCurrentState());
            }
        });
        this.closeReductionView = root.findViewById(R.id.close_reduction);
        this.closeReductionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsynSetHeadsetAllClickFragment.this.presenter.updateNoiseReductionState(AsynSetHeadsetAllClickFragment.this.noiseReductionView.isCurrentState(), AsynSetHeadsetAllClickFragment.this.transitionModelView.isCurrentState(), !AsynSetHeadsetAllClickFragment.this.closeReductionView.isCurrentState());
            }
        });
    }

    @Override
    public void onResultDoubleClick(boolean success) {
        if (success) {
            // Success records the spinner's current item as the new confirmed id.
            this.selectedIds[0] = this.doubleClickView.getChooseItem().getChooseId();
        } else {
            // Failure moves the spinner back to the last confirmed id.
            this.doubleClickView.setChooseById(this.selectedIds[0]);
        }

    }

    @Override
    public void onResultThreeClick(boolean success) {
        if (success) {
            this.selectedIds[1] = this.threeClickView.getChooseItem().getChooseId();
        } else {
            this.threeClickView.setChooseById(this.selectedIds[1]);
        }

    }

    @Override
    public void onResultLongClick(boolean success) {
        if (success) {
            SpinnerChooseItemView.ChooseItem item = this.longPressView.getChooseItem();
            // Only a confirmed long-press change updates noise row visibility; a failed one
            // restores the old id and leaves visibility as it was.
            this.selectedIds[2] = item.getChooseId();
            // long-press action 6 switches noise control, so its options are shown
            this.showNoiseReduction(this.selectedIds[2] == 6);
        } else {
            this.longPressView.setChooseById(this.selectedIds[2]);
        }
    }

    /**
     * Converts the presenter's items in list order, using each cmdType as the spinner id and
     * itemDetails as its text, e.g. one item with cmdType 6 becomes one ChooseItem with id 6. An
     * empty list gives an empty result, and a null list throws on iterator().
     */
    private ArrayList<SpinnerChooseItemView.ChooseItem> toSpinnerItems(ArrayList<DeviceInfoChooseItem> config) {
        ArrayList<SpinnerChooseItemView.ChooseItem> spinnerItems = new ArrayList<SpinnerChooseItemView.ChooseItem>();
        Iterator iterator = config.iterator();

        while (iterator.hasNext()) {
            DeviceInfoChooseItem item = (DeviceInfoChooseItem) iterator.next();
            spinnerItems.add(new SpinnerChooseItemView.ChooseItem(item.getCmdType(), item.getItemDetails()));
        }

        return spinnerItems;
    }

    @Override
    public void changeNoiseReductionState(boolean noiseReductionState, boolean transitionModelState, boolean closeReductionState) {
        // Sets all three marks straight from the given values, so any number of them, including
        // none, may end up checked; nothing here keeps them exclusive.
        this.noiseReductionView.setCheckState(noiseReductionState);
        this.transitionModelView.setCheckState(transitionModelState);
        this.closeReductionView.setCheckState(closeReductionState);
    }

    @Override
    public void showNoiseReduction(boolean show) {
        // The divider line is shown and hidden together with the three rows; GONE also removes
        // them from the layout.
        this.lineView.setVisibility(show ? View.VISIBLE : View.GONE);
        this.noiseReductionView.setVisibility(show ? View.VISIBLE : View.GONE);
        this.transitionModelView.setVisibility(show ? View.VISIBLE : View.GONE);
        this.closeReductionView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateChoose(int doubleChoose, int threeChoose, int longPressChoose) {
        // Moves the spinners to the device's current ids and stores them as the rollback baseline,
        // so a later failed write returns to these values.
        this.doubleClickView.setChooseById(doubleChoose);
        this.threeClickView.setChooseById(threeChoose);
        this.longPressView.setChooseById(longPressChoose);
        this.selectedIds[0] = doubleChoose;
        this.selectedIds[1] = threeChoose;
        this.selectedIds[2] = longPressChoose;
    }
}
