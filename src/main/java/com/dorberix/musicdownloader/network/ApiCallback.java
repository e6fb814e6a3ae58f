/*
 * Base Retrofit callback that checks each parsed response body for three reserved result codes. On
 * any of them it publishes an UpgradeResult that carries the body's data. Subclasses must supply
 * onFailure from Callback.
 */
package com.dorberix.musicdownloader.network;

import com.dorberix.musicdownloader.http.bean.HttpResponse;
import com.dorberix.musicdownloader.upgrade.model.UpgradeResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T extends HttpResponse>  implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Retrofit leaves body() null for unsuccessful HTTP responses, so those publish nothing
        // here.
        if (response.body() != null) {
            int result = response.body().result;
            if (result == -10001 || result == -10002 || result == -10003) {
                UpgradeResult upgradeResult = new UpgradeResult(result, response.body().data);
                upgradeResult.publish();
            }
        }

    }

}
