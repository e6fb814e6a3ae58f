/*
 * Runs a keyword track search over Retrofit against the tracks search endpoint and reports the
 * outcome to a result listener. search builds a fresh Retrofit client and API proxy each time,
 * keeps the resulting call in a field and enqueues it. cancel acts on that stored call, so only
 * the most recent search can be cancelled.
 */
package com.dorberix.musicdownloader.search.model;

import com.dorberix.musicdownloader.network.ApiCallback;
import com.dorberix.musicdownloader.network.HttpClientFactory;
import com.dorberix.musicdownloader.http.bean.HttpResponse;
import com.dorberix.musicdownloader.music.bean.Music;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class SearchModel {
    /**
     * Latest enqueued call, replaced on every search and null until the first one.
     */
    private Call<SearchResponse> call;

    public interface SearchApi {
        @GET("/api/v3/tracks/search")
        Call<SearchResponse> search(@Query("keyword") String keyword, @Query("source") String source);
    }

    public static class SearchResponse extends HttpResponse {
        public List<Music> tracks;
    }

    public void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public void search(String keyword, String source, final HttpClientFactory.ResultListener<SearchResponse> listener) {
        Retrofit retrofit = HttpClientFactory.createRetrofit();
        SearchApi api = retrofit.create(SearchApi.class);
        call = api.search(keyword, source);
        call.enqueue(new ApiCallback<SearchResponse>() {
            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                super.onResponse(call, response);
                // Non-2xx replies and transport errors both reach the listener as onFailure with
                // no detail. A 2xx body is passed on as it is, and it may be null.
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure();
                }
            }
        });
    }
}
