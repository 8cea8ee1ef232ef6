/*
 * Wraps a MapsShowTips entity as a card of type TYPE_MAPS_TIPS, built either by deserializing a
 * stored string or by parsing a server Instruction together with its display colors. Only the
 * instruction path passes the payload's item count to parseDisplayModeFromLocalList so the base
 * card can choose a display mode. createViewHolder inflates the tips layout, and setShareParams
 * keeps the card's share settings and the entity's in step.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.MapsShowTips;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.utils.ListUtils;

/**
 * Maps tips card implement of {@link BaseCard}
 *
 */
public class MapsTipsCard extends BaseCard {
    private MapsShowTips mapsTips;

    /**
     * Restores a card from its serialized form. If toObject yields null, both the entity and
     * shareParams stay null, and getData then returns null.
     */
    public MapsTipsCard(String gpsLocationCardEntity) {
        mapsTips = (MapsShowTips) BaseEntity.toObject(gpsLocationCardEntity, MapsShowTips.class);
        shareParams = mapsTips != null ? mapsTips.getShareParams() : null;
    }

    public MapsTipsCard(Instruction instruction, Template.DisplayCommon cardColor) {
        super(cardColor);
        mapsTips = MapsShowTips.parse(instruction);
        // Both the entity and its payload are checked because the item count is read from the
        // payload; when either is missing, no display mode is derived here.
        if (null != mapsTips && mapsTips.getPayload() != null) {
            parseDisplayModeFromLocalList(ListUtils.size(mapsTips.getPayload().getItems()));
        }
    }

    //***System APIs***//

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View cardRootView, ViewGroup viewGroup) {
        // Inflating with a non-null root attaches the layout to viewGroup, so the holder can then
        // find R.id.card_map_tips under cardRootView.
        inflater.inflate(R.layout.card_map_tips, viewGroup);
        return new MapsTipsViewHolder(cardRootView);
    }

    @Override
    public int getType() {
        return TYPE_MAPS_TIPS;
    }

    /**
     * Get inner data;
     */
    @Override
    public BaseEntity getData() {
        return mapsTips;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        // The card field is always updated, but the entity copy only when parsing produced one.
        if (mapsTips != null) {
            mapsTips.setShareParams(shareParams);
        }
    }

    //***ViewHolder***//

    private static class MapsTipsViewHolder extends BaseViewHolder {

        public MapsTipsViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.card_map_tips);
        }
    }
}
