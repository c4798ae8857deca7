package com.base.utils.net;

/**
 * The request as NetRequest logs it: the address with the parameters added after construction.
 */
public class NetRequestInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
