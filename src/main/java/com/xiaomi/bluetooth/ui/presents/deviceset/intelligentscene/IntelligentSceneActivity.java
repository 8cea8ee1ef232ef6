/*
 * Screen with morning and evening scene cards for one device, which arrives in the launch intent
 * under "bluetooth_device". Card content comes from the presenter. Flipping a card's switch
 * toggles the status stored in VoiceBroadcastManager under the device's classic address, refreshes
 * the card, then reports the new state to ReportV3 and OnetrackReporter. The cards' custom buttons
 * open the voice assistant through intent URIs. The presenter reads the device from the intent, so
 * the screen should be launched through start or with that extra set.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.intelligentscene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.functions.click.strategy.ClickStrategyContext;
import com.xiaomi.bluetooth.functions.connect.VoiceBroadcastManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.MVPBaseActivity;
import com.xiaomi.bluetooth.ui.widget.IntelligentSceneView;

import java.net.URISyntaxException;

public class IntelligentSceneActivity extends MVPBaseActivity<IntelligentSceneContract.View2, IntelligentScenePresenter> implements IntelligentSceneContract.View2 {

    private static final String LOG_TAG = "IntelligentSceneActivity";

    /**
     * Read from the intent in onCreate and used only to pick the source label in the page-view
     * report.
     */
    private boolean fromDetails;
    private IntelligentSceneView amView;
    private IntelligentSceneView pmView;

    /**
     * A URI that fails to parse is only logged, so the click does nothing; a parsed intent is
     * launched through startActivitySafely.
     */
    private void openIntent(String intent) {
        Intent intentSend;
        try {
            intentSend = Intent.parseUri(intent, Intent.URI_INTENT_SCHEME);
            CommonUtils.startActivitySafely(this, intentSend);
        } catch (URISyntaxException e) {
            LogManager.d(LOG_TAG, "e = " + e.getMessage());
        }
    }

    /**
     * Must run after setContentView, because every view here is looked up by id in that layout.
     */
    private void initViews() {
        setupToolbar(R.id.toolbar);

        amView = findViewById(R.id.intelligent_scene_am);
        // The initial switch state comes from the stored status read by the presenter.
        amView.setData(mPresenter.getAmData());

        pmView = findViewById(R.id.intelligent_scene_pm);
        pmView.setData(mPresenter.getPmData());


        findViewById(R.id.tv_feed_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resulting subscription is given to addDisposable rather than dropped.
                IntelligentSceneActivity.this.addDisposable(new ClickStrategyContext(2004, true).onClick(mPresenter.getDeviceInfo(), null, 2004));
            }
        });

        amView.setOnStatusChangeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XmBluetoothDeviceInfo deviceInfo = mPresenter.getDeviceInfo();
                // The stored status is toggled before the card is refreshed and the reports are
                // built, so isOpen below already reflects the new state.
                VoiceBroadcastManager.getInstance().updateIntelligentSceneAmStatues(deviceInfo.getClassicAddress());
                amView.updateStatues();
                ReportV3.reportIntelligentSceneAmState(deviceInfo.getVidPid(), deviceInfo.getClassicAddress(), amView.isOpen());
                // The report gets the morning label and an on or off label chosen from the card's
                // state after the toggle.
                OnetrackReporter.getInstance().reportIntelligentSceneClick(deviceInfo, "早上", amView.isOpen()?"开":"关");
            }
        });

        pmView.setOnStatusChangeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XmBluetoothDeviceInfo deviceInfo = mPresenter.getDeviceInfo();
                // Same order as the morning card, but using the evening status and report methods.
                VoiceBroadcastManager.getInstance().updateIntelligentScenePmStatues(deviceInfo.getClassicAddress());
                pmView.updateStatues();
                ReportV3.reportIntelligentScenePmState(deviceInfo.getVidPid(), deviceInfo.getClassicAddress(), pmView.isOpen());
                OnetrackReporter.getInstance().reportIntelligentSceneClick(deviceInfo, "晚上", pmView.isOpen()?"开":"关");
            }
        });

        // Opens the voice assistant's scene settings page
        amView.setOnCustomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch flag 0x10000000 is FLAG_ACTIVITY_NEW_TASK; the path asks for the scene
                // action QUERY.
                openIntent("intent:#Intent;launchFlags=0x10000000;component=com.miui.voiceassist/com.xiaomi.voiceassistant.MainActivity;S.EXTRA_APP=com.application.demo;S.EXTRA_PATH=pages/scenesSetting?action=QUERY&origin=ai&directlyExit=true;end");
            }
        });

        pmView.setOnCustomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target as the morning card, but the path asks for the action gobed.
                openIntent("intent:#Intent;launchFlags=0x10000000;component=com.miui.voiceassist/com.xiaomi.voiceassistant.MainActivity;S.EXTRA_APP=com.application.demo;S.EXTRA_PATH=pages/scenesSetting?action=gobed&origin=ai&directlyExit=true;end");
            }
        });
    }

    /**
     * Does nothing if there is no live top activity; the extra keys must match those read in
     * onCreate and by the presenter.
     */
    public static void start(XmBluetoothDeviceInfo deviceInfo, boolean isFromDetails) {
        Activity topActivity = com.xiaomi.bluetooth.util.ActivityUtils.getTopActivity();
        if (com.xiaomi.bluetooth.util.ActivityUtils.isActivityAlive(topActivity)) {
            Intent intent = new Intent(topActivity, IntelligentSceneActivity.class);
            intent.putExtra("bluetooth_device", deviceInfo);
            intent.putExtra("is_from_details", isFromDetails);
            ActivityUtils.startActivity(topActivity, intent);
        }
    }

    @Override
    protected String getPageTitle() {
        return "智能场景";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false when the extra is absent, which gives the other-source label in the
        // report.
        fromDetails = getIntent().getBooleanExtra("is_from_details", false);

        setContentView(R.layout.activity_intelligent_scene);
        initViews();

        // Called after initViews, once the presenter has already been used to fill the cards.
        OnetrackReporter.getInstance().reportIntelligentSceneView(mPresenter.getDeviceInfo(), fromDetails?"设备详情页":"其他");
    }


}
