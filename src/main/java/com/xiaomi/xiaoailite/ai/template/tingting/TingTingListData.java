/*
 * Turns a PlayInfo instruction into a list model: one TingTingItem per PlayInfoItem, plus the
 * skill icon URL and name. parse pulls the audio items out of the accompanying instructions once.
 * It then hands that same list, together with the instruction's dialog id, to every item, so each
 * item's play URL comes from that shared lookup.
 */
package com.xiaomi.xiaoailite.ai.template.tingting;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.api.AudioPlayer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class TingTingListData extends BaseEntity {
    private List<TingTingItem> mItems;
    private String             mSkillIconUrl;
    private String             mSkillName;
    private String             mDialogId;

    public List<TingTingItem> getItems() {
        return mItems;
    }

    public String getSkillIconUrl() {
        return mSkillIconUrl;
    }

    public String getSkillName() {
        return mSkillName;
    }

    public static TingTingListData parse(Instruction<Template.PlayInfo> playInfoInstruction, List<Instruction> instructions) {

        TingTingListData tingTingListData = new TingTingListData();
        // A null instruction, a null payload or an empty item list each return early and leave
        // mItems null, so callers of getItems must handle null. The skill icon is read only after
        // the items exist, so these early returns also leave the skill fields null.
        if(playInfoInstruction == null){
            return tingTingListData;
        }
        Template.PlayInfo playInfo = playInfoInstruction.getPayload();
        if(playInfo == null){
            return tingTingListData;
        }
        // A missing dialog id is given "" as the fallback, and the same value is then stored on
        // every item.
        tingTingListData.mDialogId = UrlUtils.optionalGet(playInfoInstruction.getDialogId(),"");
        List<Template.PlayInfoItem> items = playInfo.getItems();
        if (ObjectUtils.isEmpty(items)) {
            return tingTingListData;
        }
        tingTingListData.mItems = new ArrayList<>();

        // The list is extracted once before the loop rather than once per item, so all items
        // search the same audio list.
        List<AudioPlayer.AudioItemV1> audioItemV1List = InstructionUtils.getAudioItemListFromInstruction(instructions);

        // Items keep the server order, and a null entry still adds an empty TingTingItem, because
        // TingTingItem.parse returns an empty item for null input.
        for (Template.PlayInfoItem data : items) {
            tingTingListData.mItems.add(TingTingItem.parse(data, tingTingListData.mDialogId, audioItemV1List));
        }
        Template.Image skillIcon = UrlUtils.optionalGet(playInfo.getSkillIcon());
        if (skillIcon != null) {
            tingTingListData.mSkillName = skillIcon.getDescription();
            tingTingListData.mSkillIconUrl = UrlUtils.getUrlFromImage(skillIcon);
        }

        return tingTingListData;
    }

    @Override
    public String toString() {
        return "TingTingListData{" +
                "mItems=" + mItems +
                ", mSkillIconUrl='" + mSkillIconUrl + '\'' +
                ", mSkillName='" + mSkillName + '\'' +
                ", mDialogId='" + mDialogId + '\'' +
                '}';
    }

}
