/*
 * Screen that guides the user through a fit check of a left and right headset pair, acting as the
 * view for CheckCompactnessPresenter. The check button steps through integer states: the first tap
 * shows the start prompt, and the next tap switches to doing and asks the presenter to open the
 * check. The presenter then pushes a result state, or a reset to start with a reason dialog, and
 * may also push a device image. updateCheckState stores the state and redraws the title, the left
 * and right tags, their hints and the button text. Leaving through back or the finish button tells
 * the presenter to stop playback.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.checkcompactness;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.mvp.MVPBaseActivity;
import com.xiaomi.bluetooth.ui.dialog.DialogFactory;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetoothwidget.base.BluetoothBaseActivity;
import com.xiaomi.bluetoothwidget.options.ConfirmOptions;
import com.xiaomi.bluetoothwidget.listener.ClickListener;

public class CheckCompactnessActivity extends MVPBaseActivity<CheckCompactnessContract.View, CheckCompactnessPresenter>
        implements CheckCompactnessContract.View, View.OnClickListener {

    /**
     * Each nonzero code has its own show method in updateCheckState; STATE_IDLE has none and
     * redraws nothing.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_START = 1;
    static final int STATE_DOING = 2;
    static final int STATE_SUCCESS = 3;
    static final int STATE_LEFT_FAIL = 4;
    static final int STATE_RIGHT_FAIL = 5;
    static final int STATE_FAIL = 6;

    private static final String TAG = "CheckCompactnessActivity";
    private TextView tvTitle;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView mTvLeftHint;
    private TextView mTvRightHint;
    private TextView mTvFinish;
    private TextView mTvDoingCheck;
    private ImageView tagImage;

    /**
     * Starts idle, so the first tap on the check button only shows the start prompt and does not
     * start a check.
     */
    private int currentState = STATE_IDLE;

    @Override
    protected String getPageTitle() {
        return StringUtils.getString(R.string.check_compactness_activity_title);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Must run after setContentView, since every view is looked up in the inflated layout. The
     * finish and check buttons both route to this activity's onClick.
     */
    private void initViews() {
        tvTitle = findViewById(R.id.tv_compactness_title);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        mTvLeftHint = findViewById(R.id.tv_left_hint);
        mTvRightHint = findViewById(R.id.tv_right_hint);
        mTvFinish = findViewById(R.id.finish);
        mTvDoingCheck = findViewById(R.id.doing_check);
        mTvFinish.setOnClickListener(this);
        mTvDoingCheck.setOnClickListener(this);
        tagImage = findViewById(R.id.iv_compactness_tag);
    }

    private void showStartState() {
        tvTitle.setText(R.string.check_compactness_title_start);
        mTvDoingCheck.setText(R.string.check_compactness_button_start_check);
    }

    /**
     * Resets both tags to the neutral background and clears the hints, so a recheck does not show
     * the previous result while it runs. The finish button's visibility is left as it was.
     */
    private void showDoingState() {
        tvLeft.setBackgroundResource(R.drawable.bg_check_compactness_headset_tag_normal);
        tvRight.setBackgroundResource(R.drawable.bg_check_compactness_headset_tag_normal);
        mTvLeftHint.setText("");
        mTvRightHint.setText("");
        tvTitle.setText(R.string.check_compactness_title_doing);
        mTvDoingCheck.setText(R.string.check_compactness_button_doing);
    }

    /**
     * Success and the three failure screens differ only in which side gets the fail background,
     * fail text and fail colour. All four reveal the finish button and offer a recheck.
     */
    private void showSuccessState() {
        tvLeft.setBackgroundResource(R.drawable.bg_check_compactness_headset_tag_success);
        tvRight.setBackgroundResource(R.drawable.bg_check_compactness_headset_tag_success);
        mTvLeftHint.setText(R.string.check_compactness_result_ok);
        mTvLeftHint.setTextColor(ColorUtils.getColor(R.color.check_compactness_success_color));
        mTvRightHint.setText(R.string.check_compactness_result_ok);
        mTvRightHint.setTextColor(ColorUtils.getColor(R.color.check_compactness_success_color));
        mTvFinish.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.check_compactness_title_success);
        mTvDoingCheck.setText(R.string.check_compactness_button_recheck);
    }

    private void showLeftFailState() {
        tvLeft.setBackgroundResource(R.drawable.bg_check_compactness_headset_tag_fail);
        tvRight.setBackgroundResource(R.drawable.bg_check_compactness_headset_tag_success);
        mTvLeftHint.setText(R.string.check_compactness_result_fail);
        mTvLeftHint.setTextColor(ColorUtils.getColor(R.color.check_compactness_fail_color));
        mTvRightHint.setText(R.string.check_compactness_result_ok);
        mTvRightHint.setTextColor(ColorUtils.getColor(R.color.check_compactness_success_color));
        mTvFinish.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.check_compactness_title_left_fail);
        mTvDoingCheck.setText(R.string.check_compactness_button_recheck);
    }

    private void showRightFailState() {
        tvLeft.setBackgroundResource(R.drawable.bg_check_compactness_headset_tag_success);
        tvRight.setBackgroundResource(R.drawable.bg_check_compactness_headset_tag_fail);
        mTvLeftHint.setText(R.string.check_compactness_result_ok);
        mTvLeftHint.setTextColor(ColorUtils.getColor(R.color.check_compactness_success_color));
        mTvRightHint.setText(R.string.check_compactness_result_fail);
        mTvRightHint.setTextColor(ColorUtils.getColor(R.color.check_compactness_fail_color));
        mTvFinish.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.check_compactness_title_right_fail);
        mTvDoingCheck.setText(R.string.check_compactness_button_recheck);
    }

    private void showFailState() {
        tvLeft.setBackgroundResource(R.drawable.bg_check_compactness_headset_tag_fail);
        tvRight.setBackgroundResource(R.drawable.bg_check_compactness_headset_tag_fail);
        mTvLeftHint.setText(R.string.check_compactness_result_fail);
        mTvLeftHint.setTextColor(ColorUtils.getColor(R.color.check_compactness_fail_color));
        mTvRightHint.setText(R.string.check_compactness_result_fail);
        mTvRightHint.setTextColor(ColorUtils.getColor(R.color.check_compactness_fail_color));
        mTvFinish.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.check_compactness_title_fail);
        mTvDoingCheck.setText(R.string.check_compactness_button_recheck);
    }

    /**
     * Changes only the title and button text and leaves tags and hints as they are, unlike
     * showDoingState.
     */
    private void showChecking() {
        tvTitle.setText(R.string.check_compactness_title_doing);
        mTvDoingCheck.setText(R.string.check_compactness_button_doing);
    }

    private void setupToolbar() {
        new BluetoothBaseActivity.ToolbarBuilder().setBaseActivity(this)
                .setToolbarRes(R.id.device_details_toolbar).setExpand(true).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the toolbar and views are bound, because both look up views by
        // id in it.
        setContentView(R.layout.activity_check_compactness);
        setupToolbar();
        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Idle goes to start. Doing is ignored, so a running check is not restarted. Any other
        // state (start or any result) moves to doing and then the presenter sends the open
        // command.
        if (id == R.id.doing_check) {
            if (currentState == STATE_IDLE) {
                updateCheckState(STATE_START);
            } else if (currentState == STATE_DOING) {
                // a check is already running
            } else {
                updateCheckState(STATE_DOING);
                // The state is set to doing before openCheck, so the presenter's getCurrentState
                // checks see doing while the command is in flight.
                mPresenter.openCheck();
            }
        } else if (id == R.id.finish) {
            // Finishing goes through onBackPressed so that the presenter's onViewFinish also runs.
            onBackPressed();
        }
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }

    /**
     * The code is stored before redrawing, so getCurrentState reflects it even for codes with no
     * screen. STATE_IDLE, for example, falls into the default branch and leaves the views
     * unchanged.
     */
    @Override
    public void updateCheckState(int state) {
        currentState = state;
        switch (state) {
            case STATE_START:
                showStartState();
                break;
            case STATE_DOING:
                showDoingState();
                break;
            case STATE_SUCCESS:
                showSuccessState();
                break;
            case STATE_LEFT_FAIL:
                showLeftFailState();
                break;
            case STATE_RIGHT_FAIL:
                showRightFailState();
                break;
            case STATE_FAIL:
                showFailState();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateDeviceResource(String url) {
        // Shows the placeholder while loading and fades the image in over 400 ms. The presenter
        // may call this twice, first with cached data and then with fetched data.
        Glide.with(this).load(url).placeholder(R.mipmap.compactness_load).crossFade(400).into(tagImage);

    }

    @Override
    public void hintCheckFailReason(String reason) {
        // The dialog is queued through DialogManager with priority SECOND rather than shown
        // directly. Both buttons only dismiss it and leave the screen in the state the caller set,
        // which is start in each call the presenter makes.
        DialogManager.getInstance().show(new ActivityDialogController(this) {
            @Override
            protected Dialog createDialog() {
                ConfirmOptions options = new ConfirmOptions()
                        .setContext(this.getActivity())
                        .setTitle(StringUtils.getString(R.string.check_compactness_dialog_title))
                        .setMessage(reason)
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setCancel(StringUtils.getString(R.string.check_compactness_dialog_cancel))
                        .setConfirm(StringUtils.getString(R.string.check_compactness_dialog_confirm))
                        .setOnConfirmClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View v) {
                                dismiss();
                            }
                        }).setOnCancelClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View v) {
                                dismiss();
                            }
                        });
                return DialogFactory.createDialog(options);
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.SECOND;
            }
        });

    }

    @Override
    public void viewFinish() {
        // The presenter calls this when the intent carries no device, which closes the screen
        // without a back press.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The presenter is told after the default back handling, so its audio stops whether the
        // screen is left by back or by the finish button.
        super.onBackPressed();
        mPresenter.onViewFinish();
    }

    /**
     * The device goes into the extra "bluetooth_device", the key the presenter's
     * readDeviceFromIntent reads. Without it the presenter shows an error and finishes the screen.
     */
    public static void startCheck(Context context, XmBluetoothDeviceInfo deviceInfo) {
        Intent intent = new Intent(context, CheckCompactnessActivity.class);
        intent.putExtra("bluetooth_device", deviceInfo);
        CommonUtils.startActivitySafely(context, intent);
    }
}
