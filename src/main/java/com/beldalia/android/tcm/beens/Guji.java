/*
 * Plain data holder for a book or chapter, with a string id, a display name and an integer rank.
 * ZyMenusTwoAdapter labels its buttons with the name and reports the id.
 */
package com.beldalia.android.tcm.beens;

/**
 * 古籍：一本书或一个章节
 */
public class Guji {
    private String id;
    private String name;
    private int rank;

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

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
