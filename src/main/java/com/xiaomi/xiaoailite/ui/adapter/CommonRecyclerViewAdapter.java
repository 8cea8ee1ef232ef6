/*
 * Base RecyclerView adapter: each row is inflated from one layout, and binding hands the holder,
 * the item at that position and the position to the subclass's convert. onCreateViewHolder stores
 * each holder as its item view's tag so that onClick can find it again and forward whole-row
 * clicks to onItemClick. Child clicks reach onItemChildClick through the holder's
 * setDefaultClickListener instead. The list is held by reference and setData only swaps it, so
 * callers must notify the RecyclerView themselves.
 */
package com.xiaomi.xiaoailite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonRecyclerViewHolder>
        implements View.OnClickListener {
    protected Context context;
    protected LayoutInflater inflater;
    protected final int layoutId;
    protected List<T> data;
    /**
     * Read only in onCreateViewHolder, so setItemClickable affects only holders created after the
     * call.
     */
    protected boolean clickable;

    public CommonRecyclerViewAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.layoutId = layoutId;
    }

    /**
     * The default ignores viewType; subclasses with several row kinds override this to choose a
     * layout.
     */
    protected View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(layoutId, parent, false);
    }

    /**
     * 针对整个Item的点击事件，控件要加上clickable = true
     * 才能设置点击事件
     *
     * @param view
     * @param holder
     * @param position
     */
    protected void onItemClick(View view, CommonRecyclerViewHolder holder, int position) {
    }

    /**
     * 对已经设置了默认监听器的进行回调
     *
     * @param view
     * @param holder
     * @param position
     */
    protected void onItemChildClick(View view, CommonRecyclerViewHolder holder, int position) {
    }

    /**
     * 把每个view都填充到holder的layout里面
     *
     * @param holder
     * @param item
     * @param position
     */
    public abstract void convert(CommonRecyclerViewHolder holder, T item, int position);

    /**
     * 获取当前数据
     *
     * @return
     */
    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        // Out of range or null list gives null, e.g. position 3 of a 3-item list, so convert must
        // accept a null item.
        int size = data == null ? 0 : data.size();
        if (position < 0 || position >= size) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {
        convert(holder, getItem(position), position);
    }

    @Override
    public final void onClick(View view) {
        // The tag was set to the holder in onCreateViewHolder, which this cast relies on.
        CommonRecyclerViewHolder holder = (CommonRecyclerViewHolder) view.getTag();
        onItemClick(view, holder, holder.getLayoutPosition());
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent, viewType);
        CommonRecyclerViewHolder holder = new CommonRecyclerViewHolder(itemView, this);
        itemView.setTag(holder);
        // Without this, onItemClick is never called for rows, whatever the subclass overrides.
        if (clickable) {
            itemView.setOnClickListener(this);
        }
        return holder;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    public void setItemClickable(boolean clickable) {
        this.clickable = clickable;
    }

}
