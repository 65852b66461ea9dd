/*
 * Runs as the job that BootReceiver schedules. Each start posts a message to a handler on the
 * thread that created the service, and the handler's callback starts NotificationService.
 * onStartJob returns false, which tells the system the job's work is already done, and onStopJob
 * drops any message that is still queued.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.utils;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class JobSchedulerService extends JobService {
    Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            Log.v("INNNNNNN", "INNNNNNN");
            try {
                Intent intent = new Intent(JobSchedulerService.this, NotificationService.class);
                JobSchedulerService.this.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    });

    public boolean onStartJob(JobParameters jobParameters) {
        // The message code 1 matches the removeMessages(1) call in onStopJob. The job parameters
        // travel as the message's obj, but the callback never reads them.
        this.handler.sendMessage(Message.obtain(this.handler, 1, jobParameters));
        return false;
    }

    public boolean onStopJob(JobParameters jobParameters) {
        this.handler.removeMessages(1);
        return false;
    }
}
