/*
 * Holds one check-clock entry as three Strings, set by the constructor and returned unchanged by
 * getters.
 */
package com.bridetix.rakernas.models;

public class CheckClockModels {
    public String CheckClockDate;
    public String CheckClockType;
    public String CheckClockDevice;

    public CheckClockModels(String checkClockDate, String checkClockType, String checkClockDevice) {
        CheckClockDate = checkClockDate;
        CheckClockType = checkClockType;
        CheckClockDevice = checkClockDevice;
    }

    public String getCheckClockDate() {
        return CheckClockDate;
    }


    public String getCheckClockType() {
        return CheckClockType;
    }


    public String getCheckClockDevice() {
        return CheckClockDevice;
    }

}
