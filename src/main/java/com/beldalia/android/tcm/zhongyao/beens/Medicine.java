/*
 * Plain data holder for one medicine entry with eight string fields. Only id and name have
 * getters, and they are what TextViewAdapter reads to label a row and to report a tap; the other
 * six fields are stored through setters alone. Nothing is validated, so any unset field stays
 * null.
 */
package com.beldalia.android.tcm.zhongyao.beens;

/**
 * 药材大典中的一味药
 */
public class Medicine {
    private String id;
    private String detail_url;
    private String name;
    private String intro;
    private String state;
    private String http;
    private String stroke;
    private String py;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setHttp(String http) {
        this.http = http;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
    }

    public void setPy(String py) {
        this.py = py;
    }
}
