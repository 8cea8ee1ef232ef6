package com.xiaomi.ai.edge.common.model;

/**
 * A domain whose loaded data can be saved and loaded back (EdgePersistHelper keeps it with the
 * model), so that the next start skips building it from the raw data.
 */
public interface EdgePersistInterface {
    Object obtainPersistData();

    boolean restoreFromPersistData(Object persistData);
}
