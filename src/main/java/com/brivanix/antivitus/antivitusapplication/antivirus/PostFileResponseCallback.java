/*
 * Parses the upload endpoint's response for the Callback that AntiVirusManager passes to execute.
 * The whole body is read as a string and handed to ResponseParser, and the result reaches the
 * subclass's onResponse as an Object.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus;

import com.brivanix.antivitus.antivitusapplication.antivirus.entity.PostFileResponse;
import com.brivanix.antivitus.antivitusapplication.antivirus.parser.ResponseParser;
import okhttp3.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

/**
 * Description： 自定义回调，解析文件上传接口返回的数据
 */

public abstract class PostFileResponseCallback extends Callback<Object>{
    @Override
    public Object parseNetworkResponse(Response response) throws IOException {
        return parsePostFileResponse(response);
    }

    public PostFileResponse parsePostFileResponse(final Response response) throws IOException {
        // The body can be read only once, so the string is captured here and then parsed.
        String result = response.body().string();
        return ResponseParser.parsePostFileResponse(result);
    }
}
