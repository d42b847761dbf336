/*
 * Checks the My Location screens: a history list, the MyLocation summary of permanent and
 * temporary locations, and the map that sets either one. The helpers chain in order: openList goes
 * in from the Home menu, openMyLocation follows the list's FAB, openMaps follows a MyLocation
 * button, and setAt clicks the map, saves and rebuilds MyLocation from the intent the map starts.
 * Each screen counts as loaded once its public Dialog field stops showing. KnownPlaces replaces
 * the Geocoder in one test so place names and points are fixed.
 */
package com.bridetix.rakernas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

public class MyLocationTest extends Harness {

    /**
     * Today's date in dd-MM-yyyy form, the date prefix expected on a location set during the test.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());

    /** Signs in and opens My Location from the Home menu: the history list. */
    private static MyLocationList openList(String nik) {
        signIn(nik);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.homeMenu) != null);
        LinearLayout menu = main.findViewById(R.id.homeMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Every child is cast to Button, so the menu must hold only Buttons; each one labelled
            // My Location is clicked.
            if (((Button) menu.getChildAt(i)).getText().equals("My Location")) menu.getChildAt(i).performClick();
        }
        MyLocationList list = start(main, MyLocationList.class);
        // The list's progress Dialog closes once its rows have loaded.
        waitFor(() -> !list.Dialog.isShowing());
        return list;
    }

    private static <T extends android.app.Activity> T start(android.app.Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails early when the click opened a different screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The list's FAB opens MyLocation, shown once its locations have loaded. */
    private static MyLocation openMyLocation(MyLocationList list) {
        list.findViewById(R.id.fab_checkclock).performClick();
        MyLocation my = start(list, MyLocation.class);
        waitFor(() -> !my.Dialog.isShowing());
        return my;
    }

    /** Opens the map from the given MyLocation button and waits for the map. */
    private static MyLocationMaps openMaps(MyLocation my, int button, String expectedLocation) {
        my.findViewById(button).performClick();
        MyLocationMaps maps = start(my, MyLocationMaps.class);
        // The map receives the current location as a "lat,lng" text extra, empty when none is
        // saved.
        assertEquals(expectedLocation, maps.getIntent().getStringExtra("Mapslocation"));
        return maps;
    }

    private static GoogleMap map(MyLocationMaps maps) {
        // A one-slot array lets the callback lambda hand the map out.
        GoogleMap[] m = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
        // The map arrives in a callback, so the looper runs until it has.
        waitFor(() -> m[0] != null);
        return m[0];
    }

    /** Clicks the map at point, saves, and follows the way back to MyLocation. */
    private static MyLocation setAt(MyLocationMaps maps, LatLng point) {
        // The click picks the point; the save button then sends it.
        map(maps).click(point);
        maps.findViewById(R.id.sbutton).performClick();
        waitFor(maps::isFinishing);
        Intent back = shadowOf(maps).getNextStartedActivity();
        // The way back clears the stack above MyLocation rather than stacking a new copy on top.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MyLocation my = Robolectric.buildActivity(MyLocation.class, back).setup().get();
        waitFor(() -> !my.Dialog.isShowing());
        return my;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The history rows as "date|location". */
    private static List<String> rows(MyLocationList list) {
        RecyclerView rv = list.findViewById(R.id.RVCheckClock);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        // An unset adapter gives an empty list instead of failing.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            // Finding each holder depends on the 5000 pixel layout just done; a row outside it has
            // none.
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            out.add(((TextView) v.findViewById(R.id.txtdate)).getText() + "|" + ((TextView) v.findViewById(R.id.txtlocation)).getText());
        }
        return out;
    }

    @Test
    public void setPermanentLocationByMapClickShowsInMyLocationAndHistory() {
        MyLocationList list = openList("1001");
        MyLocation my = openMyLocation(list);
        // The field shows the saved name, then its coordinates on a second line.
        assertEquals("Menteng, Jakarta Pusat, DKI Jakarta\n-6.2088,106.8456", text(my, R.id.TV_Permanent));
        MyLocationMaps maps = openMaps(my, R.id.btnPermanent, "-6.2088,106.8456");
        // The camera opens on the saved permanent point.
        assertEquals(-6.2088, map(maps).getCameraTarget().latitude, 1e-9);
        my = setAt(maps, new LatLng(-7.265, 112.74));
        // Both lines now read the clicked point.
        assertEquals("-7.265,112.74\n-7.265,112.74", text(my, R.id.TV_Permanent));
        // Setting the permanent location leaves the temporary one as it was.
        assertTrue(text(my, R.id.TV_Temporary).endsWith("-6.9175,107.6191"));
        MyLocationList again = Robolectric.buildActivity(MyLocationList.class).setup().get();
        // Nik 1001 has three history rows seeded, so the new entry makes four and comes last.
        waitFor(() -> rows(again).size() == 4);
        String last = rows(again).get(3);
        assertTrue(last, last.startsWith(TODAY) && last.endsWith("|Permanent : -7.265,112.74"));
    }

    @Test
    public void setTemporaryLocationLikewise() {
        MyLocation my = openMyLocation(openList("1001"));
        MyLocationMaps maps = openMaps(my, R.id.btnTemporary, "-6.9175,107.6191");
        my = setAt(maps, new LatLng(-6.3, 106.9));
        assertEquals("-6.3,106.9\n-6.3,106.9", text(my, R.id.TV_Temporary));
        assertTrue(text(my, R.id.TV_Permanent).endsWith("-6.2088,106.8456"));
        // The table holds four rows before the save, so index 4 is the new row; its type is 2 for
        // a temporary location.
        assertEquals("2", server.store().table("mylocation").get(4).get("type"));
    }

    @Test
    public void withNoSavedLocationTheMapOpensOnAnEmptyLocation() {
        MyLocation my = openMyLocation(openList("1003"));
        // Nik 1003 has no saved location, so the field is empty.
        assertEquals("", text(my, R.id.TV_Permanent));
        MyLocationMaps maps = openMaps(my, R.id.btnPermanent, "");
        // The camera still gets a target though no location was passed in.
        assertEquals(112.7521, map(maps).getCameraTarget().longitude, 1e-9);
        my = setAt(maps, new LatLng(-6.2, 106.8));
        assertEquals("-6.2,106.8\n-6.2,106.8", text(my, R.id.TV_Permanent));
    }

    @Test
    public void savingWithEmptyDescriptionIsRefused() {
        MyLocation my = openMyLocation(openList("1001"));
        MyLocationMaps maps = openMaps(my, R.id.btnPermanent, "-6.2088,106.8456");
        map(maps).click(new LatLng(-7.265, 112.74));
        ((EditText) maps.findViewById(R.id.namelocation)).setText("");
        maps.findViewById(R.id.sbutton).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Fill in all data !", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertFalse(maps.isFinishing());
        // The row count is unchanged at four, so nothing was stored.
        assertEquals(4, server.store().table("mylocation").size());
    }

    /** A geocoder that knows one place by name and names every point by its coordinates. */
    @Implements(Geocoder.class)
    public static class KnownPlaces {
        /**
         * Builds one address at the point, named by its coordinates, for example "Address
         * -6.2088,106.8456".
         */
        private static List<Address> at(double lat, double lng) {
            Address a = new Address(Locale.ENGLISH);
            a.setLatitude(lat);
            a.setLongitude(lng);
            a.setAddressLine(0, "Address " + lat + "," + lng);
            // A mutable copy is returned, since the caller may change it.
            return new ArrayList<>(List.of(a));
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Every reverse lookup names the point by its own coordinates.
            return at(lat, lng);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max, double lowLat, double lowLng, double upLat, double upLng) {
            // Any other name gives null, so a search for an unknown place finds nothing.
            return name.equals("Tugu Pahlawan") ? at(-7.2458, 112.7378) : null;
        }
    }

    @Test
    @Config(shadows = KnownPlaces.class)
    public void searchedAddressIsSavedWithItsPoint() {
        MyLocation my = openMyLocation(openList("1001"));
        MyLocationMaps maps = openMaps(my, R.id.btnPermanent, "-6.2088,106.8456");
        // The name field is filled by a reverse lookup of the opening point.
        assertEquals("Address -6.2088,106.8456", text(maps, R.id.namelocation));
        map(maps);
        ((EditText) maps.findViewById(R.id.namesearch)).setText("Nowhere");
        // Searching an unknown name gets null from the geocoder and must leave the screen working
        // for the next search.
        maps.findViewById(R.id.mapspermanent).performClick();
        ((EditText) maps.findViewById(R.id.namesearch)).setText("Tugu Pahlawan");
        maps.findViewById(R.id.mapspermanent).performClick();
        // The known name moves the point, and the name field shows that point's address.
        assertEquals("Address -7.2458,112.7378", text(maps, R.id.namelocation));
        maps.findViewById(R.id.sbutton).performClick();
        waitFor(maps::isFinishing);
        // The row saved has the found point, not the opening one.
        assertEquals("-7.2458,112.7378", server.store().table("mylocation").get(4).get("latlong"));
    }

    @Test
    public void historyBetweenTwoDatesListsOnlyThoseDays() {
        MyLocationList list = openList("1001");
        // All three seeded rows show before any range is chosen.
        waitFor(() -> rows(list).size() == 3);
        // Months are given one-based here; pick() turns them into the picker's zero-based form.
        pick(list.findViewById(R.id.TV_StartOn), 2024, 3, 1);
        pick(list.findViewById(R.id.TV_FinishOn), 2024, 3, 6);
        // 01-03-2024 to 06-03-2024 keeps two of the three rows, ordered by date.
        waitFor(() -> rows(list).size() == 2);
        assertEquals("02-03-2024 09:15|Permanent : Menteng, Jakarta Pusat, DKI Jakarta", rows(list).get(0));
        assertEquals("05-03-2024 10:02|Temporary : Genteng, Surabaya, Jawa Timur", rows(list).get(1));
    }

    private static void pick(View label, int year, int month, int day) {
        label.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A month of 3 becomes 2, the picker's index for March.
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
