package com.zalvonex.iting.erFragment;

/**
 * One banner: url is the link it opens, urls the address of its image.
 */
public class Urls {
    private String url;
    private String urls;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }
}
