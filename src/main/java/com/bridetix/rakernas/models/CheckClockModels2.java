/*
 * Holds one check-clock entry as ten String fields: the same three as CheckClockModels plus seven
 * more, including vid_. The constructor fills every field and the getters return them unchanged.
 * There are no setters.
 */
package com.bridetix.rakernas.models;

public class CheckClockModels2 {

    public String CheckClockDate;
    public String CheckClockType;
    public String CheckClockDevice;
    public String reseultaction;
    public String idlokasichecklog;
    public String devicename;
    public String locationmaps;
    public String locationbts;
    public String remarks;
    public String vid_;

    /**
     * vid_ is the first parameter although it is the last field declared, so positional callers
     * must put it before checkClockDate. The name reseultaction is spelled the same way in the
     * field, the parameter and the getter.
     */
    public CheckClockModels2(String vid_, String checkClockDate, String checkClockType, String checkClockDevice, String reseultaction, String idlokasichecklog, String devicename, String locationmaps, String locationbts, String remarks) {
        CheckClockDate = checkClockDate;
        CheckClockType = checkClockType;
        CheckClockDevice = checkClockDevice;
        this.reseultaction = reseultaction;
        this.idlokasichecklog = idlokasichecklog;
        this.devicename = devicename;
        this.locationmaps = locationmaps;
        this.locationbts = locationbts;
        this.remarks = remarks;
        this.vid_ = vid_;
    }

    public String getCheckClockDate() {
        return CheckClockDate;
    }


    public String getCheckClockType() {
        return CheckClockType;
    }


    public String getdevicename() {
        return devicename;
    }

    public String getreseultaction() {
        return reseultaction;
    }



    public String getidlokasichecklog() {
        return idlokasichecklog;
    }



    public String getlocationmaps() {
        return locationmaps;
    }



    public String getlocationbts() {
        return locationbts;
    }


    public String getremarks() {
        return remarks;
    }

    public String getVid_() {
        return vid_;
    }

}
