/*
 * Fetches one page of picture items with a Volley GET to the URL set by init, sending the page
 * number as a parameter. The body is parsed with the shared Gson into PicargoResponse. The parsed
 * list, or a failure, is then reported to the caller's Callback. The request goes into
 * RequestManager's queue, so the result arrives later through the listeners.
 */
package com.lantarix.meegasdk.picargo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.io.net.MeegaRequest;
import com.lantarix.meegasdk.base.io.net.RequestManager;

import java.util.List;

public class PicargoManager {

    private String mUrl;

    public void load(int page, final Callback callback) {
        MeegaRequest<PicargoResponse> meegaRequest = new MeegaRequest<PicargoResponse>(Request.Method.GET,
                mUrl,
                PicargoResponse.class,
                new Response.Listener<PicargoResponse>() {
                    @Override
                    public void onResponse(PicargoResponse response) {
                        // If the body has no data field, Gson leaves the list null and onSuccess
                        // receives null.
                        callback.onSuccess(response.getData());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error details are dropped; the callback only learns that the load
                        // failed.
                        callback.onFail();
                    }
                },
                GlobalConfig.getGson());
        meegaRequest.addParameter("page", String.valueOf(page));
        RequestManager.add(meegaRequest);
    }

    public void init(String url) {
        mUrl = url;
    }

    /**
     * The shape Gson fills from the response body: an object whose data array holds Picargo items.
     */
    private class PicargoResponse
    {
        private List<Picargo> data;

        public List<Picargo> getData() {
            return data;
        }

        public void setData(List<Picargo> data) {
            this.data = data;
        }
    }
}
