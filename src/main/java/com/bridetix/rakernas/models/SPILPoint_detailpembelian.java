/*
 * A ListedItem holding an item name and an integer quantity, both changeable through setters;
 * printItem writes them to the debug log.
 */
package com.bridetix.rakernas.models;

import android.util.Log;

public class SPILPoint_detailpembelian implements ListedItem{
    public String namaitem;
    public int qty;

    public SPILPoint_detailpembelian(String namaitem, int qty) {
        this.namaitem = namaitem;
        this.qty = qty;
    }

    public String getNamaitem() {
        return namaitem;
    }

    public void setNamaitem(String namaitem) {
        this.namaitem = namaitem;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    @Override
    public void printItem() {
        // The tag and the SPILPointPembelian prefix match those used by the purchase class.
        Log.d("LISTED ITEM", "SPILPointPembelian: "+namaitem+","+qty);
    }
}
