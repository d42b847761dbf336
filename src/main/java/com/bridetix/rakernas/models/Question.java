/*
 * Holds one question entry as strings: its text, who posted it, the division, the creation time
 * and elapsed text, plus three values for when and by whom it was hidden. Everything is set
 * through the constructor. Only hiddenby, hiddenon_char and elapsed_hidden have setters, so those
 * are the values meant to change after creation.
 */
package com.bridetix.rakernas.models;

public class Question {
    public String idquestion,nik,uploadby,iddivision,elapsed,profilepicpath,question,adminuser,createdon_char,divisioncode,hiddenby
    ,hiddenon_char,elapsed_hidden;

    /**
     * Parameter order differs from field declaration order: question comes second, adminuser and
     * divisioncode follow profilepicpath, and hiddenby is last after elapsed_hidden. Callers must
     * follow this signature rather than the field list, because all thirteen parameters are
     * Strings and a swapped pair still compiles.
     */
    public Question(String idquestion, String question, String createdon_char, String nik, String uploadby, String iddivision, String elapsed, String profilepicpath, String adminuser, String divisioncode, String hiddenon_char, String elapsed_hidden, String hiddenby) {
        this.idquestion = idquestion;
        this.question = question;
        this.createdon_char = createdon_char;
        this.nik = nik;
        this.uploadby = uploadby;
        this.iddivision = iddivision;
        this.elapsed = elapsed;
        this.profilepicpath = profilepicpath;
        this.adminuser = adminuser;
        this.divisioncode = divisioncode;
        this.hiddenon_char = hiddenon_char;
        this.elapsed_hidden = elapsed_hidden;
        this.hiddenby =hiddenby;
    }

    public String getIdquestion() {
        return idquestion;
    }

    public String getQuestion() { return question; }

    public String getCreatedon_char() {
        return createdon_char;
    }

    public String getUploadby() {
        return uploadby;
    }

    public String getNik() {
        return nik;
    }

    public String getIddivision() {
        return iddivision;
    }

    public String getElapsed() {
        return elapsed;
    }

    public String getProfilepicpath() {
        return profilepicpath;
    }

    public String getAdminuser() {
        return adminuser;
    }

    public String getDivisioncode() {
        return divisioncode;
    }

    public String getHiddenon_char() {
        return hiddenon_char;
    }

    public String getElapsed_hidden() {
        return elapsed_hidden;
    }

    public String getHiddenby() {
        return hiddenby;
    }

    /**
     * One of the three setters for the hidden state; each sets a single field, so a caller
     * changing the hidden state must update hiddenon_char and elapsed_hidden separately.
     */
    public void setHiddenby(String hiddenby) {
        this.hiddenby = hiddenby;
    }

    public void setHiddenon_char(String hiddenon_char) {
        this.hiddenon_char = hiddenon_char;
    }

    public void setElapsed_hidden(String elapsed_hidden) {
        this.elapsed_hidden = elapsed_hidden;
    }
}
