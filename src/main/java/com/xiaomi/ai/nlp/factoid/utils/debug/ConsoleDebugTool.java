package com.xiaomi.ai.nlp.factoid.utils.debug;

/**
 * Prints debug messages to standard output.
 */
public class ConsoleDebugTool implements DebugTool {
    @Override
    public void outputDebugInfo(String info) {
        System.out.println(info);
    }
}
