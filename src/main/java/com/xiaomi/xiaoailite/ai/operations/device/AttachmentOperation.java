/*
 * Holds the Template.Attachment sent with an instruction. getFeedbackInfo turns a FEEDBACK
 * attachment into an AttachmentFeedbackInfo and adds whether the session shows a non-toast card
 * and which dialog it belongs to. onProcess is not overridden, so running it succeeds at once.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.template.AttachmentFeedbackInfo;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

import java.util.List;

public class AttachmentOperation extends BaseOperation {
    public static final String TYPE = "TYPE_ATTACHMENT";
    private Template.Attachment attachment;

    public AttachmentOperation(SessionTransaction sessionTransaction, Instruction instruction, Template.Attachment attachment) {
        super(sessionTransaction, instruction);
        this.attachment = attachment;
    }

    public AttachmentFeedbackInfo getFeedbackInfo() {
        // Returns null for a missing session, attachment or instruction, or for any attachment
        // type other than FEEDBACK.
        if (this.session == null || this.attachment == null || this.instruction == null || this.attachment.getType() != Template.AttachmentType.FEEDBACK) {
            return null;
        }
        AttachmentFeedbackInfo parse = AttachmentFeedbackInfo.parse(this.attachment);
        if (parse == null) {
            return null;
        }
        List<BaseCard> cards = this.session.getCards();
        boolean attachToCard = false;
        // Session cards [toast, weather] give true; [toast] alone or an empty list gives false.
        // Null cards are ignored.
        for (BaseCard baseCard : cards) {
            if (baseCard != null && baseCard.getType() != BaseCard.TYPE_TOAST) {
                attachToCard = true;
            }
        }
        parse.setAttachToCard(attachToCard);
        // Unwraps the optional dialog id of the instruction.
        parse.setDialogId((String) UrlUtils.optionalGet(this.instruction.getDialogId()));
        return parse;
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
