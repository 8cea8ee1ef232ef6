package com.xiaomi.xiaoailite.application.push.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.push.data.UnreadMessageUpdater;
import com.xiaomi.xiaoaiupdate.log.AppLogger;

import kotlin.Metadata;

import java.text.SimpleDateFormat;
import java.util.Locale;

@Metadata(bv = {1, 0, 3}, d1 = "\0b\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\b\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\t\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0002\b\u0016\u0018\0 &2\u00020\u0001:\u0001&B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0010\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0018H\u0002J\u0010\u0010\u0019\u001a\u00020\u00182\u0006\u0010\u001a\u001a\u00020\u001bH\u0002J.\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u001f2\f\u0010 \u001a\b\u0012\u0004\u0012\u00020\"0!2\u0006\u0010#\u001a\u00020\u00062\u0006\u0010$\u001a\u00020%H\u0016R\u001a\u0010\u0005\u001a\u00020\u0006X\u0084\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001a\u0010\u000b\u001a\u00020\u0006X\u0084\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\b\"\u0004\b\r\u0010\nR\u0010\u0010\u000e\u001a\u0004\u0018\u00010\u000fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0010\u001a\u0004\u0018\u00010\u0011X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0012\u001a\u0004\u0018\u00010\u0011X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0013\u001a\u0004\u0018\u00010\u0014X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006'", d2 = {"Lcom/xiaomi/xiaoailite/application/push/viewholder/AISuggestionViewHolder;", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "itemView", "Landroid/view/View;", "(Landroid/view/View;)V", "cardIconId", "", "getCardIconId", "()I", "setCardIconId", "(I)V", "cardTitleId", "getCardTitleId", "setCardTitleId", "titleCardIcon", "Landroid/widget/ImageView;", "titleCardTime", "Landroid/widget/TextView;", "titleCardTitle", "titleLine", "Landroid/widget/LinearLayout;", "getDateFormat", "Ljava/text/SimpleDateFormat;", "pattern", "", "getTimeTxt", "time", "", "showViewHolderCard", "", "context", "Landroid/content/Context;", "message", "Lcom/xiaomi/xiaoailite/application/push/model/AISuggestionMsg;", "Lcom/xiaomi/xiaoailite/application/push/model/Payload;", "position", "isShowDivider", "", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 0})
public class AISuggestionViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    private int cardIconId;
    private int cardTitleId;
    private android.widget.LinearLayout titleLine;
    private android.widget.ImageView titleCardIcon;
    private android.widget.TextView titleCardTitle;
    private android.widget.TextView titleCardTime;
    private static final java.lang.String TAG = "AISuggestionViewHolder";
    public static final com.xiaomi.xiaoailite.application.push.viewholder.AISuggestionViewHolder.AISuggestionViewHolderCompanion Companion = new AISuggestionViewHolderCompanion();
    
    public AISuggestionViewHolder(@org.jetbrains.annotations.NotNull()
    android.view.View itemView) {
        super(itemView);
    }
    
    private final java.lang.String getTimeTxt(long time) {
        if (TimeUtils.isToday(time)) {
            return TimeUtils.millis2String(time, getDateFormat("\u4eca\u65e5 HH:mm"));
        }
        return TimeUtils.millis2String(time, getDateFormat("yyyy\u5e74M\u6708d\u65e5 HH:mm"));
    }
    
    private final java.text.SimpleDateFormat getDateFormat(java.lang.String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
    
    protected final int getCardIconId() {
        return cardIconId;
    }
    
    protected final void setCardIconId(int cardIconId) {
        this.cardIconId = cardIconId;
    }
    
    protected final int getCardTitleId() {
        return cardTitleId;
    }
    
    protected final void setCardTitleId(int cardTitleId) {
        this.cardTitleId = cardTitleId;
    }
    
    public void showViewHolderCard(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    com.xiaomi.xiaoailite.application.push.model.AISuggestionMsg<? extends com.xiaomi.xiaoailite.application.push.model.Payload> message, int position, boolean isShowDivider) {
        if (this.titleLine == null) {
            this.titleLine = itemView.findViewById(R.id.layout_divider);
        }
        LinearLayout titleLine = this.titleLine;
        if (titleLine != null) {
            titleLine.setVisibility(isShowDivider ? View.VISIBLE : View.GONE);
        }
        if (this.titleCardIcon == null) {
            this.titleCardIcon = itemView.findViewById(R.id.iv_title_card_icon);
        }
        ImageView titleCardIcon = this.titleCardIcon;
        if (titleCardIcon != null) {
            titleCardIcon.setImageDrawable(titleCardIcon.getResources().getDrawable(cardIconId));
        }
        if (this.titleCardTitle == null) {
            this.titleCardTitle = itemView.findViewById(R.id.iv_title_card_title);
        }
        TextView titleCardTitle = this.titleCardTitle;
        if (titleCardTitle != null) {
            titleCardTitle.setText(titleCardTitle.getResources().getText(cardTitleId));
        }
        if (this.titleCardTime == null) {
            this.titleCardTime = itemView.findViewById(R.id.iv_title_card_time);
        }
        TextView titleCardTime = this.titleCardTime;
        if (titleCardTime != null) {
            titleCardTime.setText(getTimeTxt(message.getMsgSendTimestamp()));
        }
        AppLogger.d(TAG,
                "showViewHolderCard message: " + message + " msgReadTimestamp: " + message.getMsgReadTimestamp()
                + " position: " + position);
        // A zero read timestamp marks a message that has not been read yet.
        if (message.getMsgReadTimestamp() == 0L) {
            UnreadMessageUpdater.INSTANCE.updateUnreadMessage(message.getMsgId());
        }
    }
    
    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/xiaomi/xiaoailite/application/push/viewholder/AISuggestionViewHolder$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 0})
    public static final class AISuggestionViewHolderCompanion {
        
        private AISuggestionViewHolderCompanion() {
            super();
        }
    }
}
