/*
 * Wraps each backend call in an RxJava pipeline that runs the Retrofit request on the IO
 * scheduler, delivers the Response on the Android main thread, and passes it to one of the
 * caller's callbacks. Each public method builds its request from its arguments and, for several
 * calls, the stored session and user ids from AppPreferences. It subscribes, disposes in
 * doFinally, and hands the Response to a private handler. The handler checks HTTP success, then a
 * non-null body, then (for every call but getHealthCountry) the head data's ready flag. Some
 * handlers write results into AppPreferences, LoginRepository or ProtocolSettings before onSuccess
 * runs. Calls chain: login stores new ids and then runs getUserInfo, which may run
 * getSubscribeDetail, and verifySubscribe also ends in getSubscribeDetail.
 */
package app.api

import com.t.p.helper.AppPreferences
import com.t.p.models.LoginInfo
import com.t.p.models.network.request.RequestActionVpnConnect
import com.t.p.models.network.request.RequestAdConvertInfo
import com.t.p.models.network.request.RequestCommonBody
import com.t.p.models.network.request.RequestLogin
import com.t.p.models.network.request.RequestNodeConnectPro
import com.t.p.models.network.request.RequestOrderReport
import com.t.p.models.network.request.RequestSubscription
import com.t.p.models.network.request.RequestVerifySubscribe
import com.t.p.models.network.response.CommonHeadData
import com.t.p.models.network.response.ResponseActionVpnConnect
import com.t.p.models.network.response.ResponseAdConvertInfo
import com.t.p.models.network.response.ResponseHealthCountry
import com.t.p.models.network.response.ResponseLogin
import com.t.p.models.network.response.ResponseLogout
import com.t.p.models.network.response.ResponseNodeConnectPro
import com.t.p.models.network.response.ResponseNodeListPro
import com.t.p.models.network.response.ResponseOrderReport
import com.t.p.models.network.response.ResponseSubscribeDetail
import com.t.p.models.network.response.ResponseUserInfo
import com.t.p.models.network.response.ResponseVerifySubscribe
import com.t.p.models.network.response.UserSubscribeAllInfo
import app.ads.LoginRepository
import app.views.ViewUtils
import com.google.gson.Gson
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger
import reporting.ApiErrorLogger
import retrofit2.Response
import settings.ProtocolSettings

/**
 * VPN 後臺接口實現
 */
class VpnApi {
    companion object {
        /**
         * Without this JVM name the property getter would compile to getInstance(), the same JVM
         * signature as the explicit getInstance() below, and the two would clash; with it, Java
         * callers see instance() and getInstance() as two methods returning the same object.
         */
        @get:JvmName("instance")
        val instance: VpnApi by lazy { VpnApi() }

        /**
         * Returns the lazily created singleton; lazy in its default mode builds the VpnApi once,
         * on first access, under a lock, so every caller shares one instance.
         */
        fun getInstance(): VpnApi {
            return instance
        }

        /**
         * Fixed at 30. getNodeListPro sends it as the node type of the node-list request, and
         * ApiClient's interceptor appends it to a request that names "nodeType".
         */
        fun getNodeType(): Int {
            return 30
        }

        /**
         * Only "ovpn" maps to 2; "ipsec" and any other value map to 3. ApiClient's interceptor
         * appends it to a request that names "vpnType".
         */
        fun getVpnType(): Int {
            return when (ProtocolSettings.getVpnProtocol()) {
                "ovpn" -> 2
                "ipsec" -> 3
                else -> 3
            }
        }
    }

    /**
     * Checks a store purchase with the backend using the stored session and user ids. onSuccess
     * runs only if the server reports the subscription status as true and the chained
     * getSubscribeDetail then succeeds. getSubscribeDetail is called with its default empty error
     * callbacks, so a failure there reaches none of this method's callbacks. When the status is
     * not true, the handler only logs and no caller callback runs.
     */
    fun verifySubscribe(
        orderId: String,
        subscriptionId: String,
        purchaseToken: String,
        onSuccess: () -> Unit,
        onDataFetchError: (headData: CommonHeadData?) -> Unit,
        onApiResponseError: (result: Response<ResponseVerifySubscribe>) -> Unit,
        onCatchException: (exception: Throwable) -> Unit
    ) {
        // Declared before the chain so the doFinally lambda can capture it; the lambda reads the
        // variable when it runs, not when it is created, so it sees the value assigned from
        // subscribe().
        var disposable: Disposable? = null

        // orderId is not part of this request body; it is kept only to be passed on to
        // getSubscribeDetail once verification succeeds.
        val RequestData = RequestVerifySubscribe(subscriptionId, purchaseToken)
        val resultAPI = ApiClient.getInstance().service.verifySubscribe(
            AppPreferences.getInstance().sessionId, AppPreferences.getInstance().userId, RequestData
        )
        // subscribeOn moves the network call to the IO scheduler and observeOn moves every
        // callback below, including doFinally and both subscribe lambdas, to the main thread, so
        // callers may touch UI from any callback.
        disposable = resultAPI.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { disposeVerifySubscribeRequest(disposable) }
            .subscribe(
                {
                    // Any Response arrives here, including non-2xx ones; the handler, not RxJava,
                    // decides between success and the two error callbacks. Only transport or
                    // conversion failures go to the error lambda.
                    handleVerifySubscribeResponse(
                        orderId,
                        purchaseToken,
                        onDataFetchError,
                        onApiResponseError,
                        onSuccess,
                        it
                    )
                },
                { onVerifySubscribeError(onCatchException, it) }
            )
    }

    /**
     * dispose() is called only when isDisposed is false, and a null does nothing, so repeated
     * calls are harmless.
     */
    private fun disposeVerifySubscribeRequest(disposable: Disposable?) {
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    /**
     * Checks run in a fixed order and each failure returns early: HTTP status outside 2xx goes to
     * onApiResponseError, a missing body to onDataFetchError(null), a head that is not ready to
     * onDataFetchError with that head, and only then is the subscription status read.
     */
    private fun handleVerifySubscribeResponse(
        orderId: String,
        purchaseToken: String,
        onDataFetchError: (headData: CommonHeadData?) -> Unit,
        onApiResponseError: (result: Response<ResponseVerifySubscribe>) -> Unit,
        onSuccess: () -> Unit,
        result: Response<ResponseVerifySubscribe>
    ) {
        val res = result.body()
        if (result.isSuccessful) {
            if (res == null) {
                ApiErrorLogger.log(this, "Error: " + result.message())
                ApiErrorLogger.log(this, "Error: " + result.errorBody())
                onDataFetchError(null)
                return
            }
            // Passing headData rather than a message lets the caller inspect the server's code and
            // text; unlike the other handlers, this callback takes CommonHeadData.
            if (!res.headData.isDataReady) {
                ApiErrorLogger.log(this, "data: " + result.errorBody())
                ApiErrorLogger.log(this, "data: " + result.message())
                onDataFetchError(res.headData)
                return
            }
            Logger.debug("returnCode: " + res.headData.code)
            // Comparing with == true treats a null status the same as false, so a missing field
            // falls into the logging branch.
            if (res.isSubscribeStatus == true) {
                getSubscribeDetail(orderId, purchaseToken, onSuccess = {
                    Logger.debug("Api getSubscribeDetail Success!")
                    onSuccess()
                })
            } else {
                // Safe calls keep a null parsed payload from throwing inside the subscriber; the
                // log then shows "null".
                ApiErrorLogger.log(this, "Verify Error: " + res.parsedData()?.verifyStatus)
                ApiErrorLogger.log(this, "Verify Error: " + res.parsedData()?.msgCode)
            }
        } else {
            // Retrofit's isSuccessful is true only for codes 200 to 299; for example a 401 or 500
            // lands here with the whole Response so the caller can read code and errorBody.
            onApiResponseError(result)
        }
    }

    private fun onVerifySubscribeError(
        onCatchException: (exception: Throwable) -> Unit,
        throwable: Throwable
    ) {
        Logger.error(throwable)
        onCatchException(throwable)
    }

    /**
     * Every callback defaults to an empty lambda, so callers may pass only the request. The
     * request object is sent unchanged and onSuccess receives the parsed list.
     */
    fun getAdConvertInfo(
        requestAdConvertInfo: RequestAdConvertInfo,
        onSuccess: (data: List<ResponseAdConvertInfo.InfoData>) -> Unit = {},
        onDataFetchError: (errorMessage: String?) -> Unit = {},
        onApiResponseError: (result: Response<ResponseAdConvertInfo>) -> Unit = {},
        onCatchException: (exception: Throwable) -> Unit = {}
    ) {
        var disposable: Disposable? = null

        // Built only to be serialised into the first log line; the network call below sends
        // requestAdConvertInfo and not this body.
        val requestData = RequestCommonBody()
        Logger.tag("ApiHelper").debug("getAdConvertInfo body: ${Gson().toJson(requestData)}")
        Logger.tag("ApiHelper").debug("getAdConvertInfo request body: ${Gson().toJson(requestAdConvertInfo)}")

        val resultAPI = ApiClient.getInstance().service.getAdConvertInfo(requestAdConvertInfo)
        // The disposable is reassigned here so that doFinally, which runs after success, error or
        // disposal, can dispose it; the helper below tolerates an already-disposed or null value.
        disposable = resultAPI.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { disposeAdConvertRequest(disposable) }
            .subscribe({
                handleAdConvertResponse(
                    onApiResponseError,
                    onDataFetchError,
                    onSuccess,
                    it
                )
            }, {
                onAdConvertError(onCatchException, it)
            })
    }

    private fun disposeAdConvertRequest(disposable: Disposable?) {
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    /**
     * Both a null body and a head that is not ready report the same fixed text "body is null", so
     * the caller cannot tell them apart from the message alone.
     */
    private fun handleAdConvertResponse(
        onApiResponseError: (result: Response<ResponseAdConvertInfo>) -> Unit,
        onDataFetchError: (errorMessage: String?) -> Unit,
        onSuccess: (data: List<ResponseAdConvertInfo.InfoData>) -> Unit,
        result: Response<ResponseAdConvertInfo>
    ) {
        val res = result.body()
        if (result.isSuccessful) {
            if (res == null) {
                ApiErrorLogger.log(this, "Error: " + result.message())
                ApiErrorLogger.log(this, "Error: " + result.errorBody())
                onDataFetchError("body is null")
                return
            }
            if (!res.headData.isDataReady) {
                ApiErrorLogger.log(this, "Error: " + result.message())
                ApiErrorLogger.log(this, "Error: " + result.errorBody())
                onDataFetchError("body is null")
                return
            }
            Logger.debug("data: " + res.parsedData())
            Logger.debug("returnCode: " + res.headData.code)
            // parsedData() is read here after the head check; an empty list still goes to
            // onSuccess rather than to an error callback.
            val data = res.parsedData()
            onSuccess(data)
        } else {
            onApiResponseError(result)
        }
    }

    private fun onAdConvertError(
        onCatchException: (exception: Throwable) -> Unit,
        throwable: Throwable
    ) {
        Logger.error(throwable)
        onCatchException(throwable)
    }

    /**
     * Fetches the node list for the fixed node type and the current protocol's VPN type. No
     * session or user id is sent. On success the nodes, and any products, are stored in
     * AppPreferences before onSuccess receives the nodes.
     */
    fun getNodeListPro(
        onSuccess: (data: List<ResponseNodeListPro.NodeData>) -> Unit,
        onDataFetchError: (errorMessage: String?) -> Unit,
        onApiResponseError: (result: Response<ResponseNodeListPro>) -> Unit,
        onCatchException: (exception: Throwable) -> Unit
    ) {
        var disposable: Disposable? = null

        val requestData = RequestCommonBody()
        Logger.tag("ApiHelper")
            .debug("getNodeListPro RequestData: ${Gson().toJson(requestData)}")
        // Only the node and VPN types go with this request. requestData above is built just
        // for the log line and is not sent.
        val resultAPI = ApiClient.getInstance().service.getNodeList(
            VpnApi.getNodeType(),
            getVpnType()
        )
        disposable = resultAPI.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { disposeNodeListRequest(disposable) }
            .subscribe(
                {
                    handleNodeListResponse(
                        onSuccess,
                        onDataFetchError,
                        onApiResponseError,
                        it
                    )
                },
                { onNodeListError(onCatchException, it) }
            )
    }

    private fun disposeNodeListRequest(disposable: Disposable?) {
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    /**
     * Unlike the ad-convert handler, a head that is not ready reports the server's errorMessage,
     * which may itself be null.
     */
    private fun handleNodeListResponse(
        onSuccess: (data: List<ResponseNodeListPro.NodeData>) -> Unit,
        onDataFetchError: (errorMessage: String?) -> Unit,
        onApiResponseError: (result: Response<ResponseNodeListPro>) -> Unit,
        result: Response<ResponseNodeListPro>
    ) {
        val res = result.body()
        if (result.isSuccessful) {
            if (res == null) {
                ApiErrorLogger.log(this, "Error: " + result.message())
                ApiErrorLogger.log(this, "Error: " + result.errorBody())
                onDataFetchError("body is null")
                return
            }
            if (!res.headData.isDataReady) {
                ApiErrorLogger.log(this, "data: " + result.errorBody())
                ApiErrorLogger.log(this, "data: " + result.message())
                onDataFetchError(res.headData.errorMessage)
                return
            }
            val data = res.parsedData()
            // Stored before onSuccess so code reacting to the callback already finds the new nodes
            // in AppPreferences; each successful call replaces the previous list.
            AppPreferences.getInstance().vpnNodeItemsPro = data.nodes
            // products are stored only when the response carries them
            data.products?.let { products ->
                AppPreferences.getInstance().subscribeItems = products.toList()
            }
            // Only the nodes go to the caller; products are reachable through
            // AppPreferences.subscribeItems.
            onSuccess(data.nodes)
        } else {
            onApiResponseError(result)
        }
    }

    private fun onNodeListError(
        onCatchException: (exception: Throwable) -> Unit,
        throwable: Throwable
    ) {
        // Logs through Logger and also prints the stack trace, which this handler and
        // onNodeConnectError do and the other error handlers do not.
        Logger.error(throwable)
        throwable.printStackTrace()
        onCatchException(throwable)
    }

    /**
     * Loads the subscription details for an order and purchase token, using the stored session and
     * user ids. All callbacks default to empty lambdas, which is how verifySubscribe and
     * handleUserInfoResponse call it with onSuccess alone. On success the result is pushed into
     * LoginRepository and ProtocolSettings before onSuccess runs.
     */
    fun getSubscribeDetail(
        orderId: String,
        purchaseToken: String,
        onSuccess: (info: UserSubscribeAllInfo) -> Unit = {},
        onDataFetchError: (errorMessage: String?) -> Unit = {},
        onApiResponseError: (result: Response<ResponseSubscribeDetail>) -> Unit = {},
        onCatchException: (exception: Throwable) -> Unit = {}
    ) {
        var disposable: Disposable? = null

        val RequestData = RequestSubscription(orderId, purchaseToken)
        val resultAPI = ApiClient.getInstance().service.getSubscribeDetail(
            AppPreferences.getInstance().sessionId, AppPreferences.getInstance().userId, RequestData
        )
        disposable = resultAPI.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { disposeSubscribeDetailRequest(disposable) }
            .subscribe(
                {
                    handleSubscribeDetailResponse(
                        onSuccess,
                        onDataFetchError,
                        onApiResponseError,
                        it
                    )
                },
                { onSubscribeDetailError(onCatchException, it) }
            )
    }

    private fun disposeSubscribeDetailRequest(disposable: Disposable?) {
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    private fun handleSubscribeDetailResponse(
        onSuccess: (info: UserSubscribeAllInfo) -> Unit,
        onDataFetchError: (errorMessage: String?) -> Unit,
        onApiResponseError: (result: Response<ResponseSubscribeDetail>) -> Unit,
        result: Response<ResponseSubscribeDetail>
    ) {
        // Same order of checks as the other handlers: HTTP status, non-null body, head ready, then
        // the parsed payload.
        val res = result.body()
        if (result.isSuccessful) {
            if (res == null) {
                ApiErrorLogger.log(this, "Error: " + result.message())
                ApiErrorLogger.log(this, "Error: " + result.errorBody())
                onDataFetchError("body is null")
                return
            }
            if (!res.headData.isDataReady) {
                ApiErrorLogger.log(this, "data: " + result.errorBody())
                ApiErrorLogger.log(this, "data: " + result.message())
                onDataFetchError(res.headData.errorMessage)
                return
            }
            Logger.debug("returnCode: " + res.headData.code)
            val info = res.parsedData()
            // Every field is read through a safe call, so a response without a subscription logs
            // "null/null/null/null" instead of throwing.
            Logger.debug(
                "${info.subscription?.subscriptionId}/${info.subscription?.available}/${info.subscription?.orderId}/${info.subscription?.priceAmountMicros}"
            )
            // The repository is updated first, then ProtocolSettings is applied with
            // ViewUtils.subscriptionState(), and only then is onSuccess called, so a caller's
            // onSuccess runs after both updates.
            LoginRepository.getInstance().updateSubscriptionInfo(info)
            ProtocolSettings.applySubscriptionState(
                ViewUtils.subscriptionState()
            )
            onSuccess(info)
        } else {
            onApiResponseError(result)
        }
    }

    private fun onSubscribeDetailError(
        onCatchException: (exception: Throwable) -> Unit,
        throwable: Throwable
    ) {
        Logger.error(throwable)
        onCatchException(throwable)
    }

    /**
     * Sends no ids and no body. Its handler checks only HTTP status and a non-null body, not the
     * head's ready flag, so whatever parsedData() returns is handed to onSuccess.
     */
    fun getHealthCountry(
        onSuccess: (data: ResponseHealthCountry.CountryIpInfoData) -> Unit,
        onDataFetchError: (errorMessage: String?) -> Unit,
        onApiResponseError: (result: Response<ResponseHealthCountry>) -> Unit,
        onCatchException: (exception: Throwable) -> Unit
    ) {
        var disposable: Disposable? = null

        Logger.tag("ApiHelper").debug("health")
        val resultAPI = ApiClient.getInstance().service.getHealthCountry()
        // doFinally is chained on the same line as observeOn, so it too runs on the main thread,
        // after the subscriber's callback.
        disposable = resultAPI.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doFinally {
                disposeHealthCountryRequest(disposable)
            }
            .subscribe(
                {
                    handleHealthCountryResponse(
                        onApiResponseError,
                        onDataFetchError,
                        onSuccess,
                        it
                    )
                },
                { onHealthCountryError(onCatchException, it) }
            )
    }

    private fun disposeHealthCountryRequest(disposable: Disposable?) {
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    private fun handleHealthCountryResponse(
        onApiResponseError: (result: Response<ResponseHealthCountry>) -> Unit,
        onDataFetchError: (errorMessage: String?) -> Unit,
        onSuccess: (data: ResponseHealthCountry.CountryIpInfoData) -> Unit,
        result: Response<ResponseHealthCountry>
    ) {
        val res = result.body()
        if (result.isSuccessful) {
            if (res == null) {
                ApiErrorLogger.log(this, "Error: " + result.message())
                ApiErrorLogger.log(this, "Error: " + result.errorBody())
                onDataFetchError("body is null")
                return
            }
            // With no head check, a 2xx response whose head is not ready still reaches onSuccess.
            val data = res.parsedData()
            onSuccess(data)
        } else {
            onApiResponseError(result)
        }
    }

    private fun onHealthCountryError(
        onCatchException: (exception: Throwable) -> Unit,
        throwable: Throwable
    ) {
        Logger.error(throwable)
        onCatchException(throwable)
    }

    /**
     * Logs in with a third-party token and user type, adding any subscription already stored in
     * the login status. On success it saves the new session and user ids and then runs
     * getUserInfo. The caller's onSuccess fires only when that second call finishes.
     */
    fun login(
        thirdPartyToken: String,
        userType: Int,
        onSuccess: () -> Unit,
        onDataFetchError: (errorMessage: String?) -> Unit,
        onApiResponseError: (result: Response<ResponseLogin>) -> Unit,
        onCatchException: (exception: Throwable) -> Unit
    ) {
        var disposable: Disposable? = null

        // If no subscription info is stored, loginInfo or its subscription is null and the three
        // fields below are null; the request is still sent with them as null.
        val loginInfo = AppPreferences.getInstance().loginStatus.userSubscribeAllInfo
        val purchaseToken = loginInfo?.subscription?.purchaseToken
        val subscriptionId = loginInfo?.subscription?.subscriptionId
        val orderId = loginInfo?.subscription?.orderId
        // The positional order matches RequestLogin's constructor: token, user type, subscription
        // id, purchase token, order id; swapping two String arguments would still compile.
        val requestData =
            RequestLogin(thirdPartyToken, userType, subscriptionId, purchaseToken, orderId)
        Logger.debug("log RequestData: ${Gson().toJson(requestData)}")
        val resultAPI = ApiClient.getInstance().service.login(requestData)
        disposable = resultAPI.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doFinally {
                disposeLoginRequest(disposable)
            }
            .subscribe(
                { handleLoginResponse(onDataFetchError, onApiResponseError, onSuccess, it) },
                { onLoginError(onCatchException, it) }
            )
    }

    private fun disposeLoginRequest(disposable: Disposable?) {
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    private fun handleLoginResponse(
        onDataFetchError: (errorMessage: String?) -> Unit,
        onApiResponseError: (result: Response<ResponseLogin>) -> Unit,
        onSuccess: () -> Unit,
        result: Response<ResponseLogin>
    ) {
        val res = result.body()
        if (result.isSuccessful) {
            if (res == null) {
                ApiErrorLogger.log(this, "Error: " + result.message())
                ApiErrorLogger.log(this, "Error: " + result.errorBody())
                onDataFetchError("body is null")
                return
            }
            if (!res.headData.isDataReady) {
                ApiErrorLogger.log(this, "data: " + result.errorBody())
                ApiErrorLogger.log(this, "data: " + result.message())
                onDataFetchError(res.headData.errorMessage)
                return
            }
            Logger.debug("respCode: " + res.headData.code)
            Logger.debug("respClientId: " + res.parsedData().sessionId)
            Logger.debug("respUserId: " + res.parsedData().userId)
            // The new ids are written before getUserInfo runs; getSubscribeDetail, which
            // getUserInfo may call, reads sessionId and userId from AppPreferences, so it uses the
            // fresh login.
            AppPreferences.getInstance().sessionId = res.parsedData().sessionId
            AppPreferences.getInstance().userId = res.parsedData().userId
            // Login's onSuccess runs only after getUserInfo finishes its own chain. Failures there
            // reach login's onDataFetchError.
            getUserInfo(res.parsedData().userId, res.parsedData().sessionId, onSuccess = {
                onSuccess()
            }, onDataFetchError = onDataFetchError,
                onApiResponseError = { onDataFetchError(it.message()) },
                onCatchException = { onDataFetchError(it.message) })
        } else {
            // Only a non-2xx login response reaches onApiResponseError; errors in the chained
            // getUserInfo are turned into onDataFetchError messages instead.
            onApiResponseError(result)
        }
    }

    private fun onLoginError(
        onCatchException: (exception: Throwable) -> Unit,
        throwable: Throwable
    ) {
        Logger.error(throwable)
        onCatchException(throwable)
    }

    /**
     * Sends the stored session and user ids. On success the whole ResponseLogout goes to
     * onSuccess. The handler does not clear the stored ids itself.
     */
    fun logout(
        onSuccess: (result: ResponseLogout) -> Unit,
        onDataFetchError: (errorMessage: String?) -> Unit,
        onApiResponseError: (result: Response<ResponseLogout>) -> Unit,
        onCatchException: (exception: Throwable) -> Unit
    ) {
        var disposable: Disposable? = null
        val resultAPI = ApiClient.getInstance().service.logout(
            AppPreferences.getInstance().sessionId,
            AppPreferences.getInstance().userId,
        )
        disposable = resultAPI.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doFinally {
                disposeLogoutRequest(disposable)
            }
            .subscribe(
                {
                    handleLogoutResponse(
                        onSuccess,
                        onDataFetchError,
                        onApiResponseError,
                        it
                    )
                },
                { onLogoutError(onCatchException, it) }
            )
    }

    private fun disposeLogoutRequest(disposable: Disposable?) {
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    /**
     * A head that is not ready reports the server's errorMessage; a missing body reports "body is
     * null".
     */
    private fun handleLogoutResponse(
        onSuccess: (result: ResponseLogout) -> Unit,
        onDataFetchError: (errorMessage: String?) -> Unit,
        onApiResponseError: (result: Response<ResponseLogout>) -> Unit,
        result: Response<ResponseLogout>
    ) {
        val res = result.body()
        if (result.isSuccessful) {
            if (res == null) {
                ApiErrorLogger.log(this, "Error: " + result.message())
                ApiErrorLogger.log(this, "Error: " + result.errorBody())
                onDataFetchError("body is null")
                return
            }
            if (!res.headData.isDataReady) {
                ApiErrorLogger.log(this, "data: " + result.errorBody())
                ApiErrorLogger.log(this, "data: " + result.message())
                onDataFetchError(res.headData.errorMessage)
                return
            }
            Logger.debug("returnCode: " + res.headData.code)
            onSuccess(res)
        } else {
            onApiResponseError(result)
        }
    }

    private fun onLogoutError(
        onCatchException: (exception: Throwable) -> Unit,
        throwable: Throwable
    ) {
        Logger.error(throwable)
        onCatchException(throwable)
    }

    /**
     * Asks the server for connection details of a node, using the stored ids and the given
     * request. Errors are split more finely than elsewhere. onDataFetchError also gets the HTTP
     * code and the server's return code. HTTP 406 goes to onApiResponseError and any other non-2xx
     * status to onHttpReqError.
     */
    fun connectNode(
        requestNodeConnect: RequestNodeConnectPro,
        onSuccess: (data: ResponseNodeConnectPro.NodeConnectData) -> Unit,
        onDataFetchError: (errorMessage: String?, httpCode: Int, returnCode: Int) -> Unit,
        onApiResponseError: (result: Response<ResponseNodeConnectPro>) -> Unit,
        onHttpReqError: (result: Response<ResponseNodeConnectPro>) -> Unit,
        onCatchException: (exception: Throwable) -> Unit
    ) {
        var disposable: Disposable? = null

        // requestData is logged but not sent; the request carries the stored ids and
        // requestNodeConnect.
        val requestData = RequestCommonBody()
        Logger.tag("ApiHelper")
            .debug("getNodeConnectInfoV3 RequestData: ${Gson().toJson(requestData)}")
        val resultAPI = ApiClient.getInstance().service.connectNode(
            AppPreferences.getInstance().sessionId,
            AppPreferences.getInstance().userId,
            requestNodeConnect,
        )
        // The handler receives onCatchException as well, because the simulated-failure switch
        // reports through it even when the HTTP call succeeded.
        disposable = resultAPI.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doFinally {
                disposeNodeConnectRequest(disposable)
            }
            .subscribe(
                {
                    handleNodeConnectResponse(
                        onSuccess,
                        onCatchException,
                        onDataFetchError,
                        onApiResponseError,
                        onHttpReqError,
                        it
                    )
                },
                { onNodeConnectError(onCatchException, it) }
            )
    }

    private fun disposeNodeConnectRequest(disposable: Disposable?) {
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    /**
     * Worked cases: 200 with no body gives onDataFetchError("body is null", 200, -1). 200 with a
     * head that is not ready gives onDataFetchError(errorMessage, 200, head code). 406 gives
     * onApiResponseError. 500 gives onHttpReqError. 200 with a ready head gives onSuccess unless
     * failure simulation is on.
     */
    private fun handleNodeConnectResponse(
        onSuccess: (data: ResponseNodeConnectPro.NodeConnectData) -> Unit,
        onCatchException: (exception: Throwable) -> Unit,
        onDataFetchError: (errorMessage: String?, httpCode: Int, returnCode: Int) -> Unit,
        onApiResponseError: (result: Response<ResponseNodeConnectPro>) -> Unit,
        onHttpReqError: (result: Response<ResponseNodeConnectPro>) -> Unit,
        result: Response<ResponseNodeConnectPro>
    ) {
        val res = result.body()

        if (result.isSuccessful) {
            if (res == null) {
                ApiErrorLogger.log(this, "Error: " + result.message())
                ApiErrorLogger.log(this, "Error: " + result.errorBody())
                // -1 stands in for the return code because no head exists to read one from.
                onDataFetchError("body is null", result.code(), -1)
                return
            }

            if (res.headData.isDataReady) {
                val data = res.parsedData()
                // the node password is not written to the log
                Logger.tag("ApiHelper")
                    .debug("data: ${data.nodeIp}:${data.nodePort} ${data.username}/***")
                Logger.tag("ApiHelper").debug("returnCode: ${res.headData.code}")
                // When isSimulateNodeGetFailure is set, a good response is replaced by a
                // Throwable("SimulateNodeGetFailure") through onCatchException. That path does not
                // pass through onNodeConnectError, so Logger.error is not called for it.
                if (!(AppPreferences.getInstance().isSimulateNodeGetFailure)) {
                    onSuccess(data)
                }
                else {
                    onCatchException(Throwable("SimulateNodeGetFailure"))
                }
            } else {
                ApiErrorLogger.log(this, "data: " + result.errorBody())
                ApiErrorLogger.log(this, "data: " + result.message())
                onDataFetchError(res.headData.errorMessage, result.code(), res.headData.code)
            }
        } else {
            // 406 is the one non-2xx code given its own callback; every other status, such as 403
            // or 503, goes to onHttpReqError.
            if (result.code() == 406) {
                onApiResponseError(result)
            } else {
                onHttpReqError(result)
            }
        }
    }

    private fun onNodeConnectError(
        onCatchException: (exception: Throwable) -> Unit,
        throwable: Throwable
    ) {
        Logger.error(throwable)
        throwable.printStackTrace()
        onCatchException(throwable)
    }

    /**
     * Submits an order report with the stored ids. onSuccess receives the whole
     * ResponseOrderReport rather than its parsed payload.
     */
    fun reportOrder(
        reqOrderReport: RequestOrderReport,
        onSuccess: (result: ResponseOrderReport) -> Unit,
        onDataFetchError: (errorMessage: String?) -> Unit,
        onApiResponseError: (result: Response<ResponseOrderReport>) -> Unit,
        onCatchException: (exception: Throwable) -> Unit
    ) {
        var disposable: Disposable? = null

        // Only logged; the call below sends reqOrderReport, not this body.
        val requestData = RequestCommonBody()
        Logger.tag("ApiHelper").debug("orderReport body: ${Gson().toJson(requestData)}")
        val resultAPI = ApiClient.getInstance().service.submitOrderReport(
            AppPreferences.getInstance().sessionId,
            AppPreferences.getInstance().userId,
            reqOrderReport
        )
        disposable = resultAPI.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { disposeOrderReportRequest(disposable) }
            .subscribe(
                {
                    handleOrderReportResponse(
                        onApiResponseError,
                        onDataFetchError,
                        onSuccess,
                        it
                    )
                },
                { onOrderReportError(onCatchException, it) }
            )
    }

    private fun disposeOrderReportRequest(disposable: Disposable?) {
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    /**
     * As in the ad-convert handler, a missing body and a head that is not ready both report "body
     * is null".
     */
    private fun handleOrderReportResponse(
        onApiResponseError: (result: Response<ResponseOrderReport>) -> Unit,
        onDataFetchError: (errorMessage: String?) -> Unit,
        onSuccess: (result: ResponseOrderReport) -> Unit,
        result: Response<ResponseOrderReport>
    ) {
        val res = result.body()
        if (result.isSuccessful) {
            if (res == null) {
                ApiErrorLogger.log(this, "Error: " + result.message())
                ApiErrorLogger.log(this, "Error: " + result.errorBody())
                onDataFetchError("body is null")
                return
            }
            if (!res.headData.isDataReady) {
                ApiErrorLogger.log(this, "Error: " + result.message())
                ApiErrorLogger.log(this, "Error: " + result.errorBody())
                onDataFetchError("body is null")
                return
            }
            Logger.debug("data: " + res.parsedData())
            Logger.debug("returnCode: " + res.headData.code)
            onSuccess(res)
        } else {
            onApiResponseError(result)
        }
    }

    private fun onOrderReportError(
        onCatchException: (exception: Throwable) -> Unit,
        throwable: Throwable
    ) {
        Logger.error(throwable)
        onCatchException(throwable)
    }

    /**
     * Reports a VPN connection action with the given request only; no session or user id is sent.
     * On success the caller gets the parsed payload as a String.
     */
    fun reportVpnConnect(
        requestActionVpnConnect: RequestActionVpnConnect,
        onSuccess: (result: String) -> Unit,
        onDataFetchError: (errorMessage: String?) -> Unit,
        onApiResponseError: (result: Response<ResponseActionVpnConnect>) -> Unit,
        onCatchException: (exception: Throwable) -> Unit
    ) {
        var disposable: Disposable? = null

        // Built only for the first log line; the network call sends requestActionVpnConnect.
        val requestData = RequestCommonBody()
        Logger.tag("ApiHelper").debug("reportToOurServer body: ${Gson().toJson(requestData)}")
        Logger.tag("ApiHelper").debug("reportToOurServer request body: ${Gson().toJson(requestActionVpnConnect)}")
        val resultAPI = ApiClient.getInstance().service.actionVpnConnect(
            requestActionVpnConnect
        )
        disposable = resultAPI.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                disposeVpnConnectRequest(disposable)
            }
            .subscribe(
                {
                    handleVpnConnectResponse(
                        onApiResponseError,
                        onDataFetchError,
                        onSuccess,
                        it
                    )
                },
                { onVpnConnectError(onCatchException, it) }
            )
    }

    private fun disposeVpnConnectRequest(disposable: Disposable?) {
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    private fun handleVpnConnectResponse(
        onApiResponseError: (result: Response<ResponseActionVpnConnect>) -> Unit,
        onDataFetchError: (errorMessage: String?) -> Unit,
        onSuccess: (result: String) -> Unit,
        result: Response<ResponseActionVpnConnect>
    ) {
        // Same checks as the order-report handler, with the same "body is null" text for both
        // failure cases.
        val res = result.body()
        if (result.isSuccessful) {
            if (res == null) {
                ApiErrorLogger.log(this, "Error: " + result.message())
                ApiErrorLogger.log(this, "Error: " + result.errorBody())
                onDataFetchError("body is null")
                return
            }
            if (!res.headData.isDataReady) {
                ApiErrorLogger.log(this, "Error: " + result.message())
                ApiErrorLogger.log(this, "Error: " + result.errorBody())
                onDataFetchError("body is null")
                return
            }
            Logger.debug("data: " + res.parsedData())
            Logger.debug("returnCode: " + res.headData.code)
            // parsedData() is called again here rather than reused from the log line above; the
            // caller receives its String result.
            onSuccess(res.parsedData())
        } else {
            onApiResponseError(result)
        }
    }

    private fun onVpnConnectError(
        onCatchException: (exception: Throwable) -> Unit,
        throwable: Throwable
    ) {
        Logger.error(throwable)
        onCatchException(throwable)
    }

    /**
     * The id defaults are evaluated on each call, so omitting them uses whatever AppPreferences
     * holds at that moment. login passes the ids from its own response instead. All callbacks
     * default to empty lambdas.
     */
    fun getUserInfo(
        userId: String? = AppPreferences.getInstance().userId,
        clientId: String? = AppPreferences.getInstance().sessionId,
        onSuccess: () -> Unit = {},
        onDataFetchError: (errorMessage: String?) -> Unit = {},
        onApiResponseError: (result: Response<ResponseUserInfo>) -> Unit = {},
        onCatchException: (exception: Throwable) -> Unit = {}
    ) {
        var disposable: Disposable? = null
        // The service takes the client id first and the user id second, the reverse of this
        // method's parameter order.
        val resultAPI =
            ApiClient.getInstance().service.getUserInfo(clientId, userId)
        disposable = resultAPI.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                disposeUserInfoRequest(disposable)
            }
            .subscribe(
                {
                    handleUserInfoResponse(
                        onDataFetchError,
                        onApiResponseError,
                        onSuccess,
                        it
                    )
                },
                {
                    onUserInfoError(onCatchException, it)
                }
            )
    }

    private fun disposeUserInfoRequest(disposable: Disposable?) {
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    /**
     * After the usual checks it stores the user in LoginRepository. It then either finishes at
     * once or waits for getSubscribeDetail, depending on whether the current subscription carries
     * both an order id and a purchase token.
     */
    private fun handleUserInfoResponse(
        onDataFetchError: (errorMessage: String?) -> Unit,
        onApiResponseError: (result: Response<ResponseUserInfo>) -> Unit,
        onSuccess: () -> Unit,
        result: Response<ResponseUserInfo>
    ) {
        val res = result.body()
        if (result.isSuccessful) {
            if (res == null) {
                ApiErrorLogger.log(this, "Error: " + result.message())
                ApiErrorLogger.log(this, "Error: " + result.errorBody())
                onDataFetchError("body is null")
                return
            }
            if (!res.headData.isDataReady) {
                ApiErrorLogger.log(this, "data: " + result.errorBody())
                ApiErrorLogger.log(this, "data: " + result.message())
                onDataFetchError(res.headData.errorMessage)
                return
            }
            Logger.debug("returnCode: " + res.headData.code)
            val data = res.parsedData()
            // The LoginInfo is built from the user name, which may be null when baseInfo is
            // absent, and from the full parsed data.
            LoginRepository.getInstance().updateLoginInfo(
                LoginInfo(true, data.baseInfo?.userName, data)
            )
            // Set only when getSubscribeDetail is started, so onSuccess runs exactly once: either
            // from that call's success or from the fallback below.
            var goSuccess = false
            res.parsedData().currSubscription?.let { subscription ->
                Logger.debug("Subscribe Info is Not null!")
                subscription.orderId?.let { orderId ->
                    subscription.purchaseToken?.let { purchaseToken ->
                        goSuccess = true
                        // Only onSuccess is passed, so if this detail request fails, none of
                        // getUserInfo's callbacks run and onSuccess never fires.
                        getSubscribeDetail(orderId, purchaseToken, onSuccess = { subscribeDetail ->
                            onSuccess()
                        })
                    }
                }
            }
            // Reached when there is no current subscription or either id is null. For example, an
            // order id with a null purchase token skips the detail call and onSuccess runs
            // immediately.
            if (!goSuccess) {
                ApiErrorLogger.log(this, "Subscribe Info is null!")
                onSuccess()
                return
            }
        } else {
            onApiResponseError(result)
        }
    }

    private fun onUserInfoError(
        onCatchException: (exception: Throwable) -> Unit,
        throwable: Throwable
    ) {
        // Network or conversion failures of the user-info call end here; under login,
        // onCatchException was mapped to onDataFetchError with the exception's message.
        Logger.error(throwable)
        onCatchException(throwable)
    }

}
