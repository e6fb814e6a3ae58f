/*
 * Fetches one track from the remote API by id through Retrofit and reports the outcome to a result
 * listener. It holds the in-flight call so that the call can be cancelled. Only the call from the
 * most recent loadMusic is kept, so cancelRequest cannot stop earlier ones.
 */
package com.dorberix.musicdownloader.music.model;

import com.dorberix.musicdownloader.network.ApiCallback;
import com.dorberix.musicdownloader.network.HttpClientFactory;
import com.dorberix.musicdownloader.http.bean.HttpResponse;
import com.dorberix.musicdownloader.music.bean.Music;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Path;
import retrofit2.http.GET;

public class MusicModel {

    private Call<MusicResponse> activeCall;

    public void cancelRequest() {
        if (null != activeCall && !activeCall.isCanceled()) {
            activeCall.cancel();
        }
    }

    /**
     * Non-2xx responses and transport failures both go to listener.onFailure(); only a 2xx
     * response passes its body to onSuccess.
     */
    public void loadMusic(String id, HttpClientFactory.ResultListener<MusicResponse> listener) {
        activeCall = HttpClientFactory.createRetrofit()
                .create(TrackService.class)
                .getTrack(id);
        activeCall.enqueue(new ApiCallback<MusicResponse>() {
            @Override
            public void onFailure(Call<MusicResponse> call, Throwable t) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call<MusicResponse> call, Response<MusicResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure();
                }
            }
        });

    }

    public interface TrackService {
        /**
         * The leading slash resolves against the host root of the base URL, so id "abc" requests
         * /api/v2/tracks/abc.
         */
        @GET("/api/v2/tracks/{musicId}")
        Call<MusicResponse> getTrack(@Path("musicId") String musicId);
    }

    public static class MusicResponse extends HttpResponse {
        public Music track;
    }

}
