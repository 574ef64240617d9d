package core.tracking.common.network;

import core.tracking.common.model.LoginData;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The tracking server's API, created by Retrofit from ApiClient.get(..).
 */
public interface BaseViewModel {

    /**
     * Registers the device with the server; a listed device gets a fresh access token.
     */
    @FormUrlEncoded
    @POST("api/login")
    Observable<ApiResponse<LoginData>> login(@Field("serverIp") String serverIp,
                                             @Field("serverPort") String serverPort,
                                             @Field("deviceId") String deviceId);

    /**
     * Asks whether the device is still listed; a listed device gets a fresh access token.
     */
    @FormUrlEncoded
    @POST("api/checkDevice")
    Observable<ApiResponse<LoginData>> checkDevice(@Field("serverIp") String serverIp,
                                                   @Field("serverPort") String serverPort,
                                                   @Field("deviceId") String deviceId);

    /**
     * Posts concatenated live and history records (see PayloadBuilder). Needs the access token,
     * so it goes through ApiClient.get(.., true).
     */
    @FormUrlEncoded
    @POST("api/data")
    Observable<ApiResponse<Object>> sendData(@Field("liveData") String liveData,
                                             @Field("historyData") String historyData);
}
