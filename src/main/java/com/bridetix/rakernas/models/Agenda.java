/*
 * Holds one agenda record as five String fields that the constructor fills once and the getters
 * read back. There are no setters, though the public fields can still be assigned directly.
 */
package com.bridetix.rakernas.models;

public class Agenda {
    public String idagenda;
    public String nameagenda;
    public String dateagenda;
    public String notes;
    public String uniform;

    /**
     * Stores each argument exactly as given, with no checks, so null or empty values reach the
     * getters unchanged.
     */
    public Agenda(String idagenda, String nameagenda, String dateagenda, String notes, String uniform) {
        this.idagenda = idagenda;
        this.nameagenda = nameagenda;
        this.dateagenda = dateagenda;
        this.notes = notes;
        this.uniform = uniform;
    }

    public String getIdagenda() {
        return idagenda;
    }

    public String getNameagenda() {
        return nameagenda;
    }

    public String getDateagenda() {
        return dateagenda;
    }

    public String getNotes() {
        return notes;
    }

    public String getUniform() {
        return uniform;
    }

}
