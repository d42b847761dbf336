/*
 * Robolectric tests that drive the business trip screens through their real activities against the
 * Harness server. signIn picks the user, activities are built and set up, views are clicked, and
 * waitFor polls until asynchronous replies have filled a list. Helpers turn each RecyclerView row
 * into its texts joined by "|" so a test can compare a whole row. pick runs a picker activity and
 * feeds its result back to the form, and tests read or seed server.store() tables to check what a
 * save wrote. Here 1001 files the requests, 1002 is the approver picked for them, and 1003 is the
 * other approver.
 */
package com.bridetix.rakernas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BusinessTripTest extends Harness {

    /**
     * Signs in before building, so the activity starts as that user.
     */
    private static BusinessTrip open(String nik) {
        signIn(nik);
        return Robolectric.buildActivity(BusinessTrip.class).setup().get();
    }

    /**
     * Switching the FragmentTabHost tab shows that tab's fragment, whose list the row helpers then
     * find by id.
     */
    private static void tab(BusinessTrip bt, int i) {
        ((FragmentTabHost) bt.findViewById(android.R.id.tabhost)).setCurrentTab(i);
    }

    /**
     * Walks the tree depth first: every TextView, Buttons included, gives its text plus "|",
     * groups recurse, and other views add nothing. A row with "A" and a nested layout holding "B"
     * gives "A|B|".
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static View row(Activity a, int listId, int i) {
        RecyclerView rv = a.findViewById(listId);
        // A fixed 1080 by 5000 measure and layout makes RecyclerView create holders for every row
        // that fits; before a layout pass findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Texts of the shown rows; none while the list has no adapter or is hidden. */
    private static List<String> rows(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        List<String> out = new ArrayList<>();
        // A missing list, no adapter yet, or a hidden list all count as zero rows, so waitFor can
        // poll before data arrives.
        if (rv == null || rv.getAdapter() == null || rv.getVisibility() != View.VISIBLE) return out;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(text(row(a, listId, i)));
        return out;
    }

    private static List<String> rows(Activity a, int listId, int count) {
        // Polls until exactly count rows show, then reads them once more for the caller.
        waitFor(() -> rows(a, listId).size() == count);
        return rows(a, listId);
    }

    private static void waitEmpty(Activity a) {
        // textEmpty turning visible marks an empty list, which is how tests know a refresh that
        // removed the last row has finished.
        waitFor(() -> a.findViewById(R.id.textEmpty).getVisibility() == View.VISIBLE);
    }

    private static int indexOf(List<String> rows, String part) {
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(part)) return i;
        // Listing every row in the message shows what was on screen when the expected text is
        // absent.
        throw new AssertionError(part + " not in " + rows);
    }

    private static String field(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void set(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Opens a picker from the form, taps the rows holding the given texts (then Submit, if any) and hands the result back. */
    private static void pick(Activity form, int fieldId, Class<? extends Activity> picker, int listId, String... names) {
        form.findViewById(fieldId).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        // Confirms the field click started the expected picker before running it with the same
        // intent.
        assertEquals(picker.getName(), started.getComponent().getClassName());
        Activity p = Robolectric.buildActivity(picker, started).setup().get();
        waitFor(() -> !rows(p, listId).isEmpty());
        for (String name : names) row(p, listId, indexOf(rows(p, listId), name)).performClick();
        // Only the destination picker takes several taps and needs Submit; the approver picker
        // must already be finishing after its single tap.
        if (listId == R.id.RCV_Destination) p.findViewById(R.id.Btn_Submit).performClick();
        assertTrue(p.isFinishing());
        // Delivers the picker's result code and intent to the form as if it had returned, which is
        // how the form's field gets filled.
        shadowOf(form).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /**
     * The fab opens an empty add form. Dates and times are written straight into the TextViews in
     * the dd-MM-yyyy and HH:mm forms the screen's pickers produce.
     */
    private static BusinessTripAddEdit newRequest(BusinessTrip bt, String purpose) {
        bt.findViewById(R.id.fab).performClick();
        BusinessTripAddEdit form = Robolectric.buildActivity(BusinessTripAddEdit.class, shadowOf(bt).getNextStartedActivity()).setup().get();
        set(form, R.id.TV_StartOn, "06-10-2025");
        set(form, R.id.TV_FinishOn, "08-10-2025");
        set(form, R.id.TV_TimeStart, "07:30");
        set(form, R.id.TV_TimeFinish, "18:00");
        set(form, R.id.TV_PlaceCreate, "Jakarta");
        set(form, R.id.TV_Purpose, purpose);
        // Destinations and approver are left to the caller, so each test chooses how to fill them.
        return form;
    }

    private static void save(Activity form) {
        form.findViewById(R.id.BTN_BusinessTripSave).performClick();
        // The save is asynchronous; the form finishes itself once the server has answered.
        waitFor(form::isFinishing);
    }

    private static List<Map<String, Object>> trips() {
        return server.store().table("businesstrips");
    }

    /**
     * Opens as 1002, checks the one pending request, presses the given row button and confirms the
     * dialog. It returns once the refreshed list is empty.
     */
    private static void decide(int buttonId) {
        BusinessTrip bt = open("1002");
        assertTrue(rows(bt, R.id.gvBTNeedApprove, 1).get(0).contains("PST/2024/0002|Budi Santoso ( 10-09-2024 )|16-09-2024 08:00 - 18-09-2024 17:00|Medan, Bandung|Vendor meeting|"));
        row(bt, R.id.gvBTNeedApprove, 0).findViewById(buttonId).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitEmpty(bt);
    }

    @Test
    public void homeEntryOpensHistoryOfApprovedTrips() {
        signIn("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.homeMenu) != null);
        LinearLayout menu = main.findViewById(R.id.homeMenu);
        View entry = null;
        for (int i = 0; i < menu.getChildCount(); i++) if ("Business Trip".equals(((TextView) menu.getChildAt(i)).getText().toString())) entry = menu.getChildAt(i);
        entry.performClick();
        BusinessTrip bt = Robolectric.buildActivity(BusinessTrip.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tab(bt, 0);
        assertEquals("ST/2024/0001|02-09-2024 08:00 - 04-09-2024 17:00|28-08-2024|Surabaya|Branch audit|", rows(bt, R.id.gvBTH, 1).get(0));
    }

    @Test
    public void requestWithBranchesSavesAndShowsInCurrentRequestAndApproverList() {
        BusinessTrip bt = open("1001");
        BusinessTripAddEdit form = newRequest(bt, "Client visit");
        pick(form, R.id.TV_BranchDestination, ListDestinationAcivity.class, R.id.RCV_Destination, "Jakarta", "Medan");
        assertEquals("Jakarta;Medan;", field(form, R.id.TV_BranchDestination));
        pick(form, R.id.TV_ApproveBy, ListApproveActivity.class, R.id.RVListApprove, "Siti Rahma");
        save(form);
        // Numbers carry the current year and the next sequence after the two seeded trips, so this
        // third request gets 0003.
        String nomor = "PST/" + LocalDate.now().getYear() + "/0003";
        assertEquals("Business trip request " + nomor + " saved", ShadowToast.getTextOfLatestToast());
        tab(bt, 1);
        List<String> mine = rows(bt, R.id.gvBTRequest, 2);
        // The row ends with "Edit|", so the button is visible for a request that has no approve
        // date.
        assertEquals(nomor + "|06-10-2025 07:30 - 08-10-2025 18:00|Client visit|Haven't Approve|Edit|", mine.get(indexOf(mine, nomor)));

        // The request appears in 1002's list, with the stored "Jakarta;Medan;" shown as "Jakarta,
        // Medan".
        List<String> toApprove = rows(open("1002"), R.id.gvBTNeedApprove, 2);
        assertTrue(toApprove.get(indexOf(toApprove, nomor)).contains("Budi Santoso (") && toApprove.get(indexOf(toApprove, nomor)).contains("|Jakarta, Medan|Client visit|"));
        // 1003 was not picked as approver, so that user's pending list is empty.
        waitEmpty(open("1003"));
    }

    @Test
    public void requestWithOnlyAnotherDestinationSaves() {
        BusinessTripAddEdit form = newRequest(open("1001"), "Training");
        set(form, R.id.TV_OtherDestination, "Bandung");
        pick(form, R.id.TV_ApproveBy, ListApproveActivity.class, R.id.RVListApprove, "Agus Wijaya");
        save(form);
        // Index 2 is the row this save appended. The typed destination is stored with a trailing
        // ";" as both id and name, and without it in tujuanlain.
        Map<String, Object> t = trips().get(2);
        assertEquals("Bandung;", t.get("idtujuan"));
        assertEquals("Bandung;", t.get("namatujuan"));
        assertEquals("Bandung", t.get("tujuanlain"));
        assertEquals("1003", t.get("idapprove"));
    }

    @Test
    public void editChangesPendingRequest() {
        // Seeds the pending trip with two branch ids plus one typed name. The form must show the
        // branches in one field and the typed name in the other.
        trips().get(1).put("idtujuan", "3;5;Bandung;");
        trips().get(1).put("namatujuan", "Medan;West Bandung;Bandung;");
        BusinessTrip bt = open("1001");
        tab(bt, 1);
        rows(bt, R.id.gvBTRequest, 1);
        row(bt, R.id.gvBTRequest, 0).findViewById(R.id.BtnEdit).performClick();
        Intent edit = shadowOf(bt).getNextStartedActivityForResult().intent;
        BusinessTripAddEdit form = Robolectric.buildActivity(BusinessTripAddEdit.class, edit).setup().get();
        assertEquals("Medan;West Bandung;", field(form, R.id.TV_BranchDestination));
        assertEquals("Bandung", field(form, R.id.TV_OtherDestination));
        assertEquals("Siti Rahma", field(form, R.id.TV_ApproveBy));
        assertEquals("16-09-2024", field(form, R.id.TV_StartOn));
        assertEquals("17:00", field(form, R.id.TV_TimeFinish));
        set(form, R.id.TV_FinishOn, "19-09-2024");
        set(form, R.id.TV_Purpose, "Vendor contract");
        save(form);
        // An edit keeps the request number and reports it as updated.
        assertEquals("Business trip request PST/2024/0002 updated", ShadowToast.getTextOfLatestToast());
        // Feeds the form's result back to BusinessTrip, so the request list reloads through the
        // activity result path.
        shadowOf(bt).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitFor(() -> rows(bt, R.id.gvBTRequest).contains("PST/2024/0002|16-09-2024 08:00 - 19-09-2024 17:00|Vendor contract|Haven't Approve|Edit|"));
        // Leaving the destinations untouched writes back the same mixed id and name lists.
        assertEquals("3;5;Bandung;", trips().get(1).get("idtujuan"));
        assertEquals("Medan;West Bandung;Bandung;", trips().get(1).get("namatujuan"));
    }

    @Test
    public void approveMovesRequestToHistoryWithLetterNumber() {
        decide(R.id.IVApprove);
        // Approval issues a letter number with prefix ST, the current year and the sequence after
        // the seeded 0001.
        String letter = "ST/" + LocalDate.now().getYear() + "/0002";
        assertEquals("Business trip approved: " + letter, ShadowToast.getTextOfLatestToast());
        BusinessTrip bt = open("1001");
        tab(bt, 0);
        List<String> history = rows(bt, R.id.gvBTH, 2);
        assertTrue(history.get(indexOf(history, letter)).endsWith("|Medan, Bandung|Vendor meeting|"));
        tab(bt, 1);
        // The approved request has left 1001's list of current requests.
        waitEmpty(bt);
    }

    @Test
    public void rejectKeepsRequestOutOfHistory() {
        decide(R.id.IVReject);
        assertEquals("Business trip request PST/2024/0002 rejected", ShadowToast.getTextOfLatestToast());
        BusinessTrip bt = open("1001");
        tab(bt, 0);
        // History still starts with the seeded letter, because a rejected request gets no letter
        // number.
        assertTrue(rows(bt, R.id.gvBTH, 1).get(0).startsWith("ST/2024/0001|"));
        tab(bt, 1);
        waitEmpty(bt);
    }

    @Test
    public void savingWithoutApproverIsRefusedUntilOneIsPicked() {
        BusinessTripAddEdit form = newRequest(open("1001"), "Audit");
        pick(form, R.id.TV_BranchDestination, ListDestinationAcivity.class, R.id.RCV_Destination, "Makassar");
        form.findViewById(R.id.BTN_BusinessTripSave).performClick();
        // Typing an approver's name into the field is not enough: the save button stays, the form
        // stays open, and the store still holds only the two seeded trips.
        assertEquals(View.VISIBLE, form.findViewById(R.id.BTN_BusinessTripSave).getVisibility());
        assertFalse(form.isFinishing());
        set(form, R.id.TV_ApproveBy, "Siti Rahma");
        form.findViewById(R.id.BTN_BusinessTripSave).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.BTN_BusinessTripSave).getVisibility());
        assertFalse(form.isFinishing());
        assertEquals(2, trips().size());
        pick(form, R.id.TV_ApproveBy, ListApproveActivity.class, R.id.RVListApprove, "Siti Rahma");
        assertEquals(View.VISIBLE, form.findViewById(R.id.BTN_BusinessTripSave).getVisibility());
        save(form);
        // The picked branch is stored as its id followed by ";".
        assertEquals("4;", trips().get(2).get("idtujuan"));
    }

    @Test
    public void destinationSubmitWithoutNetworkKeepsThePickerOpen() {
        signIn("1001");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the picker warns as soon as it opens and refuses to finish on
        // Submit.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListDestinationAcivity p = Robolectric.buildActivity(ListDestinationAcivity.class).setup().get();
        assertEquals("Network problem. Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.Btn_Submit).performClick();
        assertFalse(p.isFinishing());
    }
}
