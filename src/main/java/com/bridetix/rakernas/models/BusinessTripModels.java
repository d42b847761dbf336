/*
 * Holds one business-trip record as six Strings. getMasatugas joins tglawal and tglakhir into one
 * range text. toString returns nomorsurat, so wherever the object is turned into text, as in
 * string concatenation or String.valueOf, only nomorsurat appears.
 */
package com.bridetix.rakernas.models;

public class BusinessTripModels {
    public String nomorsurat;
    public String  tglawal;
    public String  tglakhir;
    public String tglsurat;
    public String kota;
    public String keperluan;


    public BusinessTripModels(String nomorsurat, String tglawal, String tglakhir, String tglsurat, String kota, String keperluan){
        this.nomorsurat = nomorsurat;
        this.tglawal = tglawal;
        this.tglakhir = tglakhir;
        this.tglsurat = tglsurat;
        this.kota = kota;
        this.keperluan = keperluan;
    }
    public String getnomorsurat() {
        return nomorsurat;
    }

    public String gettglawal() {return tglawal; }

    public String gettglakhir() { return tglakhir; }

    public String gettglsurat() {
        return tglsurat;
    }

    public String gettglkota() { return kota; }

    public String getkeperluan() { return keperluan; }

    /**
     * For tglawal "A" and tglakhir "B" this returns "A - B". A null date shows as the text null.
     */
    public String getMasatugas(){
        return tglawal + " - " + tglakhir;
    }
    public String toString(){
        return nomorsurat;
    }
}
