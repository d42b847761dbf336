/*
 * Holds iddivisi, namadivisi and kode, which no method changes, plus a selected value kept as a
 * String that setSelected can replace.
 */
package com.bridetix.rakernas.models;

public class Division {
    public String iddivisi;
    public String namadivisi;
    public String kode;
    public String selected;

    /**
     * selected holds whatever text the caller passes, since no code here limits it to particular
     * values.
     */
    public Division(String iddivisi, String namadivisi, String kode, String selected) {
        this.iddivisi = iddivisi;
        this.namadivisi = namadivisi;
        this.kode = kode;
        this.selected = selected;
    }

    public String getIddivisi() {
        return iddivisi;
    }

    public String getNamadivisi() {
        return namadivisi;
    }

    public String getKode() {
        return kode;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getSelected() {
        return selected;
    }
}
