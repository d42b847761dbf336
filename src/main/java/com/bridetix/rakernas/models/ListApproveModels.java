/*
 * Holds one approver entry of six Strings, serializable through standard Java serialization since
 * every field is a String, and prints itself as a joined label.
 */
package com.bridetix.rakernas.models;

import java.io.Serializable;

public class ListApproveModels implements Serializable{
    public String idkaryawan;
    public String nama;
    public String namajabatan;
    public String namalokasi;
    public String namadivisi;
    public String namaunit;

    public ListApproveModels(String idkaryawan, String nama, String namajabatan, String namalokasi, String namadivisi, String namaunit){
        this.idkaryawan = idkaryawan;
        this.nama = nama;
        this.namajabatan = namajabatan;
        this.namalokasi = namalokasi;
        this.namadivisi = namadivisi;
        this.namaunit = namaunit;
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

    public String getNamalokasi() {
        return namalokasi;
    }

    public String getNamadivisi() {
        return namadivisi;
    }

    public String getNamaunit() {
        return namaunit;
    }

    @Override
    public String toString() {
        // Joins three fields with hyphens: idkaryawan "E01", nama "Alpha", namajabatan "Lead"
        // gives "E01-Alpha-Lead"; a null part prints as "null", and a hyphen inside a value makes
        // the label ambiguous to split.
        return (                this.idkaryawan + "-" + this.nama + "-" + this.namajabatan);
    }
}
