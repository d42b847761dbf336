/*
 * Holds one photo post as plain strings, including counts such as likes and comments kept as text,
 * plus a nested Comment object in lastcomment. All values arrive once through the constructor and
 * are read through getters. Only likes, likebyme and comments have setters, so those are the
 * values meant to change after creation, though every field is public and can also be written
 * directly.
 */
package com.bridetix.rakernas.models;

public class Photo {
    /**
     * Every value here is a String, so a caller doing arithmetic on likes or comments must parse
     * the text and format the result back before calling the setter.
     */
    public String idphoto,nik,nickname,caption,photopath,comments,likes,likebyme,createdon,elapsed,profilepicpath,namalokasi;
    public Comment lastcomment;

    /**
     * Arguments are stored as given, in the same order as the fields are declared, with
     * lastcomment last; nothing is checked, so nulls are kept.
     */
    public Photo(String idphoto, String nik, String nickname, String caption, String photopath, String comments, String likes, String likebyme, String createdon, String elapsed, String profilepicpath, String namalokasi, Comment lastcomment) {
        this.idphoto = idphoto;
        this.nik = nik;
        this.nickname = nickname;
        this.caption = caption;
        this.photopath = photopath;
        this.comments = comments;
        this.likes = likes;
        this.likebyme = likebyme;
        this.createdon = createdon;
        this.elapsed = elapsed;
        this.profilepicpath = profilepicpath;
        this.namalokasi = namalokasi;
        this.lastcomment = lastcomment;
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

    public String getCaption() {
        return caption;
    }

    public String getPhotopath() {
        return photopath;
    }

    public String getComments() {
        return comments;
    }

    public String getLikes() {
        return likes;
    }

    public String getLikebyme() {
        return likebyme;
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

    public String getNamalokasi() {
        return namalokasi;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setLikebyme(String likebyme) {
        this.likebyme = likebyme;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Comment getLastcomment() {
        return lastcomment;
    }
}
