/*
 * Holds one place entry with namelocation, menuutama, keterangan and idlokasikuliner, plus
 * latitude and longitude kept as Strings.
 */
package com.bridetix.rakernas.models;

public class Location {
    public String namelocation,menuutama,keterangan, latitude, longitude, idlokasikuliner;

    public Location(String namelocation, String menuutama, String keterangan, String latitude, String longitude, String idlokasikuliner)
    {
        this.namelocation = namelocation;
        this.menuutama = menuutama;
        this.keterangan = keterangan;
        // Coordinates are stored unparsed; a caller needing numbers has to convert them, for
        // example with Double.parseDouble, which throws on empty or malformed text.
        this.latitude = latitude;
        this.longitude = longitude;
        this.idlokasikuliner = idlokasikuliner;
    }

    public String getNamelocation() {
        return namelocation;
    }

    public String getMenuutama() {
        return menuutama;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getIdlokasikuliner() {
        return idlokasikuliner;
    }
}
