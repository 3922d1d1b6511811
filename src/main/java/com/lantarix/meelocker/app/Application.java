/*
 * Sets up the app process: installs multidex before other classes load, configures the wallpaper
 * image loader's endpoint and the share text, then starts the keyguard service unless the user has
 * turned the keyguard preference off (it defaults to on).
 */
package com.lantarix.meelocker.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meegasdk.picargo.Picargo;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.keyguard.KeyguardManager;

public class Application extends com.lantarix.meegasdk.base.app.Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called in attachBaseContext so classes in secondary dex files can be found before
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Picargo.init("http://wallpaper-service.example/api/v1/wallpapers");
        GlobalConfig.setShareMessage(getString(R.string.share_message));

        if (PreferenceUtils.getPrefBoolean("pref_key_enable_keyguard", true)) {
            KeyguardManager.startKeyguardService(false, false);
        }
    }

}
