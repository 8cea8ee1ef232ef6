package com.xiaomi.xiaoailite.ui.adapter;

import android.content.Context;
import android.view.View;

import com.xiaomi.xiaoailite.R;

import java.util.Arrays;

/**
 * Rows of a popup menu, one text each; the selected row is marked. A tap on a row reports its
 * position to the menu listener.
 */
public class PopupMenuAdapter extends CommonRecyclerViewAdapter<String> {
    private final int selectedIndex;
    private OnMenuItemClickListener menuItemClickListener;

    public PopupMenuAdapter(Context context, String[] items, int selectedIndex) {
        super(context, Arrays.asList(items), R.layout.item_popup_menu);
        this.selectedIndex = selectedIndex;
        setItemClickable(true);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, String item, int position) {
        holder.setText(R.id.tv_popup_menu_item, item);
        holder.getView(R.id.tv_popup_menu_item).setSelected(position == selectedIndex);
    }

    @Override
    protected void onItemClick(View view, CommonRecyclerViewHolder holder, int position) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onItemClicked(position);
        }
    }
}
