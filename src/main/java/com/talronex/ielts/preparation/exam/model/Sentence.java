/*
 * Holds one example sentence and its id, both fixed at construction and exposed only through
 * getters.
 */
package com.talronex.ielts.preparation.exam.model;

/**
 * One example sentence of a word.
 */
public class Sentence {
    private long id;
    private String sentence;

    public Sentence(long id, String sentence) {
        this.id = id;
        this.sentence = sentence;
    }

    public long getId() {
        return id;
    }

    public String getSentence() {
        return sentence;
    }
}
