/*
 * Pairs a meja string with a nama string, set once in the constructor and read back through
 * getters.
 */
package com.bridetix.rakernas.models;

public class RakerTable {
    public String meja;
    public String nama;

    public RakerTable(String meja, String nama) {
        this.meja = meja;
        this.nama = nama;
    }

    public String getMeja() {
        return meja;
    }


    public String getNama() {
        return nama;
    }

}
