/*
 * Holds one comment record as eight Strings, set once by the constructor and returned unchanged by
 * getters, with no setters and no parsing of createdon or elapsed.
 */
package com.bridetix.rakernas.models;

public class Comment {
    public String idcomment;
    public String idphoto;
    public String nik;
    public String nickname;
    public String commentphoto;
    public String createdon;
    public String elapsed;
    public String profilepicpath;

    /**
     * Parameters follow field declaration order. createdon and elapsed are stored as separate
     * texts, so nothing here keeps elapsed in step with createdon.
     */
    public Comment(String idcomment, String idphoto, String nik, String nickname, String commentphoto, String createdon, String elapsed, String profilepicpath) {
        this.idcomment = idcomment;
        this.idphoto = idphoto;
        this.nik = nik;
        this.nickname = nickname;
        this.commentphoto = commentphoto;
        this.createdon = createdon;
        this.elapsed = elapsed;
        this.profilepicpath = profilepicpath;
    }
    public String getIdcomment() {
        return idcomment;
    }

    public String getIdphoto() {
        return idphoto;
    }

    public String getNik() {
        return nik;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCommentphoto() {
        return commentphoto;
    }

    public String getCreatedon() {
        return createdon;
    }

    public String getElapsed() {
        return elapsed;
    }

    public String getProfilepicpath() {
        return profilepicpath;
    }

}
