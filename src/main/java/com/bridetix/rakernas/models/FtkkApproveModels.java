/*
 * Holds one record of fourteen String fields, filled once by the constructor and returned
 * unchanged by getters. There are no setters, and no value is derived from another.
 */
package com.bridetix.rakernas.models;

public class FtkkApproveModels {
    public String ftkknumber;
    public String nopol;
    public String addby;
    public String tglstart;
    public String tglfinish;
    public String tglcreate;
    public String transportby;
    public String statusid;
    public String transportname;
    public String status;
    public String securitynote;
    public String participant;
    public String destination;
    public String purpose;

    /**
     * Parameter order differs from field declaration order: purpose comes fifth, nopol follows
     * transportname and statusid is last. The body assigns fields in yet another order. Every
     * argument is a String, so a swapped position compiles and only shows as wrong data from a
     * getter, and callers must follow this parameter list exactly.
     */
    public FtkkApproveModels(String ftkknumber, String tglstart,String tglfinish,
                             String tglcreate, String purpose, String transportname,
                             String nopol, String addby, String status, String transportby, String securitynote, String participant,
                             String destination, String statusid){
        this.ftkknumber = ftkknumber;
        this.tglstart = tglstart;
        this.tglfinish = tglfinish;
        this.transportname = transportname;
        this.nopol = nopol;
        this.addby = addby;
        this.securitynote = securitynote;
        this.status = status;
        this.participant = participant;
        this.destination = destination;
        this.purpose = purpose;
        this.transportby = transportby;
        this.tglcreate = tglcreate;
        this.statusid = statusid;
    }
    public String getFtkknumber() {
        return ftkknumber;
    }

    public String getTglstart() {return tglstart; }

    public String getTglfinish() { return tglfinish; }

    public String getTglcreate() { return tglcreate; }

    public String getTransportname() { return transportname; }

    public String getTransportby() { return transportby; }

    public String getNopol() {
        return nopol;
    }

    public String getAddby() {
        return addby;
    }

    public String getSecuritynote() { return securitynote; }

    public String getParticipant() { return participant; }

    public String getDestination() { return destination; }

    /**
     * status and statusid are separate fields filled from separate arguments, and nothing here
     * keeps them consistent with each other.
     */
    public String getStatus() { return status; }

    public String getPurpose() { return purpose; }

    public String getStatusid() { return statusid; }
}
