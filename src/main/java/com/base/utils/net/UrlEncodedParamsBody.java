/*
 * Encodes a string map as an application/x-www-form-urlencoded body once, in the constructor.
 * getContentLength, getContentType and writeTo all read the stored bytes, so the length sent
 * matches what is written.
 */
package com.base.utils.net;

import android.text.TextUtils;

import org.xutils.http.body.RequestBody;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A form body (application/x-www-form-urlencoded) built from a map, for NetRequest.addBodyParamWWW.
 */
public class UrlEncodedParamsBody implements RequestBody {

    private final byte[] content;
    private String charset = "UTF-8";

    public UrlEncodedParamsBody(Map<String, String> params, String charset) throws IOException {
        // An empty or null charset keeps UTF-8.
        if (!TextUtils.isEmpty(charset)) {
            this.charset = charset;
        }
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Empty keys and null values are dropped: {"a":"1 2","b":null} gives "a=1+2". A
                // null or empty map gives an empty body.
                if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(URLEncoder.encode(entry.getKey(), this.charset))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), this.charset));
            }
        }
        this.content = builder.toString().getBytes(this.charset);
    }

    @Override
    public long getContentLength() {
        return content.length;
    }

    /**
     * Ignored: getContentType always reports the form type with the charset in use.
     */
    @Override
    public void setContentType(String contentType) {
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded;charset=" + charset;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
        out.flush();
    }
}
