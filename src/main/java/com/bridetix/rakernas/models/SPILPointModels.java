/*
 * Holds one transaction record as six strings: the transaction value, its time, remarks, status
 * and the from and to point values. All are set in the constructor and read through getters.
 */
package com.bridetix.rakernas.models;

public class SPILPointModels {
    public String trans,trans_on,trans_remarks,trans_sts,trans_pointfrom,trans_pointto;

    /**
     * The status argument comes last, after pointfrom and pointto, unlike the field declaration
     * order.
     */
    public SPILPointModels(String trans, String trans_on, String trans_remarks, String trans_pointfrom, String trans_pointto, String trans_sts) {
        this.trans=trans;
        this.trans_on = trans_on;
        this.trans_remarks = trans_remarks;
        this.trans_pointfrom = trans_pointfrom;
        this.trans_pointto = trans_pointto;
        this.trans_sts = trans_sts;
    }

    public String getTrans() {
        return trans;
    }

    public String getTrans_on() {
        return trans_on;
    }

    public String getTrans_remarks() {
        return trans_remarks;
    }

    public String getTrans_pointfrom() {
        return trans_pointfrom;
    }

    public String getTrans_pointto() {
        return trans_pointto;
    }

    public String getTrans_sts() {
        return trans_sts;
    }

    /**
     * Returns the same trans field as getTrans.
     */
    public String getTrans_trans() {
        return trans;
    }
}
