/*
 * Carries one lesson's fields as fixed values: everything is set once in the constructor and there
 * are no setters. Only some fields have getters, so updated and category are stored but never read
 * back through this class.
 */
package com.talronex.ielts.preparation.exam.model;

/**
 * One lesson of the articles screen. The id travels as the int extra "id".
 */
public class Article {
    private int id;
    private String title;
    private String content;
    private String updated;
    private int status;
    private int category;
    private int isPro;
    /**
     * Either a full address starting with http or a bare name that PlayAudioView appends to the
     * lesson server's audio path.
     */
    private String audio;

    public Article(int id, String title, String content, String updated, int status, int category, int isPro, String audio) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.updated = updated;
        this.status = status;
        this.category = category;
        this.isPro = isPro;
        this.audio = audio;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public int getIsPro() {
        return isPro;
    }

    public String getAudio() {
        return audio;
    }
}
