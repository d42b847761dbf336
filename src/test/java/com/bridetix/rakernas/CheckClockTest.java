/*
 * Robolectric tests of the Check Clock screen. open signs in 1001, grants fine location and
 * injects a GPS fix, then reaches CheckClock from the Home menu and waits until locations are
 * stored and the loading Dialog has closed. The fab's dialog clocks in with its positive button
 * (MASUK) or out with its negative button (PULANG). A log is kept on the device only when the fix
 * is within some location's range. A row's sync button sends that log to the server's checklog
 * table. History rows come from the server for the range chosen with the two date labels.
 */
package com.bridetix.rakernas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CheckClockTest extends Harness {

    /**
     * Same dd-MM-yyyy form the rows start with, so a new log row can be checked by prefix.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());

    /** Signs in 1001 at the given position and opens Check Clock from the Home menu. */
    private static CheckClock open(double lat, double lng) {
        signIn("1001");
        // Permission and a fresh fix are in place before the activity is built, so the screen has
        // a position when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(here);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.homeMenu) != null);
        LinearLayout menu = main.findViewById(R.id.homeMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((Button) menu.getChildAt(i)).getText().equals("Check Clock")) menu.getChildAt(i).performClick();
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckClock.class.getName(), next.getComponent().getClassName());
        CheckClock cc = Robolectric.buildActivity(CheckClock.class, next).setup().get();
        // Clocking before the locations are stored or while the dialog is showing could find
        // nothing to compare the fix against.
        waitFor(() -> !cc.ds.getDataLokasi().isEmpty() && !cc.Dialog.isShowing());
        return cc;
    }

    /** Each row of a list as "date|type|third text". */
    static List<String> rows(RecyclerView rv) {
        // Forced layout so that a holder exists for every row that fits.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            // The third text is the location name in device logs and the device text in server
            // history, as the assertions below show.
            out.add(((TextView) v.findViewById(R.id.txtdate)).getText() + "|" + ((TextView) v.findViewById(R.id.txttype)).getText()
                    + "|" + ((TextView) v.findViewById(R.id.txtdivice)).getText());
        }
        return out;
    }

    static void pickDate(View label, int year, int month, int day) {
        label.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 3 is passed as 2.
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void clock(CheckClock cc, int button) {
        cc.findViewById(R.id.fab_checkclock).performClick();
        // The chosen button decides the log type: positive gives MASUK, negative gives PULANG.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    private static RecyclerView logs(CheckClock cc) {
        return cc.findViewById(R.id.RVCheckClockLog);
    }

    @Test
    public void clockInAtAllowedLocationKeepsLogOnDevice() {
        CheckClock cc = open(-6.2089, 106.8457);
        clock(cc, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows(logs(cc)).size() == 1);
        String row = rows(logs(cc)).get(0);
        assertTrue(row, row.startsWith(TODAY) && row.endsWith("|MASUK|Head Office Jakarta"));
    }

    @Test
    public void awayFromEveryAllowedLocationIsRefused() {
        // About 120 m from Head Office Jakarta, whose range is 100 m.
        CheckClock cc = open(-6.2077, 106.8456);
        clock(cc, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Out of range of every check clock location.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused clock-in left no log on the device.
        assertEquals(0, cc.ds.getDataLog("0", "99999999").size());
    }

    @Test
    public void clockOutWithinWiderRangeOfOtherLocation() {
        // About 120 m from Branch Surabaya, whose range is 150 m.
        CheckClock cc = open(-7.2564, 112.7521);
        clock(cc, DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> rows(logs(cc)).size() == 1);
        assertTrue(rows(logs(cc)).get(0).endsWith("|PULANG|Branch Surabaya"));
    }

    @Test
    public void syncSendsLogAndHistoryShowsIt() {
        // Sets the model so the stored devicename can be checked to contain it between "-" and
        // "~".
        ShadowBuild.setModel("Kid's Tab");
        CheckClock cc = open(-6.2088, 106.8456);
        clock(cc, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows(logs(cc)).size() == 1);
        logs(cc).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.IVSinkron).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView history = cc.findViewById(R.id.RVCheckClock);
        waitFor(() -> rows(history).size() == 1);
        assertTrue(rows(history).get(0).startsWith(TODAY));
        // History shows the device text, which begins with the manufacturer and "-".
        assertTrue(rows(history).get(0).contains("|MASUK|" + android.os.Build.MANUFACTURER + "-"));
        Map<String, Object> stored = server.store().table("checklog").get(server.store().table("checklog").size() - 1);
        assertEquals("1001", stored.get("nik"));
        // The device row says MASUK while the server stores "CHECK IN".
        assertEquals("CHECK IN", stored.get("jenischecklog"));
        assertEquals("1", stored.get("idlokasichecklog"));
        // locationmaps is the fix's latitude and longitude joined by a comma, as given.
        assertEquals("-6.2088,106.8456", stored.get("locationmaps"));
        assertTrue((String) stored.get("devicename"), ((String) stored.get("devicename")).contains("-Kid's Tab~"));
    }

    @Test
    public void historyBetweenTwoDatesListsOnlyThoseDays() {
        CheckClock cc = open(-6.2088, 106.8456);
        RecyclerView history = cc.findViewById(R.id.RVCheckClock);
        // No range has been picked yet, so history is empty and textEmpty shows.
        assertEquals(View.VISIBLE, cc.findViewById(R.id.textEmpty).getVisibility());
        pickDate(cc.findViewById(R.id.TV_StartOn), 2024, 3, 4);
        pickDate(cc.findViewById(R.id.TV_FinishOn), 2024, 3, 6);
        // Both ends of the range are included, since rows from the first and the last day are
        // listed.
        waitFor(() -> rows(history).size() == 3);
        List<String> r = rows(history);
        assertTrue(r.get(0), r.get(0).startsWith("04-03-2024 07:55:10|MASUK|"));
        // Rows come in time order, so the same day's clock-out follows its clock-in.
        assertTrue(r.get(1).startsWith("04-03-2024 17:02:44|PULANG|"));
        assertTrue(r.get(2).startsWith("06-03-2024 08:03:31|MASUK|"));
    }

    @Test
    public void historyWithServerDownClosesTheDialogAndSaysSo() {
        CheckClock cc = open(-6.2088, 106.8456);
        // The server goes down only after open, so the initial load succeeds and only the history
        // request fails.
        serverDown();
        pickDate(cc.findViewById(R.id.TV_FinishOn), 2024, 3, 4);
        waitFor(() -> "Network problem. Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the loading Dialog is closed rather than left showing.
        assertFalse(cc.Dialog.isShowing());
    }
}
