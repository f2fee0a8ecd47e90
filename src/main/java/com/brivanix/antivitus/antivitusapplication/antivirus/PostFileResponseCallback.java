package com.brivanix.antivitus.antivitusapplication.antivirus;

import com.brivanix.antivitus.antivitusapplication.antivirus.entity.PostFileResponse;
import com.brivanix.antivitus.antivitusapplication.antivirus.parser.ResponseParser;
import com.b.a.z;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

/**
 * Description： 自定义回调，解析文件上传接口返回的数据
 */

public abstract class PostFileResponseCallback extends Callback<Object>{
    @Override
    public Object parseNetworkResponse(z response) throws IOException {
        Object obj = parsePostFileResponse(response);
        return obj;
    }

    /**
     * The whole body goes to the parser; unlike VirusResponseCallback, no outer characters are
     * stripped. onResponse casts the returned object to PostFileResponse.
     */
    public PostFileResponse parsePostFileResponse(final z response) throws IOException {
        String result = response.f().f();
        PostFileResponse bean = ResponseParser.parsePostFileResponse(result);
        return bean;
    }
}
