/*
 * Runs scheduled jobs off the main thread. onStartJob reads a job_type extra, launches a coroutine
 * on the IO dispatcher that calls the matching SyncJobScheduler task, and then signals completion
 * through jobFinished. The scope lives as long as the service, and onDestroy cancels it along with
 * any coroutine still running. SupervisorJob keeps one failed job from cancelling the others.
 */
package com.t.p.service

import android.app.job.JobParameters
import android.app.job.JobService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.Logger
import app.ads.SyncJobScheduler

class SyncDataService : JobService() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onDestroy() {
        Logger.withTag("SyncDataService").log("onDestroy")
        scope.cancel()
        super.onDestroy()
    }


    override fun onStartJob(jobParameters: JobParameters?): Boolean {
        val jobType =
            jobParameters?.extras?.getInt("job_type", -1) ?: -1
        Logger.withTag("SyncDataService").log("SyncDataService triggering ... t: $jobType")

        scope.launch {
            when (jobType) {
                1 ->
                    SyncJobScheduler.getInstance(baseContext).reportTraffic()

                2 ->
                    SyncJobScheduler.getInstance(baseContext).fetchSubscriptionState()

                else -> {}
            }

            // Reached after either task and also for unknown types; passing false asks for no
            // reschedule. If a task throws, this call is skipped.
            jobFinished(jobParameters, false)
        }
        // The work goes on in the coroutine, which reports the end through jobFinished
        return true
    }

    override fun onStopJob(jobParameters: JobParameters?): Boolean {
        Logger.withTag("SyncDataService").log("onStopJob")
        // Returning false tells the system not to reschedule a job stopped early; the launched
        // coroutine is not cancelled here.
        return false
    }

}
