/*
 * Plain data holder for a string id and name, set and read only through its accessors; nothing is
 * validated, so unset fields stay null.
 */
package com.beldalia.android.tcm.zhongyao.beens;

/**
 * 中药图谱的分类
 */
public class AtlasPrescription {
    private String id;
    private String name;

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
}
