/*
 * Describes one vocabulary category built field by field through setters, since there is no
 * constructor taking values.
 */
package com.talronex.ielts.preparation.exam.model;

/**
 * One vocabulary category: its id, title, type ("General" or "Academic") and word count.
 */
public class TypeData {
    private long id;
    private String title;
    /**
     * These defaults keep a half-filled object usable: type reads "General" and count reads 0
     * until they are set.
     */
    private String type = "General";
    private int count = 0;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
