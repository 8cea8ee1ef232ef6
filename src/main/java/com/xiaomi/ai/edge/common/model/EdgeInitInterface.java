package com.xiaomi.ai.edge.common.model;

import java.util.List;

/**
 * A domain that is built from raw data (contacts, installed apps, hot queries) and can list the
 * words of that data for the speech recognizer.
 */
public interface EdgeInitInterface {
    boolean initEdge(Object resource);

    List<String> getNormalizeDataForAsr(EdgeRequestEnv requestEnv);
}
