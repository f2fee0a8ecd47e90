/*
 * Holds the values given to the constructor; only the checked flag changes after that, through
 * setChecked.
 */
package com.brivanix.antivitus.antivitusapplication.clean.memory.model;

import android.graphics.drawable.Drawable;

/**
 * One app found running by ProcessScanner: its name, package, icon, the memory its processes use
 * in bytes, and whether the clean should kill it.
 */
public class RunningProcessInfo {
    private String appName;
    private String packName;
    private Drawable appIcon;
    /**
     * A sum over all the app's processes, so one entry may stand for several processes.
     */
    private long memSize;
    /**
     * The only field with a setter, so a list item can be toggled while the other values stay as
     * found.
     */
    private boolean checked;

    public RunningProcessInfo(String appName, String packName, Drawable appIcon, long memSize, boolean checked) {
        this.appName = appName;
        this.packName = packName;
        this.appIcon = appIcon;
        this.memSize = memSize;
        this.checked = checked;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackName() {
        return packName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public long getMemSize() {
        return memSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
