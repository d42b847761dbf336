/*
 * Formats and parses amounts for display: setCurrencyFormat turns a long into a grouped
 * two-decimal string, getNumber strips that formatting back off, and isNumeric tests for plain
 * digits. getInstance creates the shared instance on first call and returns it afterwards.
 */
package com.bridetix.rakernas.models;

import java.text.DecimalFormat;

public class NumberHelper {

    public static NumberHelper instance;


    public static NumberHelper getInstance() {
        if (instance == null) {
            instance = new NumberHelper();
        }
        return instance;
    }


    public String setCurrencyFormat(long number) {
        // With a locale using comma grouping and dot decimals, 1234567 becomes "1,234,567.00";
        // DecimalFormat takes its symbols from the default locale.
        DecimalFormat formatter = new DecimalFormat("###,###,##0.00");
        return formatter.format(number);
    }

    public String getNumber(String Number) {
        // Reverses the format above: "1,234,567.00" loses its commas, then ".00", giving
        // "1234567"; other decimals such as ".50" stay.
        return Number.replaceAll("[\\,]", "").replaceAll("\\.00", "");
    }


    public boolean isNumeric(String strNum) {
        boolean result = false;
        // Trims first, then needs one or more ASCII digits: " 42 " is true, "" and "-5" are false,
        // and null throws NullPointerException.
        if (strNum.trim().matches("^[0-9]+$")) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

}
