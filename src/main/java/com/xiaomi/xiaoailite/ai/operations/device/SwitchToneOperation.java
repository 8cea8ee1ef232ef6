/*
 * Applies a switch-tone instruction by setting the current tone on the tone helper singleton,
 * choosing the three arguments from the payload's fields, and reports success in every case,
 * including a null payload.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.ai.api.General;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.tone.ToneHelper;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class SwitchToneOperation extends BaseOperation {
    private static final String TAG = "SwitchToneOperation";

    public SwitchToneOperation(SessionTransaction sessionTransaction, Instruction instruction) {
        super(sessionTransaction, instruction);
    }

    @Override
    protected BaseOperation.State onProcess() {
        General.SwitchTone switchTone = (General.SwitchTone) this.instruction.getPayload();
        if (switchTone != null) {
            String toneId = switchTone.getToneId();
            Logger2.d(TAG, "mInstruction " + this.instruction);
            // Without a tone id, the vendor and speaker fields are used instead, each falling back
            // to an empty string, and the first argument is empty.
            if (StringUtils.isEmpty(toneId)) {
                String vendorId = UrlUtils.optionalGet(switchTone.getVendorId(), "");
                String speakerId = UrlUtils.optionalGet(switchTone.getSpeaker(), "");
                ToneHelper.getInstance().setCurrentTone("", vendorId, speakerId);
            } else if ("XiaoMi_xinran".equals(toneId)) {
                ToneHelper.getInstance().setCurrentTone("XiaoMi", "", "xinran");
            } else {
                // Any other tone id is passed alone, with empty second and third arguments.
                ToneHelper.getInstance().setCurrentTone(toneId, "", "");
            }
        }
        return BaseOperation.State.STATE_SUCCESS;
    }
}
