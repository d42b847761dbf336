/*
 * Holds one permit letter request from the approval side: dates, reason and type as both ids and
 * names, two approver values, a status with its name, and ket_, all as Strings. The constructor
 * copies fourteen arguments in declaration order and getters return them unchanged; toString
 * yields requestnumber alone.
 */
package com.bridetix.rakernas.models;

public class PermitLetterApproveModels {
    public String requestnumber;
    public String tglawal;
    public String tglakhir;
    public String tglrequest;
    public String idreason;
    public String idtype;
    public String remarks;
    public String appr1;
    public String appr2;
    public String namareason;
    public String namatype;
    public String status;
    public String statusname;
    /**
     * ket_ is the only field that differs from PermitLetterEditModels, which carries securitycode
     * in its place.
     */
    public String ket_;

    /**
     * This signature follows the field declaration order one-to-one, ending with ket_, so argument
     * position maps directly to the field list above.
     */
    public PermitLetterApproveModels(String requestnumber, String tglawal, String tglakhir, String tglrequest, String idreason, String idtype, String remarks, String appr1, String appr2, String namareason, String namatype, String status, String statusname, String ket_){
        this.requestnumber = requestnumber;
        this.tglawal = tglawal;
        this.tglakhir = tglakhir;
        this.tglrequest = tglrequest;
        this.idreason = idreason;
        this.idtype = idtype;
        this.remarks = remarks;
        this.appr1 = appr1;
        this.appr2 = appr2;
        this.namareason = namareason;
        this.namatype = namatype;
        this.status = status;
        this.statusname = statusname;
        this.ket_ = ket_;
    }

    public String getRequestnumber() {
        return requestnumber;
    }

    public String getTglawal() {
        return tglawal;
    }

    public String getTglakhir() {
        return tglakhir;
    }

    public String getTglrequest() {
        return tglrequest;
    }

    public String getIdreason() {
        return idreason;
    }

    public String getIdtype() {
        return idtype;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getAppr1() {
        return appr1;
    }

    public String getAppr2() {
        return appr2;
    }

    public String getNamareason() {
        return namareason;
    }

    public String getNamatype() {
        return namatype;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusname() {
        return statusname;
    }

    @Override
    public String toString() {
        // Only requestnumber is shown, so a list rendering these objects by toString displays the
        // number alone, and a null requestnumber yields null.
        return requestnumber;
    }

    public String getKet_() {
        return ket_;
    }
}
