/*
 * Shows a titled dialog that holds a single-choice list. Builder collects the items, a preselected
 * index, a title, an optional adapter and a click listener. create inflates the list layout, fills
 * the adapter, marks the selected row and hands the view to DialogFactory. A tap on any row first
 * dismisses the dialog and then forwards the tap to the caller's listener. BaseChooseDialogAdapter
 * draws each ChooseItem's title and message, coloring the selected row blue and showing its check
 * icon.
 */
package com.xiaomi.bluetooth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetoothwidget.options.ViewOptions;

import java.util.List;

/**
 * @功能描述 选择列表对话框
 */
public class ChooseListDialog {

    public static class Builder {
        public BaseChooseDialogAdapter adapter;
        public int selection;
        public List<ChooseItem> menuItems;
        public BaseQuickAdapter.OnItemClickListener itemClickListener;
        public String title;
        private RecyclerView recyclerView;

        public Dialog create(Context context) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_list, null);
            recyclerView = contentView.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Without a caller adapter the default one is made. addData appends, so an adapter
            // passed in that already holds rows keeps them ahead of menuItems.
            if (adapter == null) {
                adapter = new BaseChooseDialogAdapter();
            }
            adapter.addData(menuItems);
            // This is set before setAdapter, so the first bind already sees it and no notify call
            // is needed. selection defaults to 0, so the first row is highlighted unless it is
            // set.
            adapter.setChoosePosition(selection);
            recyclerView.setAdapter(adapter);
            ViewOptions viewOptions = new ViewOptions().setContext(context).setView(contentView).setTitle(title);
            Dialog dialog = DialogFactory.createDialog(viewOptions);
            // Replaces any click listener the adapter already had. dismiss is called before the
            // caller's listener runs.
            adapter.setOnItemClickListener((adapter, view, position) -> {
                dialog.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapter, view, position);
                }
            });
            return dialog;
        }

        public Builder setAdapter(BaseChooseDialogAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setMenuItems(List<ChooseItem> menuItems) {
            this.menuItems = menuItems;
            return this;
        }

        public Builder setOnItemClickListener(BaseQuickAdapter.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public Builder setSelection(int selection) {
            this.selection = selection;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }


    public static class BaseChooseDialogAdapter extends BaseQuickAdapter<ChooseItem, BaseViewHolder> {

        protected int selectedPosition;

        public BaseChooseDialogAdapter() {
            super(R.layout.item_base_choose_list_dialog);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChooseItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, ChooseItem item) {
            // Compares the holder's adapter position with the stored index, so a selection beyond
            // the last row highlights nothing.
            boolean isSelected = helper.getAdapterPosition() == selectedPosition;
            helper
                    .setText(R.id.choose_title, item.title)
                    .setTextColor(R.id.choose_title, ColorUtils.getColor(isSelected ? R.color.xm_common_text_blue_color : R.color.xm_common_text_color_black))
                    .setText(R.id.choose_message, item.message)
                    .setTextColor(R.id.choose_message, ColorUtils.getColor(isSelected ? R.color.xm_common_text_blue_color : R.color.xm_common_text_color_999))
                    .setVisible(R.id.choose_icon, isSelected);
        }

        /**
         * Only stores the index. Once the list is on screen, rows redraw only after the adapter is
         * notified.
         */
        public void setChoosePosition(int position) {
            selectedPosition = position;
        }
    }

    public static class ChooseItem {
        public String title;
        public String message;
    }
}
