/*
 * Row holder that caches child views by id, so repeated binding skips findViewById, and offers
 * setters that return itself for chaining. A child registered with setDefaultClickListener sends
 * clicks to this holder, which forwards them with its layout position to the adapter's
 * onItemChildClick. Holders built without an adapter never wire such clicks.
 */
package com.xiaomi.xiaoailite.ui.adapter;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CommonRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final SparseArray<View> views;
    private final CommonRecyclerViewAdapter adapter;
    public Object tag;

    public CommonRecyclerViewHolder(View itemView) {
        this(itemView, null);
    }

    public CommonRecyclerViewHolder(View itemView, CommonRecyclerViewAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        views = new SparseArray();
    }

    public <T extends View> T getView(int viewId) {
        // A miss is stored as null, which get returns again, so a missing id just repeats the
        // lookup each call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller.
        return (T) view;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter != null) {
            // Uses the layout position, so the index matches what is on screen even before pending
            // adapter updates are applied.
            this.adapter.onItemChildClick(view, this, getLayoutPosition());
        }
    }

    public CommonRecyclerViewHolder setBackgroundDrawable(int viewId, Drawable value) {
        getView(viewId).setBackgroundDrawable(value);
        return this;
    }

    public CommonRecyclerViewHolder setBackgroundResource(int viewId, int value) {
        getView(viewId).setBackgroundResource(value);
        return this;
    }

    /**
     * 设置需要监听的item的点击事件
     * 内部已经调用了被监听的view的setOnClickListener方法
     * 返回当前实例，方便连缀调用
     *
     * @param viewId
     * @return
     */
    public CommonRecyclerViewHolder setDefaultClickListener(int viewId) {
        // Without an adapter there is nowhere to forward the click, so no listener is set.
        if (this.adapter != null) {
            getView(viewId).setOnClickListener(this);
        }
        return this;
    }

    /**
     * 设置ImageResource的值，返回当前实例，
     * 方便连缀调用
     *
     * @param viewId
     * @param value
     * @return
     */
    public CommonRecyclerViewHolder setImageResource(int viewId, int value) {
        ((ImageView) getView(viewId)).setImageResource(value);
        return this;
    }

    /**
     * 设置文本值，返回当前实例，
     * 方便连缀调用
     *
     * @param viewId
     * @param value
     * @return
     */
    public CommonRecyclerViewHolder setText(int viewId, int value) {
        // A zero id or resource value skips the update, so a recycled row keeps its previous text.
        if (viewId != 0 && value != 0) {
            TextView view = (TextView) getView(viewId);
            view.setText(value);
        }
        return this;
    }

    /**
     * 设置文本值，返回当前实例，
     * 方便连缀调用
     *
     * @param viewId
     * @param value
     * @return
     */
    public CommonRecyclerViewHolder setText(int viewId, CharSequence value) {
        TextView view = (TextView) getView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * 设置文本颜色
     *
     * @param viewId
     * @param value
     * @return
     */
    public CommonRecyclerViewHolder setTextColor(int viewId, int value) {
        // A color of 0, which is fully transparent, is skipped, so the earlier color stays.
        if (viewId != 0 && value != 0) {
            TextView view = (TextView) getView(viewId);
            view.setTextColor(value);
        }
        return this;
    }

    public CommonRecyclerViewHolder setVisibility(int viewId, int visible) {
        View v = getView(viewId);
        v.setVisibility(visible);
        return this;
    }
}
