/*
 * Builds the Retrofit client for the app's API. Every request goes first through
 * headerInterceptor, which adds a timestamp, the stored access token, and app, locale and device
 * headers. It then goes through errorInterceptor, which reads the reply's status code and turns
 * 412, 401 and 403 into a toast or published events. Neither interceptor changes the response, so
 * Retrofit callbacks such as ApiCallback still run for these statuses. ResultListener is a plain
 * success/failure callback shape for callers.
 */
package com.dorberix.musicdownloader.network;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.common.model.CommonModel;
import com.dorberix.musicdownloader.common.util.CrashReporter;
import com.dorberix.musicdownloader.common.util.SettingsStore;
import com.dorberix.musicdownloader.common.util.ToastUtil;
import com.dorberix.musicdownloader.upgrade.bean.Data;
import com.dorberix.musicdownloader.upgrade.model.UpgradeResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClientFactory {

    private static Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Version code as a string: getLongVersionCode from API 28 (P) on, and the int
            // versionCode below that. If the lookup throws, the exception is recorded and the
            // header carries the initial value.
            String versionCode = "";
            try {
                PackageInfo packageInfo = DorbeRixApplication.getAppContext().getPackageManager()
                        .getPackageInfo(DorbeRixApplication.getAppContext().getPackageName(), 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = String.valueOf(packageInfo.getLongVersionCode());
                } else {
                    versionCode = String.valueOf(packageInfo.versionCode);
                }
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
            // Locale parts are lower-cased, with fallbacks. For example, a default locale of en_GB
            // gives country gb and language en, and an empty country becomes us.
            String country = Locale.getDefault().getCountry();
            if (TextUtils.isEmpty(country)) {
                country = "us";
            } else {
                country = country.toLowerCase();
            }
            String language = Locale.getDefault().getLanguage();
            if (TextUtils.isEmpty(language)) {
                language = "en";
            } else {
                language = language.toLowerCase();
            }
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();
            // Seconds since the epoch; for example, 1,234,567 ms becomes 1234.
            requestBuilder.header("ts", String.valueOf(System.currentTimeMillis() / 1000));
            // header() replaces any existing header of the same name, so values a caller set for
            // these names are overwritten.
            requestBuilder.header("authentication", SettingsStore.getInstance().getAccessToken());
            requestBuilder.header("x-package-name", DorbeRixApplication.getAppContext().getPackageName());
            requestBuilder.header("x-app-version", versionCode);
            requestBuilder.header("x-device-country", country);
            requestBuilder.header("x-device-language", language);
            requestBuilder.header("x-device-brand", Build.BRAND);
            requestBuilder.header("x-device-model", Build.MODEL);
            // Method and body are carried over unchanged; only the headers differ.
            requestBuilder.method(request.method(), request.body());
            return chain.proceed(requestBuilder.build());
        }
    };

    private static Interceptor errorInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            // 412 shows a toast of the network_blocked message, filled with the current local time
            // formatted as yyyy-MM-dd HH:mm.
            if (HttpURLConnection.HTTP_PRECON_FAILED == response.code()) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String time = format.format(new Date());
                ToastUtil.showToastText(String.format(DorbeRixApplication.getAppContext().getString(R.string.network_blocked), time));
            } else if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                // 401 publishes an empty CommonModel event for subscribers to react to.
                new CommonModel().publish();
            } else if (HttpURLConnection.HTTP_FORBIDDEN == response.code()) {
                // 403 publishes an UpgradeResult with code -80008 whose Data holds the token-error
                // text and its two button labels.
                Data data = new Data();
                data.setContent(DorbeRixApplication.getAppContext().getString(R.string.token_error_content));
                data.setCancelBtn(DorbeRixApplication.getAppContext().getString(R.string.token_error_quit));
                data.setConfirmBtn(DorbeRixApplication.getAppContext().getString(R.string.token_error_install));
                UpgradeResult upgradeResult = new UpgradeResult(-80008, data);
                upgradeResult.publish();
            }
            // The response is returned as received in every case.
            return response;
        }
    };

    public static Retrofit createRetrofit() {
        // Each call builds a new OkHttpClient and Retrofit. Connect, read and write each time out
        // after 15 s.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        // Application interceptors run in the order added, so errorInterceptor sees the request
        // with the headers already added, and its reply passes back through headerInterceptor.
        builder.addInterceptor(headerInterceptor);
        builder.addInterceptor(errorInterceptor);
        OkHttpClient okHttpClient = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(okHttpClient);
        // The base URL comes from the api.base.url system property, with a built-in default when
        // it is unset.
        retrofitBuilder.baseUrl(System.getProperty("api.base.url", "https://www.api.example"));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        return retrofitBuilder.build();
    }

    /**
     * Callback shape with a success that carries the data and a failure without details.
     */
    public interface ResultListener<T> {
        void onSuccess(T responseData);

        void onFailure();
    }

}
