// Stand-in for the voice SDK client's instruction callback (outside code, see README): every
// instruction of the cloud's answer is handed to process in the order it was sent.
package com.xiaomi.ai.android.capability;

import com.xiaomi.ai.api.common.Instruction;

public abstract class InstructionCapability implements Capability {
    public abstract boolean process(Instruction instruction);
}
