/*
 * Holds one app's scan data and carries it between screens as a Parcelable. The Parcel constructor
 * and writeToParcel must handle the fields in the same order: ApplicationInfo, MD5, state name,
 * report. A Parcel is read back strictly in the order it was written.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.entity;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One installed app in the scan: its ApplicationInfo, the MD5 of its APK, its scan state and, once
 * the server answered, its report. Parcelable so that it travels as the "entity" extra.
 */
public class MD5Entity implements Parcelable {
    private ApplicationInfo applicationInfo;
    private String MD5;
    /**
     * A new entity starts as SCAN_READY, so writeToParcel has a name to write even if no state was
     * ever set.
     */
    private ScanState scanState = ScanState.SCAN_READY;
    private VirusResponse response;

    public MD5Entity() {
    }

    protected MD5Entity(Parcel in) {
        applicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        MD5 = in.readString();
        // The state travels as its enum name and comes back through valueOf, which must match a
        // constant's exact name.
        scanState = ScanState.valueOf(in.readString());
        // The report travels by Java serialization, which is why VirusResponse and Scans implement
        // Serializable. A null report is written, and read back, as null.
        response = (VirusResponse) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(applicationInfo, flags);
        dest.writeString(MD5);
        dest.writeString(scanState.name());
        dest.writeSerializable(response);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MD5Entity> CREATOR = new Creator<MD5Entity>() {
        @Override
        public MD5Entity createFromParcel(Parcel in) {
            return new MD5Entity(in);
        }

        @Override
        public MD5Entity[] newArray(int size) {
            return new MD5Entity[size];
        }
    };

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public ScanState getScanState() {
        return scanState;
    }

    public void setScanState(ScanState scanState) {
        this.scanState = scanState;
    }

    public VirusResponse getResponse() {
        return response;
    }

    public void setResponse(VirusResponse response) {
        this.response = response;
    }
}
