/*
 * Declares the backend endpoints for Retrofit. Every method returns Observable<Response<T>>, so a
 * non-2xx status still arrives as a Response whose code the caller checks, not as an error. Bodies
 * are serialized by the Moshi converter and then encrypted by ApiClient's interceptor, and a null
 * @Query argument is left out of the URL.
 */
package app.api

import com.t.p.models.network.request.RequestActionVpnConnect
import com.t.p.models.network.request.RequestAdConvertInfo
import com.t.p.models.network.request.RequestLogin
import com.t.p.models.network.request.RequestNodeConnectPro
import com.t.p.models.network.request.RequestOrderReport
import com.t.p.models.network.request.RequestSubscription
import com.t.p.models.network.request.RequestVerifySubscribe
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
import io.reactivex.rxjava3.core.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    /**
     * The RequestLogin body goes out encrypted, as every request body does.
     */
    @POST("kui/user/login")
    fun login(@Body requestLogin: RequestLogin): Observable<Response<ResponseLogin>>

    @GET("kui/health/ip")
    fun getHealthCountry(): Observable<Response<ResponseHealthCountry>>

    /**
     * A leading slash resolves from the host root and drops any path in the base URL. With a base
     * URL ending in /v1/, this goes to /kui/user/info, whereas the relative kui/user/logout goes
     * to /v1/kui/user/logout.
     */
    @GET("/kui/user/info")
    fun getUserInfo(
        @Query(value = "clientSid") clientSid: String?,
        @Query(value = "userId") userId: String?
    ): Observable<Response<ResponseUserInfo>>

    @GET("kui/user/logout")
    fun logout(
        @Query(value = "clientSid") clientSid: String?,
        @Query(value = "userId") userId: String?
    ): Observable<Response<ResponseLogout>>

    @POST("/kui/pro/action/vpn-connect")
    fun actionVpnConnect(@Body requestActionVpnConnect: RequestActionVpnConnect): Observable<Response<ResponseActionVpnConnect>>

    /**
     * Having vpnType and nodeType in the query is what makes the interceptor sign those keys,
     * using values from VpnApi rather than these arguments.
     */
    @GET("kui/pro/node/list")
    fun getNodeList(
        @Query(value = "nodeType") nodeType: Int,
        @Query(value = "vpnType") vpnType: Int,
    ): Observable<Response<ResponseNodeListPro>>

    /**
     * clientSid is sent here as a query parameter, and the interceptor also sends the stored
     * session id as a clientSid header.
     */
    @POST("kui/pro/node/connect")
    fun connectNode(
        @Query(value = "clientSid") clientSid: String?,
        @Query(value = "userId") userId: String?,
        @Body requestNodeConnectPro: RequestNodeConnectPro?
    ): Observable<Response<ResponseNodeConnectPro>>


    @POST("kui/subscribe/verify")
    fun verifySubscribe(
        @Query(value = "clientSid") clientSid: String?,
        @Query(value = "userId") userId: String?,
        @Body requestVerifySubscribe: RequestVerifySubscribe?
    ): Observable<Response<ResponseVerifySubscribe>>

    @POST("kui/subscribe/detail")
    fun getSubscribeDetail(
        @Query(value = "clientSid") clientSid: String?,
        @Query(value = "userId") userId: String?,
        @Body requestSubscription: RequestSubscription?
    ): Observable<Response<ResponseSubscribeDetail>>

    @POST("kui/order/report")
    fun submitOrderReport(
        @Query(value = "clientSid") clientSid: String?,
        @Query(value = "userId") userId: String?,
        @Body requestOrderReport: RequestOrderReport?
    ): Observable<Response<ResponseOrderReport>>

    @POST("/kui/adConvert/info")
    fun getAdConvertInfo(
        @Body post: RequestAdConvertInfo
    ): Observable<Response<ResponseAdConvertInfo>>

}
