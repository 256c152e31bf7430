/*
 * Holds one stored speaking attempt as a greenDAO entity: the word id it belongs to, a file name,
 * the text heard, the expected text, a star score and a creation time. Every column is set at once
 * by the seven-argument constructor. Each column can also be read or changed alone through plain
 * getters and setters.
 */
package com.talronex.ielts.preparation.exam.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.Date;

/**
 * One speaking attempt: what the recognizer heard (read) for the word (text), and its stars.
 */
@Entity
public class SpeakingTest {
    /**
     * A null id lets greenDAO assign the next row id on insert and write it back into this object.
     */
    @Id
    private Long id;
    /**
     * A primitive, so unlike id it can never be null; every attempt carries some word id.
     */
    private long vocabulary_id;
    private String file_name;
    private String read;
    private int stars;
    private String text;
    /**
     * greenDAO stores a Date as milliseconds in an integer column; a null value stays null in the
     * row.
     */
    private Date created;

    public SpeakingTest(Long id, long vocabulary_id, String file_name, String read, int stars,
            String text, Date created) {
        this.id = id;
        this.vocabulary_id = vocabulary_id;
        this.file_name = file_name;
        this.read = read;
        this.stars = stars;
        this.text = text;
        this.created = created;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getVocabulary_id() {
        return vocabulary_id;
    }

    public void setVocabulary_id(long vocabulary_id) {
        this.vocabulary_id = vocabulary_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }
}
