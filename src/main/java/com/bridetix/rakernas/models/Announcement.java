/*
 * Holds one announcement as five String fields, set only through the constructor and exposed
 * through getters, with no setters or formatting.
 */
package com.bridetix.rakernas.models;

public class Announcement {
    public String idannouncement;
    public String title;
    public String detail;
    public String createdon_char;
    public String elapsed;

    /**
     * Stores createdon_char and elapsed as supplied text. Nothing here computes elapsed from
     * createdon_char, so the two agree only if the caller made them agree.
     */
    public Announcement(String idannouncement, String title, String detail, String createdon_char, String elapsed) {
        this.idannouncement = idannouncement;
        this.title = title;
        this.detail = detail;
        this.createdon_char = createdon_char;
        this.elapsed = elapsed;
    }

    public String getIdannouncement() {
        return idannouncement;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getCreatedon_char() {
        return createdon_char;
    }

    public String getElapsed() {
        return elapsed;
    }
}
