/*
 * Defines the two sides of a model-view-presenter pair for setting one headset bud's double-click,
 * triple-click and long-press actions and its noise options. The presenter pushes choice lists,
 * current selections and write results into the view, and the view forwards each user pick back to
 * the presenter.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.asynsetheadsetallclick;

import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;
import com.xiaomi.bluetooth.ui.presents.connectguide.DeviceInfoChooseItem;

import java.util.ArrayList;

public class AsynSetHeadsetAllClickContract {
    interface View2 extends BaseView {

        void addDoubleChooses(ArrayList<DeviceInfoChooseItem> doubleChooses, String title);

        void addLongPressChooses(ArrayList<DeviceInfoChooseItem> flagChooses, String title);

        void addThreeChooses(ArrayList<DeviceInfoChooseItem> threeChooses, String title);

        /**
         * Takes the choice ids for double click, triple click and long press, in that order; the
         * fragment also keeps them as the fallback for a failed write.
         */
        void updateChoose(int doubleClick, int threeClick, int longPressClick);

        void changeNoiseReductionState(boolean noiseReductionState, boolean transitionModelState, boolean closeReductionState);

        void showNoiseReduction(boolean show);

        void onResultDoubleClick(boolean success);

        void onResultThreeClick(boolean success);

        void onResultLongClick(boolean success);
    }

    interface Presenter extends BasePresenter<View2> {
        void initData();

        void updateDoubleChoose(int id);

        void updateLongPressChoose(int id);

        void updateThreeChoose(int id);

        /**
         * Receives the full wanted state of all three noise options, not only the one that
         * changed.
         */
        void updateNoiseReductionState(boolean noiseReductionState, boolean transitionModelState, boolean closeReductionState);
    }
}
