/*
 * A ListedItem describing one purchase: a transaction number, a purchase date string, a VA number
 * and a numeric total, all changeable through setters. getKeterangan builds a one-line summary
 * from the date and VA number. printItem logs the number, date and total.
 */
package com.bridetix.rakernas.models;

import android.util.Log;

public class SPILPoint_pembelian implements ListedItem{
    public String notrans;
    public String datePurchase;
    public String va_number;
    public double total;

    /**
     * total is unboxed from Double, so a null total throws NullPointerException; the va argument
     * is stored in va_number.
     */
    public SPILPoint_pembelian(String notrans, String datePurchase, String va, Double total){
        this.notrans = notrans;
        this.datePurchase = datePurchase;
        this.total = total;
        this.va_number = va;
    }

    public String getVa_number() {
        return va_number;
    }

    public void setVa_number(String va_number) {
        this.va_number = va_number;
    }

    public String getNotrans() {
        return notrans;
    }

    public void setNotrans(String notrans) {
        this.notrans = notrans;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getDatePurchase() {
        return datePurchase;
    }

    public void setDatePurchase(String datePurchase) {
        this.datePurchase = datePurchase;
    }

    /**
     * For datePurchase "D" and va_number "V" this returns "Purchased on: D, VA: V"; a null field
     * shows as the text null.
     */
    public String getKeterangan(){
        return "Purchased on: "+ datePurchase + ", VA: "+va_number;
    }

    @Override
    public void printItem() {
        // The VA number is not part of this log line.
        Log.d("LISTED ITEM", "SPILPointPembelian: "+notrans+", "+datePurchase+", "+total);

    }
}
