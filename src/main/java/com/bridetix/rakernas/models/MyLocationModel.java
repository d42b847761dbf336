/*
 * Holds a named location with provincename, cityname and kecamatanname levels and latitude and
 * longitude Strings, all set once in the constructor and read through getters.
 */
package com.bridetix.rakernas.models;

public class MyLocationModel {
    public String locationname, provincename, cityname, kecamatanname, latitude, longitude;

    public MyLocationModel(String locationname, String provincename, String cityname, String kecamatanname, String latitude, String longitude) {
        this.locationname = locationname;
        this.provincename = provincename;
        this.cityname = cityname;
        this.kecamatanname = kecamatanname;
        // Latitude and longitude stay text; no range or format check happens, so any string,
        // including empty, is accepted.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLocationname() {
        return locationname;
    }

    public String getProvincename() {
        return provincename;
    }

    public String getCityname() {
        return cityname;
    }

    public String getKecamatanname() {
        return kecamatanname;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
