/*
 * initScheduleJob registers one periodic job with JobScheduler under a fixed id. Later, the system
 * calls onStartJob, which recognises that id and starts UpdateManager's resource check.
 */
package com.xiaomi.xiaoailite.application.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.xiaomi.xiaoailite.application.update.UpdateManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.concurrent.TimeUnit;

/**
 * The app's periodic work: twice a day, on an unmetered network, the downloadable resources are
 * checked for updates.
 */
public class VAJobService extends JobService {
    private static final String TAG = "VAJobService";
    /**
     * Scheduling again with the same id replaces the pending job instead of adding a second one.
     */
    private static final int JOB_ID_RESOURCE_UPDATE = 1001;

    public static void initScheduleJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Without a scheduler service nothing is scheduled, and no error is raised.
        if (scheduler == null) {
            return;
        }
        JobInfo job = new JobInfo.Builder(JOB_ID_RESOURCE_UPDATE, new ComponentName(context, VAJobService.class))
                .setPeriodic(TimeUnit.HOURS.toMillis(12))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .build();
        // schedule returns RESULT_SUCCESS or RESULT_FAILURE; the result is only logged.
        int result = scheduler.schedule(job);
        Logger2.d(TAG, "initScheduleJob: result = " + result);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (params.getJobId() == JOB_ID_RESOURCE_UPDATE) {
            UpdateManager.getInstance().init();
        }
        // Returning false tells the system the job is finished once this method returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
