/*
 * Shows a list of string choices in a dialog and reports which one was tapped. MenuBuilder stores
 * items, selection and listener in MenuParams. create() builds the dialog, and apply() copies
 * those values in and then calls updateList(), which binds a MenuAdapter to the ListView found by
 * inflateContent(). A tap calls onPrepareBeforeDismiss, dismisses the dialog, then calls
 * onItemClick with the row position. With no items, show() does not open the dialog and
 * updateList() dismisses it.
 */
package com.xiaomi.xiaoailite.widgets.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.R;

import java.util.List;

public class MenuDialog extends BaseDialog {
    private static final String TAG = "MenuDialog";

    /**
     * Row layout used whenever itemLayout is still negative.
     */
    private static final int ITEM_LAYOUT_RES = R.layout.dialog_menu_item;

    private List<String> items;
    private OnMenuActionListener listener;
    /**
     * Row drawn with the arrow and the selected color. The builder passes 0 unless setSelection is
     * called, and a value outside the list highlights no row.
     */
    private int selectedPosition;
    /**
     * -1 means unset. updateList() swaps any negative value for ITEM_LAYOUT_RES before rows are
     * inflated, and the adapter's getView() reads this outer field.
     */
    private int itemLayout = -1;
    private ListView listView;

    public MenuDialog(Context context, int theme, boolean bottomAlign) {
        super(context, theme, bottomAlign);
    }

    private void setItemLayout(int layoutId) {
        this.itemLayout = layoutId;
    }

    private void setListener(OnMenuActionListener listener) {
        this.listener = listener;
    }

    private void setItems(List<String> items) {
        this.items = items;
    }

    /**
     * Reads listView, which only inflateContent() assigns, so it must run after inflation. apply()
     * calls it last, after layout, items, selection and listener are set.
     */
    private void updateList() {
        // A null or empty list dismisses the dialog instead of building an adapter.
        if (items == null || items.size() <= 0) {
            dismiss();
            return;
        }
        if (itemLayout < 0) {
            itemLayout = ITEM_LAYOUT_RES;
        }
        // The adapter keeps its own copy of selectedPosition, so a later change needs another
        // updateList().
        MenuAdapter adapter = new MenuAdapter(getContext(), items, selectedPosition);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An AbstractMethodError from a listener that does not implement this method is
                // logged and swallowed, so the dialog still closes and onItemClick still fires.
                try {
                    if (listener != null) {
                        listener.onPrepareBeforeDismiss();
                    }
                } catch (AbstractMethodError e) {
                    Logger2.logError(TAG, "onPrepareBeforeDismiss execute error: " + e.toString());
                }
                // The prepare hook runs first, then the dialog is dismissed, and only then is the
                // tapped position delivered.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    private void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void show() {
        // Nothing to choose from, so the dialog is not shown empty.
        if (items == null || items.size() <= 0) {
            return;
        }
        super.show();
    }

    @Override
    protected void inflateContent(ViewGroup root) {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_menu, root);
        listView = v.findViewById(R.id.list_view);
    }

    public interface OnMenuActionListener {
        void onItemClick(int index);

        void onPrepareBeforeDismiss();
    }

    /**
     * Inner (non-static) so getView() can read the dialog's itemLayout and getContext().
     */
    private class MenuAdapter extends BaseAdapter {
        private List<String> items;
        private Context context;
        private int selectedPosition;

        public MenuAdapter(Context context, List<String> items, int selectedPosition) {
            this.items = items;
            this.context = context;
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null && items.size() > position) {
                return items.get(position);
            }
            return null;
        }

        /**
         * Every row reports id 0, and the click handler uses only the position.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rootView = LayoutInflater.from(context).inflate(itemLayout, null);
            ImageView arrowRight = rootView.findViewById(R.id.arrow_right);
            TextView title = rootView.findViewById(R.id.text);
            // For example, with items A, B, C and selection 1, row B gets a visible arrow and the
            // selected color. A and C get INVISIBLE arrows, which still take up space, so all
            // titles stay aligned.
            if (position == selectedPosition) {
                arrowRight.setVisibility(View.VISIBLE);
                title.setTextColor(getContext().getResources().getColor(R.color.widgets_menu_dialog_item_selected_color));
            } else {
                arrowRight.setVisibility(View.INVISIBLE);
                title.setTextColor(getContext().getResources().getColor(R.color.widgets_menu_dialog_item_unselected_color));
            }
            title.setText(items.get(position));
            return rootView;
        }
    }

    public static class MenuBuilder extends BaseBuilder<MenuBuilder> {

        public MenuBuilder(Context context) {
            this(context, R.style.WidgetsBaseDialog_Menu);
        }

        public MenuBuilder(Context context, int theme) {
            params = new MenuParams(context, theme);
        }

        /**
         * Context, theme and bottomAlign come from the params the constructor created.
         */
        @Override
        public MenuDialog create() {
            MenuDialog dialog = new MenuDialog(params.context, params.theme, params.bottomAlign);
            params.apply(dialog);
            return dialog;
        }

        public MenuBuilder setMenuItems(List<String> items) {
            ((MenuParams) params).items = items;
            return this;
        }

        public MenuBuilder setOnItemClickListener(OnMenuActionListener listener) {
            ((MenuParams) params).listener = listener;
            return this;
        }

        public MenuBuilder setSelection(int selectedPosition) {
            ((MenuParams) params).selectedPosition = selectedPosition;
            return this;
        }
    }

    /**
     * Holds builder values until apply(). itemLayout has no builder setter, so it stays -1 and the
     * default row layout is used.
     */
    private static class MenuParams extends BaseParams {

        public int itemLayout = -1;
        public List<String> items;
        public OnMenuActionListener listener;
        public int selectedPosition;

        public MenuParams(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void apply(BaseDialog dialog) {
            super.apply(dialog);
            MenuDialog menuDialog = (MenuDialog) dialog;
            menuDialog.setItemLayout(itemLayout);
            menuDialog.setItems(items);
            menuDialog.setSelectedPosition(selectedPosition);
            menuDialog.setListener(listener);
            // Goes last because it reads the layout, items, selection and listener set just above.
            menuDialog.updateList();
        }
    }
}
