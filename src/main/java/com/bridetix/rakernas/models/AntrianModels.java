/*
 * Holds one record of twelve String fields, filled once by the constructor and returned unchanged
 * by one getter each. There are no setters.
 */
package com.bridetix.rakernas.models;

public class AntrianModels {
    public String eventid;
    public String eventname;
    public String evenloc;
    public String tgl;
    public String namalokasi;
    public String idkaryawan;
    public String nama;
    public String namajabatan;
    public String tgl_check;
    public String noantrian;
    public String remarks;
    public String result;

    /**
     * Parameters follow field declaration order, with evenloc third. Because all twelve are
     * Strings, an argument in the wrong slot compiles and only surfaces as wrong text from a
     * getter.
     */
    public AntrianModels(String eventid, String eventname, String evenloc, String tgl, String namalokasi, String idkaryawan, String nama, String namajabatan, String tgl_check, String noantrian, String remarks, String result) {
        this.eventid = eventid;
        this.eventname = eventname;
        this.evenloc = evenloc;
        this.tgl = tgl;
        this.namalokasi = namalokasi;
        this.idkaryawan = idkaryawan;
        this.nama = nama;
        this.namajabatan = namajabatan;
        this.tgl_check = tgl_check;
        this.noantrian = noantrian;
        this.remarks = remarks;
        this.result = result;
    }

    public String getEventid() {
        return eventid;
    }

    public String getEventname() {
        return eventname;
    }

    public String getTgl() {
        return tgl;
    }

    public String getEvenloc() {
        return evenloc;
    }

    public String getNamalokasi() {
        return namalokasi;
    }

    public String getIdkaryawan() {
        return idkaryawan;
    }

    public String getNama() {
        return nama;
    }

    public String getNamajabatan() {
        return namajabatan;
    }

    public String getTgl_check() {
        return tgl_check;
    }

    public String getNoantrian() {
        return noantrian;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getResult() {
        return result;
    }
}
