/*
 * Describes one leave request awaiting approval, as Strings for dates, the two approval steps,
 * reason texts and hse risk values. Sixteen values come through the constructor; sisacuti and
 * cutiterakhir are left null there and are filled only by their setters, so code reading them must
 * call the setters first or handle null. toString gives nosurat alone.
 */
package com.bridetix.rakernas.models;

public class LeaveNeedApproveModel {
    public String nosurat,tglsampai, keterangan, ket_approve1, ket_approve2,jumlah_hari, approve1_on, namaketerangancuti, approve2_on, tujuan, tglbuat, ketpengajuan, tglmulai;
    public String sisacuti, cutiterakhir,isoutstanding;
    public String hseriskpoint;
    public String hse_riskket;

    /**
     * Parameter order differs from field order: tglsampai is second while tglmulai is eighth, and
     * ketpengajuan precedes tglbuat, so two date arguments swapped by position still compile yet
     * land in the wrong fields.
     */
    public LeaveNeedApproveModel(String nosurat, String tglsampai, String keterangan, String ket_approve1, String ket_approve2, String jumlah_hari, String approve1_on, String tglmulai, String namaketerangancuti, String approve2_on, String tujuan, String ketpengajuan, String tglbuat, String isoutstanding, String hseriskpoint, String hse_riskket)
    {
        this.nosurat = nosurat;
        this.tglsampai = tglsampai;
        this.keterangan = keterangan;
        this.ket_approve1 = ket_approve1;
        this.ket_approve2 = ket_approve2;
        this.jumlah_hari = jumlah_hari;
        this.approve1_on = approve1_on;
        this.tglmulai = tglmulai;
        this.namaketerangancuti = namaketerangancuti;
        this.approve2_on = approve2_on;
        this.tujuan = tujuan;
        this.tglbuat = tglbuat;
        this.ketpengajuan = ketpengajuan;
        this.isoutstanding = isoutstanding;
        this.hseriskpoint = hseriskpoint;
        this.hse_riskket = hse_riskket;
    }

    public String getNosurat() {
        return nosurat;
    }
    /**
     * Returned as received; no conversion to a boolean happens here, so callers compare the raw
     * string.
     */
    public String getIsoutstanding(){
        return isoutstanding;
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

    public String getTglbuat() {
        return tglbuat;
    }

    public String getKetpengajuan() {
        return ketpengajuan;
    }

    public String getNamaketerangancuti() {
        return namaketerangancuti;
    }

    public String getSisacuti() {
        return sisacuti;
    }

    public void setSisacuti(String sisacuti) {
        this.sisacuti = sisacuti;
    }

    public String getCutiterakhir() {
        return cutiterakhir;
    }

    public void setCutiterakhir(String cutiterakhir) {
        this.cutiterakhir = cutiterakhir;
    }
    public String getHseriskpoint(){
        return hseriskpoint;
    }

    /**
     * The getter name drops the underscore of the field hse_riskket, unlike getHse_riskket in
     * LeaveRequestModels.
     */
    public String getHseriskket(){
        return hse_riskket;
    }

    @Override
    public String toString() {
        return (                this.nosurat);
    }}
