/*
 * Shows the guide page that explains privacy permissions. It inflates its layout, then fills a
 * vertical list with one header entry built from a message and a title string, followed by four
 * permission entries.
 */
package com.xiaomi.xiaoailite.presenter.newguide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ui.adapter.NewGuidePermissionAdapter;
import com.xiaomi.xiaoailite.widgets.wrapper.RecyclerViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私权限说明页面
 */
public class GuidePermissionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_privacy,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list view is looked up only after inflation, so this must stay in onViewCreated
        // rather than onCreateView.
        RecyclerViewWrapper recyclerView =  view.findViewById(R.id.privacy_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The capacity of 5 matches the five entries added below.
        List<GuidePermissionItem> list = new ArrayList<>(5);
        NewGuidePermissionAdapter quickAdapter = new NewGuidePermissionAdapter(list);
        quickAdapter.openLoadAnimation(5);
        quickAdapter.setDuration(150);
        // The order of these addData calls is the order shown on screen, with the header first.
        quickAdapter.addData(new GuidePermissionItem(4,R.string.new_guide_permission_msg,R.string.new_guide_permission_title));
        // Each permission entry wraps a PermissionDescription holding an icon, a title and a
        // content string.
        quickAdapter.addData(new GuidePermissionItem(1,new PermissionDescription(R.drawable.permission_write_sd,R.string.item1_title,R.string.item1_content)));
        quickAdapter.addData(new GuidePermissionItem(1,new PermissionDescription(R.drawable.permission_phone_info,R.string.item2_title,R.string.item2_content)));
        quickAdapter.addData(new GuidePermissionItem(1,new PermissionDescription(R.drawable.permission_audio,R.string.item3_title,R.string.item3_content)));
        quickAdapter.addData(new GuidePermissionItem(1,new PermissionDescription(R.drawable.permission_window,R.string.item8_title,R.string.item8_content)));
        // The adapter is attached only after all entries and animation settings are in place.
        recyclerView.setAdapter(quickAdapter);
    }
}
