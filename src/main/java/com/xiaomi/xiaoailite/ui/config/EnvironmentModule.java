/*
 * Debug drawer module with two spinners that share one adapter over the environment array. The
 * first rewrites flag paths under aisdk on external storage and relaunches the app. The second
 * switches the update platform config, invalidates the stored versions of cached cloud configs,
 * and relaunches once a refreshed config list arrives. Each spinner starts at the state currently
 * in effect: the first from the speech engine, the second from flag paths under aiupdate.
 */
package com.xiaomi.xiaoailite.ui.config;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.NetJsonConfig;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.MacSupportUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.config.EnvironmentConfig;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper;
import com.xiaomi.xiaoaiupdate.UpdateHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.palaima.debugdrawer.base.DebugModuleAdapter;
import io.reactivex.functions.Consumer;

/**
 * 切换环境的功能，生效需要重启软件
 * 环境开关由文件控制
 */
public class EnvironmentModule extends DebugModuleAdapter implements View.OnClickListener {

    /**
     * Its positions index the environment array and map to flags in applyEnvironmentSwitch: 0
     * none, 1 preview, 2 staging, 3 preview4test.
     */
    private Spinner envSpinner;
    private Spinner platformSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.debug_module_environment, container, false);
        envSpinner = view.findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(view.getContext(),
                R.array.environment_arrays, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        envSpinner.setAdapter(adapter);
        int curEnv = SpeechEngineHelper.getEnv();
        // The engine's environment number is used directly as a spinner position, so that
        // numbering must follow the array order.
        envSpinner.setSelection(curEnv);

        Button btn_switch = view.findViewById(R.id.btn_switch);
        btn_switch.setOnClickListener(this);

        platformSpinner = view.findViewById(R.id.spinner_platform);
        // Reuses the environment adapter, so platform positions 0, 1 and 2 show the first three
        // labels of that array.
        platformSpinner.setAdapter(adapter);
        int curPlatform = getPlatformFromFlags();
        platformSpinner.setSelection(curPlatform);
        Button btn_switch_platform = view.findViewById(R.id.btn_switch_platform);
        btn_switch_platform.setOnClickListener(this);

        return view;
    }

    private int getPlatformFromFlags() {
        // Staging is checked first, so when both aiupdate flags exist the result is 2, not 1. With
        // neither flag the result is 0, which applyPlatformSwitch treats as production.
        File staging = new File(AndroidRHelper.Storage.getExternalStorageDirectory() + File.separator + "aiupdate" + File.separator + "staging_on");
        if (staging.exists()) {
            return 2;
        }

        File preview = new File(AndroidRHelper.Storage.getExternalStorageDirectory() + File.separator + "aiupdate" + File.separator + "preview_on");
        if (preview.exists()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_switch:
                applyEnvironmentSwitch();
                break;
            case R.id.btn_switch_platform:
                applyPlatformSwitch();
                break;
        }
    }

    private void applyEnvironmentSwitch() {
        String dir = AndroidRHelper.Storage.getExternalStorageDirectory().getPath();
        File flag4Staging = new File(dir + File.separator + "aisdk" + File.separator + "staging_on");
        File flag4Preview = new File(dir + File.separator + "aisdk" + File.separator + "preview_on");
        File flag4Preview4Test = new File(dir + File.separator + "aisdk" + File.separator + "preview4test_on");

        int pos = envSpinner.getSelectedItemPosition();
        // Each case leaves at most one of the three flags in place; for example, position 2
        // creates staging_on and deletes the other two. A position outside 0 to 3 changes no flag
        // but still relaunches.
        switch (pos) {
            case 0:
                FileUtils.delete(flag4Preview);
                FileUtils.delete(flag4Staging);
                FileUtils.delete(flag4Preview4Test);
                break;
            case 1:
                FileUtils.createOrExistsDir(flag4Preview);
                FileUtils.delete(flag4Staging);
                FileUtils.delete(flag4Preview4Test);
                break;
            case 2:
                FileUtils.createOrExistsDir(flag4Staging);
                FileUtils.delete(flag4Preview);
                FileUtils.delete(flag4Preview4Test);
                break;
            case 3:
                FileUtils.createOrExistsDir(flag4Preview4Test);
                FileUtils.delete(flag4Staging);
                FileUtils.delete(flag4Preview);
                break;
        }

        AppUtils.relaunchApp(true);
    }

    private void applyPlatformSwitch() {
        int curPlatform = platformSpinner.getSelectedItemPosition();
        // Position 3 and any higher position match no case, so the current platform config is kept
        // while the steps below still run.
        switch (curPlatform) {
            case 0:
                EnvironmentConfig.setProductionConfig();
                break;
            case 1:
                EnvironmentConfig.setPreviewConfig();
                break;
            case 2:
                EnvironmentConfig.setStagingConfig();
                break;
        }

        List<String> codeList = new ArrayList<>();
        codeList.add("ota_dependency_xiaoailite.json");
        codeList.add("device_details_xiaoailite.json");
        codeList.add("banner_config.json");

        UpdateHelper helper = UpdateHelper.getInstance(null);
        SharedPreferences sp = helper.getVersionSharedPref();
        SharedPreferences.Editor editor = sp.edit();
        // Stores version -1 for each of the three config names in the update helper's version
        // preferences; apply() writes them asynchronously.
        for (int i = 0; i < codeList.size(); i++) {
            editor.putInt(codeList.get(i), -1);
        }
        editor.apply();
        // The relaunch sits in doOnNext, so it happens only when the observable emits a config
        // list. If it completes empty or fails, the app keeps running with the newly set platform
        // config.
        MacSupportUtils.initOnDataIsNull().doOnNext(new Consumer<List<NetJsonConfig>>() {
            @Override
            public void accept(List<NetJsonConfig> netJsonConfigs) {
                ToastUtils.showShort("更新云配数据后会自动重启该功能");
                AppUtils.relaunchApp(true);
            }
        }).subscribe();

    }
}
