/*
 * Presents a TemplateSwitchPanelInfo as a TYPE_SWITCH_PANEL card, created by deserializing a
 * string or by parsing a Template.SwitchPanel together with its display colors. setShareParams
 * stores the share settings on the card and copies them into the panel info when it exists. The
 * holder binds the switch-panel container found inside the inflated layout.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.template.switchpanel.TemplateSwitchPanelInfo;
import com.xiaomi.xiaoailite.share.bean.ShareParams;

/**
 * Switch panel card implement of {@link BaseCard}
 *
 */
public class SwitchPanelCard extends BaseCard {

    private TemplateSwitchPanelInfo switchPanelInfo;

    /**
     * A null result from toObject leaves the panel info and shareParams null.
     */
    public SwitchPanelCard(String switchPanelCardEntity) {
        switchPanelInfo = (TemplateSwitchPanelInfo) BaseEntity.toObject(switchPanelCardEntity, TemplateSwitchPanelInfo.class);
        shareParams = switchPanelInfo != null ? switchPanelInfo.getShareParams() : null;
    }

    public SwitchPanelCard(Template.SwitchPanel newSwitchPanel, Template.DisplayCommon cardColor) {
        super(cardColor);
        // Converted by TemplateSwitchPanelInfo.parse; this path does not set shareParams from the
        // result.
        switchPanelInfo = TemplateSwitchPanelInfo.parse(newSwitchPanel);
    }

    //***System APIs***//

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View cardRootView, ViewGroup viewGroup) {
        // Inflates the switch panel layout into viewGroup.
        inflater.inflate(R.layout.card_template_switch_panel, viewGroup);
        return new SwitchPanelViewHolder(cardRootView);
    }

    @Override
    public int getType() {
        return TYPE_SWITCH_PANEL;
    }

    @Override
    public BaseEntity getData() {
        return switchPanelInfo;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        // The panel info may be null after a failed parse, so it is checked before copying.
        if (switchPanelInfo != null) {
            switchPanelInfo.setShareParams(shareParams);
        }
    }

    //***ViewHolder***//

    private static class SwitchPanelViewHolder extends BaseViewHolder {

        public SwitchPanelViewHolder(View itemView) {
            super(itemView);
            // The container id differs from the layout name, card_switch_panel against
            // card_template_switch_panel.
            layout = itemView.findViewById(R.id.card_switch_panel);
        }
    }
}
