package core.tracking.common.network;

import android.content.Context;

import core.tracking.common.util.PreferenceHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance for the tracking server and keeps it between calls.
 */
public final class ApiClient {

    private static Retrofit retrofit;
    private static String keptBaseUrl;
    private static boolean keptWithToken;

    private ApiClient() {
    }

    /**
     * Returns the kept instance, built again when the base URL or the token choice differs from
     * the last call. With withToken each request carries
     * "Authorization: Bearer <accessToken>", the token read from the preferences when the request
     * is made. A base URL that is not a URL (no server stored) throws IllegalArgumentException.
     */
    public static synchronized Retrofit get(Context context, String baseUrl, boolean withToken) {
        Context appContext = context.getApplicationContext();
        if (retrofit == null || !baseUrl.equals(keptBaseUrl) || keptWithToken != withToken) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            if (withToken) {
                client.addInterceptor(chain -> {
                    String token = PreferenceHelper.getInstance(appContext).get("accessToken");
                    Request request = chain.request().newBuilder()
                            .header("Authorization", "Bearer " + token)
                            .build();
                    return chain.proceed(request);
                });
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            keptBaseUrl = baseUrl;
            keptWithToken = withToken;
        }
        return retrofit;
    }

    /**
     * Drops the kept instance, so the next get builds one for the new server.
     */
    public static synchronized void reset() {
        retrofit = null;
        keptBaseUrl = null;
    }
}
