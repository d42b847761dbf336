/*
 * Bundles seven Strings about a like entry keyed by idphoto, stored unchanged by the constructor
 * and returned by getters. elapsed is held as given next to createdon; nothing here computes it
 * from the other fields.
 */
package com.bridetix.rakernas.models;

public class Like {
    /**
     * Public mutable fields; assigning one changes what the matching getter returns.
     */
    public String idphoto, nik, name, nickname, createdon, elapsed, profilepicpath;

    public Like(String idphoto, String nik, String name, String nickname, String createdon, String elapsed, String profilepicpath) {
        this.idphoto = idphoto;
        this.nik = nik;
        this.name = name;
        this.nickname = nickname;
        this.createdon = createdon;
        this.elapsed = elapsed;
        this.profilepicpath = profilepicpath;
    }

    public String getIdphoto() {
        return idphoto;
    }

    public String getNik() {
        return nik;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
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
