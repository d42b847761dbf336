/*
 * Groups MyLocationDate with a location value and two range values, permanent and temporary, all
 * as Strings.
 */
package com.bridetix.rakernas.models;

public class MyLocationModels {
    public String MyLocationDate, vMyLocation, MyLocationRangePermanent, MyLocationRangeTemporary;

    public MyLocationModels(String MyLocationDate, String vMyLocation, String MyLocationRangePermanent, String MyLocationRangeTemporary) {
        this.MyLocationDate = MyLocationDate;
        this.vMyLocation = vMyLocation;
        this.MyLocationRangePermanent = MyLocationRangePermanent;
        this.MyLocationRangeTemporary = MyLocationRangeTemporary;
    }

    public String getMyLocationDate() {
        return MyLocationDate;
    }

    /**
     * The getter name drops the v prefix of the field vMyLocation it returns.
     */
    public String getMyLocation() {
        return vMyLocation;
    }

    /**
     * Ranges are returned as given; any numeric comparison is left to the caller.
     */
    public String getMyLocationRangePermanent() {
        return MyLocationRangePermanent;
    }

    public String getMyLocationRangeTemporary() {
        return MyLocationRangeTemporary;
    }

}
