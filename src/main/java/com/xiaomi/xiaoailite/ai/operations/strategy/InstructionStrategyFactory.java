/*
 * Picks the handler for one server instruction by its namespace string, building a new strategy
 * object around the session transaction and that instruction on every call. The caller gets back
 * an InstructionHandler to run, or null when the namespace matches no case, so a null check is
 * needed before use. Only the Dialog and System strategies also receive the full instruction list
 * from the same response. The Alerts choice also depends on whether the session's skill is a
 * device skill. Matching is exact and case-sensitive, because a Java string switch compares with
 * equals.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;

import java.util.ArrayList;

public class InstructionStrategyFactory {

   public static InstructionHandler createInstructionStrategy(SessionTransaction sessionTransaction,
                                                               Instruction instruction,
                                                               ArrayList<Instruction> instructions) {
        InstructionHandler INSTRUCTION_STRATEGY;

        // The namespace must be non-null, since a Java switch on a null String throws
        // NullPointerException before any case is tried.
        switch (instruction.getNamespace()) {
            case "Alerts":
                // The same Alerts namespace maps to two different handlers depending on the
                // current session's skill, so the choice is made per transaction and not per
                // instruction name.
                if (sessionTransaction.getSkillInfo().isDeviceSkill()) {
                    INSTRUCTION_STRATEGY = new DeviceAlertsInstructionStrategy(sessionTransaction, instruction);
                } else {
                    INSTRUCTION_STRATEGY = new AlertStrategy(sessionTransaction, instruction);
                }
                break;
            case "AudioPlayer":
                INSTRUCTION_STRATEGY = new AudioPlayerStrategy(sessionTransaction, instruction);
                break;
            case "BrightnessController":
                INSTRUCTION_STRATEGY = new BrightnessInstructionStrategy(sessionTransaction, instruction);
                break;
            case "Dialog":
                // Dialog receives the whole instruction list as well as the current instruction;
                // System below is the only other case that does.
                INSTRUCTION_STRATEGY = new DialogModeInstructionStrategy(sessionTransaction, instruction, instructions);
                break;
            case "Suggestion":
                INSTRUCTION_STRATEGY = new SuggestionStrategy(sessionTransaction, instruction);
                break;
            case "Network":
                INSTRUCTION_STRATEGY = new NetworkStrategy(sessionTransaction, instruction);
                break;
            case "Template":
            	INSTRUCTION_STRATEGY = new TemplateInstructionStrategy(sessionTransaction, instruction);
            	break;
            case "FullScreenTemplate":
            	INSTRUCTION_STRATEGY = new FullScreenTemplateInstructionStrategy(sessionTransaction, instruction);
            	break;
            case "Launcher":
                INSTRUCTION_STRATEGY = new LauncherStrategy(sessionTransaction, instruction);
                break;
            case "Speaker":
                INSTRUCTION_STRATEGY = new SpeakerStrategy(sessionTransaction, instruction);
                break;
            case "Application":
                INSTRUCTION_STRATEGY = new ApplicationStrategy(sessionTransaction, instruction);
                break;
            case "Bluetooth":
                INSTRUCTION_STRATEGY = new BluetoothInstructionStrategy(sessionTransaction, instruction);
                break;
            case "GPS":
                // GPS has no strategy of its own here and goes to ForwardInstructionStrategy.
                INSTRUCTION_STRATEGY = new ForwardInstructionStrategy(sessionTransaction, instruction);
                break;
            case "General":
            	INSTRUCTION_STRATEGY = new GeneralInstructionStrategy(sessionTransaction, instruction);
            	break;
            case "Nlp":
                INSTRUCTION_STRATEGY = new NlpStrategy(sessionTransaction, instruction);
                break;
            case "UIController":
                INSTRUCTION_STRATEGY = new UINavigateStrategy(sessionTransaction, instruction);
                break;
            case "System":
                INSTRUCTION_STRATEGY = new SystemStrategy(sessionTransaction, instruction, instructions);
                break;
            case "SpeechSynthesizer":
            	INSTRUCTION_STRATEGY = new SpeechSynthesizerStrategy(sessionTransaction, instruction);
            	break;
            case "SpeechRecognizer":
                INSTRUCTION_STRATEGY = new SpeechRecognizerStrategy(sessionTransaction, instruction);
                break;
            case "Map":
                INSTRUCTION_STRATEGY = new MapStrategy(sessionTransaction, instruction);
                break;
            case "PlaybackController":
                INSTRUCTION_STRATEGY = new PlaybackControllerStrategy(sessionTransaction, instruction);
                break;
            default:
                // Unknown namespaces give null rather than a default handler, so callers must
                // treat null as no handler for this namespace.
                INSTRUCTION_STRATEGY = null;
                break;
        }

        return INSTRUCTION_STRATEGY;
    }
}
