/*
 * Pairs a date string with a status string, both readable and writable through getters and
 * setters.
 */
package com.bridetix.rakernas.models;

//MODEL SATURDAY
public class SaturdayModels {
    public String SaturdayDate;
    public String SaturdayStatus;

    /**
     * Date and Status are stored as given in SaturdayDate and SaturdayStatus; nothing is parsed or
     * checked.
     */
    public SaturdayModels(String Date, String Status) {
        this.SaturdayDate = Date;
        this.SaturdayStatus = Status;
    }

    public String getSaturdayDate() {
        return SaturdayDate;
    }

    public void setSaturdayDate(String date) {
        this.SaturdayDate = date;
    }

    public String getSaturdayStatus() {
        return SaturdayStatus;
    }

    public void setSaturdayStatus(String status) {
        this.SaturdayStatus = status;
    }
}
