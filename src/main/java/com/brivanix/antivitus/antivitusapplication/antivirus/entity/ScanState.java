/*
 * MD5Entity parcels these by name and restores them with valueOf, so each constant's name is also
 * its parcel form.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.entity;

/**
 * Where one app stands in the scan of MD5Activity: waiting, asking the server, no answer, reported.
 */
public enum ScanState {
    SCAN_READY, SCAN_ING, SCAN_FAIL, SCAN_SUCCESS
}
