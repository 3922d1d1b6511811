package com.lantarix.meegasdk.base.io.bean;

/**
 * One app of the apps catalogue; the field names are the JSON's names.
 */
public class MeegaApp {
    private String name;
    private String description;
    private String icon;
    private String packageName;

    /**
     * Not sent by the service: MoreFragment sets it when the app is on the device.
     */
    private boolean installed;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
