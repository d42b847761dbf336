/*
 * Single-method contract for objects that can output themselves through printItem.
 */
package com.bridetix.rakernas.models;

public interface ListedItem {
    void printItem();
}
