/*
 * Schedules a periodic job under id 1 that runs JobSchedulerService, on API 21 and up, when a
 * broadcast arrives. On older releases it starts NotificationService directly. Scheduling again
 * with the same id replaces the earlier job, so repeated broadcasts do not stack jobs.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.utils;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("Boot", "Complete");
        if (Build.VERSION.SDK_INT >= 21) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (Build.VERSION.SDK_INT >= 21) {
                Log.v("Boot", "Completejobstart");
                // 900001 ms is just over 15 minutes, which is the shortest period the platform
                // accepts for a periodic job.
                jobScheduler.schedule(new JobInfo.Builder(1, new ComponentName(context.getPackageName(), JobSchedulerService.class.getName())).setPeriodic(900001).build());
                return;
            }
            jobScheduler.schedule(new JobInfo.Builder(1, new ComponentName(context.getPackageName(), JobSchedulerService.class.getName())).setPeriodic(540000).build());
            return;
        }
        // Below API 21 there is no JobScheduler, so the listener service is started straight away.
        context.startService(new Intent(context, NotificationService.class));
    }
}
