package com.xiaomi.xiaoailite.ai.request.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xiaomi.ai.api.Suggestion;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.request.param.FloatLayoutParams;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.ai.request.quickfunction.QueryShortcutLayout;
import com.xiaomi.xiaoailite.ai.template.AttachmentFeedbackInfo;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.log.Logger;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;
import java.util.List;

@Metadata(bv = {1, 0, 3}, d1 = {"\0~\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u000b\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\0 <2\u00020\u00012\u00020\u0002:\u0002<=B%\b\u0007\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\n\b\u0002\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u0012\b\b\u0002\u0010\u0007\u001a\u00020\b\u00a2\u0006\u0002\u0010\tJ\b\u0010\u0011\u001a\u00020\u0012H\u0016J\n\u0010\u0013\u001a\u0004\u0018\u00010\u0014H\u0016J\n\u0010\u0015\u001a\u0004\u0018\u00010\u0014H\u0016J\u0006\u0010\u0016\u001a\u00020\bJ\u0006\u0010\u0017\u001a\u00020\u0018J\u000e\u0010\u0019\u001a\u00020\u00122\u0006\u0010\u001a\u001a\u00020\u001bJ\u0006\u0010\u001c\u001a\u00020\u0012J\u0006\u0010\u001d\u001a\u00020\u0012J\u0006\u0010\u001e\u001a\u00020\u0018J\u0006\u0010\u001f\u001a\u00020\u0018J\u0006\u0010 \u001a\u00020\u0018J\b\u0010!\u001a\u00020\u0018H\u0002J\u0006\u0010\"\u001a\u00020\u0018J\u0006\u0010#\u001a\u00020\u0012J\u0006\u0010$\u001a\u00020\u0012J\u0010\u0010%\u001a\u00020\u00122\b\u0010&\u001a\u0004\u0018\u00010'J\u0006\u0010(\u001a\u00020\u0012J\u000e\u0010)\u001a\u00020\u00122\u0006\u0010*\u001a\u00020\bJ>\u0010+\u001a\u00020\u00122\b\u0010,\u001a\u0004\u0018\u00010-2\b\u0010.\u001a\u0004\u0018\u00010-2\b\u0010/\u001a\u0004\u0018\u00010\u000b2\u000e\u00100\u001a\n\u0012\u0004\u0012\u000202\u0018\u0001012\b\u00103\u001a\u0004\u0018\u000104J\u0018\u00105\u001a\u00020\u00122\u0006\u00106\u001a\u00020\u001b2\b\u00107\u001a\u0004\u0018\u000108J\u0006\u00109\u001a\u00020\u0012J\u0010\u0010:\u001a\u00020\u00122\u0006\u0010;\u001a\u00020\bH\u0016R\u0010\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\f\u001a\u0004\u0018\u00010\rX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000f\u001a\u0004\u0018\u00010\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006>"}, d2 = {"Lcom/xiaomi/xiaoailite/ai/request/widget/CardContainer;", "Landroidx/constraintlayout/widget/ConstraintLayout;", "Lcom/xiaomi/xiaoailite/ai/request/widget/ViewStateController$Callback;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "defStyleAttr", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "mCard", "Lcom/xiaomi/xiaoailite/ai/operations/card/BaseCard;", "mCardLayout", "Lcom/xiaomi/xiaoailite/ai/request/widget/CardContainer$FloatCardInterface;", "mCardMode", "mViewStateController", "Lcom/xiaomi/xiaoailite/ai/request/widget/ViewStateController;", "doCancelAnimate", "", "getHideAnimator", "Landroid/view/ViewPropertyAnimator;", "getShowAnimator", "getTopPosition", "hasSuggest", "", "hide", "duration", "", "hideSuggest", "inflateCard", "isCardShow", "isLargeCardShow", "isQueryShortcutShow", "isSmallCardShow", "isVisible", "moveDown", "moveUp", "presetData", "floatLayoutParams", "Lcom/xiaomi/xiaoailite/ai/request/param/FloatLayoutParams;", "saveData", "setCardMode", "cardMode", "setData", "query", "", "toast", "card", "suggests", "", "Lcom/xiaomi/ai/api/Suggestion$QuerySuggestion;", "feedbackInfo", "Lcom/xiaomi/xiaoailite/ai/template/AttachmentFeedbackInfo;", "show", "delay", "prepare", "Ljava/lang/Runnable;", "showSuggest", "updateVisibility", "visibility", "Companion", "FloatCardInterface", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class CardContainer extends ConstraintLayout implements ViewStateController.Callback {
    public static final String TAG = "CardContainer";
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private FloatCardInterface cardLayout;
    private BaseCard card;
    private HashMap viewCache;
    private int cardMode = 1;
    private ViewStateController viewStateController = new ViewStateController(this);

    @Metadata(bv = {1, 0, 3}, d1 = {"\0N\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\b\u0010\u0004\u001a\u00020\u0005H&J\b\u0010\u0006\u001a\u00020\u0007H&J\u0010\u0010\b\u001a\u00020\u00072\u0006\u0010\t\u001a\u00020\nH&J\u0012\u0010\u000b\u001a\u00020\u00072\b\u0010\f\u001a\u0004\u0018\u00010\rH&J\b\u0010\u000e\u001a\u00020\u0007H&J@\u0010\u000f\u001a\u00020\u00072\b\u0010\u0010\u001a\u0004\u0018\u00010\u00112\b\u0010\u0012\u001a\u0004\u0018\u00010\u00112\b\u0010\u0013\u001a\u0004\u0018\u00010\u00142\u000e\u0010\u0015\u001a\n\u0012\u0004\u0012\u00020\u0017\u0018\u00010\u00162\b\u0010\u0018\u001a\u0004\u0018\u00010\u0019H&J\b\u0010\u001a\u001a\u00020\u0007H&\u00a8\u0006\u001b"}, d2 = {"Lcom/xiaomi/xiaoailite/ai/request/widget/CardContainer$FloatCardInterface;", "", "getTopPosition", "", "hasSuggest", "", "hideSuggest", "", "inflate", "parent", "Landroid/view/ViewGroup;", "preSetData", "params", "Lcom/xiaomi/xiaoailite/ai/request/param/FloatLayoutParams;", "saveData", "setData", "query", "", "toast", "card", "Lcom/xiaomi/xiaoailite/ai/operations/card/BaseCard;", "suggests", "", "Lcom/xiaomi/ai/api/Suggestion$QuerySuggestion;", "feedbackInfo", "Lcom/xiaomi/xiaoailite/ai/template/AttachmentFeedbackInfo;", "showSuggest", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public interface FloatCardInterface {
        int getTopPosition();

        boolean hasSuggest();

        void hideSuggest();

        void inflate(ViewGroup viewGroup);

        void preSetData(FloatLayoutParams floatLayoutParams);

        void saveData();

        void setData(String query, String toast, BaseCard baseCard, List<? extends Suggestion.QuerySuggestion> list, AttachmentFeedbackInfo attachmentFeedbackInfo);

        void showSuggest();
    }

    public CardContainer(Context context) {
        this(context, (AttributeSet) null, 0, 6, (DefaultConstructorMarker) null);
    }

    public CardContainer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, (DefaultConstructorMarker) null);
    }

    public CardContainer(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"}, d2 = {"Lcom/xiaomi/xiaoailite/ai/request/widget/CardContainer$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public CardContainer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private final boolean isSmallCardShow() {
        return (this.cardLayout instanceof SmallCardLayout) && isVisible();
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public void doCancelAnimate() {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.logDebug(TAG, "doCancelAnimate");
        }
        ViewPropertyAnimator animate = animate();
        if (animate != null) {
            animate.cancel();
        }
    }

    @Override
    public ViewPropertyAnimator getHideAnimator() {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.logDebug(TAG, "getHideAnimator");
        }
        float dimensionPixelSize = (float) getResources().getDimensionPixelSize(R.dimen.float_window_small_card_translationY);
        ViewPropertyAnimator animate = animate();
        if (animate != null) {
            ViewPropertyAnimator alpha = animate.alpha(0.0f);
            if (alpha != null) {
                return alpha.translationY(dimensionPixelSize);
            }
        }
        return null;
    }

    @Override
    public ViewPropertyAnimator getShowAnimator() {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.logDebug(TAG, "getShowAnimator");
        }
        ViewPropertyAnimator animate = animate();
        if (animate != null) {
            ViewPropertyAnimator translationY = animate.translationY(0.0f);
            if (translationY != null) {
                return translationY.alpha(1.0f);
            }
        }
        return null;
    }

    public final int getTopPosition() {
        FloatCardInterface floatCardInterface = this.cardLayout;
        if (floatCardInterface != null) {
            return floatCardInterface.getTopPosition();
        }
        return 0;
    }

    public final boolean hasSuggest() {
        FloatCardInterface floatCardInterface = this.cardLayout;
        return floatCardInterface != null && floatCardInterface.hasSuggest();
    }

    public final void hide(long delay) {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.logDebug(TAG, "hide");
        }
        ViewStateController controller = this.viewStateController;
        if (controller != null) {
            controller.hide(delay, (Runnable) null);
        }
    }

    public final void hideSuggest() {
        FloatCardInterface floatCardInterface = this.cardLayout;
        if (floatCardInterface != null) {
            floatCardInterface.hideSuggest();
        }
    }

    public final void inflateCard() {
        ConstraintLayout constraintLayout;
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.logDebug(TAG, "inflateCard");
        }
        removeAllViews();
        int i = this.cardMode;
        if (i == 2) {
            constraintLayout = new LargeCardLayout(getContext());
        } else if (i != 3) {
            constraintLayout = new SmallCardLayout(getContext());
        } else {
            if (MmkvSharedPrefs.Companion.getDefaultInstance().getBoolean("key_shortcut_function_switch_state", false)) {
                constraintLayout = new QueryShortcutLayout(getContext());
            } else {
                constraintLayout = null;
            }
        }
        this.cardLayout = (FloatCardInterface) constraintLayout;
        FloatCardInterface floatCardInterface = this.cardLayout;
        if (floatCardInterface != null) {
            floatCardInterface.inflate(this);
        }
    }

    public final boolean isCardShow() {
        return isSmallCardShow() || isLargeCardShow();
    }

    public final boolean isLargeCardShow() {
        return (this.cardLayout instanceof LargeCardLayout) && isVisible();
    }

    public final boolean isQueryShortcutShow() {
        return (this.cardLayout instanceof QueryShortcutLayout) && isVisible();
    }

    public final boolean isVisible() {
        ViewStateController controller = this.viewStateController;
        return controller != null && controller.isVisible();
    }

    public final void moveDown() {
        ViewStateController controller = this.viewStateController;
        Integer state = null;
        if (controller != null) {
            state = controller.getState();
        }
        if (state != null && state.intValue() == 0 && isSmallCardShow()) {
            ViewPropertyAnimator animate = animate();
            if (animate != null) {
                animate.cancel();
            }
            ViewPropertyAnimator animate2 = animate();
            if (animate2 != null) {
                ViewPropertyAnimator translationY = animate2.translationY(0.0f);
                if (translationY != null) {
                    ViewPropertyAnimator duration = translationY.setDuration(300);
                    if (duration != null) {
                        ViewPropertyAnimator listener = duration.setListener(null);
                        if (listener != null) {
                            listener.start();
                        }
                    }
                }
            }
            if (FloatManager.Companion.getDEBUG_ENABLE()) {
                Logger.logDebug(TAG, "moveDown");
            }
        }
    }

    public final void moveUp() {
        ViewStateController controller = this.viewStateController;
        Integer state = null;
        if (controller != null) {
            state = controller.getState();
        }
        if (state != null && state.intValue() == 0 && isSmallCardShow()) {
            ViewPropertyAnimator animate = animate();
            if (animate != null) {
                animate.cancel();
            }
            float dimensionPixelSize = (float) (getResources().getDimensionPixelSize(R.dimen.suggest_view_margin_top) + getResources().getDimensionPixelSize(R.dimen.suggest_view_height));
            ViewPropertyAnimator animate2 = animate();
            if (animate2 != null) {
                ViewPropertyAnimator translationY = animate2.translationY(-dimensionPixelSize);
                if (translationY != null) {
                    ViewPropertyAnimator duration = translationY.setDuration(300);
                    if (duration != null) {
                        ViewPropertyAnimator listener = duration.setListener(null);
                        if (listener != null) {
                            listener.start();
                        }
                    }
                }
            }
            if (FloatManager.Companion.getDEBUG_ENABLE()) {
                Logger.logDebug(TAG, "moveUp");
            }
        }
    }

    public final void presetData(FloatLayoutParams floatLayoutParams) {
        FloatCardInterface floatCardInterface = this.cardLayout;
        if (floatCardInterface != null) {
            floatCardInterface.preSetData(floatLayoutParams);
        }
    }

    public final void saveData() {
        FloatCardInterface floatCardInterface = this.cardLayout;
        if (floatCardInterface != null) {
            floatCardInterface.saveData();
        }
    }

    public final void setCardMode(int mode) {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.logDebug(TAG, "card mode is " + mode);
        }
        this.cardMode = mode;
    }

    public final void setData(String query, String toast, BaseCard baseCard, List<? extends Suggestion.QuerySuggestion> list, AttachmentFeedbackInfo attachmentFeedbackInfo) {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.logDebug(TAG, "setData, query is " + query + ", toast is " + toast + ", card is " + baseCard + ", suggests is " + list + ", feedback is " + attachmentFeedbackInfo);
        }
        this.card = baseCard;
        FloatCardInterface floatCardInterface = this.cardLayout;
        if (floatCardInterface != null) {
            floatCardInterface.setData(query, toast, baseCard, list, attachmentFeedbackInfo);
        }
    }

    public final void show(long delay, Runnable runnable) {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.logDebug(TAG, "show, delay is " + delay);
        }
        ViewStateController controller = this.viewStateController;
        if (controller != null) {
            controller.showDelay(delay, 300, runnable);
        }
    }

    public final void showSuggest() {
        FloatCardInterface floatCardInterface = this.cardLayout;
        if (floatCardInterface != null) {
            floatCardInterface.showSuggest();
        }
    }

    @Override
    public void updateVisibility(int i) {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.logDebug(TAG, "updateVisibility " + i);
        }
        if (i == 8) {
            removeAllViews();
            this.cardLayout = null;
        }
        setVisibility(i);
    }
}
