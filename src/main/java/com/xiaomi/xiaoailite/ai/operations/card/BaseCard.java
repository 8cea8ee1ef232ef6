/*
 * Defines the abstract base for chat cards shown as RecyclerView items: each subclass supplies its
 * entity through getData and its view type through getType, and the base binds that entity into a
 * shared card frame. The static createViewHolder inflates the common base_card_item frame and sets
 * the width and alignment of its lyt_card container by view type. It then hands off to the
 * matching subclass factory, which inflates its own layout into that container. At bind time
 * bindView passes the data to the holder's card layout, turns long-press favoriting on or off by
 * dialogId, and wires the share icon. Display size comes either from the server template, through
 * the DisplayCommon constructor, or from a local list size, and a server choice takes precedence.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.operations.device.CardOperation;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.ai.request.widget.card.BaseCardLayout;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.share.ShareHelper;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.ui.widget.CardRootView;
import com.xiaomi.xiaoailite.ui.widget.CustomActionTextView;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import kotlin.Unit;

import java.util.concurrent.TimeUnit;

/**
 * 用来展示对话由多个卡片组成，每个卡片占屏幕宽度
 * 当前卡片分为以下几类（均由文本和图标组成，处理方式相同）：
 * 1.查询类，对应 {@link #TYPE_QUERY}，可以看作用户提问条目，显示时靠右，显示用户每次发的文本
 * 2.应答类，对应从 {@link #TYPE_WEATHER} 到 {@link #TYPE_GENERAL2}，可以看作应答条目
 * 3.技能面板类，对应 {@link #TYPE_SKILL_PANEL}，当前主要用来显示大概能提供的技能
 * <p>
 * 卡片分类处理，为了简单，我们直接创建对应数据类型的卡片来进行处理
 *
 * @see #getData()
 */
public abstract class BaseCard {
    /**
     * View type ids returned by subclasses from getType and dispatched on in createViewHolder and
     * applyDisplayLayout.
     */
    public static final int TYPE_QUERY = 2;
    public static final int TYPE_WEATHER = 3;
    public static final int TYPE_MUSIC = 4;
    public static final int TYPE_TEMPLATE_APP = 5;
    public static final int TYPE_GENERAL = 6;
    @Deprecated
    public static final int TYPE_UPGRADE_GUIDE = 7;//主要用来显示升级提示的卡片
    public static final int TYPE_TOAST = 8;
    public static final int TYPE_PLAY_INFO = 9;
    public static final int TYPE_GENERAL2 = 10;
    public static final int TYPE_RIGHT_IMAGE_LISTS = 11;//右图列表
    public static final int TYPE_LEFT_IMAGE_LISTS = 12;//左图列表
    public static final int TYPE_WEATHER_LIST = 13;
    public static final int TYPE_XIMALAYA = 14;
    public static final int TYPE_PHONE_CALL_LIST = 15;
    public static final int TYPE_MAPS_TIPS = 16;
    public static final int TYPE_SWITCH_PANEL = 17;
    public static final int TYPE_TIME_CARD = 18;
    public static final int TYPE_DEVICE_LIST_CARD = 19;
    public static final int TYPE_QUICK_APP = 20;
    @Deprecated
    public static final int TYPE_TING_TING = 21;
    public static final int TYPE_DIALOGUE_IMAGE = 22;
    public static final int TYPE_DIALOGUE_AUDIO = 23;
    public static final int TYPE_SIM_CARD_SELECT = 24;
    public static final int TYPE_H5_TRANS_PAGE = 25;//翻译模板，表现为通过H5页面展示
    public static final int TYPE_DIALOG_TRANS_PAGE = 26;//翻译模板，表现为通过对话框展示
    public static final int TYPE_H5_PAGE = 27;//H5页面展示
    public static final int TYPE_CALCULATOR = 28;//计算器
    public static final int TYPE_POETRY_DETAILS = 29;//诗词详情
    public static final int TYPE_POETRY_LIST = 30;//诗词列表
    @Deprecated
    public static final int TYPE_H5_SHOPPING_CART = 31;//代购购物车
    public static final int TYPE_HISTORY_CUTTING_LINE = 100;
    public static final int TYPE_SKILL_PANEL = 101;//页面底部技能面板
    public static final int TYPE_HISTORY_DISPLAY_LINE = 102;
    public static final int TYPE_RESERVED = 200;
    private static final String TAG = "BaseCard";
    /**
     * Operation attached through setSelfOperation and handed out by getSelfOperation; the base
     * class itself does not read it.
     */
    protected CardOperation selfOperation;
    protected String dialogId;//对话id，卡片长按加入收藏夹
    /**
     * Raised by setShareParams and cleared once setShareView reports the exposure, so one
     * setShareParams call yields at most one exposure report however often the card is rebound.
     */
    private boolean shareExposePending = false; // 分享埋点延迟上报标志
    protected ShareParams shareParams;
    /**
     * Size level from DisplayLevel; starts at LEVEL_1 and is changed by the server display mode or
     * by parseDisplayModeFromLocalList.
     */
    public int cardDisplayMode = DisplayLevel.LEVEL_1;
    /**
     * Stays -1 until setChatRecordId assigns a record id.
     */
    private long chatRecordId = -1;
    /**
     * Defaults to the creation time; getTime returns it for ordering, and setTime can replace it.
     */
    protected long time = System.currentTimeMillis();
    protected boolean historyCard = false;
    // 用于计算、展示卡片大小或位置（通过服务端指令携带的卡片，需要服务端标明卡片的大小，默认值为小卡片）。
    private boolean displayModeFromServer = false; // 模板是否指定了DisplayMode

    public BaseCard() {
    }

    /**
     * Reads the server-chosen display mode here, so a later parseDisplayModeFromLocalList call
     * cannot override it.
     */
    public BaseCard(Template.DisplayCommon displayCommon) {
        parseDisplayModeFromServer(displayCommon);
    }

    /**
     * Runs once per created holder, before the subclass layout is inflated, and the cast requires
     * lyt_card's parent to be a RelativeLayout. Query rows are pinned to the right edge. Toast,
     * dialogue image and dialogue audio rows keep the frame's own width. Every other type, unknown
     * ids included, gets width -1 (MATCH_PARENT) and spans the screen.
     */
    private static void applyDisplayLayout(ViewGroup frgCard, int viewType) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) frgCard.getLayoutParams();

        switch (viewType) {
            case BaseCard.TYPE_QUERY:
                lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            // 部分卡片不使用全屏宽度
            case BaseCard.TYPE_TOAST:
            case BaseCard.TYPE_DIALOGUE_IMAGE:
            case BaseCard.TYPE_DIALOGUE_AUDIO:
                break;
            default:
                // 设置卡片为全屏宽度
                lp.width = -1;
                break;
        }
        // Reassigning the params makes the rule and width changes take effect.
        frgCard.setLayoutParams(lp);
    }

    /**
     * A null DisplayCommon or an absent display mode leaves the defaults. Only the SMALL and FULL
     * ids are recognised, mapping to LEVEL_1 and LEVEL_2. Any other id keeps LEVEL_1 and leaves
     * displayModeFromServer false, so the local list size can still decide.
     */
    private void parseDisplayModeFromServer(Template.DisplayCommon displayCommon) {
        if (displayCommon == null) {
            return;
        }
        Template.DisplayMode displayMode = UrlUtils.optionalGet(displayCommon.getDisplayMode());
        if (displayMode == null) {
            return;
        }
        // 服务端可指定2种DisplayMode: 小模板和全屏
        if (displayMode.getId() == Template.DisplayMode.SMALL.getId()) {
            cardDisplayMode = DisplayLevel.LEVEL_1;
            displayModeFromServer = true;
        } else if (displayMode.getId() == Template.DisplayMode.FULL.getId()) {
            cardDisplayMode = DisplayLevel.LEVEL_2;
            displayModeFromServer = true;
        }
        Logger2.d(TAG, "parseDisplayModeFromServer: displayMode = " + cardDisplayMode);
    }

    /**
     * Invoked from the share icon's throttled click stream. A voice session that is not idle is
     * stopped and its window reset before sharing begins. The layout is then told sharing is
     * starting, the share is launched with the card's current shareParams, and the click is
     * reported with dialogId.
     */
    private void startShare(BaseCardLayout layout, boolean onlyImage, boolean isStartOnResult, Unit v) {
        if (!FloatManager.getInstance().isVoiceBarIdle()) {
            //已经在唤醒、识别、搜索、应答阶段的，执行重置
            AIRequestController.getInstance().stopCurrentRequest();
            FloatManager.getInstance().resetWindow();
        }
        if (layout != null) {
            layout.onShareStart();
        }
        ShareHelper shareHelper = ShareHelper.getInstance();
        shareHelper.startShare(layout, shareParams, null, onlyImage, isStartOnResult);
        shareHelper.reportShareEntryClick(dialogId);
    }

    /**
     * Adapter-side factory: inflates the shared frame without attaching it to parent, because the
     * RecyclerView attaches holders itself, then lets the subclass inflate its layout into
     * lyt_card.
     */
    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        final View view;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.base_card_item, parent, false);
        ViewGroup frgCard = view.findViewById(R.id.lyt_card);

        applyDisplayLayout(frgCard, viewType);

        // Types with no case below, such as TYPE_HISTORY_CUTTING_LINE, TYPE_SKILL_PANEL,
        // TYPE_TING_TING, TYPE_RESERVED or any unknown id, leave the returned holder null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_QUERY:
                viewHolder = QueryCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_WEATHER:
                viewHolder = WeatherOneDayCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_MUSIC:
                viewHolder = QQMusicCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_TEMPLATE_APP:
                viewHolder = TemplateAppCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_GENERAL:
                viewHolder = TemplateGeneralCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_UPGRADE_GUIDE:
                viewHolder = UpgradeGuideCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_TOAST:
                viewHolder = ToastCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_PLAY_INFO:
                viewHolder = PlayInfoCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_GENERAL2:
                viewHolder = TemplateGeneral2Card.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_RIGHT_IMAGE_LISTS:
                viewHolder = RightImageListsCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_LEFT_IMAGE_LISTS:
                viewHolder = LeftImageListsCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_SWITCH_PANEL:
                viewHolder = SwitchPanelCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_WEATHER_LIST:
                viewHolder = WeatherListCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_XIMALAYA:
                viewHolder = XimalayaCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_PHONE_CALL_LIST:
                viewHolder = PhoneCallListCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_MAPS_TIPS:
                viewHolder = MapsTipsCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_TIME_CARD:
                viewHolder = TimeCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_DEVICE_LIST_CARD:
                viewHolder = DeviceListCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_SIM_CARD_SELECT:
                viewHolder = SimCardSelectCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_QUICK_APP:
                viewHolder = QuickAppCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_DIALOGUE_IMAGE:
                viewHolder = DialogueImageCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_DIALOGUE_AUDIO:
                viewHolder = DialogueAudioCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_HISTORY_DISPLAY_LINE:
                viewHolder = HistoryCutLineCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_H5_TRANS_PAGE:
                viewHolder = TranslationH5PageCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_DIALOG_TRANS_PAGE:
                viewHolder = TranslationDialogCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_H5_PAGE:
                viewHolder = H5PageCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_CALCULATOR:
                viewHolder = CalculatorCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_POETRY_DETAILS:
                viewHolder = PoemDetailsCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_POETRY_LIST:
                viewHolder = PoemListCard.createViewHolder(inflater, view, frgCard);
                break;
            case TYPE_H5_SHOPPING_CART:
                viewHolder = H5ShoppingCartCard.createViewHolder(inflater, view, frgCard);
                break;
        }

        return viewHolder;
    }

    /**
     * 通过localList的大小，计算CardDisplayMode
     * @param listSize
     */
    void parseDisplayModeFromLocalList(int listSize) {
        // A mode already taken from the server wins over the list size.
        if (displayModeFromServer) {
            // 在parseDisplayModeFromServer中已经确定了displayMode，直接返回
            return;
        }
        // More than three items gives LEVEL_2, otherwise LEVEL_1: 4 items give LEVEL_2, while 3 or
        // 0 give LEVEL_1.
        cardDisplayMode = listSize > 3 ? DisplayLevel.LEVEL_2 : DisplayLevel.LEVEL_1;
        Logger2.d(TAG, "parseDisplayModeFromLocalList: displayMode = " + cardDisplayMode);
    }

    /**
     * 业务处理没有卡片的情况，BaseCard为抽象类，不应该有实体对象
     *
     * @see #getData()
     */
    public void bindView(Context context, RecyclerView.ViewHolder holder, int position) {
        // The holder must be a BaseViewHolder or the cast throws; a missing card root skips data,
        // long-press and share setup alike.
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        if (viewHolder.cardRootView == null) {
            return;
        }
        // 卡片数据的展示，均为子类调用实现
        if (viewHolder.layout != null) {
            // The subclass entity, possibly null, goes to the layout along with the position and
            // this card; holders whose layout was never assigned skip this step.
            viewHolder.layout.setData(getData(), viewHolder.cardRootView, position, this);
        }

        // 长按收藏
        if (TextUtils.isEmpty(dialogId)) {
            // An empty or null dialogId disables long press; otherwise the root view receives the
            // id before long press is enabled.
            viewHolder.cardRootView.setSupportLongClickable(false, position, this);
        } else {
            viewHolder.cardRootView.setDialogId(dialogId);
            viewHolder.cardRootView.setSupportLongClickable(true, position, this);
        }

        // 分享
        setShareView(viewHolder.imvShare, viewHolder.layout, true, false);
    }

    /**
     * Style hooks from here on return common defaults that subclasses may override.
     */
    public boolean getAsrDarkMode() {
        return true;
    }

    public Drawable getCardBackgroundDrawable(int bgColor) {
        return null;
    }

    public int getCardBackgroundResId(int bgColor) {
        return bgColor == BaseCard.DisplayLevel.LEVEL_1 ? R.drawable.bg_large_common_card : R.drawable.bg_small_common_card;
    }

    public int getCardDisplayMode() {
        return cardDisplayMode;
    }

    public int getCardDividerColorId() {
        return R.color.large_card_divider_common_color;
    }

    public long getChatRecordId() {
        return chatRecordId;
    }

    /**
     * Entity shown by the card layout and serialised by toJsonString; may be null.
     */
    public abstract BaseEntity getData();

    public String getDialogId() {
        return dialogId;
    }

    public Instruction getInstruction() {
        return instruction;
    }

    protected Instruction instruction;

    public int getQueryColorId() {
        return R.color.large_card_query_common_color;
    }

    public CardOperation getSelfOperation() {
        return selfOperation;
    }

    public int getSkillCloseDrawableId() {
        return R.drawable.icon_close_black;
    }

    public int getSkillContentBgId() {
        return R.drawable.bg_skill_bar_common_content;
    }

    public int getSkillDividerColorId() {
        return R.color.skill_divider_common_color;
    }

    public int getSkillNameColorId() {
        return R.color.skill_name_common_color;
    }

    public int getSkillShareDrawableId() {
        return R.drawable.icon_share_black;
    }

    public int getSuggestViewBgId() {
        return R.drawable.bg_large_card_suggest_view;
    }

    /**
     * 提供给卡片展示时排序使用，子类需要包含合理的时间戳<br>
     * 创建时将以当前子类收到请求结果为准
     *
     * @return 时间标记
     */
    public long getTime() {
        return time;
    }

    public int getToastColorId() {
        return R.color.large_card_toast_common_color;
    }

    /**
     * 卡片所属类型
     *
     * @return 卡片类型，具体值参见所属子类。
     */
    public abstract int getType();

    public boolean isHistoryCard() {
        return historyCard;
    }

    public void setChatRecordId(long chatRecordId) {
        this.chatRecordId = chatRecordId;
    }

    /**
     * Follows the same rule as long press in bindView: the custom action is enabled and given the
     * root view and dialogId only when dialogId is non-empty. Null arguments make the call a
     * no-op.
     */
    public void setCustomAction(CardRootView card, CustomActionTextView customAction) {
        if (card == null || customAction == null) {
            return;
        }

        if (TextUtils.isEmpty(dialogId)) {
            customAction.enableCustomAction(false);
        } else {
            customAction.enableCustomAction(true);
            customAction.setCardRootView(card);
            customAction.setDialogId(dialogId);
        }
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setHistoryCard(boolean historyCard) {
        this.historyCard = historyCard;
    }

    public void setSelfOperation(CardOperation operation) {
        this.selfOperation = operation;
    }

    public void setShareParams(ShareParams shareParams) {
        // Null is stored as well; the exposure flag is raised either way, but setShareView reports
        // it only once the params are non-null.
        this.shareParams = shareParams;
        // 把分享入口的展示埋点上报延迟到setShareView
        this.shareExposePending = true;
    }

    /**
     * Null params hide the icon. Otherwise the icon is shown and a click stream is subscribed in
     * which throttleFirst passes the first tap and drops further taps within the next second, so a
     * double tap starts only one share.
     */
    public void setShareView(ImageView shareView, BaseCardLayout cardLayout, boolean onlyImage, boolean isStartOnResult) {
        if (shareView == null) {
            return;
        }

        if (shareParams == null) {
            shareView.setVisibility(View.GONE);
        } else {
            shareView.setVisibility(View.VISIBLE);
            com.jakewharton.rxbinding3.view.RxView.clicks(shareView).throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(aVoid -> {
                        startShare(cardLayout, onlyImage, isStartOnResult, aVoid);
                    });

            // Reporting happens at bind time, only when the icon is made visible with params
            // present.
            if (shareExposePending) {
                ShareHelper.getInstance().reportShareEntryExpose(dialogId);
                shareExposePending = false;
            }
        }
    }

    public void setTime(long time) {
        // Non-positive times fall back to now: setTime(0) or setTime(-5) stores
        // System.currentTimeMillis().
        this.time = time <= 0 ? System.currentTimeMillis() : time;
    }

    /**
     * 数据是否需要保存到DB
     *
     * @return
     */
    public boolean shouldSave() {
        return true;
    }

    /**
     * 表示卡片内容的Json字符串
     *
     * @return 表示卡片内容的Json字符串
     */
    public final String toJsonString() {
        // The entity is fetched once, so the log and the result use the same object; a null entity
        // yields an empty string rather than null.
        final BaseEntity data = getData();
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, getClass().getSimpleName() + " toJsonString: data=" + data);
        }
        return data == null ? "" : data.toJsonString();
    }

    // 有些子类需要这个方法，比如TranslationDialogCard
    public void updateData(BaseEntity entity) {

    }

    /**
     * Card size levels stored in cardDisplayMode; the server modes SMALL and FULL map to LEVEL_1
     * and LEVEL_2.
     */
    public static class DisplayLevel {
        public static final int LEVEL_1 = 1;
        public static final int LEVEL_2= 2;
        public static final int LEVEL_3 = 3;
    }

    /**
     * Holder for the shared frame: the card root and the share icon are looked up by id in the
     * item root, while layout stays null unless a subclass holder assigns it, in which case
     * bindView skips setData.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        protected BaseCardLayout layout;

        protected CardRootView cardRootView;
        protected ImageView imvShare;

        public BaseViewHolder(View root) {
            super(root);
            cardRootView = root.findViewById(R.id.lyt_card);
            imvShare = root.findViewById(R.id.iv_share);
        }
    }
}
