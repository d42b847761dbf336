/*
 * Holds one leave history row as seven Strings and adds two formatted views of it: getMasaCuti
 * joins the date range with a day count, and getKeteranganCuti joins namaketerangancuti with the
 * free-text keterangan.
 */
package com.bridetix.rakernas.models;

public class LeaveHistoryModels {
    public String nomorsurat,tglmulai, tglsampai, jumlahhari, ptgcuti,keterangan, namaketerangancuti;

    public LeaveHistoryModels(String nomorsurat, String tglmulai, String tglsampai, String jumlahhari,String ptgcuti, String keterangan, String namaketerangancuti)
    {
        this.nomorsurat = nomorsurat;
        this.tglmulai = tglmulai;
        this.tglsampai = tglsampai;
        this.jumlahhari = jumlahhari;
        this.ptgcuti = ptgcuti;
        this.keterangan = keterangan;
        this.namaketerangancuti = namaketerangancuti;
    }

    public String getNomorsurat() {
        return nomorsurat;
    }

    public String getTglmulai() {
        return tglmulai;
    }

    public String getTglsampai() {
        return tglsampai;
    }

    public String getJumlahhari() {
        return jumlahhari;
    }

    public String getPtgcuti() {
        return ptgcuti;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getNamaketerangancuti() {
        return namaketerangancuti;
    }

    @Override
    public String toString() {
        // Returns only nomorsurat, so anything displaying the object by toString shows just that
        // number.
        return (                this.nomorsurat);
    }

    public String getMasaCuti(){
        // Only the exact string "1" picks "day"; "01" or "1.0" get "days". A null jumlahhari
        // throws NullPointerException here.
        String hari = this.jumlahhari.toString().equals("1")?"day":"days";
        // Example: tglmulai "A", tglsampai "B", jumlahhari "3" gives "A - B ( 3 days ) ", trailing
        // space included.
        return (this.tglmulai + " - " + this.tglsampai)+" ( "+this.jumlahhari+" "+hari+" ) " ;
    }

    public String getKeteranganCuti(){
        return (this.namaketerangancuti + " - " + this.keterangan);
    }
}
