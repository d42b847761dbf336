package com.bridetix.rakernas.models;

/**
 * One user's last known position, as /api/gpsdata show_position gives it. latitude and longitude
 * are kept as text.
 */
public class UserLocation {
    private String nik, nama, latitude, longitude;

    public UserLocation(String nik, String nama, String latitude, String longitude) {
        this.nik = nik;
        this.nama = nama;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getNama() {
        return nama;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
