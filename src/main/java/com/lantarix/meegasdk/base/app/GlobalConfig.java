package com.lantarix.meegasdk.base.app;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;

/**
 * Process-wide state of the SDK. The SDK's Application sets the context in its onCreate, before
 * any activity, service or receiver runs, so every static getter may be used from then on.
 */
public class GlobalConfig {

    private static Context mContext;

    /**
     * One Gson for every request and cache, so what one writes the other reads alike.
     */
    private static final Gson mGson = new Gson();

    /**
     * Appended to the share text by the like and rate prompts.
     */
    private static String mShareMessage;

    private GlobalConfig() {
    }

    static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    public static Resources getResources() {
        return mContext.getResources();
    }

    public static Gson getGson() {
        return mGson;
    }

    public static String getShareMessage() {
        return mShareMessage;
    }

    public static void setShareMessage(String shareMessage) {
        mShareMessage = shareMessage;
    }
}
