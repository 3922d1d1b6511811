package com.lantarix.meegasdk.base.io.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lantarix.meegasdk.base.app.GlobalConfig;

/**
 * The app's one Volley queue, made from the application context when first needed.
 */
public class RequestManager {

    private static RequestQueue mRequestQueue;

    private RequestManager() {
    }

    private static synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(GlobalConfig.getContext());
        }
        return mRequestQueue;
    }

    public static void add(Request<?> request) {
        getRequestQueue().add(request);
    }

    /**
     * Cancels every queued or running request set with this tag; their listeners are not called.
     */
    public static void cancelAll(Object tag) {
        getRequestQueue().cancelAll(tag);
    }
}
