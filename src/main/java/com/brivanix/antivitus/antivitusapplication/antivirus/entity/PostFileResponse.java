/*
 * Plain holder that ResponseParser.parsePostFileResponse fills. resource is null when the answer
 * has no resource field.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.entity;

/**
 * The answer to a file upload: response_code 1 when the file was taken, and resource, the MD5
 * under which its report is then asked for.
 */
public class PostFileResponse {
    private int response_code;
    private String resource;

    public int getResponse_code() {
        return response_code;
    }

    public void setResponse_code(int response_code) {
        this.response_code = response_code;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
