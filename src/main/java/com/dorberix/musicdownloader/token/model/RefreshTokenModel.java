/*
 * Requests a new access token by POSTing a refresh token to the refresh endpoint through Retrofit,
 * and hands the reply to a result listener. refreshToken builds a new client per call and stores
 * the call so cancel can stop it. Non-2xx replies and transport errors alike reach the listener as
 * onFailure, while a 2xx body, with its accessToken, goes to onSuccess.
 */
package com.dorberix.musicdownloader.token.model;

import com.dorberix.musicdownloader.network.ApiCallback;
import com.dorberix.musicdownloader.network.HttpClientFactory;
import com.dorberix.musicdownloader.http.bean.HttpResponse;

import java.io.Serializable;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class RefreshTokenModel {
    public interface RefreshTokenApi {
        @POST("/api/v3/refreshToken")
        Call<RefreshTokenResponse> refresh(@Body RefreshTokenRequest request);
    }

    /**
     * These are non-static inner classes, so each instance needs an enclosing RefreshTokenModel,
     * as refreshToken provides when it builds the request.
     */
    public class RefreshTokenRequest implements Serializable {
        public String refreshToken;
    }

    public class RefreshTokenResponse extends HttpResponse {
        public String accessToken;
    }

    /**
     * Holds only the latest refresh call. A second refreshToken replaces it, so cancel reaches
     * only that one.
     */
    private Call<RefreshTokenResponse> call;

    public void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public void refreshToken(final HttpClientFactory.ResultListener<RefreshTokenResponse> listener) {
        Retrofit retrofit = HttpClientFactory.createRetrofit();
        RefreshTokenApi api = retrofit.create(RefreshTokenApi.class);
        RefreshTokenRequest request = new RefreshTokenRequest();
        request.refreshToken = "REFRESH_TOKEN_PLACEHOLDER";
        call = api.refresh(request);
        call.enqueue(new ApiCallback<RefreshTokenResponse>() {
            @Override
            public void onFailure(Call<RefreshTokenResponse> call, Throwable t) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call<RefreshTokenResponse> call, Response<RefreshTokenResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure();
                }
            }
        });
    }
}
