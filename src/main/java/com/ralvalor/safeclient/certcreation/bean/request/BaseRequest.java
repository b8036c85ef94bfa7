/*
 * Base type for the request beans: each subclass is an OkHttp request body that reports JSON in
 * UTF-8 as its content type, inherited from here.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class BaseRequest extends RequestBody {

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/json; charset=utf-8");
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {

    }
}
