/*
 * Carries one agenda detail entry as thirteen String fields, holding idagenda next to its own
 * iddetail. The constructor fills every field and the getters read them back. Only showcomment,
 * comment, createdon_char and elapsed also have setters, so those four are the values that change
 * through methods after the object is built.
 */
package com.bridetix.rakernas.models;

public class AgendaDetail {
    public String idagenda;
    public String iddetail;
    public String detailname;
    public String start;
    public String finish;
    public String notes;
    public String leadby;
    public String venue;
    public String rating;
    public String comment;
    public String createdon_char;
    public String elapsed;
    public String showcomment;

    /**
     * Parameters map to the fields of the same name in declaration order, so positional callers
     * must keep that order. Nothing is validated or converted.
     */
    public AgendaDetail(String idagenda, String iddetail, String detailname, String start, String finish, String notes, String leadby, String venue, String rating, String comment, String createdon_char, String elapsed, String showcomment) {
        this.idagenda = idagenda;
        this.iddetail = iddetail;
        this.detailname = detailname;
        this.start = start;
        this.finish = finish;
        this.notes = notes;
        this.leadby = leadby;
        this.venue = venue;
        this.rating = rating;
        this.comment = comment;
        this.createdon_char = createdon_char;
        this.elapsed = elapsed;
        this.showcomment = showcomment;
    }

    public String getIdagenda() {
        return idagenda;
    }

    public String getIddetail() {
        return iddetail;
    }

    public String getDetailname() {
        return detailname;
    }

    public String getStart() {
        return start;
    }

    public String getFinish() {
        return finish;
    }

    public String getNotes() {
        return notes;
    }

    public String getLeadby() {
        return leadby;
    }

    public String getVenue() {
        return venue;
    }

    public String getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatedon_char() {
        return createdon_char;
    }

    public String getElapsed() {
        return elapsed;
    }

    public String getShowcomment() {
        return showcomment;
    }

    /**
     * Each of the four setters below replaces one field and touches nothing else. Updating comment
     * does not refresh createdon_char or elapsed, so callers must set related fields together.
     */
    public void setShowcomment(String showcomment) {
        this.showcomment = showcomment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreatedon_char(String createdon_char) {
        this.createdon_char = createdon_char;
    }

    public void setElapsed(String elapsed) {
        this.elapsed = elapsed;
    }
}
