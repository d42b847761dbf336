/*
 * Stores a leave type as id, name and freeday behind private fields; only the id can change after
 * construction, via setLeaveTypeID, while leavetype and freeday stay as passed in.
 */
package com.bridetix.rakernas.models;

import java.io.Serializable;

public class ListLeaveTypeModels implements Serializable {
    private String leavetypeid;
    private String leavetype;
    private String freeday;

    public ListLeaveTypeModels(String leavetypeid, String leavetype, String freeday) {
        this.leavetypeid = leavetypeid;
        this.leavetype = leavetype;
        this.freeday = freeday;
    }

    public String getLeaveTypeID() {
        return this.leavetypeid;
    }

    public String getLeaveType() {
        return this.leavetype;
    }

    public String getFreeDay() { return this.freeday;    }

    public void setLeaveTypeID(String leavetypeid) {this.leavetypeid = leavetypeid;}
}
