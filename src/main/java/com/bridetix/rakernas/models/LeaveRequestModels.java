/*
 * Holds one submitted leave request as seventeen Strings, including the chosen approver,
 * leave-type id and name, freeday and hse risk values. It implements Serializable and every field
 * is a String, so whole objects can go through standard Java serialization, for instance into an
 * Android Bundle or Intent extra.
 */
package com.bridetix.rakernas.models;

import java.io.Serializable;

public class LeaveRequestModels implements Serializable {
    /**
     * freeday and namaapprove have no getter, so they can only be read through these public
     * fields.
     */
    public String nosurat,tglmulai, tglsampai, keterangan, ket_approve1, ket_approve2,jumlah_hari, approve1_on, namaketerangancuti, approve2_on, tujuan, namaapprove, idapprove, idketerangancuti, freeday;
    public String hse_riskpoint;
    public String hse_riskket;

    /**
     * Order again differs from the fields: tglsampai comes before tglmulai, and idapprove and
     * idketerangancuti come before namaapprove, so positional calls must follow this list exactly.
     */
    public LeaveRequestModels(String nosurat, String tglsampai, String keterangan, String ket_approve1, String ket_approve2, String jumlah_hari, String approve1_on, String tglmulai, String namaketerangancuti, String approve2_on, String tujuan, String idapprove, String idketerangancuti, String namaapprove,String freeday,String hse_riskpoint, String hse_riskket)
    {
        this.nosurat = nosurat;
        this.tglmulai = tglmulai;
        this.tglsampai = tglsampai;
        this.keterangan = keterangan;
        this.ket_approve1 = ket_approve1;
        this.ket_approve2 = ket_approve2;
        this.jumlah_hari = jumlah_hari;
        this.approve1_on = approve1_on;
        this.namaketerangancuti = namaketerangancuti;
        this.approve2_on = approve2_on;
        this.tujuan = tujuan;
        this.idapprove = idapprove;
        this.idketerangancuti = idketerangancuti;
        this.namaapprove = namaapprove;
        this.freeday = freeday;
        this.hse_riskpoint = hse_riskpoint;
        this.hse_riskket = hse_riskket;
    }

    public String getNosurat() {
        return nosurat;
    }

    public String getTglmulai() {
        return tglmulai;
    }

    public String getTglsampai() {
        return tglsampai;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getKet_approve1() {
        return ket_approve1;
    }

    public String getKet_approve2() {
        return ket_approve2;
    }

    public String getJumlah_hari() {
        return jumlah_hari;
    }

    public String getApprove1_on() {
        return approve1_on;
    }

    public String getApprove2_on() {
        return approve2_on;
    }

    public String getTujuan() {
        return tujuan;
    }

    public String getNamaketerangancuti() {
        return namaketerangancuti;
    }

    public String getIdApprove(){return idapprove;}

    public String getIdKeteranganCuti(){return idketerangancuti;}
    public String getHse_riskpoint(){
        return hse_riskpoint;
    }

    public String getHse_riskket(){
        return hse_riskket;
    }
    @Override
    public String toString() {
        // Yields nosurat alone, so two requests with the same number print identically.
        return (                this.nosurat);
    }

}
