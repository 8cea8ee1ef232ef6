/*
 * Turns a PlayInfo instruction into a list of PoemListItem rows plus the dialog id and skill icon.
 * The audio item list is extracted once from all instructions and passed, with the dialog id, to
 * each item's parse, so each row can resolve its own play URL.
 */
package com.xiaomi.xiaoailite.ai.template.poem;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.api.AudioPlayer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class PoemListData extends BaseEntity {
    /**
     * Stays null when the instruction, its payload or its items are missing.
     */
    private List<PoemListItem> mItems;
    private String mDialogId;
    private String mSkillIconUrl;
    private String mSkillName;

    public static PoemListData parse(Instruction<Template.PlayInfo> playInfoInstruction, List<Instruction> allInstructions) {
        PoemListData data = new PoemListData();
        if (playInfoInstruction == null) {
            return data;
        }
        Template.PlayInfo playInfo = playInfoInstruction.getPayload();
        if (playInfo == null) {
            return data;
        }
        data.mDialogId = UrlUtils.optionalGet(playInfoInstruction.getDialogId(), "");
        List<Template.PlayInfoItem> infoItems = playInfo.getItems();
        // Returning here also skips the skill icon, so the skill name and URL are set only when
        // there are items.
        if (ObjectUtils.isEmpty(infoItems)) {
            return data;
        }
        data.mItems = new ArrayList<>();
        List<AudioPlayer.AudioItemV1> audioItems =
                InstructionUtils.getAudioItemListFromInstruction(allInstructions);
        for (Template.PlayInfoItem playInfoItem : infoItems) {
            data.mItems.add(PoemListItem.parse(playInfoItem, data.mDialogId, audioItems));
        }
        Template.Image skillIconImage = UrlUtils.optionalGet(playInfo.getSkillIcon());
        if (skillIconImage != null) {
            data.mSkillName = skillIconImage.getDescription();
            data.mSkillIconUrl = UrlUtils.getUrlFromImage(skillIconImage);
        }
        return data;
    }

    public List<PoemListItem> getItems() {
        return mItems;
    }

    public String getSkillIconUrl() {
        return mSkillIconUrl;
    }

    public String getSkillName() {
        return mSkillName;
    }

    @Override
    public String toString() {
        return "PoemListData[, mItems: " + mItems
                + ", mSkillIconUrl: " + mSkillIconUrl
                + ", mSkillName: " + mSkillName + "]";
    }
}
