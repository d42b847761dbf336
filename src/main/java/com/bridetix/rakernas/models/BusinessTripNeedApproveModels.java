/*
 * Holds one request record of seven Strings, six of them set by the constructor. getMasatugas
 * builds the "start - end" text from tglawal and tglakhir, and toString returns nosuratpengajuan.
 */
package com.bridetix.rakernas.models;

public class BusinessTripNeedApproveModels {
    public String nosuratpengajuan;
    public String  tglawal;
    public String  tglakhir;
    public String keperluan;
    public String tglrequest;
    public String requestby;
    public String tujuan;

    /**
     * Takes no tujuan argument, so tujuan stays null until setTujuan is called. getTujuan returns
     * null before then.
     */
    public BusinessTripNeedApproveModels(String nosuratpengajuan, String  tglawal,String  tglakhir,
                                         String keperluan, String tglrequest, String requestby){
        this.nosuratpengajuan = nosuratpengajuan;
        this.tglawal = tglawal;
        this.tglakhir = tglakhir;
        this.keperluan = keperluan;
        this.tglrequest = tglrequest;
        this.requestby = requestby;
    }
    public String getNosuratpengajuan() {
        return nosuratpengajuan;
    }
    public String getTglawal() {return tglawal; }

    public String gettglakhir() { return tglakhir; }

    public String getkeperluan() { return keperluan; }

    public String getTglrequest() { return tglrequest; }

    public String getRequestby() { return requestby; }
    public String getMasatugas(){
        return tglawal + " - " + tglakhir;
    }
    public String toString(){
        return nosuratpengajuan;
    }

    public String getTujuan() {
        return tujuan;
    }

    public void setTujuan(String tujuan) {
        this.tujuan = tujuan;
    }
}
