/*
 * A plain data holder for one vocabulary entry: the English word, its type, meaning and intro
 * meaning, pronunciation, audio, update stamp, and per-user flags such as like, vote, note and
 * sync state. Callers fill it through the setters, from server JSON or the database, and read it
 * back through the matching getters.
 */
package com.talronex.ielts.preparation.exam.model;

public class Voc {
    private long id;
    private String en;
    private String type;
    private String mean, intro_mean;
    private String updated;
    private String pronunciation;
    private String audio;
    private int is_pro;
    /**
     * vote, is_voted and state start at 0 and like, is_vote_updated and is_sync start at false
     * until a setter changes them.
     */
    private int vote = 0;
    private int is_voted = 0;
    private int state = 0;
    private boolean is_vote_updated = false;

    private boolean like = false;
    /**
     * note starts as "sam" rather than null, so getNote returns that text until setNote is called.
     */
    private String note = "sam";
    private int numb_like = 0;
    private boolean is_sync = false;

    public void setIntroMean(String intro_mean) {
        this.intro_mean=intro_mean;
    }

    public String getIntroMean() {
        return this.intro_mean;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getEn() {
        return en;
    }

    @Override
    public String toString(){
        return en;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public String getMean() {
        return mean;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudio() {
        return audio;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public int getVote() {
        return vote;
    }

    public void setIs_voted(int is_voted) {
        this.is_voted = is_voted;
    }

    public int getIs_voted() {
        return is_voted;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * The parameter is a boxed Boolean stored into a primitive field, so passing null throws
     * NullPointerException when it is unboxed.
     */
    public void setIs_vote_updated(Boolean is_vote_updated) {
        this.is_vote_updated=is_vote_updated;
    }

    public boolean getIs_vote_updated() {
        return this.is_vote_updated;
    }

    public void setLike(boolean like) {
        this.like=like;
    }

    public boolean getLike() {
        return this.like;
    }

    public void setNote(String note) {
        this.note=note;
    }

    public String getNote() {
        return this.note;
    }

    public void setUpdated(String updated) {
        this.updated=updated;
    }

    public String getUpdated() {
        return this.updated;
    }

    /**
     * Maps the integer form to a boolean: only 1 counts as synced, so 0, 2 or -1 all give false.
     */
    public void setIsSync(int is_sync) {
        if(is_sync==1){
            this.is_sync=true;
        }else{
            this.is_sync=false;
        }
    }

    public boolean getIsSync() {
        return this.is_sync;
    }

    public void setNumbLike(int numb_like) {
        this.numb_like=numb_like;
    }

    public int getNumbLike() {
        return this.numb_like;
    }

    public void setIs_pro(int is_pro) {
        this.is_pro=is_pro;
    }

    public int getIs_pro() {
        return this.is_pro;
    }
}
