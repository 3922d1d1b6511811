package com.lantarix.meegasdk.base.app;

/**
 * The SDK's Application: the app's own Application extends it and calls super.onCreate() first.
 */
public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity, service or receiver, so the SDK's static helpers have a context.
        GlobalConfig.setContext(this);
    }
}
