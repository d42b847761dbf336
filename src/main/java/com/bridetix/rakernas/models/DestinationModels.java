/*
 * Holds a destination id and name together with a selection flag. The id and name are private and
 * fixed after construction, while the flag starts false and changes only through setSelected.
 */
package com.bridetix.rakernas.models;

import java.io.Serializable;

public class DestinationModels implements Serializable {
    private String iddestination;
    private String namadestination;
    /**
     * A Boolean object rather than a boolean, so setSelected(null) is stored and getSelected then
     * returns null.
     */
    private Boolean IsSelected = false;

    public DestinationModels(String iddestination, String namadestination) {
        this.iddestination = iddestination;
        this.namadestination = namadestination;
    }

    public String GetIdDestination() {
        return iddestination;
    }

    public String GetNamaDestination() {
        return namadestination;
    }

    public Boolean getSelected() {
        return IsSelected;
    }

    public void setSelected(Boolean selected) {
        IsSelected = selected;
    }
}
