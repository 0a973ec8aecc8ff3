/*
 * A Guji extended with code, url, type, catalog, article and leaf strings for one catalogue entry,
 * so ZyMenusTwoAdapter can show it as a Guji. The leaf field has a setter only.
 */
package com.beldalia.android.tcm.beens;

/**
 * 目录中的一项（id、名称、排序来自 Guji），type 决定点击后打开的界面
 */
public class ZyiStudyFirst extends Guji {
    private String code;
    private String url;
    /**
     * Kept as a string. The screen that opens for an entry depends on it; type 4 entries open
     * their url in ZyiStudyDetailActivity.
     */
    private String type;
    private String catalog;
    private String article;
    private String leaf;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public void setLeaf(String leaf) {
        this.leaf = leaf;
    }
}
