package com.talronex.ielts.preparation.exam.model;

/**
 * One row of the vocabulary drawer: a title, an icon and, when isCounterVisible, a word count.
 */
public class NavDrawerItem {
    private String title;
    private int icon;
    private boolean isCounterVisible;
    private int count;

    public NavDrawerItem(String title, int icon, boolean isCounterVisible, int count) {
        this.title = title;
        this.icon = icon;
        this.isCounterVisible = isCounterVisible;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean getCounterVisibility() {
        return isCounterVisible;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
