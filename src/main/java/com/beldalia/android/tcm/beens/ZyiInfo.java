/*
 * Plain data holder for one article row: id, title and url, which TextViewAdapter shows and passes
 * on when tapped. The url has a getter only.
 */
package com.beldalia.android.tcm.beens;

/**
 * 文章列表中的一行
 */
public class ZyiInfo {
    private String id;
    private String title;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }
}
