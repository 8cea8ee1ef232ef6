package com.xiaomi.xiaoailite.domain.usecase;

/**
 * This class gathers the basic configuration of a use case synchronously.
 *
  * @param <R> Type of Result
 * @param <T> Type of params received  by UseCase
 */
public interface SyncUseCase<R,T> {
    /**
     * Runs on the caller's thread and returns directly; nothing is scheduled or tracked for
     * dispose().
     */
    R execute(T param);
}
