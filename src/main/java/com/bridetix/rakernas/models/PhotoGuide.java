/*
 * Bundles an image path, an agenda id and free-text notes, set once in the constructor and read
 * through getters; the fields are public and have no setters.
 */
package com.bridetix.rakernas.models;

public class PhotoGuide {
    public String imagePath,idAgenda,notes;

    public PhotoGuide(String imagePath, String idAgenda, String notes) {
        this.imagePath = imagePath;
        this.idAgenda = idAgenda;
        this.notes = notes;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getIdAgenda() {
        return idAgenda;
    }

    public String getNotes() {
        return notes;
    }
}
