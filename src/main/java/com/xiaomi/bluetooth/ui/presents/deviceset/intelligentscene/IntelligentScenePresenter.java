/*
 * Builds the data for the morning and evening scene cards. The device is read again from the
 * view's launch intent on every call. Each card's on or off state comes from
 * VoiceBroadcastManager, keyed by the device's classic address. The message lines depend on
 * isXiaoLite: a list of scene items when it is true, one summary sentence when it is false. Titles
 * are fixed time windows.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.intelligentscene;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.functions.connect.VoiceBroadcastManager;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.ui.widget.IntelligentSceneView;

import java.util.ArrayList;

public class IntelligentScenePresenter extends BasePresenterImpl<IntelligentSceneContract.View2> implements IntelligentSceneContract.Presenter {

    private XmBluetoothDeviceInfo getCurrentDevice(){
        // Not cached; if the extra is missing this returns null, and the getClassicAddress calls
        // below would throw.
        return mView.getViewIntent().getParcelableExtra("bluetooth_device");
    }


    @Override
    public IntelligentSceneView.SceneData getAmData() {
        IntelligentSceneView.SceneData data = new IntelligentSceneView.SceneData();
        ArrayList<String> message = new ArrayList<>();
        // When true, the card lists four morning items; otherwise it shows one line.
        if (CommonUtils.isXiaoLite()) {
            message.add("元气问候:给你带来元气满满的能量");
            message.add("时间播报:为你播报现在的时间");
            message.add("天气信息:天气信息早知道");
            message.add("音乐早餐:播放适合早晨的歌曲");
        } else {
            message.add("开启后会在该时间段内执行“早上好”场景内容");
        }
        data.setMessage(message);
        // The switch state is read from the store the activity toggles, so rebuilding the data
        // shows the latest stored value.
        data.setOpen(VoiceBroadcastManager.getInstance().getIntelligentSceneAmStatues(getCurrentDevice().getClassicAddress()));
        data.setTitle("早晨 7:00-10:00");

        return data;
    }

    @Override
    public XmBluetoothDeviceInfo getDeviceInfo() {
        return getCurrentDevice();
    }

    @Override
    public IntelligentSceneView.SceneData getPmData() {
        IntelligentSceneView.SceneData data = new IntelligentSceneView.SceneData();
        ArrayList<String> message = new ArrayList<>();
        // When true, the card lists three evening items; otherwise it shows one line.
        if (CommonUtils.isXiaoLite()) {
            message.add("温馨问候:晚安问候放松心情");
            message.add("天气信息:提前了解明天天气");
            message.add("音乐晚餐:播放舒缓歌曲伴你入睡");
        } else {
            message.add("开启后会在该时间段内执行“晚安”场景内容");
        }
        data.setMessage(message);
        // The evening status is stored separately from the morning one under the same classic
        // address.
        data.setOpen(VoiceBroadcastManager.getInstance().getIntelligentScenePmStatues(getCurrentDevice().getClassicAddress()));
        data.setTitle("夜晚 20:00-23:00");

        return data;
    }

    @Override
    public void onCreated() {
        super.onCreated();
    }

}
