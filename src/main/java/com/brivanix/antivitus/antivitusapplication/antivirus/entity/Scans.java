/*
 * ResponseParser fills one of these from each entry of a report's scans object. result stays null
 * when the engine gave none, and MD5ResultActivity colours any result other than "safe" red.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.entity;

import java.io.Serializable;

/**
 * One engine's verdict in a report: whether it detected something and its result text ("safe" when
 * clean).
 */
public class Scans implements Serializable {
    private boolean detected;
    private String result;

    public void setDetected(boolean detected) {
        this.detected = detected;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
