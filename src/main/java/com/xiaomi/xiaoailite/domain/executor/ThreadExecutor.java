package com.xiaomi.xiaoailite.domain.executor;

import java.util.concurrent.Executor;

/**
 * Thread used to execute the operation
 *
 */
public interface ThreadExecutor extends Executor {
}
