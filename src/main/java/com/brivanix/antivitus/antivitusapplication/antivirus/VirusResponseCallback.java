/*
 * Parses the report endpoint's response for the Callback that AntiVirusManager passes to execute.
 * The body is read as text, its outer two characters are removed, and the remainder is given to
 * ResponseParser. The VirusResponse or null that results is delivered to onResponse.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus;

import android.text.TextUtils;

import com.brivanix.antivitus.antivitusapplication.antivirus.entity.VirusResponse;
import com.brivanix.antivitus.antivitusapplication.antivirus.parser.ResponseParser;
import okhttp3.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

/**
 *
 * Description： 自定义回调，解析病毒报告接口返回的数据
 */

public abstract class VirusResponseCallback extends Callback<Object>{
    @Override
    public Object parseNetworkResponse(Response response) throws IOException {
        return parseVirusResponse(response);
    }

    public VirusResponse parseVirusResponse(final Response response) throws IOException {
        String result = response.body().string();
        System.out.println("解析------->" + result);
        // Drops the first and last character of the body. For example, "[x]" becomes "x".
        String data = result.substring(1, result.length() - 1);
        VirusResponse bean = null;
        // If nothing remains after stripping, no parse is attempted and null is passed on to
        // onResponse.
        if(!TextUtils.isEmpty(data)){
            bean = ResponseParser.parseVirusResponse( data);
        }
        return bean;
    }
}
