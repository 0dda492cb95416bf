/*
 * Keeps the app's VPN node list and the selected node, both stored in AppPreferences, and
 * publishes them to observers through two LiveData holders. refreshAllNodes fetches the list,
 * processNodeList gives each node a random round-trip figure and may pick a default node, and then
 * profile ids and RTT values are refreshed, stored and posted. getNodeConnectInfo turns a chosen
 * node into VPN profile 1. It uses a cached connect record when one is still valid; otherwise it
 * asks the backend and, on any failure, tries a remote-config fallback entry before reporting an
 * error. buildNodeItems orders nodes for display with nested comparators, where each wrapper asks
 * an inner comparator first and breaks ties with its own field. The selected node is the one whose
 * uuid equals defaultVpnNodeUuid in preferences, and it is marked in the stored list by profileId
 * 1.
 */
package app.node

import android.content.Context
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.ads.EventReporter
import app.ads.RemoteConfigHelper
import app.api.ApiClient
import app.api.VpnApi
import app.views.ViewUtils
import app.crypto.CryptoUtils
import app.node.NodeListAdapter.NodeItem
import com.app.lib.database.CommVpnProfile
import com.app.lib.database.VpnProfileStore
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.models.network.request.RequestNodeConnectPro
import com.t.p.models.network.response.ResponseNodeConnectProErrorJsonAdapter
import com.t.p.models.network.response.ResponseNodeConnectPro.NodeConnectData
import com.t.p.models.network.response.ResponseNodeListPro.NodeData
import com.vast.vpn.pro.R
import logging.Logger
import reporting.ApiErrorLogger
import settings.ProtocolSettings

/**
 * Single shared instance: the constructor is private and the companion holds the only object, so
 * the LiveData fields and counters below are shared by every caller.
 */
class NodeHelper private constructor() {
    /**
     * Written by selectNode, updateAllVpnNodeProfileId and updateAllVpnNodesRtt, and set to null
     * when a node list refresh fails. postValue hands the value to the main thread, so these
     * writes can come from API callbacks.
     */
    private val currentNodeLiveData = MutableLiveData<NodeData?>()
    /**
     * Only updateAllVpnNodesRtt posts to it, with the list as read back from preferences after
     * that method stores it.
     */
    private val nodeListLiveData = MutableLiveData<List<NodeData>?>()
    /**
     * Wall-clock millis of the last RTT pass that ran. It starts at 0, so the first call passes
     * the 30-second check.
     */
    private var lastRttUpdateTime: Long = 0
    // Counts cancelPending calls; a connect request answers only while it is unchanged.
    private var connectGeneration = 0

    companion object {
        @JvmStatic
        @get:JvmName("instance")
        val instance = NodeHelper()

        /**
         * Returns the same object as instance; Java callers can also reach it as instance()
         * through the JvmName above.
         */
        fun getInstance(): NodeHelper = instance

        /**
         * Recomputed on each read from the current protocol. Any protocol other than "ovpn",
         * including "ipsec", maps to the ipsec title, so a protocol switch changes which node
         * findDefaultNode, processNodeList and resetToDefaultNode treat as the default.
         */
        val defaultNodeTitle: String
            get() = when (ProtocolSettings.getVpnProtocol()) {
                "ovpn" -> {
                    "pro-vast-node-ovpn-default"
                }

                "ipsec" -> {
                    "pro-vast-node-ipsec-default"
                }

                else -> {
                    "pro-vast-node-ipsec-default"
                }
            }

        /**
         * When the list has a node whose title equals defaultNodeTitle (ignoring case), only title
         * matches count. Otherwise every node whose country is "America", ignoring case, matches.
         * Example: with no titled node in the list, three America nodes all match, and every free
         * one gets a type-1 RTT in processNodeList.
         */
        private fun matchesDefaultNode(
            nodeData: NodeData,
            preDefinedDefaultTitleNodeExist: Boolean
        ): Boolean {
            return if (preDefinedDefaultTitleNodeExist)
                defaultNodeTitle.equals(nodeData.title, true)
            else
                "America".equals(nodeData.country, true)
        }
    }

    /**
     * Writes a connect record into the stored profile with id 1, passing each field through
     * CryptoUtils, then saves the profile and notifies ProtocolSettings. It returns null and
     * writes nothing when profile 1 does not exist, and callers treat null as failure. source
     * records where the data came from: "ser", "firebase" or "cached".
     */
    private fun saveConnectDataToProfile(
        connectDataPro: NodeConnectData,
        nodeCountry: String?,
        from: String
    ): CommVpnProfile? {
        val profile = VpnProfileStore.getProfileWithId(1L)
        profile?.apply {
            Logger.withTag("NodeHelper").info("saveConnectDataToProfile profileId: $id")
            // A null country becomes the text "null" here, because String.format prints null
            // arguments that way.
            val formattedName =
                String.format("%s", nodeCountry)

            name = CryptoUtils.encryptString(formattedName)
            server = CryptoUtils.encryptString(connectDataPro.nodeIp)
            port = CryptoUtils.encryptPort(connectDataPro.nodePort)
            credential = CryptoUtils.encryptString(connectDataPro.asCredential())
            // The username gets the protocol-dependent suffix from buildProfileName, so for ipsec
            // each write stores a different value.
            username = CryptoUtils.encryptString(buildProfileName(connectDataPro.username))
            password = CryptoUtils.encryptString(connectDataPro.password)
            source = CryptoUtils.encryptString(from)
            Logger.withTag("NodeHelper").info("saveConnectDataToProfile: $this.toString()")
            VpnProfileStore.saveProfile(profile = this)
            ProtocolSettings.notifyProfileChanged(profileId = 1L)
        }
        return profile
    }

    /**
     * Prunes the stored map first, so expired or incomplete entries are dropped on every write. It
     * then stamps the record with the current time and stores it under the node uuid, replacing
     * any older entry for that uuid.
     */
    private fun cacheConnectData(nodeConnectData: NodeConnectData, nodeUuid: String) {
        val dataMap = cleanOverDueCache()
        // This mutates the passed object, so any lastUpdate it carried before, such as -1, is
        // replaced and the entry ages like the others from now on.
        nodeConnectData.lastUpdate = System.currentTimeMillis()
        dataMap[nodeUuid] = nodeConnectData
        AppPreferences.getInstance().nodeCachedMap = dataMap
    }

    /**
     * Points profile 1 at the chosen node by name only. Server, port, credential, username and
     * password are written as encrypted empty strings, so the profile holds no connection data
     * until getNodeConnectInfo fills it. source keeps its earlier value, and nothing is written
     * when profile 1 is missing.
     */
    private fun saveNodeDataToProfile(nodeData: NodeData): CommVpnProfile? {
        val profile = VpnProfileStore.getProfileWithId(1L)
        profile?.apply {
            Logger.withTag("NodeHelper")
                .info("saveNodeDataToProfile (${nodeData.nodeUuid}) profileId: $id")
            val formattedName =
                String.format("%s", nodeData.country)

            name = CryptoUtils.encryptString(formattedName)
            server = CryptoUtils.encryptString("")
            port = CryptoUtils.encryptPort("")
            credential = CryptoUtils.encryptString("")
            username = CryptoUtils.encryptString("")
            password = CryptoUtils.encryptString("")
            VpnProfileStore.saveProfile(profile = this)
            ProtocolSettings.notifyProfileChanged(profileId = 1L)
        }
        return profile
    }

    /**
     * Marks every stored node whose uuid equals defaultVpnNodeUuid with profileId 1 and all others
     * with -1, posts each marked node, and writes the list back. If the uuid matches no node,
     * nothing is posted. If it matches several, each is posted and the last one posted is what
     * observers see.
     */
    private fun updateAllVpnNodeProfileId() {
        Logger.withTag("NodeHelper").debug("updateAllVpnNodeProfileId")

        val allNodes = AppPreferences.getInstance().vpnNodeItemsPro
        allNodes.forEach { node ->
            node.profileId = if (node.nodeUuid
                == AppPreferences.getInstance().defaultVpnNodeUuid
            )
                1L
            else
                -1

            Logger.withTag("NodeHelper").debug("update all node ProfileId ${describeNode(node)}")
            if (node.profileId == 1L) {
                Logger.withTag("NodeHelper").debug("currNodeLiveDataPost_2: ${describeNode(node)}")
                currentNodeLiveData.postValue(node)
            }
        }
        // The profileId edits made in the loop are kept only through this write.
        AppPreferences.getInstance().vpnNodeItemsPro = allNodes
    }

    /**
     * Appends the country to the selection history only when no equal entry exists, so the history
     * has no duplicates and stays in first-selected order. A null country that is not already in
     * the list throws at the !! below.
     */
    private fun addCountryIfAbsent(nodeCountry: String?) {
        val oldList = AppPreferences.getInstance().nodeSelectedHistory
        var found = false
        oldList.forEach { value ->
            if (value == nodeCountry) {
                found = true
            }
        }
        if (!found) {
            val mutableList = oldList.toMutableList()
            mutableList.add(nodeCountry!!)
            AppPreferences.getInstance().nodeSelectedHistory = mutableList.toList()
        }
    }

    /**
     * Rebuilds the cached connect map without entries older than three hours or missing the fields
     * their vpnType needs, stores the pruned map and returns it for the caller to read or extend.
     * Entries stamped -1 skip every check and are kept. Example: an entry stamped 3 h 1 min ago is
     * dropped, and so is a 2-hour-old vpnType 1 entry with an empty password.
     */
    private fun cleanOverDueCache(): MutableMap<String, NodeConnectData> {
        // 3 h × 60 min × 60 s × 1000 ms = 10,800,000 ms.
        val overDuePeriodInMilliseconds = 3 * 60 * 60 * 1000L
        val overDueUuidList = mutableListOf<String>()
        val dataMap = AppPreferences.getInstance().nodeCachedMap.toMutableMap()
        // Uuids are only collected here and removed after the loop, because removing from dataMap
        // while iterating its entries would throw ConcurrentModificationException.
        dataMap.entries.forEach { (uuid, data) ->
            Logger.withTag("NodeHelper").debug("uuid=$uuid ts=${data.lastUpdate}")

            // A -1 stamp ends this entry's checks here, so the entry is never counted as expired
            // or incomplete.
            if (data.lastUpdate == -1L) {
                return@forEach
            }
            // A null lastUpdate is not equal to -1, so it reaches the !! and throws.
            if (System.currentTimeMillis() - data.lastUpdate!! > overDuePeriodInMilliseconds
            ) {
                overDueUuidList.add(uuid)
            } else {
                // vpnType 1 needs username, password and encryptMethod. vpnType 2 needs username
                // and password plus ca, cert, priKey and tlsCrypt. Any other vpnType is always
                // discarded, however fresh.
                when (data.vpnType) {
                    1 -> {
                        if (data.username.isNullOrEmpty() || data.password.isNullOrEmpty() || data.encryptMethod.isNullOrEmpty()) {
                            overDueUuidList.add(uuid)
                        }
                    }

                    2 -> {
                        if (data.username.isNullOrEmpty() || data.password.isNullOrEmpty() || data.ca.isNullOrEmpty() || data.cert.isNullOrEmpty() || data.priKey.isNullOrEmpty() || data.tlsCrypt.isNullOrEmpty()) {
                            overDueUuidList.add(uuid)
                        }
                    }

                    else -> {
                        overDueUuidList.add(uuid)
                    }
                }
            }
        }
        // Nothing is removed when overDueUuidList is empty, but the map is still written back
        // below.
        overDueUuidList.forEach { dataMap.remove(it) }
        AppPreferences.getInstance().nodeCachedMap = dataMap

        return dataMap
    }

    /**
     * Resolves a uuid to the first stored node with that uuid. A null, empty or unknown uuid falls
     * back to findDefaultNode. Example: a uuid absent from the list gives the titled default node,
     * else the first America node, else the first stored node.
     */
    private fun findNodeOrDefault(nodeUuid: String?): NodeData {
        return if (nodeUuid.isNullOrEmpty())
            findDefaultNode()
        else {
            val candidateNodeList = mutableListOf<NodeData>()
            val allNodes = AppPreferences.getInstance().vpnNodeItemsPro
            allNodes.forEach {
                if (it.nodeUuid == nodeUuid) {
                    candidateNodeList.add(it)
                }
            }
            if (candidateNodeList.isEmpty())
                findDefaultNode()
            else
                candidateNodeList[0]
        }
    }

    /**
     * Builds a connect record from the remote-config default nodes for the current protocol; any
     * protocol other than "ovpn" uses the ipsec list. Only entries whose nodeGroupUuid equals the
     * given uuid are kept, and one is chosen at random, so repeated failures can land on different
     * entries. It returns null when no entry matches, and getNodeConnectInfo then calls the error
     * callback.
     */
    private fun buildFallbackConnectData(nodeUuid: String): NodeConnectData? {
        val nodeFallbackList = when (ProtocolSettings.getVpnProtocol()) {
            "ovpn" -> {
                RemoteConfigHelper.getInstance().getOvpnDefaultNodes()
            }

            "ipsec" -> {
                RemoteConfigHelper.getInstance().getIpsecDefaultNodes()
            }

            else -> {
                RemoteConfigHelper.getInstance().getIpsecDefaultNodes()
            }
        }
        Logger.withTag("NodeHelper").debug("fallbackDefaultNode nodeFallbackList len=${nodeFallbackList.size}")

        val uuidNodeOvpnInfoList = nodeFallbackList.filter { it.nodeGroupUuid == nodeUuid }
        Logger.withTag("NodeHelper").debug("fallbackDefaultNode uuidNodeOvpnInfoList len=${uuidNodeOvpnInfoList.size}")

        if (uuidNodeOvpnInfoList.isEmpty()) {
            return null
        }

        // indices.random() picks a uniform index. The empty case returned above, so random() never
        // sees an empty range.
        val targetElement = uuidNodeOvpnInfoList[uuidNodeOvpnInfoList.indices.random()]
        Logger.withTag("NodeHelper").debug("fallbackDefaultNode targetElement=$targetElement")

        return NodeConnectData(
            targetElement.vpnType,
            targetElement.nodeIp,
            targetElement.nodePort,
            targetElement.encryptMethod,
            targetElement.username,
            targetElement.password,
            targetElement.proto,
            targetElement.ca,
            targetElement.cert,
            targetElement.priKey,
            targetElement.tlsCrypt,
            -1
        )
    }

    /**
     * Prunes the cache before the lookup. An entry is returned only if it is under three hours old
     * or stamped -1, and complete for its vpnType. Every lookup also rewrites the stored map.
     */
    private fun getCachedConnectData(nodeUuid: String): NodeConnectData? {
        Logger.withTag("NodeHelper").debug("cleanOverDueData")
        val dataMap = cleanOverDueCache()
        dataMap[nodeUuid]?.let {
            Logger.withTag("NodeHelper").debug("uuid=$nodeUuid cache found")
            return it
        }

        return null
    }

    /**
     * Picks, in order: the first node whose title equals defaultNodeTitle ignoring case, then the
     * first node whose country is "America" ignoring case, then the first stored node. If the
     * stored list is empty, the last step throws IndexOutOfBoundsException.
     */
    private fun findDefaultNode(): NodeData {
        val predefinedDefaultTitleNodeList = mutableListOf<NodeData>()
        val allNodes = AppPreferences.getInstance().vpnNodeItemsPro
        allNodes.forEach {
            if (defaultNodeTitle.equals(it.title, true)) {
                predefinedDefaultTitleNodeList.add(it)
            }
        }

        val defaultCountryNodeList = mutableListOf<NodeData>()
        AppPreferences.getInstance().vpnNodeItemsPro.forEach {
            if ("America".equals(it.country, true)) {
                defaultCountryNodeList.add(it)
            }
        }

        return if (predefinedDefaultTitleNodeList.isNotEmpty()) {
            predefinedDefaultTitleNodeList[0]
        } else if (defaultCountryNodeList.isNotEmpty()) {
            defaultCountryNodeList[0]
        } else
            AppPreferences.getInstance().vpnNodeItemsPro[0]
    }

    /**
     * Returns null for a null or empty uuid, and also when no node matches, because indexOfFirst
     * then gives -1 and getOrNull(-1) is null.
     */
    private fun getNodeByUuid(nodeUuid: String?): NodeData? {
        return if (TextUtils.isEmpty(nodeUuid))
            null
        else {
            val nodeIndex =
                AppPreferences.getInstance().vpnNodeItemsPro.indexOfFirst { it.nodeUuid == nodeUuid }
            AppPreferences.getInstance().vpnNodeItemsPro.getOrNull(nodeIndex)
        }
    }

    /**
     * Shared success path for server data and fallback data. It writes profile 1, then caches the
     * record under the node's uuid even if the profile write failed. It reports the request
     * duration only when a real send time is given, and fallbacks pass -1. onDataReady is called
     * only with a saved profile.
     */
    private fun saveNodeConnectData(
        nodeData: NodeData,
        nodeConnectData: NodeConnectData,
        connectReqSentTime: Long,
        from: String,
        onDataReady: (CommVpnProfile) -> Unit
    ) {
        val profile: CommVpnProfile? =
            saveConnectDataToProfile(nodeConnectData, nodeData.country, from)
        cacheConnectData(nodeConnectData, nodeData.nodeUuid)
        if (profile != null) {
            if (connectReqSentTime != -1L) {
                EventReporter.getInstance().reportVpnDuration(
                    "connect_api_duration", "connect_time",
                    "${System.currentTimeMillis() - connectReqSentTime}"
                )
            }

            onDataReady(profile)
        } else {
            // On this branch onDataReady is not called, so the caller receives neither callback.
            ApiErrorLogger.log(this, "saveNodeConnectDataToProfile failed.")
        }
    }

    /**
     * Gives every node a fresh random round-trip time. If the stored default uuid is absent from
     * this list, it picks a new default while walking it: for a non-pro user the first free node
     * that matches the default rule, for a pro user the very first node. Nodes are returned in
     * their original order. selectNode runs before the caller stores the returned list, so the
     * setDefaultNode call inside it works on the previously stored list.
     */
    private fun processNodeList(rawNodeDataList: List<NodeData>): List<NodeData> {
        val isProUser = ViewUtils.isProUser()
        var defaultNodeSelected = false

        // defaultNodeSelected starts true only when a default uuid is stored and this raw list
        // still contains it. In that case no node is reselected below.
        if (!TextUtils.isEmpty(AppPreferences.getInstance().defaultVpnNodeUuid)) {
            val nodeList = mutableListOf<NodeData>()
            rawNodeDataList.forEach {
                if (it.nodeUuid == AppPreferences.getInstance().defaultVpnNodeUuid) {
                    nodeList.add(it)
                }
            }
            defaultNodeSelected = nodeList.isNotEmpty()
        }

        val shouldSelectFreeNode = !isProUser
        Logger.withTag("NodeHelper")
            .debug("procAllNodesRawData [${AppPreferences.getInstance().defaultVpnNodeUuid}] defaultNodeSelected: $defaultNodeSelected shouldSelectFreeNode: $shouldSelectFreeNode")

        // This block only logs the matching nodes; it changes no state.
        if (defaultNodeSelected) {
            Logger.withTag("NodeHelper")
                .warn("defaultNodeUuid: ${AppPreferences.getInstance().defaultVpnNodeUuid}")
            val uuidMatchList = mutableListOf<NodeData>()
            rawNodeDataList.forEach {
                if (it.nodeUuid == AppPreferences.getInstance().defaultVpnNodeUuid) {
                    uuidMatchList.add(it)
                }
            }
            Logger.withTag("NodeHelper").warn("uuidMatchList.size: ${uuidMatchList.size}")
            uuidMatchList.forEach {
                Logger.withTag("NodeHelper").warn("uuidMatchList: ${describeNode(it)}")
            }
        }

        val preDefinedDefaultTitleNode = rawNodeDataList.find {
            defaultNodeTitle.equals(it.title, true)
        }
        val preDefinedDefaultTitleNodeExist = preDefinedDefaultTitleNode != null
        // The auto_node user property is "1" when this list has a node titled like
        // defaultNodeTitle and "0" otherwise.
        EventReporter.getInstance().setUserProperty(
            "auto_node", if (preDefinedDefaultTitleNodeExist) "1" else "0"
        )
        Logger.withTag("NodeHelper").debug("preDefinedDefaultTitleNodeExist: $preDefinedDefaultTitleNodeExist")

        val resultNodeList = mutableListOf<NodeData>()
        // Example for a non-pro user with no usable default: the first free node matching the rule
        // gets an RTT from 10..20 and becomes the default. Later free nodes matching the rule also
        // get 10..20, other free nodes get 150..350, and non-free nodes get 20..100.
        rawNodeDataList.forEach { nodeData ->
            val isFreeNode = nodeData.isFreeOrPro

            // 设置选中默认节点
            var defaultNodeProcAlready = false
            if (!defaultNodeSelected) {
                // 强制设置默认节点
                if (shouldSelectFreeNode && isFreeNode &&
                    matchesDefaultNode(nodeData, preDefinedDefaultTitleNodeExist)
                ) {
                    nodeData.roundTripTime = generateRoundTripTime(1)
                    selectNode(nodeData)
                    defaultNodeSelected = true
                    defaultNodeProcAlready = true
                }
                // 默认选中首个 PRO 节点
                if (!shouldSelectFreeNode) {
                    // For a pro user this selects the first node in list order whatever its type,
                    // because defaultNodeSelected becomes true at once. Every later node gets a
                    // type-3 RTT below.
                    nodeData.roundTripTime = generateRoundTripTime(3)
                    selectNode(nodeData)
                    defaultNodeSelected = true
                    defaultNodeProcAlready = true
                }
            }

            if (!defaultNodeProcAlready) {
                //设置 FREE RTT
                if (shouldSelectFreeNode && isFreeNode) {
                    if (matchesDefaultNode(nodeData, preDefinedDefaultTitleNodeExist)) {
                        nodeData.roundTripTime = generateRoundTripTime(1)
                    } else {
                        nodeData.roundTripTime = generateRoundTripTime(2)
                    }
                } else {
                    //设置 PRO RTT
                    nodeData.roundTripTime = generateRoundTripTime(3)
                }
            }
            Logger.withTag("NodeHelper").debug("procAllNodesRawData ${describeNode(nodeData)}")
            resultNodeList.add(nodeData)
        }

        Logger.withTag("NodeHelper").debug("procAllNodesRawData resultNodeList.size: ${resultNodeList.size}")

        return resultNodeList.toList()
    }

    /**
     * For "ovpn" the name is returned unchanged. Every other protocol appends "-<device
     * uuid>-<current millis>". Example: "u1" at millis 1000 with device id d becomes "u1-d-1000".
     */
    private fun buildProfileName(name: String): String {
        var connectNameWithTimestamps = name
        val currentMilliseconds = System.currentTimeMillis()
        connectNameWithTimestamps += when (ProtocolSettings.getVpnProtocol()) {
            "ovpn" -> {
                ""
            }

            "ipsec" -> {
                "-${XApplication.getInstance().deviceUuidValue}-${currentMilliseconds}"
            }

            else -> {
                "-${XApplication.getInstance().deviceUuidValue}-${currentMilliseconds}"
            }
        }
        return connectNameWithTimestamps
    }


    fun getRttColor(context: Context, rtt: Int?): Int {
        // when tests branches in order, so 250 falls in the first range and 251..350 in the
        // second. Negative values, values above 350 and null take the last color.
        val colorRes = when (rtt) {
            in 0..250 -> R.color.c_00c58b_a100
            in 250..350 -> R.color.c_ffa11d_a100
            else -> R.color.c_ff4433_a100
        }
        return ContextCompat.getColor(context, colorRes)
    }

    fun getRttText(context: Context, rtt: Int?): String {
        // The rtt is passed straight to the profile_rtt format string, so the resource decides how
        // it is shown.
        return context.resources.getString(R.string.profile_rtt, rtt)
    }

    /**
     * Returns a random figure, not a measurement. Type 1 draws from 10..20, type 3 from 20..100,
     * and type 2 or any other type from 150..350, with both ends inclusive. RttProbe.record(null)
     * is called on every draw.
     */
    fun generateRoundTripTime(rttType: Int): Int {
        RttProbe.record(null)
        return when (rttType) {
            //FREE default node
            1 -> (10..20).random()
            //FREE and others
            2 -> (150..350).random()
            //PRO or selected node
            3 -> (20..100).random()
            //Unknown Type
            else -> (150..350).random()//never use
        }
    }


    // Makes the node the default one and refreshes the node profile ids
    fun setDefaultNode(nodeData: NodeData?) {
        // A null node leaves the stored default and all profile ids unchanged.
        if (nodeData == null) {
            return
        }

        // The uuid must be stored before updateAllVpnNodeProfileId runs, because that method reads
        // it to decide which nodes get profileId 1.
        AppPreferences.getInstance().defaultVpnNodeUuid = nodeData.nodeUuid
        updateAllVpnNodeProfileId()
    }

    /**
     * Draws a new RTT for every stored node and resets profile ids for free nodes seen by a
     * non-pro user. It then stores the list and posts the current node and the list. Calls within
     * 30 seconds of the last pass that ran return at once and post nothing.
     */
    fun updateAllVpnNodesRtt() {
        Logger.withTag("NodeHelper").debug("updateAllVpnNodesRtt")
        val now = System.currentTimeMillis()
        // Example: a pass at t=100,000 ms blocks calls up to and including t=130,000; a call at
        // t=130,001 runs.
        if (now - lastRttUpdateTime <= 30_000) {
            return
        }

        // 更新节点之前先更新上次更新时间
        lastRttUpdateTime = now
        val allNodes = AppPreferences.getInstance().vpnNodeItemsPro
        val isProUser = ViewUtils.isProUser()
        allNodes.forEach { node ->
            if (node.isFreeOrPro && !isProUser) {
                // Titles are compared with ==, so case matters here, unlike the case-insensitive
                // match in findDefaultNode.
                if (node.title == defaultNodeTitle) {
                    node.profileId =
                        if (node.nodeUuid == AppPreferences.getInstance().defaultVpnNodeUuid)
                            1L
                        else
                            -1
                    node.roundTripTime = generateRoundTripTime(1)
                } else {
                    // A free default node without the default title gets a type-3 RTT (20..100)
                    // instead of the free range.
                    if (node.nodeUuid == AppPreferences.getInstance().defaultVpnNodeUuid) {
                        node.profileId = 1L
                        node.roundTripTime = generateRoundTripTime(3)
                        // setDefaultNode stores defaultVpnNodeUuid again, reassigns profile ids on the
                        // stored list and posts the current node.
                        setDefaultNode(node)
                    } else {
                        node.profileId = -1
                        node.roundTripTime = generateRoundTripTime(2)
                    }
                }
            } else {
                node.roundTripTime = generateRoundTripTime(3)
            }

            Logger.withTag("NodeHelper").debug("updateAllVpnNodesRtt ${describeNode(node)}")
        }
        // This is the last write in the method and stores allNodes as changed by this loop, so it
        // overrides what setDefaultNode persisted during the loop.
        AppPreferences.getInstance().vpnNodeItemsPro = allNodes
        Logger.withTag("NodeHelper")
            .debug("currNodeLiveDataPost_3: ${describeNode(getCurrentNode())}")
        // getCurrentNode reads the uuid and list from preferences again, so it sees the write
        // above. It is null when the default uuid is empty or no longer in the list.
        currentNodeLiveData.postValue(getCurrentNode())
        nodeListLiveData.postValue(AppPreferences.getInstance().vpnNodeItemsPro)
    }

    /**
     * Derived from preferences on each call, not from currentNodeLiveData.
     */
    fun getCurrentNode(): NodeData? {
        val currentUuid = AppPreferences.getInstance().defaultVpnNodeUuid
        return getNodeByUuid(currentUuid)
    }

    /**
     * Builds profile 1 for a node and passes it to onDataReady, or reports an errorType: 1 for a
     * data-fetch error, 2 for an API response error, 3 for an exception, 4 for an HTTP request
     * error. Each server failure first tries buildFallbackConnectData for the resolved uuid and
     * calls onDataFetchError only when that returns null. A valid cached record skips the network
     * and reports success before this method returns.
     */
    fun getNodeConnectInfo(
        node: NodeData,
        deviceId: String,
        purchaseToken: String,
        orderId: String,
        onDataReady: (CommVpnProfile) -> Unit,
        onDataFetchError: (
            Int,
            String,
            String,
            Int,
            Int,
            String
        ) -> Unit//(errorType, nodeUuid, from, httpCode, serCode, exception)
    ) {
        //更新国家历史
        addCountryIfAbsent(node.country)
        // The request goes out for the resolved uuid, which differs from node.nodeUuid when that
        // uuid is empty or not in the stored list. The cache lookup and the cache write still use
        // node.nodeUuid.
        val currentUuid = findNodeOrDefault(node.nodeUuid).nodeUuid
        val nodeConnectReqPro =
            RequestNodeConnectPro(currentUuid, purchaseToken, orderId)

        Logger.withTag("NodeHelper").debug("getNodeConnectInfoV3 $nodeConnectReqPro")
        // 记录连接请求发出的时间
        val connectReqSentTime = System.currentTimeMillis()

        // 缓存检测
        val cachedConnectData = getCachedConnectData(node.nodeUuid)
        // This path runs before the generation is captured, so cancelPending cannot suppress it.
        // If profile 1 is missing, neither callback runs and the method still returns.
        if (cachedConnectData != null) {
            val profile: CommVpnProfile? =
                saveConnectDataToProfile(cachedConnectData, node.country, "cached")
            if (profile != null) {
                EventReporter.getInstance().reportVpnDuration(
                    "connect_api_duration", "connect_time",
                    "${System.currentTimeMillis() - connectReqSentTime}"
                )

                onDataReady(profile)
            }
            Logger.withTag("NodeHelper").debug("Using cached data")
            return
        }

        // A response that arrives after cancelPending reaches neither of the caller's callbacks.
        val generation = connectGeneration
        // These wrappers shadow the parameters, so every callback call below goes through the
        // generation check.
        val onDataReady: (CommVpnProfile) -> Unit = {
            if (generation == connectGeneration) onDataReady(it)
        }
        val onDataFetchError: (Int, String, String, Int, Int, String) -> Unit =
            { errorType, uuid, from, httpCode, serCode, exception ->
                if (generation == connectGeneration) {
                    onDataFetchError(errorType, uuid, from, httpCode, serCode, exception)
                }
            }
        val nodeUuid = nodeConnectReqPro.nodeUuid
        VpnApi.getInstance().connectNode(
            nodeConnectReqPro,
            onSuccess = { nodeConnectData ->
                saveNodeConnectData(
                    node,
                    nodeConnectData,
                    connectReqSentTime,
                    "ser",
                    onDataReady
                )
            },
            onDataFetchError = { _, httpCode, serCode ->
                val fallbackConnect = buildFallbackConnectData(nodeUuid)
                if (fallbackConnect != null) {
                    // Fallback data is saved with send time -1, so no connect duration is
                    // reported, and with source "firebase".
                    Logger.withTag("NodeHelper")
                        .debug("fallbackDefaultNode from onDataFetchError")
                    saveNodeConnectData(
                        node,
                        fallbackConnect,
                        -1,
                        "firebase",
                        onDataReady
                    )
                } else {
                    ApiErrorLogger.log(this, "NodeConnect onDataFetchError")
                    // errorType 1 carries the HTTP and server codes supplied by the API layer,
                    // with empty exception text.
                    onDataFetchError(1, nodeUuid, "ser", httpCode, serCode, "")
                }
            },
            onApiResponseError = { response ->
                val fallbackConnect = buildFallbackConnectData(nodeUuid)
                if (fallbackConnect != null) {
                    Logger.withTag("NodeHelper").debug("fallbackDefaultNode from onApiResponseError")
                    saveNodeConnectData(
                        node,
                        fallbackConnect,
                        -1,
                        "firebase",
                        onDataReady
                    )
                } else {
                    ApiErrorLogger.log(this, "NodeConnect ApiError: $response")
                    // The HTTP status code, or -1 when there is no response.
                    val code = response?.code() ?: -1
                    // serCode shows how far reading got: the headData code from the JSON error
                    // body, -2 for a response without an error body, -3 for no response, and -1
                    // when the body could not be parsed or parsed to null.
                    var serCode = -1
                    if (response != null) {
                        try {
                            val errorBody = response.errorBody()
                            if (errorBody != null) {
                                val nodeConnectProErrorJson =
                                    ResponseNodeConnectProErrorJsonAdapter(
                                        ApiClient.getMoshi()
                                    ).fromJson(errorBody.string())
                                if (nodeConnectProErrorJson != null) {
                                    serCode = nodeConnectProErrorJson.headData.code
                                }
                            } else {
                                serCode = -2
                            }
                        } catch (e: Exception) {
                            //Ignore...
                            ApiErrorLogger.log(
                                this,
                                "NodeConnect ApiError parse error body failed."
                            )
                        }
                    } else {
                        serCode = -3
                    }

                    // errorType 2 also carries the server code parsed above.
                    onDataFetchError(2, nodeUuid, "ser", code, serCode, "")
                }
            },
            onHttpReqError = { response ->
                //firebase to use built-in default node
                val fallbackConnect = buildFallbackConnectData(nodeUuid)
                if (fallbackConnect != null) {
                    Logger.withTag("NodeHelper").debug("fallbackDefaultNode from onHttpReqError")
                    saveNodeConnectData(
                        node,
                        fallbackConnect,
                        -1,
                        "firebase",
                        onDataReady
                    )
                } else {
                    ApiErrorLogger.log(this, "NodeConnect HttpReqError: $response")
                    val code = response?.code() ?: -1
                    // errorType 4 has no server code, so -1 is passed.
                    onDataFetchError(4, nodeUuid, "ser", code, -1, "")
                }
            },
            onCatchException = {
                //firebase to use built-in default node
                val fallbackConnect = buildFallbackConnectData(nodeUuid)
                if (fallbackConnect != null) {
                    Logger.withTag("NodeHelper").debug("fallbackDefaultNode from onCatchException")
                    saveNodeConnectData(
                        node,
                        fallbackConnect,
                        -1,
                        "firebase",
                        onDataReady
                    )
                } else {
                    Logger.withTag("NodeHelper").error(it, "NodeConnect Exception: $it")
                    // errorType 3 is the only error passing exception text; both codes are -1.
                    onDataFetchError(3, nodeUuid, "ser", -1, -1, it.toString())
                }
            }
        )
    }

    /**
     * defaultVpnNodeUuid is set here and again in setDefaultNode, which also reassigns profile ids and
     * posts the stored copy. Profile 1 is then cleared and this instance is posted last. Since
     * postValue keeps only the latest pending value, observers end with the node passed in.
     */
    fun selectNode(nodeData: NodeData) {
        AppPreferences.getInstance().defaultVpnNodeUuid = nodeData.nodeUuid
        setDefaultNode(nodeData = nodeData)
        // saveNodeDataToProfile blanks the connection fields of profile 1, so after a selection
        // profile 1 holds only the new node's name until getNodeConnectInfo fills it.
        saveNodeDataToProfile(nodeData = nodeData)
        Logger.withTag("NodeHelper").debug("currNodeLiveDataPost_1: ${describeNode(nodeData)}")
        currentNodeLiveData.postValue(nodeData)
    }


    //排序好的节点信息
    fun buildNodeItems(nodeDataList: List<NodeData>): MutableList<NodeItem> {
        //初始化默认值
        var orderedNodeList = nodeDataList
        // If the stored default is missing from a non-empty input, the input is sorted and its
        // first node is selected. Pro users sort by RTT, then country; others sort by nodeType,
        // then RTT, then country. selectNode also stores the default uuid and posts the node. The
        // display order is then built on NodeItem wrappers.
        val defaultNodeStillInNodeList = nodeDataList.filter {
            it.nodeUuid == AppPreferences.getInstance().defaultVpnNodeUuid
        }
        val defaultNodeExist = defaultNodeStillInNodeList.isNotEmpty()
        //当前默认节点不再信息列表中，初始化一下
        if (nodeDataList.isNotEmpty() && !defaultNodeExist) {
            orderedNodeList = nodeDataList.sortedWith(
                if (ViewUtils.isProUser()) {
                    CountryTieBreakComparator(
                        NodeRttComparator()
                    )
                } else {
                    CountryTieBreakNodeComparator(
                        RttTieBreakComparator(
                            NodeTypeComparator()
                        )
                    )
                }
            )
            val finalDefaultNode = orderedNodeList.firstOrNull()
            // An empty input leaves orderedNodeList empty, so nothing is selected.
            finalDefaultNode?.let { selectNode(it) }
        }


        // Example for a non-pro user: a node with profileId 1 comes first whatever its RTT. Nodes
        // with -1 follow, ordered by nodeType, then by RTT when nodeTypes are equal (120 before
        // 300), then by country. Pro users skip the nodeType step.
        val sortedNodeList = if (ViewUtils.isProUser()) {
            orderedNodeList
                .map(::NodeItem)
                .sortedWith(
                    WrappedCountryTieBreakComparator(
                        WrappedRttTieBreakComparator(
                            ProfileIdDescComparator()
                        )
                    )
                )
                .toMutableList()
        } else {
            orderedNodeList
                .map(::NodeItem)
                .sortedWith(
                    WrappedCountryComparator(
                        WrappedRttComparator(
                            WrappedNodeTypeTieBreakComparator(
                                ProfileIdComparator()
                            )
                        )
                    )
                )
                .toMutableList()
        }

        // The list is only logged here; the order is not changed.
        sortedNodeList.forEachIndexed { index, it ->
            Logger.withTag("NodeHelper")
                .info("idx=$index profileId=${it.data.profileId} ${it.data.country} ${it.data.city} ${it.data.nodeUuid}")
        }

        return sortedNodeList
    }

    fun describeNode(nodeData: NodeData?): String {
        // isFree is true only for a node with isFreeOrPro set while the user is not pro. The
        // padding widths line up profileId, country, city and RTT in log output.
        val isFree = nodeData?.isFreeOrPro == true && !ViewUtils.isProUser()
        return nodeData?.let {
            String.format(
                "isFree: %b %2d %15s %7s %4d %s %s",
                isFree,
                it.profileId,
                it.country,
                it.city,
                it.roundTripTime,
                it.nodeUuid,
                it.title
            )
        } ?: "NodeData is null"
    }

    /**
     * Arguments are swapped, so profileIds sort in descending order and 1 comes before -1.
     */
    class ProfileIdDescComparator : Comparator<NodeItem> {
        override fun compare(o1: NodeItem, o2: NodeItem): Int {
            return compareValues(o2.data.profileId, o1.data.profileId)
        }
    }

    /**
     * Asks the inner comparator first and compares country ascending only on a tie. Nesting these
     * wrappers builds a multi-key order whose innermost comparator is the primary key.
     */
    class WrappedCountryTieBreakComparator(private val comparator: Comparator<NodeItem>) :
        Comparator<NodeItem> {
        override fun compare(o1: NodeItem, o2: NodeItem): Int {
            val result = comparator.compare(o1, o2)
            return if (result == 0) {
                compareValues(o1.data.country, o2.data.country)
            } else {
                result
            }
        }
    }

    /**
     * Same pattern as the country wrapper, breaking ties by roundTripTime ascending.
     */
    class WrappedRttTieBreakComparator(private val comparator: Comparator<NodeItem>) :
        Comparator<NodeItem> {
        override fun compare(o1: NodeItem, o2: NodeItem): Int {
            val result = comparator.compare(o1, o2)
            return if (result == 0) {
                compareValues(o1.data.roundTripTime, o2.data.roundTripTime)
            } else {
                result
            }
        }
    }

    /**
     * Orders exactly as WrappedCountryTieBreakComparator does.
     */
    class WrappedCountryComparator(private val comparator: Comparator<NodeItem>) :
        Comparator<NodeItem> {
        override fun compare(o1: NodeItem, o2: NodeItem): Int {
            val result = comparator.compare(o1, o2)
            return if (result == 0) {
                compareValues(o1.data.country, o2.data.country)
            } else {
                result
            }
        }
    }

    /**
     * Orders exactly as WrappedRttTieBreakComparator does.
     */
    class WrappedRttComparator(private val comparator: Comparator<NodeItem>) :
        Comparator<NodeItem> {
        override fun compare(o1: NodeItem, o2: NodeItem): Int {
            val result = comparator.compare(o1, o2)
            return if (result == 0) {
                compareValues(o1.data.roundTripTime, o2.data.roundTripTime)
            } else {
                result
            }
        }
    }

    /**
     * Checks result != 0 first, which gives the same order as the other wrappers; ties fall to
     * nodeType ascending.
     */
    class WrappedNodeTypeTieBreakComparator(private val comparator: Comparator<NodeItem>) :
        Comparator<NodeItem> {
        override fun compare(o1: NodeItem, o2: NodeItem): Int {
            val result = comparator.compare(o1, o2)
            return if (result != 0) {
                result
            } else {
                compareValues(o1.data.nodeType, o2.data.nodeType)
            }
        }
    }

    /**
     * Also swaps its arguments, so it sorts by profileId descending, the same as
     * ProfileIdDescComparator.
     */
    class ProfileIdComparator : Comparator<NodeItem> {
        override fun compare(o1: NodeItem, o2: NodeItem): Int {
            return compareValues(o2.data.profileId, o1.data.profileId)
        }
    }

    /**
     * NodeData counterpart of the NodeItem wrappers: inner comparator first, then country
     * ascending on a tie.
     */
    class CountryTieBreakComparator(private val comparator: Comparator<NodeData>) :
        Comparator<NodeData> {
        override fun compare(o1: NodeData, o2: NodeData): Int {
            val result = comparator.compare(o1, o2)
            return if (result == 0) {
                compareValues(o1.country, o2.country)
            } else {
                result
            }
        }
    }

    /**
     * Ties from the inner comparator fall to roundTripTime ascending.
     */
    class RttTieBreakComparator(private val comparator: Comparator<NodeData>) :
        Comparator<NodeData> {
        override fun compare(o1: NodeData, o2: NodeData): Int {
            val result = comparator.compare(o1, o2)
            return if (result == 0) {
                compareValues(o1.roundTripTime, o2.roundTripTime)
            } else {
                result
            }
        }
    }

    /**
     * Same logic as CountryTieBreakComparator; the non-pro pre-sort in buildNodeItems uses it as
     * the outermost tie-break.
     */
    class CountryTieBreakNodeComparator(private val comparator: Comparator<NodeData>) :
        Comparator<NodeData> {
        override fun compare(o1: NodeData, o2: NodeData): Int {
            val result = comparator.compare(o1, o2)
            return if (result == 0) {
                compareValues(o1.country, o2.country)
            } else {
                result
            }
        }
    }

    /**
     * Ascending nodeType, the primary key of the non-pro pre-sort in buildNodeItems.
     */
    class NodeTypeComparator : Comparator<NodeData> {
        override fun compare(x: NodeData, y: NodeData): Int {
            return compareValues(x.nodeType, y.nodeType)
        }
    }

    /**
     * Ascending roundTripTime. compareValues ranks null below any number, so a node without an RTT
     * sorts first.
     */
    class NodeRttComparator : Comparator<NodeData> {
        override fun compare(x: NodeData, y: NodeData): Int {
            return compareValues(x.roundTripTime, y.roundTripTime)
        }
    }

    /**
     * Observers get the latest posted node while the owner is active. A null value follows a
     * failed list refresh.
     */
    fun observeCurrentNode(lifecycleOwner: LifecycleOwner, observer: Observer<NodeData?>) {
        currentNodeLiveData.observe(lifecycleOwner, observer)
    }

    /**
     * Receives only the lists posted by updateAllVpnNodesRtt.
     */
    fun observeNodeList(lifecycleOwner: LifecycleOwner, observer: Observer<List<NodeData>?>) {
        nodeListLiveData.observe(lifecycleOwner, observer)
    }

    /**
     * On success the processed list is stored, profile ids are reassigned from the default uuid,
     * and an RTT pass posts the node and the list. That pass does nothing if another ran within 30
     * seconds, so the list LiveData may not update then. Every failure posts null as the current
     * node and leaves the stored list as it was.
     */
    fun refreshAllNodes() {
        Logger.withTag("NodeHelper").debug("refreshVpnAllNodes")
        val vpnApi = VpnApi.getInstance()
        vpnApi.getNodeListPro(
            onSuccess = { rawAllNodes ->
                Logger.withTag("NodeHelper").debug("NodeList Len: ${rawAllNodes.size}")

                AppPreferences.getInstance().vpnNodeItemsPro = processNodeList(rawAllNodes)

                updateAllVpnNodeProfileId()
                updateAllVpnNodesRtt()
            },
            onDataFetchError = {
                ApiErrorLogger.log(this, "NodeList onDataFetchError $it")
                currentNodeLiveData.postValue(null)
            },
            onApiResponseError = {
                ApiErrorLogger.log(this, "NodeList Error: $it")
                currentNodeLiveData.postValue(null)
            },
            onCatchException = {
                Logger.withTag("NodeHelper").error(it, "NodeList Exception: ${it.localizedMessage}")
                currentNodeLiveData.postValue(null)
            }
        )
    }

    /**
     * Makes the connect requests still under way answer no one (VpnConnectionManager calls it on
     * disconnect).
     */
    fun cancelPending() {
        // Only network responses in getNodeConnectInfo are affected; a cache hit answers before
        // any generation is captured.
        connectGeneration++
    }

    /**
     * A node whose connection failed loses its cached connect data, so the next attempt asks the
     * backend again.
     */
    fun markNodeFailed(nodeUuid: String?) {
        // A null uuid does nothing. The entry is dropped whatever its age, unlike
        // cleanOverDueCache, which drops only stale or incomplete entries.
        nodeUuid?.let { removeConnectDataCache(it) }
    }

    /**
     * Empties profile 1 after a protocol switch, so no connection data of the old protocol's node
     * is left in it.
     */
    fun resetProfile() {
        // Same blanking as saveNodeDataToProfile, except that name is cleared too. When profile 1
        // is missing, nothing is written or notified.
        VpnProfileStore.getProfileWithId(1L)?.apply {
            name = CryptoUtils.encryptString("")
            server = CryptoUtils.encryptString("")
            port = CryptoUtils.encryptPort("")
            credential = CryptoUtils.encryptString("")
            username = CryptoUtils.encryptString("")
            password = CryptoUtils.encryptString("")
            VpnProfileStore.saveProfile(profile = this)
            ProtocolSettings.notifyProfileChanged(profileId = 1L)
        }
    }

    /**
     * Removes one entry without pruning the others. An unknown uuid still rewrites the unchanged
     * map.
     */
    fun removeConnectDataCache(uuid: String) {
        val dataMap = AppPreferences.getInstance().nodeCachedMap.toMutableMap()
        dataMap.remove(uuid)
        AppPreferences.getInstance().nodeCachedMap = dataMap
    }

    /**
     * Stores the current node as lastConnectedNodePro first, so it is kept even when the auto-node
     * switch is off. With the switch on, the default uuid becomes the first node titled exactly
     * defaultNodeTitle, else the first with country exactly "America". Only the uuid changes:
     * profile ids, profile 1 and the LiveData are not updated here.
     */
    fun resetToDefaultNode() {
        //先缓存当前连接的节点
        this.getCurrentNode()?.apply {
            AppPreferences.getInstance().lastConnectedNodePro = this
        }

        val enableAutoNode = RemoteConfigHelper.getInstance().isAutoNodeByVersionEnabled()
        Logger.withTag("NodeHelper").debug("resetToServerDefaultNode enableAutoNode=$enableAutoNode")

        if (!enableAutoNode) {
            //如果没打开开关
            return
        }

        val predefinedDefaultTitleNodeList = mutableListOf<NodeData>()
        AppPreferences.getInstance().vpnNodeItemsPro.forEach {
            if (it.title == defaultNodeTitle) {
                predefinedDefaultTitleNodeList.add(it)
            }
        }

        val defaultCountryNodeList = mutableListOf<NodeData>()
        AppPreferences.getInstance().vpnNodeItemsPro.forEach {
            if (it.country == "America") {
                defaultCountryNodeList.add(it)
            }
        }

        var resetToUuid = ""
        if (predefinedDefaultTitleNodeList.isNotEmpty()) {
            resetToUuid = predefinedDefaultTitleNodeList.first().nodeUuid
        } else if (defaultCountryNodeList.isNotEmpty()) {
            resetToUuid = defaultCountryNodeList.first().nodeUuid
        }

        Logger.withTag("NodeHelper").debug("resetToServerDefaultNode resetToUuid=${resetToUuid}")
        // With neither match, resetToUuid stays "" and the previous default uuid is kept.
        if (resetToUuid != "") {
            AppPreferences.getInstance().defaultVpnNodeUuid = resetToUuid
        }
    }
}
