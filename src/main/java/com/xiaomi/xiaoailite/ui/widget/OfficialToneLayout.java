/*
 * Inflates a two-column grid of official tones and shows the name and description of the selected
 * tone. ToneHelper pushes the tone list into the adapter. Each time the current-tone receiver
 * fires, the layout refreshes the grid and fills the two text views, falling back to the default
 * tone when there is no current one. The constructor registers both receivers first. Detaching
 * clears them, and attaching registers them again only when the disposable set is empty, so the
 * first attach after construction does not add a second pair.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.tone.ToneHelper;
import com.xiaomi.xiaoailite.model.tone.OfficialTone;
import com.xiaomi.xiaoailite.ui.adapter.OfficialToneAdapter;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 展示官方音色的Layout
 */
public final class OfficialToneLayout extends ConstraintLayout {

    private OfficialToneAdapter adapter;
    private RecyclerView recyclerView;
    private TextView toneName;
    private TextView toneDescription;
    private CompositeDisposable disposables = new CompositeDisposable();

    public OfficialToneLayout(Context context) {
        this(context, null, 0);
    }

    public OfficialToneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficialToneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initData();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.official_tone_layout, this);
        recyclerView = findViewById(R.id.recycler_view);
        // 实例化OfficialToneAdapter
        adapter = new OfficialToneAdapter(getContext(), 2);
        // Each view lookup is null-checked, so a layout without one of these ids leaves that part
        // unset instead of failing.
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        // 设置 RecyclerView 以 GridLayoutManager 为布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        toneName = findViewById(R.id.tone_name);
        toneDescription = findViewById(R.id.tone_description);
    }

    private void initData() {
        ToneHelper toneHelper = ToneHelper.getInstance();

        // 向适配器中添加数据
        disposables.add(toneHelper.registerOfficialToneReceiver(officialToneList -> {
            if (adapter != null) {
                adapter.setOfficialToneList(officialToneList);
            }
        }));

        // 获取当前tone(音色)，并通知adapter刷新数据
        disposables.add(toneHelper.registerCurrentToneReceiver(toneId -> {
            if (adapter != null) {
                // The tone id itself is not used; the current tone is read back from ToneHelper
                // below.
                adapter.notifyDataSetChanged();
            }
            // 更新当前选中的音色信息
            OfficialTone officialTone = toneHelper.getCurrentOfficialTone();
            if (officialTone == null) {
                officialTone = toneHelper.getDefaultOfficialTone();
            }
            // If there is neither a current tone nor a default tone, the text views keep whatever
            // they showed before.
            if (officialTone != null) {
                if (toneName != null) {
                    toneName.setText(officialTone.getName());
                }
                if (toneDescription != null) {
                    toneDescription.setText(officialTone.getDescription());
                }
            }
        }));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The size is 0 only after onDetachedFromWindow has cleared the set; right after
        // construction it already holds both receivers.
        if (disposables.size() == 0) {
            initData();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both receivers stop here. Attaching again registers them anew.
        disposables.clear();
    }
}
