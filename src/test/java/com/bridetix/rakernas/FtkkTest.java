/*
 * Robolectric tests of the FTKK screens: the user's history, superior and security approval,
 * rejection with a reason, and location check-in. open() signs in, clicks the Home menu button
 * titled FTKK, builds the screen from the intent it started and sets both dates with the picker
 * dialogs; approvals() then switches to the second tab. Rows of the gvBTH list are found by
 * request number or location name after a forced layout, and results are checked both on screen
 * and in the ftkk and ftkk_destinations tables of the server store. at() feeds GPS fixes to the
 * shadow location manager that the check-in screen listens to.
 */
package com.bridetix.rakernas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FtkkTest extends Harness {

    /** Signs in, opens FTKK from the Home entry and sets the range to December 2026 with the pickers. */
    private static Ftkk open(String nik) {
        signIn(nik);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home menu is filled in asynchronously, so the loop waits for it. The loop does not
        // stop at the first match and clicks every button titled FTKK.
        waitFor(() -> main.findViewById(R.id.homeMenu) != null);
        LinearLayout menu = main.findViewById(R.id.homeMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((Button) menu.getChildAt(i)).getText().toString().equals("FTKK")) menu.getChildAt(i).performClick();
        }
        Ftkk ftkk = Robolectric.buildActivity(Ftkk.class, started(main)).setup().get();
        // Start is set before finish; each pick confirms its dialog, so the screen's date listener
        // runs for both.
        pick(ftkk, R.id.txtDateStart, 2026, Calendar.DECEMBER, 1);
        pick(ftkk, R.id.txtDateFinish, 2026, Calendar.DECEMBER, 31);
        return ftkk;
    }

    private static void pick(Ftkk ftkk, int id, int year, int month, int day) {
        ftkk.findViewById(id).performClick();
        // The latest dialog is taken to be the picker just opened by the click. Months are
        // zero-based Calendar constants, and the positive button confirms the choice.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The shown row of the list on screen whose first text is the given number (waits for it). */
    private static View row(Activity a, String number) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = findRow(a, number)) != null);
        return found[0];
    }

    private static View findRow(Activity a, String number) {
        for (View v : rows(a)) {
            // FTKK rows carry a request number view, while check-in rows carry a location name
            // instead, so either one is matched exactly against the given text.
            TextView t = v.findViewById(R.id.tv_nomorrequest) != null ? v.findViewById(R.id.tv_nomorrequest) : v.findViewById(R.id.tv_locationname);
            if (t.getText().toString().equals(number)) return v;
        }
        return null;
    }

    private static List<View> rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.gvBTH);
        List<View> l = new ArrayList<>();
        // An absent, adapterless or hidden list yields no rows, so waits keep polling while the
        // list loads instead of failing.
        if (rv == null || rv.getAdapter() == null || rv.getVisibility() != View.VISIBLE) return l;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) l.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return l;
    }

    private static List<String> numbers(Activity a) {
        List<String> l = new ArrayList<>();
        // Each row must have a request number view, so this suits FTKK lists only, not check-in
        // rows.
        for (View v : rows(a)) l.add(((TextView) v.findViewById(R.id.tv_nomorrequest)).getText().toString());
        return l;
    }

    private static Intent started(Activity a) {
        Intent[] next = new Intent[1];
        // Waits for and removes the next started intent, so a later call sees only intents started
        // after it.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Map<String, Object> ftkk(String number) {
        // Returns the first stored FTKK with that number, or null when there is none.
        for (Map<String, Object> f : server.store().table("ftkk")) if (number.equals(f.get("ftkknumber"))) return f;
        return null;
    }

    private static Map<String, Object> dest(String number, String order) {
        for (Map<String, Object> d : server.store().table("ftkk_destinations")) {
            // Both number and order are compared as strings, for example order "1" for the first
            // destination.
            if (number.equals(d.get("ftkknumber")) && order.equals(d.get("dest_order"))) return d;
        }
        return null;
    }

    private static Ftkk approvals(String nik) {
        Ftkk ftkk = open(nik);
        ((FragmentTabHost) ftkk.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        return ftkk;
    }

    /** The latest shown AlertDialog (platform or androidx); progress dialogs are skipped. */
    private static Dialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans shown dialogs from newest to oldest and returns the first of either AlertDialog
        // class, or null when none is shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof android.app.AlertDialog || d instanceof androidx.appcompat.app.AlertDialog) return d;
        }
        return null;
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void historyListsTheUsersFtkksInTheRange() {
        Ftkk ftkk = open("1001");
        // User 1001 has three FTKKs in December 2026, listed in number order; only the one whose
        // status text reads "Approved, on trip" shows the check-in button.
        waitFor(() -> numbers(ftkk).size() == 3);
        assertEquals(List.of("FTKK/2026/0001", "FTKK/2026/0002", "FTKK/2026/0003"), numbers(ftkk));
        View trip = row(ftkk, "FTKK/2026/0003");
        assertEquals("Approved, on trip", ((TextView) trip.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.VISIBLE, trip.findViewById(R.id.Btn_Chekon).getVisibility());
        assertEquals(View.GONE, row(ftkk, "FTKK/2026/0001").findViewById(R.id.Btn_Chekon).getVisibility());
        // a range around the 2025 letter lists only that one
        pick(ftkk, R.id.txtDateStart, 2025, Calendar.JUNE, 1);
        pick(ftkk, R.id.txtDateFinish, 2025, Calendar.JUNE, 30);
        waitFor(() -> numbers(ftkk).size() == 1);
        assertEquals(List.of("FTKK/2025/0005"), numbers(ftkk));
    }

    @Test
    public void superiorApprovesAndItMovesToSecurity() {
        Ftkk ftkk = approvals("1002");
        waitFor(() -> numbers(ftkk).size() == 2);
        assertEquals(List.of("FTKK/2026/0001", "FTKK/2026/0004"), numbers(ftkk));
        // The approve click opens a confirmation; confirming sets status "2", drops the row from
        // the superior's list, and puts the FTKK in security user 1004's list next to 0002.
        row(ftkk, "FTKK/2026/0001").findViewById(R.id.Btn_Approve).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> numbers(ftkk).equals(List.of("FTKK/2026/0004")));
        assertEquals("FTKK FTKK/2026/0001 approved", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ftkk("FTKK/2026/0001").get("ftkk_sts"));

        Ftkk security = approvals("1004");
        waitFor(() -> numbers(security).equals(List.of("FTKK/2026/0001", "FTKK/2026/0002")));
    }

    @Test
    public void rejectNeedsAReason() {
        Ftkk ftkk = approvals("1002");
        row(ftkk, "FTKK/2026/0004").findViewById(R.id.Btn_Reject).performClick();
        // Confirming with an empty reason only shows a toast (with its trailing space) and leaves
        // status "1".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Fill in a reject reason. ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", ftkk("FTKK/2026/0004").get("ftkk_sts"));

        row(ftkk, "FTKK/2026/0004").findViewById(R.id.Btn_Reject).performClick();
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("Campus event's date moved");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> numbers(ftkk).equals(List.of("FTKK/2026/0001")));
        assertEquals("FTKK FTKK/2026/0004 rejected", ShadowToast.getTextOfLatestToast());
        // A rejection stores status "5" and the reason text.
        assertEquals("5", ftkk("FTKK/2026/0004").get("ftkk_sts"));
        assertEquals("Campus event's date moved", ftkk("FTKK/2026/0004").get("reason"));
    }

    @Test
    public void securityApprovesWithTransportRevision() {
        Ftkk ftkk = approvals("1004");
        row(ftkk, "FTKK/2026/0002").findViewById(R.id.Btn_Approve).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Security's approval opens a separate screen through an intent rather than saving at
        // once.
        Intent next = started(ftkk);
        FtkkApproveSecurity sec = Robolectric.buildActivity(FtkkApproveSecurity.class, next).setup().get();
        CheckBox revision = sec.findViewById(R.id.chk_revision);
        // The revision box becomes enabled once the screen's data has loaded.
        waitFor(revision::isEnabled);
        Spinner transport = sec.findViewById(R.id.spiner_transport_rev);
        assertEquals("Private Car", transport.getSelectedItem());
        revision.setChecked(true);
        // Choosing transport index 0 clears the plate field, and the wait confirms this before the
        // new plate is typed.
        transport.setSelection(0);
        EditText plate = sec.findViewById(R.id.txt_licenceplat_revision);
        waitFor(() -> plate.getText().toString().isEmpty());
        plate.setText("B 1111 OP");
        sec.findViewById(R.id.BTN_SAVE).performClick();
        // Saving without a note is refused with an alert; after adding one the save finishes the
        // screen and starts FTKK again.
        assertEquals("Fill in all data !", message(alert()));
        ((EditText) sec.findViewById(R.id.txt_noted)).setText("Pool car instead");
        sec.findViewById(R.id.BTN_SAVE).performClick();
        waitFor(sec::isFinishing);
        assertEquals(Ftkk.class.getName(), started(sec).getComponent().getClassName());
        Map<String, Object> f = ftkk("FTKK/2026/0002");
        // The stored record has status "3", transport id "1", the new plate, an empty transportby
        // and the note.
        assertEquals("3", f.get("ftkk_sts"));
        assertEquals("1", f.get("transportid"));
        assertEquals("B 1111 OP", f.get("nopol"));
        assertEquals("", f.get("transportby"));
        assertEquals("Pool car instead", f.get("security_note"));
    }

    @Test
    public void checkInWithin100mStampsTheDestinationAndFarIsRefused() {
        // The device model is set before any screen is built.
        ShadowBuild.setModel("Kid's Tab");
        Ftkk ftkk = open("1001");
        row(ftkk, "FTKK/2026/0003").findViewById(R.id.Btn_Chekon).performClick();
        Intent next = started(ftkk);
        // Location and phone permissions are granted and a first fix is set before the check-in
        // screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        at(-6.2089, 106.8457);
        ActivityController<FtkkCheckIn> controller = Robolectric.buildActivity(FtkkCheckIn.class, next).setup();
        FtkkCheckIn checkIn = controller.get();

        // about 24 km from the warehouse
        row(checkIn, "Tangerang Warehouse").findViewById(R.id.Btn_Chekon).performClick();
        waitFor(() -> alert() != null);
        assertTrue(message(alert()).startsWith(" Out off range ("));
        // A refused check-in shows an out-of-range alert and leaves the destination's chk_on at a
        // single space.
        assertEquals(" ", dest("FTKK/2026/0003", "2").get("chk_on"));

        // about 15 m from the head office
        row(checkIn, "Jakarta Head Office").findViewById(R.id.Btn_Chekon).performClick();
        waitFor(() -> !" ".equals(dest("FTKK/2026/0003", "1").get("chk_on")));
        // A check-in in range stamps chk_on and chk_by, hides that row's button, and keeps status
        // "3" while a destination remains.
        assertEquals("Budi Santoso", dest("FTKK/2026/0003", "1").get("chk_by"));
        waitFor(() -> row(checkIn, "Jakarta Head Office").findViewById(R.id.Btn_Chekon).getVisibility() == View.GONE);
        assertEquals("Check-in at Jakarta Head Office saved", message(alert()));
        assertEquals("3", ftkk("FTKK/2026/0003").get("ftkk_sts"));

        // the last destination finishes the trip
        at(-6.1784, 106.6320);
        row(checkIn, "Tangerang Warehouse").findViewById(R.id.Btn_Chekon).performClick();
        waitFor(() -> "4".equals(ftkk("FTKK/2026/0003").get("ftkk_sts")));
        ((androidx.appcompat.app.AlertDialog) alert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Ftkk.class.getName(), started(checkIn).getComponent().getClassName());
        // three taps keep one location request, and leaving the screen ends it
        assertEquals(1, gpsListeners());
        controller.pause().stop().destroy();
        assertEquals(0, gpsListeners());
    }

    private static int gpsListeners() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Counts listeners that the shadow location manager holds for the GPS provider.
        return shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
    }

    private static void at(double lat, double lng) {
        // A GPS-provider fix stamped with the current time, delivered through the shadow location
        // manager.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
    }
}
