/*
 * Runs a download as an observable use case. buildUseCaseObservable wraps the given DownloadInfo
 * in a DownloadTask2 and returns its event stream, and the two executors are passed unchanged to
 * the ObservableUseCase base.
 */
package com.xiaomi.xiaoailite.domain.download;

import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;
import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor;
import com.xiaomi.xiaoailite.domain.usecase.ObservableUseCase;
import com.xiaomi.xiaoailite.network.download.DownloadEvent;
import com.xiaomi.xiaoailite.network.download.DownloadInfo;
import com.xiaomi.xiaoailite.network.download.DownloadTask2;

import io.reactivex.Observable;

/**
 * Downloads a file (DownloadTask2 on OkDownload) and streams its download events.
 */
public class DownloadUseCase extends ObservableUseCase<DownloadEvent, DownloadInfo> {

    public DownloadUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    @Override
    protected Observable<DownloadEvent> buildUseCaseObservable(DownloadInfo info) {
        // Each call builds a new task, so each execution starts its own download.
        return new DownloadTask2(info).toObservable();
    }
}
