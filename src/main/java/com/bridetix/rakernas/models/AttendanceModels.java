/*
 * Holds four values as Strings. The check-in and check-out getters turn the literal text "null"
 * into "-", while the date and late values are returned exactly as stored.
 */
package com.bridetix.rakernas.models;

public class AttendanceModels {
    public String AttandanceDate;
    public String AttendanceCheckin;
    public String AttendanceCheckout;
    public String AttendaceLate;

    public AttendanceModels(String attandanceDate, String attendanceCheckin, String attendanceCheckout, String attendaceLate) {
        AttandanceDate = attandanceDate;
        AttendanceCheckin = attendanceCheckin;
        AttendanceCheckout = attendanceCheckout;
        AttendaceLate = attendaceLate;
    }

    public String getAttendaceLate() {
        return AttendaceLate;
    }

    public void setAttendaceLate(String attendaceLate) {
        AttendaceLate = attendaceLate;
    }

    public String getAttandanceDate() {
        return AttandanceDate;
    }

    public void setAttandanceDate(String attandanceDate) {
        AttandanceDate = attandanceDate;
    }

    public String getAttendanceCheckin() {
        // Compares against the four-letter string "null", not a null reference, so the field must
        // be non-null when this getter runs. The "-" is written back into the field, so later
        // calls and direct field reads also see "-".
        if(AttendanceCheckin.equals("null")){
            AttendanceCheckin = "-";
        }
        return AttendanceCheckin;
    }

    public void setAttendanceCheckin(String attendanceCheckin) {
        AttendanceCheckin = attendanceCheckin;
    }

    public String getAttendanceCheckout() {
            // Follows the same rule as the check-in getter: a stored "null" string becomes "-" in
            // the field itself. setAttendanceCheckout can put "null" back, and it stays there
            // until the next read.
            if(AttendanceCheckout.equals("null")){
                AttendanceCheckout = "-";
            }
        return AttendanceCheckout;
    }

    public void setAttendanceCheckout(String attendanceCheckout) {
        AttendanceCheckout = attendanceCheckout;
    }
}
