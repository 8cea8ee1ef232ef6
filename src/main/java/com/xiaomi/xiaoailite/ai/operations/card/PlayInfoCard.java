/*
 * Holds a PlayInfoData entity as a TYPE_PLAY_INFO card, restored from a serialized string or
 * parsed from a PlayInfo instruction plus a list of payload instructions. Unlike the simpler
 * cards, it overrides bindView: after the base binding runs, it wires the card's custom action
 * onto the tv_content text view. Share parameters are stored on the card and copied into the
 * entity whenever it exists.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.template.general.PlayInfoData;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.ui.widget.CustomActionTextView;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.List;

/**
 * Play info card implement of {@link BaseCard}
 *
 */
public final class PlayInfoCard extends BaseCard {
    /**
     * Log tag for the debug output below.
     */
    private static final String TAG = "PlayInfoCard";
    private PlayInfoData playInfo;

    /**
     * Deserializing constructor; it takes shareParams from the restored entity, or null when
     * toObject gives no entity.
     */
    public PlayInfoCard(String cardEntity) {
        playInfo = (PlayInfoData) BaseEntity.toObject(cardEntity, PlayInfoData.class);
        shareParams = playInfo != null ? playInfo.getShareParams() : null;
    }

    public PlayInfoCard(List<Instruction> payloadList,
                        Instruction<Template.PlayInfo> playInfo, Template.DisplayCommon displayCommon) {

        super(displayCommon);
        // The PlayInfo instruction and the extra payload list are merged into a single entity by
        // PlayInfoData.parseInstruction.
        this.playInfo = PlayInfoData.parseInstruction(playInfo, payloadList);
        // The entity's full text is logged only when the test config is on.
        if (DebugConfig.isTestConfigOn()) {
            Logger2.logDebug(TAG, "PlayInfoCard: mInfo = " + this.playInfo);
        }
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View cardRootView, ViewGroup viewGroup) {
        inflater.inflate(R.layout.card_play_info, viewGroup);
        return new PlayInfoViewHolder(cardRootView);
    }

    @Override
    public void bindView(Context context, RecyclerView.ViewHolder viewHolder, int position) {
        // Base binding runs first so that the holder's common views are set up before the custom
        // action is attached.
        super.bindView(context, viewHolder, position);
        PlayInfoViewHolder holder = (PlayInfoViewHolder) viewHolder;
        // tv_content is looked up under cardRootView on each bind, not cached in the holder; it is
        // then passed to setCustomAction along with the root view.
        CustomActionTextView contentTV = holder.cardRootView.findViewById(R.id.tv_content);
        setCustomAction(holder.cardRootView, contentTV);
    }

    //***System APIs***//

    @Override
    public int getType() {
        return TYPE_PLAY_INFO;
    }

    /**
     * Get base inner data
     */
    @Override
    public BaseEntity getData() {
        return playInfo;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        // Skips the entity when parsing or deserializing left it null.
        if (playInfo != null) {
            playInfo.setShareParams(shareParams);
        }
    }

    //***ViewHolder***//

    private static class PlayInfoViewHolder extends BaseViewHolder {

        private PlayInfoViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.card_play_info);
        }
    }
}
