/*
 * Carries one location entry tied to an Ftkk number, with chk_on, chk_by, a maps_coordinate string
 * and a descOrder value, all kept as unparsed Strings set by the constructor and exposed through
 * getters.
 */
package com.bridetix.rakernas.models;

public class FtkkLocationModels {
    /**
     * Fields are public and not final, so code holding a reference can change them after they were
     * read through the getters.
     */
    public String ftkknumber, idlokasi, namalokasi, chk_on, chk_by, maps_coordinate, descOrder;

    public FtkkLocationModels(String ftkknumber, String idlokasi, String namalokasi, String chk_on, String chk_by, String maps_coordinate, String descOrder) {
        this.ftkknumber = ftkknumber;
        this.idlokasi = idlokasi;
        this.namalokasi = namalokasi;
        this.chk_on = chk_on;
        this.chk_by = chk_by;
        this.maps_coordinate = maps_coordinate;
        this.descOrder = descOrder;
    }

    public String getFtkknumber() {
        return ftkknumber;
    }

    public String getIdlokasi() {
        return idlokasi;
    }

    public String getNamalokasi() {
        return namalokasi;
    }

    public String getChk_on() {
        return chk_on;
    }

    public String getChk_by() {
        return chk_by;
    }

    public String getMaps_coordinate() {
        return maps_coordinate;
    }

    public String getDescOrder() {
        return descOrder;
    }
}
