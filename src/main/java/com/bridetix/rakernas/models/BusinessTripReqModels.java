/*
 * Holds one business-trip request as twenty String fields plus two working arrays, and is
 * Serializable so Java serialization can write it whole. Most members are plain getters.
 * getStatusApprove builds a status text from approveon. GetNamaTujuan shrinks the ';'-separated
 * lists tujuan and tujuan_name in place and copies the name list into tujuan_name2 first. Because
 * GetNamaTujuan rewrites tujuan, tujuan_name, tujuan_name2 and possibly tujuan_lain, the getters
 * for those fields return different values before and after it runs.
 */
package com.bridetix.rakernas.models;

import java.io.Serializable;

public class BusinessTripReqModels implements Serializable {
    public String nosuratpengajuan;
    public String  nomorsurat;
    public String  tglawal;
    public String  tglakhir;
    public String keperluan;
    public String approveon;
    public String approveby;
    public String tanggalawl;
    public String jamawl;
    public String tanggalakhr;
    public String jamakhr;
    public String tujuan;
    public String tujuan_name;
    public String is_temporary;
    public String idapprove;
    public String namaapprove;
    public String tanggal_buat;
    public String tempat_buat;
    public String tujuan_lain;
    public String tujuan_name2;
    /**
     * arrTemp and arrTemp2 are filled only by GetNamaTujuan and stay null until it runs.
     * Afterwards they hold the split lists as they stood when that call began, not after its
     * removals.
     */
    public String[] arrTemp;
    public String[] arrTemp2;

    /**
     * The twenty parameters match the first twenty fields by position. The tujuan_name2 passed in
     * is overwritten once GetNamaTujuan runs.
     */
    public BusinessTripReqModels(String nosuratpengajuan, String nomorsurat, String  tglawal,
                                 String  tglakhir, String keperluan, String approveon, String approveby,
                                 String tanggalawl,String jamawl,String tanggalakhr,
                                 String jamakhr, String tujuan, String tujuan_name, String is_temporary,
                                 String idapprove, String namaapprove, String tanggal_buat, String tempat_buat, String tujuan_lain, String tujuan_name2){
        this.nosuratpengajuan = nosuratpengajuan;
        this.nomorsurat = nomorsurat;
        this.tglawal = tglawal;
        this.tglakhir = tglakhir;
        this.keperluan = keperluan;
        this.approveon = approveon;
        this.approveby = approveby;
        this.tanggalawl = tanggalawl;
        this.jamawl = jamawl;
        this.tanggalakhr = tanggalakhr;
        this.jamakhr = jamakhr;
        this.tujuan = tujuan;
        this.tujuan_name = tujuan_name;
        this.is_temporary = is_temporary;
        this.idapprove = idapprove;
        this.namaapprove = namaapprove;
        this.tanggal_buat = tanggal_buat;
        this.tempat_buat = tempat_buat;
        this.tujuan_lain = tujuan_lain;
        this.tujuan_name2 = tujuan_name2;
    }

    public String getNosuratpengajuan() {
        return nosuratpengajuan;
    }



    public String getnomorsurat() {
        return nomorsurat;
    }

    public String gettglawal() {return tglawal; }

    public String gettglakhir() { return tglakhir; }

    public String getkeperluan() { return keperluan; }

    public String getApproveon() { return approveon; }

    public String getApproveby() { return approveby; }

    public String getMasatugas(){
        return tglawal + " - " + tglakhir;
    }

    /**
     * The literal "-" in approveon marks a request that has not been approved. Any other value,
     * such as approveon "X" with nomorsurat "N", gives "Approve on X", a line break with a space
     * on each side, then "N".
     */
    public String getStatusApprove(){
        if("-".equals(approveon)){
            return "Haven't Approve";
        }else{
            return "Approve on " + approveon + " \n " + nomorsurat;
        }
    }

    public String getKeperluan() {
        return keperluan;
    }

    public String getTanggalawl() {
        return tanggalawl;
    }

    public String getJamawl() {
        return jamawl;
    }

    public String getTanggalakhr() {
        return tanggalakhr;
    }

    public String getJamakhr() {
        return jamakhr;
    }

    public String getTujuan() {
        return tujuan;
    }

    public String getTujuan_name() {
        return tujuan_name;
    }

    public String getIs_temporary() {
        return is_temporary;
    }

    public String getIdapprove() {
        return idapprove;
    }

    public String getNamaapprove() {
        return namaapprove;
    }

    public String getTanggal_buat() {
        return tanggal_buat;
    }

    public String getTempat_buat() {
        return tempat_buat;
    }

    public String getTujuan_name2() {
        return tujuan_name2;
    }

    public String getTujuan_lain() {
        return tujuan_lain;
    }

    // Drops destinations whose name equals their id from both ';'-lists; the first one becomes tujuan_lain if unset
    public String GetNamaTujuan(){


        // Saves the full name list before any entry is removed. A second call would save the
        // already reduced list instead.
        tujuan_name2 = tujuan_name;


        // Drops the last character before splitting, which assumes each list ends with ';'. For
        // tujuan_name "Jakarta;7;" this gives ["Jakarta", "7"], and an empty string makes
        // substring throw.
        arrTemp= tujuan_name.substring(0, tujuan_name.length() - 1).split(";");
        arrTemp2 = tujuan.substring(0, tujuan.length() - 1).split(";");


        // Tests every name against every id, not only entries at the same position. The arrays
        // were taken before the loop, so removals inside it do not change which pairs are tested.
        for(int i = 0;i<arrTemp.length; i++){
            for(int j = 0;j<arrTemp2.length; j++) {
                // matches treats arrTemp2[j] as a regular expression that must cover the whole
                // name, so for plain digit ids this acts as an exact string comparison.
                if(arrTemp[i].matches(arrTemp2[j])){

                    // A leading ';' lets the replace match whole entries only, so id 2 leaves
                    // entry 12 and name "Bandung" leaves "West Bandung" as they are.
                    tujuan_name = (";" + tujuan_name).replace(";" + arrTemp2[j] + ";", ";").substring(1);
                    tujuan = (";" + tujuan).replace(";" + arrTemp2[j] + ";", ";").substring(1);

                    // tujuan_lain must be non-null here. It takes the first matching id while it
                    // still holds "-", and later matches leave it alone. Trace: tujuan "3;7;",
                    // tujuan_name "Jakarta;7;" and tujuan_lain "-" end as "3;", "Jakarta;" and
                    // "7".
                    if(tujuan_lain.equals("-")){
                        tujuan_lain = arrTemp2[j];
                    }

                }
            }
        }

        return tujuan_name;
    }

    public String toString(){
        return nomorsurat;
    }
}
