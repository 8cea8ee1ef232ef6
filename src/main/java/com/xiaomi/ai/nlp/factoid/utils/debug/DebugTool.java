package com.xiaomi.ai.nlp.factoid.utils.debug;

/**
 * Receives the extraction's debug messages. FactoidExtractor creates the class that
 * debug.conf.json names under "debug_tool".
 */
public interface DebugTool {
    void outputDebugInfo(String info);
}
