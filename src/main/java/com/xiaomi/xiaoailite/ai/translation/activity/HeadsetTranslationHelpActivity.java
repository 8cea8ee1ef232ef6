package com.xiaomi.xiaoailite.ai.translation.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceSupportFaca2FaceBean;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.NetJsonConfig;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;
import com.xiaomi.xiaoailite.ui.widget.GridLayoutManagerWrapper;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Metadata(bv = {1, 0, 3},
        k = 1,
        mv = {1, 4, 1},
        d1 = {"\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \n2\u00020\u0001:\u0001\nB\u0005\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004H\u0002J\u0012\u0010\u0006\u001a\u00020\u00072\b\u0010\b\u001a\u0004\u0018\u00010\tH\u0014\u00a8\u0006\u000b"}, d2 = {"Lcom/xiaomi/xiaoailite/ai/translation/activity/HeadsetTranslationHelpActivity;", "Lcom/xiaomi/xiaoailite/presenter/activity/BaseActivity;", "()V", "getDeviceInfos", "", "Lcom/xiaomi/bluetooth/datas/deviceserviceinfo/bean/GetAllDeviceListInfo;", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "Companion", "app_upgradeRelease"})
public final class HeadsetTranslationHelpActivity extends BaseActivity
{
    private static final String TAG;
    public static final Companion Companion;
    private HashMap _$_findViewCache;
    
    static {
        Companion = new Companion(null);
        TAG = "HeadsetTranslationHelpActivity";
    }
    
    private final List<GetAllDeviceListInfo> getDeviceInfos() {
        final DeviceInfoCache instance = DeviceInfoCache.getInstance();
        final NetJsonConfig cacheNetWorkJson = instance.getCacheNetWorkJson("device_support_face_to_face");
        final List<DeviceSupportFaca2FaceBean> deviceSupportFace2FaceBeans = cacheNetWorkJson != null ? cacheNetWorkJson.getDeviceSupportFace2FaceBeans() : null;
        final ArrayList<GetAllDeviceListInfo> list = new ArrayList<>();
        if (deviceSupportFace2FaceBeans != null) {
            instance.getCacheNetWorkJson("device_support_face_to_face");
            for (final DeviceSupportFaca2FaceBean deviceSupportFaca2FaceBean : deviceSupportFace2FaceBeans) {
                Intrinsics.checkNotNullExpressionValue(deviceSupportFaca2FaceBean, "bean");
                final String vidpid = deviceSupportFaca2FaceBean.getVidpid();
                // vidpid 为 8 位十六进制：前 4 位是 vid，后 4 位是 pid
                if (vidpid != null && vidpid.length() == 8) {
                    final CharSequence substring = vidpid.subSequence(0, 4);
                    final CharSequence substring2 = vidpid.subSequence(4, 8);
                    try {
                        final Integer vidInt = Integer.valueOf(substring.toString(), 16);
                        final Integer pidInt = Integer.valueOf(substring2.toString(), 16);
                        Intrinsics.checkNotNullExpressionValue(vidInt, "vidInt");
                        final int intValue = vidInt;
                        Intrinsics.checkNotNullExpressionValue(pidInt, "pidInt");
                        list.add(instance.getDeviceInfo(intValue, (int)pidInt));
                    }
                    catch (Exception ex) {
                        Logger2.e(HeadsetTranslationHelpActivity.TAG, "parse vidpid failed", ex);
                    }
                }
            }
        }
        return list;
    }
    
    public void _$_clearFindViewByIdCache() {
        final HashMap _$_findViewCache = this._$_findViewCache;
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }
    
    public View _$_findCachedViewById(final int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View viewById;
        if ((viewById = (View) this._$_findViewCache.get(id)) == null) {
            viewById = this.findViewById(id);
            this._$_findViewCache.put(id, viewById);
        }
        return viewById;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate((Bundle)savedInstanceState);
        this.setContentView(R.layout.activity_headset_translation_help);
        this.setupToolbar((Toolbar)this.findViewById(com.xiaomi.bluetoothwidget.R.id.toolbar), R.string.using_help);
        final List<GetAllDeviceListInfo> deviceInfos = this.getDeviceInfos();
        final RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.rv_headset_list);
        Intrinsics.checkNotNullExpressionValue((Object)recyclerView, "headsetList");
        recyclerView.setLayoutManager((RecyclerView.LayoutManager)new GridLayoutManagerWrapper((Context)this, 2, 1, false));
        recyclerView.setAdapter((RecyclerView.Adapter)new HeadsetHelpItemAdapter((Context)this, (List)deviceInfos));
    }
    
    @Metadata(bv = {1, 0, 3},
            k = 1,
            mv = {1, 4, 1},
            d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"}, d2 = {"Lcom/xiaomi/xiaoailite/ai/translation/activity/HeadsetTranslationHelpActivity$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"})
    public static final class Companion
    {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
