/*
 * Schedules the traffic and subscription sync jobs through SyncJobScheduler, then runs each
 * pending job by hand as JobScheduler would. It reads the effects back from the backend's
 * test/reports endpoint, the Analytics log and AppPreferences, waiting because the jobs and the
 * backend answer on other threads. Before each test every pending job is cancelled, and after each
 * test the login status is reset, since the scheduler and the preferences are shared across tests
 * in the process.
 */
package com.t.p.service

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ClipData
import android.content.Context
import android.net.Network
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.PersistableBundle
import app.ads.LoginRepository
import app.ads.SyncJobScheduler
import app.api.VpnApi
import app.views.ViewUtils
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.models.LoginInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import testsupport.Accounts
import testsupport.Backend

/** The sync jobs, scheduled by SyncJobScheduler and run by JobScheduler, reach the backend. */
@RunWith(RobolectricTestRunner::class)
class SyncDataServiceTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()

        /**
         * These are the job ids the scheduler is expected to use for the traffic report and the
         * subscription fetch; the checks rely on these exact values.
         */
        const val TRAFFIC_JOB = 59785978
        const val SUBSCRIPTION_JOB = 54385438
    }

    private val app = XApplication.instance
    private val scheduler = SyncJobScheduler.getInstance(app)
    // The process-wide scheduler keeps the context it was made with (the first test's app).
    private val jobScheduler = scheduler.context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    @Before
    fun noPendingJobs() = jobScheduler.cancelAll()

    // The stored login status is kept in memory for the process, which outlives this test.
    @After
    fun logOut() {
        AppPreferences.getInstance().loginStatus = LoginInfo()
    }

    /** Waits up to 10 s for [condition]: the jobs and the backend answer on other threads. */
    private fun waitFor(what: String, condition: () -> Boolean) =
        check(Accounts.waitFor(10_000, condition)) { "timed out waiting for $what" }

    /** Runs a pending job as JobScheduler does: it leaves the pending list, then the service starts it. */
    private fun run(job: JobInfo) {
        // Cancelling first mirrors JobScheduler taking the job off the pending list, so a pending
        // job seen afterwards can only be one the service re-armed.
        jobScheduler.cancel(job.id)
        // JobParameters has no constructor in the public API, so its thirteen-argument one is
        // called by reflection. Only the job id and extras carry real values; the rest are nulls,
        // zero, false and an empty Bundle.
        val params = JobParameters::class.java.getConstructor(
            IBinder::class.java, String::class.java, Int::class.javaPrimitiveType, PersistableBundle::class.java,
            Bundle::class.java, ClipData::class.java, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Array<Uri>::class.java,
            Array<String>::class.java, Network::class.java
        ).newInstance(null, null, job.id, job.extras, Bundle(), null, 0, false, false, false, null, null, null)
        val service = Robolectric.buildService(SyncDataService::class.java).create().get()
        // onStartJob returning true means the work continues in the background. Completion is seen
        // only through jobFinished on the shadow, and a reschedule request fails the run.
        assertTrue(service.onStartJob(params))
        waitFor("jobFinished") { shadowOf(service).isJobFinished }
        assertTrue(!shadowOf(service).isRescheduleNeeded)
    }

    /**
     * This is the backend's list of received order reports. Tests note its length first and read
     * the entries added after it, which skips reports from earlier tests.
     */
    private fun orderReports() = JSONObject(Backend.get("test/reports")).getJSONArray("order")

    @Test
    fun trafficReportJobSendsTheReport() {
        scheduler.startScheduleJob(TRAFFIC_JOB)
        val job = jobScheduler.getPendingJob(TRAFFIC_JOB)!!
        assertEquals(SyncDataService::class.java.name, job.service.className)
        assertEquals(1, job.extras.getInt("job_type"))
        // The traffic job carries job_type 1 and may not run before 300000 ms, that is five
        // minutes.
        assertEquals(300000L, job.minLatencyMillis)

        val before = orderReports().length()
        run(job)
        waitFor("order report") { orderReports().length() > before }
        val report = orderReports().getJSONObject(before)
        assertEquals(AppPreferences.getInstance().trafficStartTime, report.getLong("startTime"))
        assertTrue(report.getString("requestId").startsWith(ViewUtils.getDeviceId(app) + "_"))
        assertEquals(1, report.getInt("orderType"))
        waitFor("report result") {
            ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith("vpn_traffic_report {") && it.msg.contains("traffic_result=success") }
        }
        // Not connected: the report is not re-armed.
        assertNull(jobScheduler.getPendingJob(TRAFFIC_JOB))
    }

    @Test
    fun subscriptionJobFetchesTheUserAndReArmsItself() {
        var loggedIn = false
        VpnApi.getInstance().login("device-token", 1, { loggedIn = true }, {}, {}, {})
        waitFor("login") { loggedIn }
        // The account page's refresh arms the job; JobScheduler then runs it.
        scheduler.fetchSubscriptionState()
        waitFor("job armed") { jobScheduler.getPendingJob(SUBSCRIPTION_JOB) != null }
        val job = jobScheduler.getPendingJob(SUBSCRIPTION_JOB)!!
        assertEquals(2, job.extras.getInt("job_type"))

        // Login info is set with no profile just before the run, so the wait below only passes
        // once the job's fetch has stored one.
        LoginRepository.getInstance().updateLoginInfo(LoginInfo(true, null, null))
        run(job)
        waitFor("user info") { AppPreferences.getInstance().loginStatus.userProfile != null }
        assertEquals(AppPreferences.getInstance().userId, AppPreferences.getInstance().loginStatus.userProfile?.baseInfo?.userId)
        waitFor("job re-armed") { jobScheduler.getPendingJob(SUBSCRIPTION_JOB) != null }
    }

    @Test
    fun eachJobIdIsPendingOnceAndCancellingTheTrafficJobSendsTheLastReport() {
        scheduler.startScheduleJob(TRAFFIC_JOB)
        val startTime = AppPreferences.getInstance().trafficStartTime
        scheduler.startScheduleJob(TRAFFIC_JOB)
        // Scheduling the same id again leaves one pending job and keeps the first
        // trafficStartTime. The unknown id 1234 adds nothing.
        scheduler.startScheduleJob(1234)
        assertEquals(listOf(TRAFFIC_JOB), jobScheduler.allPendingJobs.map { it.id })
        assertEquals(startTime, AppPreferences.getInstance().trafficStartTime)

        val before = orderReports().length()
        // Cancelling the traffic job both drops it from the pending list and sends one last order
        // report, which shows up as a new backend entry.
        scheduler.cancelScheduleJob(TRAFFIC_JOB)
        assertNull(jobScheduler.getPendingJob(TRAFFIC_JOB))
        waitFor("last report") { orderReports().length() > before }
    }
}
