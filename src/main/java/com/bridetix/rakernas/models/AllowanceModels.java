/*
 * Holds fifteen values of one record, all as Strings. The constructor sets every field at once.
 * Each field then has one getter and one setter that read or replace it with no other logic. Even
 * Subtotal and the Total fields are text, so callers must parse them before any arithmetic. No
 * code here keeps Subtotal consistent with the other fields.
 */
package com.bridetix.rakernas.models;

public class AllowanceModels {
    /**
     * Fields use capitalised names while the constructor parameters use lower-case ones, which is
     * what lets the constructor assign them without this. prefixes.
     */
    public String WaktuMasuk;
    public String WaktuPulang;
    public String SanksiUcul;
    public String TotalMakanLembur;
    public String TotalNilaiPotongan;
    public String SanksiTerlambat;
    public String JumlahMakanLembur;
    public String JumlahTransport;
    public String JumlahLembur;
    public String TotalMakan;
    public String TotalTransport;
    public String TotalLembur;
    public String Subtotal;
    public String Tanggal;
    public String JumlahInsentif;

    /**
     * Takes all fifteen values in the same order as the field declarations, ending with Tanggal
     * and then JumlahInsentif. Since every parameter is a String, swapping two arguments still
     * compiles and only shows up as wrong values from the getters.
     */
    public AllowanceModels(String waktuMasuk, String waktuPulang, String sanksiUcul, String totalMakanLembur, String totalNilaiPotongan, String sanksiTerlambat, String jumlahMakanLembur, String jumlahTransport, String jumlahLembur, String totalMakan, String totalTransport, String totalLembur, String subtotal, String tanggal, String jumlahInsentif) {
        WaktuMasuk = waktuMasuk;
        WaktuPulang = waktuPulang;
        SanksiUcul = sanksiUcul;
        TotalMakanLembur = totalMakanLembur;
        TotalNilaiPotongan = totalNilaiPotongan;
        SanksiTerlambat = sanksiTerlambat;
        JumlahMakanLembur = jumlahMakanLembur;
        JumlahTransport = jumlahTransport;
        JumlahLembur = jumlahLembur;
        TotalMakan = totalMakan;
        TotalTransport = totalTransport;
        TotalLembur = totalLembur;
        Subtotal = subtotal;
        Tanggal = tanggal;
        JumlahInsentif = jumlahInsentif;
    }

    /**
     * Each getter returns the stored String unchanged, including null, and each setter overwrites
     * it. No field is derived from another, so changing a Total field through its setter leaves
     * Subtotal as it was.
     */
    public String getWaktuMasuk() {
        return WaktuMasuk;
    }

    public void setWaktuMasuk(String waktuMasuk) {
        WaktuMasuk = waktuMasuk;
    }

    public String getWaktuPulang() {
        return WaktuPulang;
    }

    public void setWaktuPulang(String waktuPulang) {
        WaktuPulang = waktuPulang;
    }

    public String getSanksiUcul() {
        return SanksiUcul;
    }

    public void setSanksiUcul(String sanksiUcul) {
        SanksiUcul = sanksiUcul;
    }

    public String getTotalMakanLembur() {
        return TotalMakanLembur;
    }

    public void setTotalMakanLembur(String totalMakanLembur) {
        TotalMakanLembur = totalMakanLembur;
    }

    public String getTotalNilaiPotongan() {
        return TotalNilaiPotongan;
    }

    public void setTotalNilaiPotongan(String totalNilaiPotongan) {
        TotalNilaiPotongan = totalNilaiPotongan;
    }

    public String getSanksiTerlambat() {
        return SanksiTerlambat;
    }

    public void setSanksiTerlambat(String sanksiTerlambat) {
        SanksiTerlambat = sanksiTerlambat;
    }

    public String getJumlahMakanLembur() {
        return JumlahMakanLembur;
    }

    public void setJumlahMakanLembur(String jumlahMakanLembur) {
        JumlahMakanLembur = jumlahMakanLembur;
    }

    public String getJumlahTransport() {
        return JumlahTransport;
    }

    public void setJumlahTransport(String jumlahTransport) {
        JumlahTransport = jumlahTransport;
    }

    public String getJumlahLembur() {
        return JumlahLembur;
    }

    public void setJumlahLembur(String jumlahLembur) {
        JumlahLembur = jumlahLembur;
    }

    public String getTotalMakan() {
        return TotalMakan;
    }

    public void setTotalMakan(String totalMakan) {
        TotalMakan = totalMakan;
    }

    public String getTotalTransport() {
        return TotalTransport;
    }

    public void setTotalTransport(String totalTransport) {
        TotalTransport = totalTransport;
    }

    public String getTotalLembur() {
        return TotalLembur;
    }

    public void setTotalLembur(String totalLembur) {
        TotalLembur = totalLembur;
    }

    public String getSubtotal() {
        return Subtotal;
    }

    public void setSubtotal(String subtotal) {
        Subtotal = subtotal;
    }

    public String getTanggal() {
        return Tanggal;
    }

    public void setTanggal(String tanggal) {
        Tanggal = tanggal;
    }

    public String getJumlahInsentif() {
        return JumlahInsentif;
    }

    public void setJumlahInsentif(String jumlahInsentif) {
        JumlahInsentif = jumlahInsentif;
    }
}
