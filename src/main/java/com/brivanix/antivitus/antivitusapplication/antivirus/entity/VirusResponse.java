/*
 * Filled by ResponseParser and serialized inside MD5Entity. MD5ResultActivity shows positives over
 * total and lists the scans map.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A file report: response_code (1 ready, 3 partial, 0 not known, -1 bad resource), how many of the
 * total engines flagged the file, and each engine's verdict by engine name.
 */
public class VirusResponse implements Serializable {
    private int response_code;
    private int positives;
    private int total;
    /**
     * Starts as an empty map and has no setter. The parser adds engines through getScans, which
     * hands out this live map rather than a copy.
     */
    private HashMap<String, Scans> scans = new HashMap<>();

    public int getResponse_code() {
        return response_code;
    }

    public void setResponse_code(int response_code) {
        this.response_code = response_code;
    }

    public int getPositives() {
        return positives;
    }

    public void setPositives(int positives) {
        this.positives = positives;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public HashMap<String, Scans> getScans() {
        return scans;
    }
}
