package com.talronex.ielts.preparation.exam.model;

/**
 * One row of the vocabulary drawer: a title, an icon and a word count. isCategory tells a category
 * row from the Favorites row.
 */
public class NavDrawerItem {
    private String title;
    private int icon;
    private boolean isCategory;
    private int count;

    public NavDrawerItem(String title, int icon, boolean isCategory, int count) {
        this.title = title;
        this.icon = icon;
        this.isCategory = isCategory;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
