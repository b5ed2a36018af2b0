package com.syvolio.core.data;

/** The native back button was pressed on the H5 page at {@code url}. */
public class BackClick {
    private final String url;
    private final String data;

    public BackClick(String url) {
        this(url, null);
    }

    public BackClick(String url, String data) {
        this.url = url;
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }
}
