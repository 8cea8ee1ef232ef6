/*
 * Builds a bubble popup that lists strings under an anchor view, with one row marked as chosen.
 * Builder gathers the data, sizes in dp, offsets, the starting choice, a listener and an optional
 * adapter. createPop copies these into a new instance whose last step, setBasicsView, inflates the
 * list and creates a PopupWindow sized from the width and row count. A row tap stores the new
 * choice, redraws every row and passes the index, text and popup to the listener. showPop drops
 * the popup from the anchor, flipping the sign of the y offset when too little room is left below.
 */
package com.xiaomi.bluetooth.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;

import java.util.List;

/**
 * 单项 选择气泡
 */
public class ItemChoosePop {

    private List<String> dataList;
    /**
     * The width and both offsets are in dp and are converted to px only when used.
     */
    private float widthSize;
    private float offsetX;
    private float offsetY;
    private int choosePosition;
    private PopupWindow popupWindow;
    private ItemChoosePop.OnItemChooseListener onItemChooseListener;
    private View basicsView;
    private BaseChooseAdapter adapter;

    private ItemChoosePop(List<String> dataList) {
        this.dataList = dataList;
    }

    private int offsetXPx() {
        return ConvertUtils.dp2px(offsetX);
    }

    private ItemChoosePop setWidthSize(float widthSize) {
        this.widthSize = widthSize;
        return this;
    }

    private ItemChoosePop setChoosePosition(int choosePosition) {
        this.choosePosition = choosePosition;
        return this;
    }

    private ItemChoosePop setBasicsView(View view) {
        basicsView = view;
        View contentView = createContentView(view);
        int width = computeWidth();
        int height = computeHeight();
        // The window size is fixed at creation from computeWidth and computeHeight.
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        return this;
    }

    private ItemChoosePop setCustomAdapter(BaseChooseAdapter baseChooseAdapter) {
        adapter = baseChooseAdapter;
        return this;
    }

    /**
     * The sign of the y offset depends on room below the anchor. With screen height 2000, anchor
     * top 1800 and anchor height 100, screenH is 100. A 400 px popup then gets -offsetY; a 50 px
     * one gets +offsetY.
     */
    private int computeYOffset() {
        int height = computeHeight();
        int[] ints = new int[2];
        basicsView.getLocationOnScreen(ints);
        int measuredHeight = basicsView.getHeight();
        int appScreenHeight = ScreenUtils.getAppScreenHeight();
        // Pixels between the anchor's bottom edge and the bottom of the app screen.
        int screenH = appScreenHeight - ints[1] - measuredHeight;

        int offsetYInt = ConvertUtils.dp2px(offsetY);
        // Equality counts as no room, so a popup exactly as tall as the space below also gets the
        // negated offset.
        if ((screenH - height) <= 0) {
            return -offsetYInt;
        }
        return offsetYInt;
    }

    private View createContentView(View view) {
        View contentView = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_item_choose, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.item_choose_recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // A custom adapter keeps its own layout but has its rows replaced with dataList. The click
        // listener set next replaces any listener it had.
        if (adapter == null) {
            adapter = new ItemChooseAdapter(dataList);
        } else {
            adapter.replaceData(dataList);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The popup is not dismissed here; the listener receives it so that it can close
                // it.
                updateChoosePosition(position);
                if (onItemChooseListener != null) {
                    onItemChooseListener.onItemChoose(position, (String) ItemChoosePop.this.adapter.getItem(position), popupWindow);
                }
            }
        });
        adapter.setChoosePosition(choosePosition);
        recyclerView.setAdapter(adapter);
        return contentView;
    }

    private ItemChoosePop setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    /**
     * Both the old and the new chosen rows change their look, so every row is rebound.
     */
    private void updateChoosePosition(int position) {
        choosePosition = position;
        adapter.setChoosePosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each row is 49.6 dp, plus 10 dp of padding at the top and bottom, and each term is rounded
     * to px separately. At density 3 with three items: 149 * 3 + 30 * 2 = 507 px. An empty list
     * gives only the 20 dp of padding.
     */
    private int computeHeight() {
        return ConvertUtils.dp2px(49.6f) * dataList.size() + ConvertUtils.dp2px(10F) * 2;
    }

    private ItemChoosePop setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    /**
     * With the Builder default of 185.3 dp at density 3, this gives 556 px.
     */
    private int computeWidth() {
        return ConvertUtils.dp2px(widthSize);
    }

    /**
     * Set by setBasicsView during createPop; ItemChoosePopDialog hands it to its controller.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Public and read at tap time, so a listener set after createPop still takes effect.
     */
    public ItemChoosePop setOnItemChooseListener(OnItemChooseListener onItemChooseListener) {
        this.onItemChooseListener = onItemChooseListener;
        return this;
    }

    public void showPop() {
        // Needs the popup and anchor set by setBasicsView. createPop always provides them.
        popupWindow.showAsDropDown(basicsView, offsetXPx(), computeYOffset());
    }

    /**
     * Base for custom adapters. createContentView calls setChoosePosition before attaching and
     * again on every tap, so subclasses must store the index and use it when binding rows.
     */
    public static abstract class BaseChooseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public BaseChooseAdapter(int layoutResId) {
            super(layoutResId);
        }

        public BaseChooseAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        public BaseChooseAdapter(List<String> data) {
            super(data);
        }

        public abstract void setChoosePosition(int position);
    }

    private static class ItemChooseAdapter extends BaseChooseAdapter {
        private int choosePosition;

        private ItemChooseAdapter(List<String> dataList) {
            super(R.layout.item_choose_pop, dataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindItem(helper, item);
        }

        /**
         * The chosen row gets blue text, a visible check icon and a tinted background. The other
         * rows get black text, a hidden icon and a transparent background.
         */
        protected void bindItem(BaseViewHolder helper, String item) {
            helper
                    .setText(R.id.tv_choose_name, item)
                    .setTextColor(R.id.tv_choose_name, ColorUtils.getColor(choosePosition == helper.getAdapterPosition()
                            ? R.color.xm_common_text_blue_color : R.color.xm_common_text_color_black))
                    .setVisible(R.id.iv_choose, choosePosition == helper.getAdapterPosition())
                    .setBackgroundColor(R.id.item_choose, ColorUtils.getColor(choosePosition == helper.getAdapterPosition()
                            ? R.color.xm_common_card_bg_0d84ff_10_color : R.color.transparent));
        }

        @Override
        public void setChoosePosition(int position) {
            choosePosition = position;
        }
    }

    public static class Builder {
        private List<String> dataList;
        private float offsetX;
        private float offsetY;
        private int choosePosition;
        /**
         * Default width in dp. choosePosition defaults to 0, so the first row is chosen unless it
         * is set.
         */
        private float widthSize = 185.3F;
        private View basicsView;
        private OnItemChooseListener onItemChooseListener;
        private BaseChooseAdapter customAdapter;

        /**
         * The popup is created in setBasicsView, so it comes after every other setter.
         */
        public ItemChoosePop createPop() {
            return new ItemChoosePop(dataList)
                    .setCustomAdapter(customAdapter)
                    .setOffsetX(offsetX)
                    .setOffsetY(offsetY)
                    .setChoosePosition(choosePosition)
                    .setWidthSize(widthSize)
                    .setOnItemChooseListener(onItemChooseListener)
                    .setBasicsView(basicsView);
        }

        public Builder setBasicsView(View basicsView) {
            this.basicsView = basicsView;
            return this;
        }

        public Builder setChoosePosition(int choosePosition) {
            this.choosePosition = choosePosition;
            return this;
        }

        public Builder setCustomAdapter(BaseChooseAdapter customAdapter) {
            this.customAdapter = customAdapter;
            return this;
        }

        public Builder setDataList(List<String> dataList) {
            this.dataList = dataList;
            return this;
        }

        public Builder setOffsetX(float offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(float offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setOnItemChooseListener(OnItemChooseListener onItemChooseListener) {
            this.onItemChooseListener = onItemChooseListener;
            return this;
        }

        public Builder setWidthSize(float widthSize) {
            this.widthSize = widthSize;
            return this;
        }
    }

    public interface OnItemChooseListener {
        /**
         * 选中某一项时回调
         *
         * @param position    点击的位置
         * @param uEquipItems 点击的内容
         * @param pop         弹出的气泡
         */
        abstract void onItemChoose(int position, String uEquipItems, PopupWindow pop);
    }
}
