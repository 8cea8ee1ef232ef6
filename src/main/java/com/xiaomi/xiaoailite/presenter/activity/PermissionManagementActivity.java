package com.xiaomi.xiaoailite.presenter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.utils.GlobalConstants;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;
import com.xiaomi.xiaoailite.widgets.wrapper.RecyclerViewWrapper;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Metadata(bv = {1, 0, 3}, d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0011\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u001b\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u00062\u0006\u0010\b\u001a\u00020\tH\u0002\u00a2\u0006\u0002\u0010\nJ\u0012\u0010\u000b\u001a\u00020\f2\b\u0010\r\u001a\u0004\u0018\u00010\u000eH\u0014J\b\u0010\u000f\u001a\u00020\fH\u0014R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0010", d2 = {"Lcom/xiaomi/xiaoailite/presenter/activity/PermissionManagementActivity;", "Lcom/xiaomi/xiaoailite/presenter/activity/BaseActivity;", "()V", "mAdapter", "Lcom/xiaomi/xiaoailite/presenter/activity/PermissionItemAdapter;", "getPermissions", "", "", "i", "", "(I)[Ljava/lang/String;", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "onResume", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class PermissionManagementActivity extends BaseActivity {
    private HashMap _$_findViewCache;
    private PermissionItemAdapter permissionAdapter;

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permission_management);
        Toolbar toolbar = (Toolbar) findViewById(com.xiaomi.bluetoothwidget.R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.widget_toolbar_back_icon);
        toolbar.setNavigationOnClickListener(view -> finish());
        TextView textView = (TextView) toolbar.findViewById(com.xiaomi.xiaoailite.data.R.id.toolbar_title);
        textView.setText(R.string.personal_info_permission_management);
        textView.setTextColor(Color.BLACK);
        List<PermissionInfo> permissionInfos = new ArrayList<>();
        String[] titleArray = getResources().getStringArray(R.array.permission_management_item_title);
        Intrinsics.checkNotNullExpressionValue(titleArray, "resources.getStringArray\u2026on_management_item_title)");
        String[] subTitleArray = getResources().getStringArray(R.array.permission_management_item_subtitle);
        Intrinsics.checkNotNullExpressionValue(subTitleArray, "resources.getStringArray\u2026management_item_subtitle)");
        int length = titleArray.length;
        for (int i = 0; i < length; i++) {
            String title = titleArray[i];
            Intrinsics.checkNotNullExpressionValue(title, "title");
            String subTitle = subTitleArray[i];
            Intrinsics.checkNotNullExpressionValue(subTitle, "subTitleArray[index]");
            String[] permissions = getPermissions(i);
            permissionInfos.add(new PermissionInfo(title, subTitle, permissions));
        }
        String revokePrivacyTitle = getResources().getString(R.string.permission_management_item_revoke_privacy);
        Intrinsics.checkNotNullExpressionValue(revokePrivacyTitle, "resources.getString(R.st\u2026ment_item_revoke_privacy)");
        permissionInfos.add(new PermissionInfo(revokePrivacyTitle, "", new String[0]));
        RecyclerViewWrapper recyclerViewWrapper = (RecyclerViewWrapper) _$_findCachedViewById(R.id.rv_permission_list);
        Intrinsics.checkNotNullExpressionValue(recyclerViewWrapper, "rv_permission_list");
        recyclerViewWrapper.setLayoutManager(new LinearLayoutManagerWrapper(this));
        this.permissionAdapter = new PermissionItemAdapter(this, permissionInfos);
        RecyclerViewWrapper recyclerViewWrapper2 = (RecyclerViewWrapper) _$_findCachedViewById(R.id.rv_permission_list);
        Intrinsics.checkNotNullExpressionValue(recyclerViewWrapper2, "rv_permission_list");
        recyclerViewWrapper2.setAdapter(this.permissionAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionItemAdapter permissionItemAdapter = this.permissionAdapter;
        if (permissionItemAdapter != null) {
            permissionItemAdapter.notifyDataSetChanged();
        }
    }

    private final String[] getPermissions(int i) {
        if (i == 0) {
            String[] strArr = GlobalConstants.Permission.LOCATION_PERMISSIONS;
            Intrinsics.checkNotNullExpressionValue(strArr, "GlobalConstants.Permission.LOCATION_PERMISSIONS");
            return strArr;
        } else if (i == 1) {
            String[] strArr2 = GlobalConstants.Permission.QUERY_CONTACTS_PERMISSIONS;
            Intrinsics.checkNotNullExpressionValue(strArr2, "GlobalConstants.Permissi\u2026UERY_CONTACTS_PERMISSIONS");
            return strArr2;
        } else if (i == 2) {
            return new String[]{"android.permission.CALL_PHONE"};
        } else {
            if (i == 3) {
                String[] strArr3 = GlobalConstants.Permission.AUDIO_PERMISSIONS;
                Intrinsics.checkNotNullExpressionValue(strArr3, "GlobalConstants.Permission.AUDIO_PERMISSIONS");
                return strArr3;
            } else if (i == 5) {
                String[] strArr4 = GlobalConstants.Permission.CAMERA_PERMISSIONS;
                Intrinsics.checkNotNullExpressionValue(strArr4, "GlobalConstants.Permission.CAMERA_PERMISSIONS");
                return strArr4;
            } else if (i != 6) {
                return new String[0];
            } else {
                String[] strArr5 = GlobalConstants.Permission.CALENDAR_PERMISSIONS;
                Intrinsics.checkNotNullExpressionValue(strArr5, "GlobalConstants.Permission.CALENDAR_PERMISSIONS");
                return strArr5;
            }
        }
    }
}
