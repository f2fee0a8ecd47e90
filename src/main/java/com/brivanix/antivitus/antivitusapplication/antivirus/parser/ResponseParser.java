/*
 * Static converters from response text to VirusResponse and PostFileResponse, both built the same
 * way. response_code is required, every other field is optional with a default, and any JSON
 * failure is rethrown as an IOException carrying the raw text.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.parser;

import com.brivanix.antivitus.antivitusapplication.antivirus.entity.PostFileResponse;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.Scans;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.VirusResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

/**
 * Turns the threat-intel server's JSON objects into entities. Text that is not such an object
 * gives an IOException, so the HTTP callback reports it as an error.
 */
public class ResponseParser {

    /**
     * One report object: response_code, positives, total and scans (engine name to detected and
     * result). A report the server does not hold yet may leave out everything but response_code.
     */
    public static VirusResponse parseVirusResponse(String json) throws IOException {
        try {
            JSONObject object = new JSONObject(json);
            VirusResponse response = new VirusResponse();
            // getInt throws when response_code is missing or not a number, so such text fails as a
            // whole. The optInt calls below give 0 when positives or total are absent, as in a
            // report the server does not hold yet.
            response.setResponse_code(object.getInt("response_code"));
            response.setPositives(object.optInt("positives"));
            response.setTotal(object.optInt("total"));
            JSONObject scans = object.optJSONObject("scans");
            if (scans != null) {
                Iterator<String> engines = scans.keys();
                while (engines.hasNext()) {
                    String engine = engines.next();
                    // Each engine's value must be an object. A single malformed entry fails the
                    // whole report rather than skipping that engine.
                    JSONObject verdict = scans.getJSONObject(engine);
                    Scans item = new Scans();
                    item.setDetected(verdict.optBoolean("detected"));
                    // With the null fallback, a missing result stays null instead of becoming an
                    // empty string.
                    item.setResult(verdict.optString("result", null));
                    response.getScans().put(engine, item);
                }
            }
            return response;
        } catch (JSONException e) {
            throw new IOException("not a report: " + json, e);
        }
    }

    public static PostFileResponse parsePostFileResponse(String json) throws IOException {
        try {
            JSONObject object = new JSONObject(json);
            PostFileResponse response = new PostFileResponse();
            response.setResponse_code(object.getInt("response_code"));
            // Same fallback: a missing resource gives null.
            response.setResource(object.optString("resource", null));
            return response;
        } catch (JSONException e) {
            throw new IOException("not an upload answer: " + json, e);
        }
    }
}
