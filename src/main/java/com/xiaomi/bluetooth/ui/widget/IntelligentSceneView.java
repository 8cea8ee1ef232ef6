/*
 * Card view for one scene: it inflates its own layout and shows a title, a list of message lines,
 * a switch icon and a custom-action label, and styles them from the open flag of the SceneData it
 * holds. setData stores the data and draws everything. updateStatues flips the stored flag and
 * redraws only the parts that depend on the flag, so setData must run first. Clicks are not
 * handled here: callers attach listeners to the switch icon and the custom label, and decide when
 * to call updateStatues.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.util.IconResources;
import com.xiaomi.bluetooth.util.CommonUtils;

import java.util.List;

public class IntelligentSceneView extends ConstraintLayout {

    /**
     * Plain holder passed to setData. The view keeps a reference to the same instance, so a later
     * updateStatues changes the caller's object through setOpen.
     */
    public static class SceneData {
        private List<String> message;
        private boolean open;
        private String title;

        public SceneData() {
        }

        public SceneData(List<String> message, boolean open, String title) {
            this.message = message;
            this.open = open;
            this.title = title;
        }

        public List<String> getMessage() {
            return this.message;
        }

        public String getTitle() {
            return this.title;
        }

        public boolean isOpen() {
            return this.open;
        }

        public void setMessage(List<String> message) {
            this.message = message;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Binds each message string to the tv_message text of one item_intelligent_scene_message row,
     * so rows appear in list order.
     */
    private static class MessageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public MessageAdapter() {
            super(R.layout.item_intelligent_scene_message);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_message, item);
        }
    }

    /**
     * Created in setupRecyclerView during construction, so it is non-null by the time setData
     * runs.
     */
    private MessageAdapter adapter;

    /**
     * Made visible in initViews only when CommonUtils.isXiaoLite() is false. Its text colour and
     * enabled state follow the open flag.
     */
    private TextView customView;
    /**
     * Null until the first non-null setData. isOpen treats null as closed, but updateStatues
     * dereferences it without a check.
     */
    private SceneData sceneData;

    private ImageView stateIcon;
    private TextView titleView;

    public IntelligentSceneView(Context context) {
        super(context);
        initViews(context);
    }

    public IntelligentSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IntelligentSceneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Must run after inflation, because the recycler is looked up in the inflated layout.
     * LinearLayoutManager defaults to vertical, so each message takes one row.
     */
    private void setupRecyclerView() {
        RecyclerView list = findViewById(R.id.recycler);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the layout's children become children of this ConstraintLayout
        // and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_intelligent_scene, this, true);
        titleView = findViewById(R.id.tv_title);
        stateIcon = findViewById(R.id.iv_state);
        customView = findViewById(R.id.tv_custom);
        // When isXiaoLite is true, the switch icon is re-anchored, keeping its current size. It is
        // centred vertically on the title and pinned to the parent's right edge with a 23.3dp
        // margin, and the custom label stays as the layout defines it.
        if (CommonUtils.isXiaoLite()) {
            ConstraintLayout.LayoutParams layoutParams =
                    new ConstraintLayout.LayoutParams(stateIcon.getLayoutParams());
            layoutParams.topToTop = R.id.tv_title;
            layoutParams.bottomToBottom = R.id.tv_title;
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightMargin = ConvertUtils.dp2px(23.3f);
            stateIcon.setLayoutParams(layoutParams);
        } else {
            customView.setVisibility(View.VISIBLE);
        }
        setupRecyclerView();
    }

    /**
     * Reads back the text the title view shows, which is the title from the last non-null setData,
     * not a field of SceneData.
     */
    public String getTitle() {
        return titleView.getText().toString();
    }

    public boolean isOpen() {
        if (sceneData == null) {
            return false;
        }
        return sceneData.isOpen();
    }

    /**
     * Null input is ignored, keeping the previous data and display. Otherwise the open flag picks
     * background, switch icon, label colour and label enabled state together. For example,
     * open=true gives the open background, the switch-open icon,
     * xm_intelligent_custom_choose_text_color and an enabled label.
     */
    public void setData(SceneData data) {
        if (data == null) {
            return;
        }
        sceneData = data;

        setBackgroundResource(sceneData.isOpen() ? R.drawable.intelligent_scene_view_open_bg
                : R.drawable.intelligent_scene_view_close_bg);
        adapter.replaceData(data.getMessage());
        titleView.setText(data.getTitle());
        stateIcon.setImageResource(
                sceneData.isOpen() ? IconResources.getSwitchOpen() : IconResources.getSwitchClose());

        customView.setTextColor(ColorUtils.getColor(sceneData.isOpen()
                ? R.color.xm_intelligent_custom_choose_text_color
                : R.color.xm_common_text_color_black_30));
        customView.setEnabled(data.open);
    }

    public void setOnCustomClickListener(OnClickListener listener) {
        customView.setOnClickListener(listener);
    }

    public void setOnStatusChangeClickListener(OnClickListener listener) {
        stateIcon.setOnClickListener(listener);
    }

    /**
     * Toggles the stored flag and repeats the flag-dependent styling of setData, leaving the title
     * and messages alone. Calling it twice restores the original look. Requires a prior non-null
     * setData.
     */
    public void updateStatues() {
        sceneData.setOpen(!sceneData.isOpen());
        setBackgroundResource(sceneData.isOpen() ? R.drawable.intelligent_scene_view_open_bg
                : R.drawable.intelligent_scene_view_close_bg);
        stateIcon.setImageResource(
                sceneData.isOpen() ? IconResources.getSwitchOpen() : IconResources.getSwitchClose());
        customView.setTextColor(ColorUtils.getColor(sceneData.isOpen()
                ? R.color.xm_intelligent_custom_choose_text_color
                : R.color.xm_common_text_color_black_30));
        customView.setEnabled(sceneData.open);
    }
}
