/*
 * Schedules two one-shot JobScheduler jobs aimed at SyncDataService: a traffic report job (id
 * 59785978, job_type 1) and a subscription sync job (id 54385438, job_type 2). reportTraffic turns
 * the VPN byte counters into deltas against totals stored in AppPreferences and sends an order
 * report. Its callbacks pass through notifyReportResult into handleReportResult, which counts
 * failures and re-arms the traffic job while the VPN is up. fetchSubscriptionState asks the server
 * for user or subscription state, and handleSyncResult re-arms the sync job. All cross-call state
 * (failure count, last byte totals, traffic start time) lives in AppPreferences.
 */
package app.ads

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.PersistableBundle
import app.api.VpnApi
import com.app.lib.database.VpnProfileStore
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.models.network.request.RequestOrderReport
import com.t.p.models.network.response.ResponseOrderReport
import com.t.p.models.network.response.UserSubscribeAllInfo
import com.t.p.service.SyncDataService
import r2.SingletonHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.node.NodeHelper
import vpn.VpnState
import app.views.ViewUtils
import vpn.VpnConnectionManager

/**
 * The private constructor is reached through the companion's SingletonHolder, which supplies the
 * Context.
 */
class SyncJobScheduler private constructor(val context: Context) {

    private val jobScheduler: JobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    /**
     * The cast requires the Context given to the holder to be the XApplication itself; any other
     * Context makes construction throw ClassCastException.
     */
    private val app: XApplication = context as XApplication

    /**
     * Fetched once at construction; vpnState and trafficStats are read from it fresh on every
     * call.
     */
    private val vpnController: VpnConnectionManager = app.getVpnFsm()


    // traffic report job (id 59785978)
    private fun buildTrafficJob(): JobInfo {
        val extras = PersistableBundle()
        extras.putInt("job_type", 1)
        val componentName = ComponentName(context, SyncDataService::class.java)
        // Runs no sooner than 300000 ms (5 min) and no later than 360000 ms (6 min) after
        // scheduling, on any network; the job is one-shot, so the result handlers must schedule it
        // again.
        val builder = JobInfo.Builder(59785978, componentName)
            .setExtras(extras)
            .setMinimumLatency(300000L)
            .setOverrideDeadline(360000L)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        return builder.build()
    }


    // subscription sync job (id 54385438)
    private fun buildSyncJob(): JobInfo {
        val extras = PersistableBundle()
        extras.putInt("job_type", 2)
        val componentName = ComponentName(context, SyncDataService::class.java)
        // Same timing window and network rule as the traffic job; only the id and the job_type
        // extra differ.
        val builder = JobInfo.Builder(54385438, componentName)
            .setExtras(extras)
            .setMinimumLatency(300000L)
            .setOverrideDeadline(360000L)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        return builder.build()
    }



    /**
     * Success resets the failure count and applies any server reportStatus; failure adds one.
     * Example: failures take the count 0→1→2, and each still re-arms the job if the VPN is
     * Connecting or Connected; a third failure makes it 3, so no re-arm and status 4 is stored.
     */
    private fun handleReportResult(isSuccess: Boolean, response: ResponseOrderReport?) {
        Logger.tag("SyncDataService").debug("handleRepResult $isSuccess vpnState: ${vpnController.vpnState}")
        if (isSuccess) {
            AppPreferences.getInstance().refreshFailedCount = 0
            // Any null step in this chain skips the status update, but the count is still reset.
            response?.parsedData()?.reportStatus?.toInt()?.let { updateReportStatus(it) }
        } else {
            AppPreferences.getInstance().refreshFailedCount += 1
        }

        when {
            AppPreferences.getInstance().refreshFailedCount < 3 -> {
                when (vpnController.vpnState) {
                    // In any other VPN state the traffic job is not re-armed and stays off until
                    // startScheduleJob is called again.
                    VpnState.Connecting, VpnState.Connected -> {
                        startScheduleJob(59785978)
                    }
                    else -> {}
                }
            }
            else -> {
                // give up after three failed reports
                updateReportStatus(4)
            }
        }
    }

    /**
     * Re-arms the sync job on every result, success or not, so polling goes on every 5–6 minutes.
     * The response is stored only when it is non-null.
     */
    private fun handleSyncResult(isSuccess: Boolean, response: UserSubscribeAllInfo?) {
        Logger.tag("SyncDataService").debug("handleSyncResult $isSuccess")
        startScheduleJob(54385438)
        response?.let {
            LoginRepository.getInstance().updateSubscriptionInfo(it)
            // Only an explicit false forces a disconnect; a null subscription or null available
            // leaves the connection alone.
            if (it.subscription?.available == false) {
                vpnController.forceDisconnect()
            }
        }
    }


    /**
     * getPendingJob exists from API 24, which is what "> M" selects; older devices scan the full
     * pending list for a matching id.
     */
    private fun findPendingJob(jobId: Int): JobInfo? {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return jobScheduler.getPendingJob(jobId)
        }
        for (jobInfo in jobScheduler.allPendingJobs) {
            if (jobInfo.id == jobId) {
                return jobInfo
            }
        }
        return null
    }


    fun stop() {

    }


    /**
     * When no user info is stored, the assignment is skipped and null is still handed to
     * updateSubscriptionInfo.
     */
    private fun updateReportStatus(reportStatus: Int) {
        Logger.tag("SyncDataService").debug("updateReportStatus $reportStatus")

        val user = AppPreferences.getInstance().loginStatus.userSubscribeAllInfo
        user?.reportStatus = reportStatus
        LoginRepository.getInstance().updateSubscriptionInfo(user)
    }


    fun cancelScheduleJob(jobId: Int) {
        Logger.tag("SyncDataService").debug("cancelScheduleJob JobId($jobId)")

        val job = findPendingJob(jobId)
        // Nothing pending means nothing to cancel, so the final traffic report below is also
        // skipped.
        if (job == null) {
            Logger.tag("SyncDataService").info("cancelScheduleJob. No JobId($jobId) scheduled, skip it")
            return
        }
        jobScheduler.cancel(jobId)
        Logger.tag("SyncDataService").debug("JobId($jobId) canceled..")
        // Cancelling the traffic job sends one last report with isStop set, which also zeroes the
        // stored byte totals.
        if (jobId == 59785978) {
            reportTraffic(true)
        }
    }


    fun reportTraffic(isStop: Boolean = false) {
        val t = System.currentTimeMillis()

        // A missing trafficStats counts as 0 bytes, so a nonzero stored total turns into the -1
        // marker.
        val totalTxByte = vpnController.trafficStats?.totalTxBytes ?: 0L
        val totalRxByte = vpnController.trafficStats?.totalRxBytes ?: 0L

        // Example: stored Tx 1000 and current 1500 give an upload of 500. A current 0 with a
        // nonzero stored value gives the marker -1, which stops the report from being sent further
        // down.
        var uploadTraffic = when {
            totalTxByte == 0L && AppPreferences.getInstance().lastTotalTxByte != 0L -> -1L
            else -> totalTxByte - AppPreferences.getInstance().lastTotalTxByte
        }
        var downloadTraffic = when {
            totalRxByte == 0L && AppPreferences.getInstance().lastTotalRxByte != 0L -> -1L
            else -> totalRxByte - AppPreferences.getInstance().lastTotalRxByte
        }


        Logger.tag("SyncDataService").debug("repData $uploadTraffic, $downloadTraffic, $totalTxByte, $totalRxByte, ${AppPreferences.getInstance().lastTotalTxByte}, ${AppPreferences.getInstance().lastTotalRxByte}")

        // Reads profile id 1; an absent profile or node yields empty node strings.
        val profile = VpnProfileStore.getProfile(1L)
        val mInNode = profile?.inNode?.plainText() ?: ""
        val mOutNode = profile?.outNode?.plainText() ?: ""

        val userInfo = AppPreferences.getInstance().loginStatus.userSubscribeAllInfo
        var purchaseToken = userInfo?.subscription?.purchaseToken ?: ""
        var subscriptionId = userInfo?.subscription?.subscriptionId ?: ""
        var orderNum = userInfo?.subscription?.orderId ?: ""

        // Device id plus the millisecond timestamp gives each report its own id.
        val subId = "${ViewUtils.getDeviceId(context)}_$t"

        val deviceId: String = app.deviceUuidValue
        val currentNode = NodeHelper.getInstance().getCurrentNode()
        // isFreeOrPro() is used as the node flag, false when there is no current node. When it is
        // true and the user is not subscribed, the report carries "FREE-" plus the device UUID, an
        // empty token and type 0. Otherwise it carries the stored order values and type 1.
        val isProNode = currentNode?.isFreeOrPro() ?: false
        val isProUser = ViewUtils.isSubscribed()
        val request = when {
            isProNode and !isProUser -> {
                orderNum = "FREE-$deviceId"
                purchaseToken = ""
                RequestOrderReport(AppPreferences.getInstance().trafficStartTime, t, uploadTraffic, downloadTraffic, mInNode, mOutNode, 0, subId, purchaseToken, subscriptionId, orderNum)
            }
            else -> {
                RequestOrderReport(AppPreferences.getInstance().trafficStartTime, t, uploadTraffic, downloadTraffic, mInNode, mOutNode, 1, subId, purchaseToken, subscriptionId, orderNum)
            }
        }


        when {
            // A stop resets the baseline to 0, so the next session's first report counts from
            // zero. Otherwise the current totals become the baseline for the next delta.
            isStop -> {
                AppPreferences.getInstance().lastTotalTxByte = 0
                AppPreferences.getInstance().lastTotalRxByte = 0
            }
            else -> {
                AppPreferences.getInstance().lastTotalTxByte = totalTxByte
                AppPreferences.getInstance().lastTotalRxByte = totalRxByte
            }
        }


        when {
            // The baseline has already been updated above, so an interval skipped here is not
            // reported later.
            uploadTraffic == -1L || downloadTraffic == -1L -> {
                return
            }
        }

        // Each outcome goes through notifyReportResult, so handleReportResult decides whether to
        // re-arm. The three failure callbacks differ only in the fail reason sent to
        // EventReporter.
        VpnApi.getInstance().reportOrder(request, { response ->
                Logger.tag("SyncDataService").debug(response.toString())
                notifyReportResult(this, true, response)
                EventReporter.getInstance().reportVpnUsageInfo("vpn_traffic_report",
                    "upload_traffic", uploadTraffic.toString(),
                    "download_traffic", downloadTraffic.toString(),
                    "traffic_result", "success",
                    "traffic_fail_reason", "")
        }, { _ ->
            ViewUtils.logError("orderReport onDataFetchError")
            notifyReportResult(this, false, null)
            EventReporter.getInstance().reportVpnUsageInfo("vpn_traffic_report",
                "upload_traffic", uploadTraffic.toString(),
                "download_traffic", downloadTraffic.toString(),
                "traffic_result", "fail",
                "traffic_fail_reason", "onDataFetchError")
        }, { _ ->
            ViewUtils.logError("orderReport onApiResponseError")
            notifyReportResult(this, false, null)
            EventReporter.getInstance().reportVpnUsageInfo("vpn_traffic_report",
                "upload_traffic", uploadTraffic.toString(),
                "download_traffic", downloadTraffic.toString(),
                "traffic_result", "fail",
                "traffic_fail_reason", "onApiResponseError")
        }, {
            ViewUtils.logError("orderReport onCatchException")
            notifyReportResult(this, false, null)
            EventReporter.getInstance().reportVpnUsageInfo("vpn_traffic_report",
                "upload_traffic", uploadTraffic.toString(),
                "download_traffic", downloadTraffic.toString(),
                "traffic_result", "fail",
                "traffic_fail_reason", "onCatchException")
        })


        // Runs only when the report was sent; the connectivity check runs on the IO dispatcher and
        // the ping event is sent once it finishes.
        GlobalScope.launch {
            val hasValidConn = withContext(Dispatchers.IO) {
                ViewUtils.hasValidConnection(context)
            }
            EventReporter.getInstance().reportPingResult(hasValidConn)
        }
    }

    fun startScheduleJob(jobId: Int) {
        Logger.tag("SyncDataService").debug("startScheduleJob JobId($jobId)")

        // An already pending job is left as is, so repeated calls do not push its time window
        // later.
        val existingJob = findPendingJob(jobId)
        if (existingJob != null) {
            Logger.tag("SyncDataService").info("JobId($jobId) already scheduled, skip it $existingJob")
            return
        }

        // Ids other than the two known ones build no job and are ignored.
        val jobInfo: JobInfo? = when (jobId) {
            59785978 -> buildTrafficJob()
            54385438 -> buildSyncJob()
            else -> null
        }

        if (jobInfo == null) {
            Logger.tag("SyncDataService").warn("JobId($jobId) jobInfo is null, skip it")
            return
        }

        val result = jobScheduler.schedule(jobInfo)
        when (result) {
            JobScheduler.RESULT_SUCCESS -> {
                Logger.tag("SyncDataService").info("JobId($jobId) scheduled..")
                // This runs for either job id, so scheduling the sync job also moves the
                // trafficStartTime that later traffic reports send.
                AppPreferences.getInstance().trafficStartTime = System.currentTimeMillis()
            }
            JobScheduler.RESULT_FAILURE -> ViewUtils.logError("Invalid param supplied to JobScheduler when starting SyncDataService job.")
        }
    }


    /**
     * Being logged in takes priority over being subscribed. When neither holds, nothing is
     * requested and the sync job is not re-armed from here.
     */
    fun fetchSubscriptionState() {
        when {
            ViewUtils.isLoggedIn() -> {
                VpnApi.getInstance().getUserInfo(AppPreferences.getInstance().userId, AppPreferences.getInstance().sessionId, {
                    // The user-info success path passes a null response, so nothing is stored or
                    // checked for availability, only re-armed.
                    handleSyncResult(true, null)
                }, { _ ->
                    ViewUtils.logError("userInfo onDataFetchError")
                    handleSyncResult(false, null)
                }, { _ ->
                    ViewUtils.logError("userInfo onApiResponseError")
                    handleSyncResult(false, null)
                }, {
                    ViewUtils.logError("userInfo onCatchException")
                    handleSyncResult(false, null)
                })
            }
            ViewUtils.isSubscribed() -> {
                val userInfo = AppPreferences.getInstance().loginStatus.userSubscribeAllInfo
                val orderNum = userInfo?.subscription?.orderId ?: ""
                val purchaseToken = userInfo?.subscription?.purchaseToken ?: ""
                VpnApi.getInstance().getSubscribeDetail(orderNum, purchaseToken, { response ->
                        notifySyncResult(this, true, response)
                }, { _ ->
                    ViewUtils.logError("subscribeDetail onDataFetchError")
                    handleSyncResult(false, null)
                }, { _ ->
                    ViewUtils.logError("subscribeDetail onApiResponseError")
                    handleSyncResult(false, null)
                }, {
                    ViewUtils.logError("subscribeDetail onCatchException")
                    handleSyncResult(false, null)
                })
            }
            else -> {}
        }
    }

    /**
     * notifyReportResult and notifySyncResult forward to the private handlers for the given
     * instance.
     */
    companion object : SingletonHolder<SyncJobScheduler, Context>(::SyncJobScheduler) {
        fun notifyReportResult(scheduler: SyncJobScheduler, isSuccess: Boolean, response: ResponseOrderReport?) {
            scheduler.handleReportResult(isSuccess, response)
        }

        fun notifySyncResult(scheduler: SyncJobScheduler, isSuccess: Boolean, response: UserSubscribeAllInfo?) {
            scheduler.handleSyncResult(isSuccess, response)
        }
    }

}
