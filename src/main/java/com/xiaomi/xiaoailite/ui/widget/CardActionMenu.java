/*
 * Shows a popup list of actions for a view inside a card and carries out the chosen action. show()
 * records the anchor, rebuilds the item list for the requested menu type, places the popup towards
 * the screen centre and watches global focus so the popup closes once focus moves elsewhere. A tap
 * runs performMenuAction and then dismisses. When menuType is 4 the choice is posted on the event
 * bus with the current card; otherwise it copies the anchor's selected text or opens the
 * correction or report page for dialogId, then notifies the registered listener.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.translation.card.CardItem;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.utils.ClipboardUtils;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.presenter.activity.CorrectActivity;
import com.xiaomi.xiaoailite.presenter.activity.ReportActivity;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.DividerItemForRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CardActionMenu extends PopupWindow {
    private static final String TAG = "CardActionMenu";

    /**
     * Pairs a string resource used as the row label with the action code that performMenuAction
     * receives. ACTION_DELETE and ACTION_CLEAR_ALL only appear in buildCardMenuItems, where the
     * code is forwarded as CardItem.index rather than handled here.
     */
    public static class MenuItem2 {
        public static final int ACTION_COPY = 1;
        public static final int ACTION_CORRECT = 2;
        public static final int ACTION_REPORT = 3;
        public static final int ACTION_DELETE = 4;
        public static final int ACTION_CLEAR_ALL = 5;

        int textRes;
        int action;

        public MenuItem2(int textRes, int action) {
            this.textRes = textRes;
            this.action = action;
        }

    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, int action);
    }

    private Context context;

    private View contentView;

    private BaseCard card;
    private String dialogId;
    private boolean isQueryCard;
    /**
     * Selects which list updateMenuItems builds and how performMenuAction treats a tap: 4 picks
     * the card menu, any other value the query menu. It is overwritten on every show().
     */
    private int menuType = 2;

    private int width;
    private int height;
    private Drawable background;
    /**
     * The view the menu was last shown for; it carries the focus listener and is passed to
     * performMenuAction on each tap.
     */
    private View anchorView;
    private MenuAdapter adapter;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Kept in a field so the very same instance can later be removed from the previous anchor's
     * ViewTreeObserver in show().
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = this::dismissOnFocusLoss;

    /**
     * width and height are stored before initView because it applies them to the popup. A null
     * context leaves the popup with no content view and no adapter.
     */
    public CardActionMenu(Context context, int width, int height, String dialogId, BaseCard card) {
        this.context = context;
        this.height = height;
        this.width = width;
        this.dialogId = dialogId;
        this.card = card;
        initView();
    }

    /**
     * Query menu: Copy is offered only for a TextView anchor, since copying reads its selection,
     * while Correct and Report are always present. A non-TextView anchor therefore gets two rows.
     */
    private List<MenuItem2> buildMenuItems(View anchorView) {
        List<MenuItem2> menuItems = new ArrayList<>();
        if (anchorView instanceof TextView) {
            menuItems.add(new MenuItem2(R.string.menu_action_copy_query, MenuItem2.ACTION_COPY));
        }
        menuItems.add(new MenuItem2(R.string.menu_action_correct_query, MenuItem2.ACTION_CORRECT));
        menuItems.add(new MenuItem2(R.string.menu_action_report_query, MenuItem2.ACTION_REPORT));
        return menuItems;
    }

    private void initView() {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_card_action_menu, null, false);

        setWidth(width);
        setHeight(height);
        setContentView(contentView);
        // Needs contentView inflated above, because it looks up the RecyclerView inside it.
        setupRecyclerView();
        // Goes through the overridden setBackgroundDrawable, so the drawable is also remembered in
        // background.
        setBackgroundDrawable(resources.getDrawable(R.drawable.bg_action_menu));
    }

    /**
     * The type is stored first so performMenuAction later treats taps the same way the list was
     * built. Without an adapter (null context) only the type changes.
     */
    private void updateMenuItems(View anchorView, int menuType) {
        this.menuType = menuType;
        if (adapter != null) {
            List<MenuItem2> menuItems = menuType == 4 ? buildCardMenuItems() : buildMenuItems(anchorView);
            adapter.setMenuItem(menuItems);
        }
    }

    /**
     * Remembers the drawable so setOutsideTouchable can put it back after clearing it.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
        super.setBackgroundDrawable(background);
    }

    public void setIsQueryCard(boolean isQueryCard) {
        this.isQueryCard = isQueryCard;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * When outside touch is enabled, the stored background is reapplied, with a transparent
     * ColorDrawable as the fallback when none was set; when it is disabled, the background is
     * cleared. The super call bypasses the override, so background keeps the stored drawable for a
     * later re-enable.
     */
    @Override
    public void setOutsideTouchable(boolean outsideTouchable) {
        super.setOutsideTouchable(outsideTouchable);
        Drawable drawable = null;
        if (outsideTouchable) {
            if (background == null) {
                background = new ColorDrawable(Color.TRANSPARENT);
            }
            drawable = background;
        }
        super.setBackgroundDrawable(drawable);
    }

    /**
     * Taps read dialogId, isQueryCard, card and the listener, so set them before showing. xOff and
     * yOff are offsets from the anchor's on-screen top-left corner.
     */
    public void show(View anchorView, int xOff, int yOff, int menuType) {
        if (this.anchorView != null) {
            // Detaches the focus listener from the previous anchor, so a reused menu only watches
            // the current one.
            this.anchorView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        }
        this.anchorView = anchorView;
        updateMenuItems(anchorView, menuType);
        // Errors while positioning or showing are logged rather than thrown.
        try {
            showAtPosition(anchorView, xOff, yOff);
        } catch (Exception e) {
            Logger2.e(TAG, "show Exception ", e);
        }
        // Registered even when showing failed.
        this.anchorView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
    }

    /**
     * Turns the anchor-relative offsets into screen coordinates and flips the popup left and/or up
     * depending on which screen half the point lies in. It then makes the result relative to the
     * root view, which is where showAtLocation places it. Example: on a 1080x2160 screen, an
     * anchor at (800,1500) with zero offsets and a 300x400 popup is in the right and lower halves,
     * so on a non-Meizu device it becomes (500,1100), minus the root view's screen position.
     */
    private void showAtPosition(View anchorView, int xOff, int yOff) {
        final int screenHeight = ScreenUtils.getScreenHeight();
        final int screenWidth = ScreenUtils.getScreenWidth();

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorViewX = location[0];
        int anchorViewY = location[1];
        xOff += anchorViewX;
        yOff += anchorViewY;

        // Measured without constraints because the popup may not have been laid out yet; the
        // measured size drives the flipping below.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = getContentView().getMeasuredWidth();
        int popupHeight = getContentView().getMeasuredHeight();

        // Open the menu towards the screen center; Meizu devices never shift it upwards
        final boolean onLeft = xOff < screenWidth / 2;
        final boolean onTop = yOff >= screenHeight / 2;
        if (onLeft) {
            if (onTop && !RomUtils.isMeizu()) {
                yOff -= popupHeight;
            }
        } else {
            if (onTop && !RomUtils.isMeizu()) {
                xOff -= popupWidth;
                yOff -= popupHeight;
            } else {
                xOff -= popupWidth;
            }
        }

        View rootView = anchorView.getRootView();
        int[] rootViewLocation = new int[2];
        rootView.getLocationOnScreen(rootViewLocation);
        xOff -= rootViewLocation[0];
        yOff -= rootViewLocation[1];

        showAtLocation(anchorView.getRootView(), Gravity.LEFT | Gravity.TOP, xOff, yOff);
    }

    /**
     * Any focus change that lands anywhere but the anchor closes the menu, including focus being
     * cleared (newFocus null).
     */
    private void dismissOnFocusLoss(View oldFocus, View newFocus) {
        if (newFocus != anchorView) {
            dismiss();
        }
    }

    /**
     * Uses the application context rather than the popup's; the toast appears only when
     * ClipboardUtils reports success.
     */
    private static void copyToClipboard(String text) {
        Context context = VAApplication.getContext();
        boolean copySuccess = ClipboardUtils.copyText(context, text);
        if (copySuccess) {
            ToastUtils2.showShort(context.getString(R.string.copy_done));
        }
    }

    /**
     * Builds a vertical list with dividers in card_action_menu_divider_color. The adapter starts
     * empty and is filled by updateMenuItems on each show.
     */
    private void setupRecyclerView() {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        RecyclerView rv = contentView.findViewById(R.id.rv_menu);
        rv.setLayoutManager(new LinearLayoutManager(context));
        int color = resources.getColor(R.color.card_action_menu_divider_color);
        rv.addItemDecoration(new DividerItemForRecyclerView(context, LinearLayoutManager.VERTICAL, 1, color));
        adapter = new MenuAdapter(context, null);
        rv.setAdapter(adapter);
    }

    /**
     * In card mode the action code is posted on the EventBus as CardItem.index together with the
     * current card, and the method returns without calling the listener. Otherwise the action is
     * handled here and the listener is told afterwards; exceptions from either step are only
     * logged.
     */
    private void performMenuAction(View anchorView, int action) {
        if (menuType == 4) {
            CardItem cardItem = new CardItem();
            cardItem.index = action;
            cardItem.card = card;
            EventBus.getInstance().post(cardItem);
            return;
        }

        try {
            if (action == MenuItem2.ACTION_COPY) {
                if (anchorView instanceof TextView) {
                    TextView textView = (TextView) anchorView;
                    int startSelection = textView.getSelectionStart();
                    int endSelection = textView.getSelectionEnd();
                    // Rejects a missing selection (start or end is -1) and a start that lies after
                    // the end; this return also skips the listener. Equal bounds copy an empty
                    // string. Example: "hello world" selected from 6 to 11 copies "world".
                    if (startSelection < 0 || endSelection < 0 || startSelection > endSelection) {
                        return;
                    }

                    String text = textView.getText().toString();
                    String copied = text.substring(startSelection, endSelection);
                    copyToClipboard(copied);
                }
            } else if (action == MenuItem2.ACTION_CORRECT) {
                // Reads dialogId and isQueryCard at tap time, so updateCardInfo and setIsQueryCard
                // must already have run.
                CardActionMenu.openCorrectPage(dialogId, isQueryCard);
            } else if (action == MenuItem2.ACTION_REPORT) {
                CardActionMenu.openReportPage(dialogId);
            }

            if (this.menuItemClickListener != null) {
                this.menuItemClickListener.onMenuItemClick(anchorView, action);
            }
        } catch (Exception e) {
            Logger2.d(TAG, "onMenuItemClick Exception ", e);
        }
    }

    /**
     * Does nothing without a live top activity. A logged-out user is sent to login instead of the
     * correction page.
     */
    private static void openCorrectPage(String dialogId, boolean isQueryCard) {
        Activity topActivity = ActivityUtils.getTopActivity();
        if (ActivityUtils.isActivityAlive(topActivity)) {
            AccountUseCase accountUseCase = VAApplication.getInstance().getAccountUserCase();
            if (accountUseCase.isLogin()) {
                Intent intent = new Intent(topActivity, CorrectActivity.class);
                intent.putExtra("key_dialog_id", dialogId);
                intent.putExtra("key_is_query", isQueryCard);
                topActivity.startActivity(intent);
            } else {
                accountUseCase.login(topActivity);
            }
        }
    }

    /**
     * Makes the same liveness and login checks as openCorrectPage, but passes only the dialog id
     * to ReportActivity.
     */
    private static void openReportPage(String dialogId) {
        Activity topActivity = ActivityUtils.getTopActivity();
        if (ActivityUtils.isActivityAlive(topActivity)) {
            AccountUseCase accountUseCase = VAApplication.getInstance().getAccountUserCase();
            if (accountUseCase.isLogin()) {
                Intent intent = new Intent(topActivity, ReportActivity.class);
                intent.putExtra("key_dialog_id", dialogId);
                topActivity.startActivity(intent);
            } else {
                accountUseCase.login(topActivity);
            }
        }
    }

    /**
     * Card menu: always Copy, Delete and Clear all. performMenuAction does not act on these itself
     * but forwards the code on the EventBus.
     */
    private List<MenuItem2> buildCardMenuItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem2(R.string.menu_action_copy_query, MenuItem2.ACTION_COPY));
        menuItems.add(new MenuItem2(R.string.delete, MenuItem2.ACTION_DELETE));
        menuItems.add(new MenuItem2(R.string.clear_all, MenuItem2.ACTION_CLEAR_ALL));
        return menuItems;
    }

    /**
     * Lets one menu instance serve different cards; the new values take effect on the next tap.
     */
    public void updateCardInfo(BaseCard card, String dialogId) {
        this.card = card;
        this.dialogId = dialogId;
    }

    private static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }

    /**
     * An inner class, so taps can reach the enclosing menu's anchorView, performMenuAction and
     * dismiss.
     */
    private class MenuAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<MenuItem2> menuItems;

        public MenuAdapter(Context context, List<MenuItem2> menuItems) {
            this.context = context;
            this.menuItems = menuItems;
        }

        /**
         * Runs the action first and then closes the menu, whatever the action did.
         */
        private void onItemClick(MenuItem2 menuItem, View itemView) {
            performMenuAction(anchorView, menuItem.action);
            dismiss();
        }

        @Override
        public int getItemCount() {
            // A null list, as after construction, shows no rows.
            return menuItems == null ? 0 : menuItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = ((MenuItemViewHolder) holder).textView;
            if (menuItems == null) {
                return;
            }
            MenuItem2 item = menuItems.get(position);
            textView.setText(item.textRes);
            // Each bind captures its own item, so a recycled row's listener is replaced with the
            // one for its new position.
            textView.setOnClickListener(view -> {
                onItemClick(item, view);
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.card_action_menu_item, parent, false);
            return new MenuItemViewHolder(itemView);
        }

        /**
         * Replaces the whole list and rebinds every row.
         */
        public void setMenuItem(List<MenuItem2> menuItems) {
            this.menuItems = menuItems;
            notifyDataSetChanged();
        }
    }


}
