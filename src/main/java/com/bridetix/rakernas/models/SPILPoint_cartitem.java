/*
 * Represents one purchasable item by id, name and price, and turns it into a JSON object for a
 * quantity the caller supplies. Equality and hashing use only name and id. An item therefore stays
 * the same key in a set or map even after setItemPrice changes its price.
 */
package com.bridetix.rakernas.models;

import android.util.Log;

import java.util.Arrays;
import java.util.Objects;

import org.json.JSONObject;

public class SPILPoint_cartitem {
    public double itemPrice;
    public String itemName, itemId;

    /**
     * The Double price is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public SPILPoint_cartitem(String itemID, String itemName, Double price){
        this.itemId = itemID;
        this.itemName = itemName;
        this.itemPrice = price;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemId() {
        return itemId;
    }


    /**
     * Builds JSON text and parses it. Only itemName is quoted and escaped, and itemId goes in as
     * is. For id "12", name "Tea", price 5000.0 and qty 2 the text is { "itemid" : 12, "itemname":
     * "Tea", "itemprice": 5000.0, "itemquantity": 2}. If parsing fails, the stack trace is printed
     * and null is returned.
     */
    public JSONObject toJSON(int qty){
        JSONObject result = null;
        String jsonItem = "{ "
                + "\"itemid\" : " + itemId +", "
                + "\"itemname\": " + JSONObject.quote(itemName) + ", "
                + "\"itemprice\": " + itemPrice +", "
                +"\"itemquantity\": " + qty
                +"}";
        try{
            Log.d("cart", "toJSON: "+ jsonItem);
            result = new JSONObject(jsonItem);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SPILPoint_cartitem that = (SPILPoint_cartitem) o;
        // Price is left out of equality, so two entries with the same name and id but different
        // prices count as equal.
        return Objects.equals(itemName, that.itemName) &&
                itemId.equals(that.itemId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{itemName, itemId});
    }
}
