/*
 * Plain data holder for a picture entry: a string id, a name and pic_name1, each read and written
 * through its own accessor with no checks, so unset fields stay null.
 */
package com.beldalia.android.tcm.zhongyao.beens;

/**
 * 中药图谱中的一张图
 */
public class Mapping {
    private String id;
    private String name;
    private String pic_name1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic_name1() {
        return pic_name1;
    }

    public void setPic_name1(String pic_name1) {
        this.pic_name1 = pic_name1;
    }
}
