/*
 * Labelled selector row that keeps a list of id-name items and the current choice, shown in a name
 * view tagged with the item's id. Tapping the row collects the names and the chosen item's
 * position and hands them to showPopup, an empty hook for subclasses. A subclass reports a pick
 * back through selectItem, which updates the choice and notifies the listener.
 */
package com.xiaomi.bluetoothwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetoothwidget.R;

import java.util.ArrayList;
import java.util.List;

public class SpinnerChooseItemView extends LinearLayout {
    /**
     * Protected so subclasses can read it; it is notified only by selectItem, not by setChooseById
     * or setChooseByIndex.
     */
    protected ItemSelectListener itemListener;
    private View spinnerParent;
    private TextView nameView;
    private TextView titleView;
    private ChooseItem chooseItem;
    /**
     * Created lazily by addData and only ever appended to; whenever it holds items, chooseItem is
     * set.
     */
    private List<ChooseItem> items;

    public SpinnerChooseItemView(Context context) {
        super(context);
        initView(context);
    }

    public SpinnerChooseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpinnerChooseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_spinner_choose_item, this);
        titleView = (TextView) findViewById(R.id.choose_title);
        nameView = (TextView) findViewById(R.id.tv_choose_name);
        spinnerParent = findViewById(R.id.spinner_parent);
        spinnerParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // chooseItem is non-null here because the first non-empty addData picks the first
                // item.
                if (items != null && items.size() > 0) {
                    ArrayList<String> titles = new ArrayList<>();
                    int index = 0;
                    for (int i = 0; i < items.size(); i++) {
                        ChooseItem item = items.get(i);
                        titles.add(item.getChooseName());
                        // There is no break, so with duplicate ids the last match wins; with ids
                        // 3, 7, 9 and choice 7 the index is 1, and no match leaves it at 0.
                        if (item.getChooseId() == chooseItem.getChooseId()) {
                            index = i;
                        }
                    }
                    showPopup(titles, index);
                }
            }
        });
    }

    protected void showPopup(ArrayList<String> titles, int index) {
    }

    protected View getAnchorView() {
        return nameView;
    }

    /**
     * position indexes items in the same order as the titles passed to showPopup.
     */
    protected void selectItem(int position) {
        setChooseItem(items.get(position));
        if (itemListener != null) {
            itemListener.onSelectItem(items.get(position), position);
        }
    }

    public SpinnerChooseItemView addData(List<ChooseItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // Null or empty input adds nothing; only the first non-empty call picks a default, and
        // later calls keep the current choice.
        if (ObjectUtils.isNotEmpty(items)) {
            this.items.addAll(items);
            if (chooseItem == null) {
                setChooseItem(items.get(0));
            }
        }
        return this;
    }

    private void setChooseItem(ChooseItem item) {
        chooseItem = item;
        nameView.setText(item.getChooseName());
        // The tag carries the id as a boxed Integer.
        nameView.setTag(item.getChooseId());
    }

    public ChooseItem getChooseItem() {
        return chooseItem;
    }

    public int getPadding() {
        return spinnerParent.getPaddingLeft();
    }

    /**
     * An unknown id leaves the choice unchanged, and the first item with a matching id wins.
     */
    public SpinnerChooseItemView setChooseById(int id) {
        if (items != null && items.size() != 0) {
            for (ChooseItem item : items) {
                if (item.getChooseId() == id) {
                    setChooseItem(item);
                    break;
                }
            }
        }
        return this;
    }

    /**
     * An index at or past the size is ignored and the choice stays as it was; with three items,
     * index 3 does nothing.
     */
    public SpinnerChooseItemView setChooseByIndex(int index) {
        if (items != null && items.size() > index) {
            setChooseItem(items.get(index));
        }
        return this;
    }

    public SpinnerChooseItemView setOnChooseItemListener(ItemSelectListener itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    public SpinnerChooseItemView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public static class ChooseItem {
        private int chooseId;
        private String chooseName;

        public ChooseItem(int chooseId, String chooseName) {
            this.chooseId = chooseId;
            this.chooseName = chooseName;
        }

        public int getChooseId() {
            return chooseId;
        }

        public String getChooseName() {
            return chooseName;
        }

        public void setChooseId(int chooseId) {
            this.chooseId = chooseId;
        }

        public void setChooseName(String chooseName) {
            this.chooseName = chooseName;
        }

        @Override
        public String toString() {
            return chooseName;
        }
    }

    public interface ItemSelectListener {
        void onSelectItem(ChooseItem item, int position);
    }
}
