/*
 * Holds one history row of an Ftkk record as fifteen public String fields, filled once through the
 * constructor and read back through plain getters. Nothing is parsed or checked: dates, ids and
 * flags such as statusid and canedit stay as the raw strings passed in, so any caller comparing
 * them must do its own conversion. The getters and the public fields are two routes to the same
 * values.
 */
package com.bridetix.rakernas.models;

public class FtkkHistoryModels{
    public String ftkknumber, tglstart, tglfinish, transportname, nopol, addby, securitynote, status, participant, destination, purpose, transportby, tglcreate,statusid, canedit;


    /**
     * Arguments come in a different order from the field list: tglcreate and purpose sit fourth
     * and fifth, and status comes before transportby and securitynote, so callers must match this
     * signature, not the declaration.
     */
    public FtkkHistoryModels(String ftkknumber, String tglstart, String tglfinish, String tglcreate, String purpose, String transportname, String nopol, String addby, String status, String transportby, String securitynote, String participant, String destination, String statusid, String canedit) {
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
        this.canedit = canedit;
    }

    public String getFtkknumber() {
        return ftkknumber;
    }

    public String getTglstart() {
        return tglstart;
    }

    public String getTglfinish() {
        return tglfinish;
    }

    public String getTglcreate() {
        return tglcreate;
    }

    public String getTransportname() {
        return transportname;
    }

    public String getTransportby() {
        return transportby;
    }

    public String getNopol() {
        return nopol;
    }

    public String getAddby() {
        return addby;
    }

    public String getSecuritynote() {
        return securitynote;
    }

    public String getParticipant() {
        return participant;
    }

    public String getDestination() {
        return destination;
    }

    public String getStatus() {
        return status;
    }

    public String getPurpose(){return purpose;}

    public String getStatusid(){
        return statusid;
    }

    public String getCanedit(){
        return canedit;
    }
}
