/*
 * Holds the same thirteen permit letter fields as PermitLetterApproveModels plus securitycode; the
 * constructor copies each argument into the field of the same name, in declaration order, and
 * getters return them unchanged.
 */
package com.bridetix.rakernas.models;

public class PermitLetterEditModels {
    public String requestnumber;
    public String tglawal;
    public String tglakhir;
    public String tglrequest;
    /**
     * idreason and idtype sit beside namareason and namatype, so key and label travel together;
     * changing one field does not update its partner.
     */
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
     * securitycode is set only through the constructor or this public field, and getSecuritycode
     * returns it as given.
     */
    public String securitycode;

    public PermitLetterEditModels(String requestnumber, String tglawal, String tglakhir, String tglrequest, String idreason, String idtype, String remarks, String appr1, String appr2, String namareason, String namatype, String status, String statusname, String securitycode){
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
        this.securitycode = securitycode;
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
        // Returns requestnumber, so two objects with the same number render the same in any
        // toString-based display.
        return requestnumber;
    }

    public String getSecuritycode() {
        return securitycode;
    }
}
