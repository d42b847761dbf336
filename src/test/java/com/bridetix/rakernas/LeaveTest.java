/*
 * Drives the leave-request screens end to end against the stub back-end and reads each tab by
 * flattening its fragment's views into text. Each test signs an employee in by nik, either
 * directly or through host(), which also builds LeaveApplication on a chosen tab. Most tests start
 * from apply(), which walks the add form through its type and approver pickers and two date
 * dialogs, so one pending request numbered NEW exists. Approval, rejection, edit and delete are
 * then checked from nik 1002's approvals tab and from the owner's tabs. Robolectric does not open
 * started activities itself, so after each click a test takes the intent from
 * getNextStartedActivity, builds that activity, and passes its result back with receiveResult, in
 * that order.
 */
package com.bridetix.rakernas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LeaveTest extends Harness {
    /**
     * Fragment tags indexed by the position passed to setCurrentTab; shown() and row() find a
     * tab's fragment only through these, so their order must match the tab order.
     */
    private static final String[] TAGS = {"First", "Second", "Third"};
    /**
     * Request number the tests expect for the first leave applied in a test, after the seeded
     * CUTI/2024/0001 listed in tab 0.
     */
    private static final String NEW = "CUTI/2024/0002";

    @Test
    public void homeEntryOpensHistoryOfApprovedLeave() {
        signIn("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Home menu exists only once the main looper has run, so the click waits for it.
        waitFor(() -> main.findViewById(R.id.homeMenu) != null);
        child(main.findViewById(R.id.homeMenu), "Leave Application").performClick();
        // The click only records the intent; the test builds the next screen from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        LeaveApplication host = Robolectric.buildActivity(LeaveApplication.class, next).setup().get();
        waitFor(() -> shown(host, 0).contains("CUTI/2024/0001"));
        // The seeded leave runs from 08-01 to 10-01, shown as 3 days, so both end dates are
        // counted.
        assertTrue(shown(host, 0).contains("08-01-2024 - 10-01-2024 ( 3 days )"));
        assertTrue(shown(host, 0).contains("Annual Leave - Visiting parents"));
    }

    @Test
    public void applyCountsDaysAndShowsInOwnTab2AndApproversTab3() {
        LeaveApplication host = apply();
        String row = text(row(host, 1, NEW));
        assertTrue(row.contains("04-03-2024 - 05-03-2024"));
        assertTrue(row.contains("Annual Leave - Family trip"));
        assertTrue(row.contains("Waiting for approval"));
        // Nik 1002 is the approver chosen in apply(), so the request appears in that employee's
        // approvals tab.
        LeaveApplication siti = host("1002", 2);
        waitFor(() -> shown(siti, 2).contains(NEW));
        String pending = text(row(siti, 2, NEW));
        assertTrue(pending.contains("Budi Santoso"));
        assertTrue(pending.contains("04-03-2024 - 05-03-2024 ( 2 days )"));
        assertTrue(pending.contains("Approve"));
        // Nik 1003 was not chosen as approver, so their approvals tab has nothing to show.
        LeaveApplication agus = host("1003", 2);
        waitFor(() -> shown(agus, 2).contains("No Data Found"));
    }

    @Test
    public void approvalMovesLeaveToHistoryAndUsesQuota() {
        apply();
        LeaveApplication siti = host("1002", 2);
        waitFor(() -> shown(siti, 2).contains(NEW));
        row(siti, 2, NEW).findViewById(R.id.IVApprove).performClick();
        yes();
        // An approved row stays in the approver's tab, now marked with the HISTORY prefix.
        waitFor(() -> shown(siti, 2).contains(" ( HISTORY ) " + NEW));
        assertEquals("Leave request " + NEW + " approved", ShadowToast.getTextOfLatestToast());
        // text() ends each TextView with a newline, so the newline on each side matches only a
        // view whose whole text is Approve.
        assertFalse(shown(siti, 2).contains("\nApprove\n"));

        LeaveApplication budi = host("1001", 0);
        waitFor(() -> shown(budi, 0).contains(NEW));
        ((FragmentTabHost) budi.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Once approved, NEW leaves the owner's own-requests tab.
        waitFor(() -> shown(budi, 1).contains("No Data Found"));
        LeaveApplicationAddEdit form = newForm(budi);
        fill(form, "Annual Leave", false, "04-03-2024", "05-03-2024");
        // apply() saw a quota of 9 before the two approved days; 9 - 2 = 7 is expected once the
        // approval counts.
        waitFor(() -> value(form, R.id.TV_CurrentLeave).contains(": 7"));
    }

    @Test
    public void rejectionKeepsLeaveOutOfHistory() {
        apply();
        LeaveApplication siti = host("1002", 2);
        waitFor(() -> shown(siti, 2).contains(NEW));
        row(siti, 2, NEW).findViewById(R.id.IVReject).performClick();
        yes();
        waitFor(() -> shown(siti, 2).contains(" ( HISTORY ) " + NEW));
        assertEquals("Leave request " + NEW + " rejected", ShadowToast.getTextOfLatestToast());

        LeaveApplication budi = host("1001", 1);
        // The rejection is shown to the owner with the approver's name, in tab 1 and not in
        // history.
        waitFor(() -> shown(budi, 1).contains("Rejected by Siti Rahma"));
        // A rejected request offers no Edit button anywhere in the tab.
        assertFalse(shown(budi, 1).contains("\nEdit\n"));
        ((FragmentTabHost) budi.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        waitFor(() -> shown(budi, 0).contains("CUTI/2024/0001"));
        // History still lists the seeded leave but never the rejected one.
        assertFalse(shown(budi, 0).contains(NEW));
    }

    @Test
    public void editChangesDatesOfPendingRequest() {
        LeaveApplication host = apply();
        row(host, 1, NEW).findViewById(R.id.BtnEdit).performClick();
        Intent edit = shadowOf(host).getNextStartedActivity();
        LeaveApplicationAddEdit form = form(host, edit);
        assertEquals(NEW, value(form, R.id.TVNomorSurat));
        date(form, R.id.TVStartOn, "08-03-2024");
        date(form, R.id.TVFinishOn, "12-03-2024");
        // 08-03-2024 to 12-03-2024 spans five calendar days, but 3 is expected; this matches
        // counting only weekdays, since 9 and 10 March 2024 fall on a weekend.
        waitFor(() -> "3".equals(value(form, R.id.TotalDay)));
        // No yes() follows here: an edit is expected to save without a confirmation dialog.
        form.findViewById(R.id.BtnLeaveRequest).performClick();
        waitFor(form::isFinishing);
        // Passing the form's result back lets the host reload tab 1 with the new dates.
        shadowOf(host).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor(() -> shown(host, 1).contains("08-03-2024 - 12-03-2024"));
        LeaveApplication siti = host("1002", 2);
        // The approver sees the same new span and the same count of 3 days.
        waitFor(() -> shown(siti, 2).contains("08-03-2024 - 12-03-2024 ( 3 days )"));
    }

    @Test
    public void editOfRequestApprovedMeanwhileIsRefusedAndTheFormStaysOpen() {
        LeaveApplication host = apply();
        row(host, 1, NEW).findViewById(R.id.BtnEdit).performClick();
        // The form is opened before the approval, so it still holds the pending request when
        // saved.
        LeaveApplicationAddEdit form = form(host, shadowOf(host).getNextStartedActivity());
        LeaveApplication siti = host("1002", 2);
        waitFor(() -> shown(siti, 2).contains(NEW));
        row(siti, 2, NEW).findViewById(R.id.IVApprove).performClick();
        yes();
        waitFor(() -> shown(siti, 2).contains(" ( HISTORY ) " + NEW));
        // host("1002", 2) stored 1002 as the signed-in user, so the owner is stored again before
        // the form saves.
        signIn("1001");
        form.findViewById(R.id.BtnLeaveRequest).performClick();
        waitFor(() -> "This leave request can no longer be changed".equals(ShadowToast.getTextOfLatestToast()));
        // A refused edit leaves the form open with its save button visible.
        assertFalse(form.isFinishing());
        assertEquals(View.VISIBLE, form.findViewById(R.id.BtnLeaveRequest).getVisibility());
    }

    @Test
    public void deleteRemovesRequest() {
        LeaveApplication host = apply();
        row(host, 1, NEW).findViewById(R.id.BtnDelete).performClick();
        yes();
        // After the delete the own-requests tab has no rows left.
        waitFor(() -> shown(host, 1).contains("No Data Found"));
        assertEquals("Leave request " + NEW + " deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithoutTypeApproverOrDayCountOrWithOtherThanFreeDaysIsRefused() {
        LeaveApplication host = host("1001", 0);
        LeaveApplicationAddEdit noType = newForm(host);
        // A null type skips the type picker while the approver is still picked.
        fill(noType, null, true, "04-03-2024", "05-03-2024");
        assertRefused(noType);

        LeaveApplicationAddEdit noApprover = newForm(host);
        fill(noApprover, "Annual Leave", false, "04-03-2024", "05-03-2024");
        waitFor(() -> "2".equals(value(noApprover, R.id.TotalDay)));
        ((TextView) noApprover.findViewById(R.id.TVApproveBy)).setText("Siti Rahma");
        assertRefused(noApprover);

        LeaveApplicationAddEdit noDays = newForm(host);
        // The finish date precedes the start date, so the day count becomes 0.
        fill(noDays, "Annual Leave", true, "05-03-2024", "04-03-2024");
        waitFor(() -> "0".equals(value(noDays, R.id.TotalDay)));
        assertRefused(noDays);

        LeaveApplicationAddEdit marriage = newForm(host);
        // Marriage Leave over two days is refused with the free-day message.
        fill(marriage, "Marriage Leave", true, "04-03-2024", "05-03-2024");
        waitFor(() -> "2".equals(value(marriage, R.id.TotalDay)));
        marriage.findViewById(R.id.BtnLeaveRequest).performClick();
        assertEquals("Total leave can't exceed free day.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, marriage.findViewById(R.id.BtnLeaveRequest).getVisibility());
        // Extending to 06-03 makes 3 days, which passes the check and reaches the confirmation.
        date(marriage, R.id.TVFinishOn, "06-03-2024");
        waitFor(() -> "3".equals(value(marriage, R.id.TotalDay)));
        marriage.findViewById(R.id.BtnLeaveRequest).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Answering No must send nothing: the store still holds only its one seeded row.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, marriage.findViewById(R.id.BtnLeaveRequest).getVisibility());
        assertEquals(1, server.store().table("leaves").size());
        // With the back-end unreachable, the confirmed save fails with the network message and the
        // form stays open.
        serverDown();
        marriage.findViewById(R.id.BtnLeaveRequest).performClick();
        yes();
        waitFor(() -> "Network problem. Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, marriage.findViewById(R.id.BtnLeaveRequest).getVisibility());
        assertFalse(marriage.isFinishing());
    }

    /** Budi applies from the FAB (Tab2 open) for two days of annual leave, approved by his superior. */
    private LeaveApplication apply() {
        // Tab 1 starts empty for nik 1001, so the new request is the only row to appear.
        LeaveApplication host = host("1001", 1);
        waitFor(() -> shown(host, 1).contains("No Data Found"));
        host.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(host).getNextStartedActivity();
        LeaveApplicationAddEdit form = form(host, add);
        fill(form, "Annual Leave", true, "04-03-2024", "05-03-2024");
        waitFor(() -> "2".equals(value(form, R.id.TotalDay)));
        // The quota line shows the remaining leave before the requested days are taken.
        assertEquals("*Remaining leave quota before used : 9", value(form, R.id.TV_CurrentLeave));
        ((TextView) form.findViewById(R.id.TVPurpose)).setText("Family trip");
        form.findViewById(R.id.BtnLeaveRequest).performClick();
        yes();
        waitFor(form::isFinishing);
        // Handing the result back makes the host reload tab 1 so NEW can appear.
        shadowOf(host).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor(() -> shown(host, 1).contains(NEW));
        return host;
    }

    private static LeaveApplication host(String nik, int tab) {
        // Sign-in comes first, so the screen is built for that employee.
        signIn(nik);
        LeaveApplication host = Robolectric.buildActivity(LeaveApplication.class).setup().get();
        ((FragmentTabHost) host.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        return host;
    }

    private static LeaveApplicationAddEdit newForm(LeaveApplication host) {
        host.findViewById(R.id.fab).performClick();
        return form(host, shadowOf(host).getNextStartedActivity());
    }

    private static LeaveApplicationAddEdit form(LeaveApplication host, Intent intent) {
        // Fails early when a click opened some screen other than the form.
        assertEquals(LeaveApplicationAddEdit.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LeaveApplicationAddEdit.class, intent).setup().get();
    }

    /**
     * A null type or a false approver flag skips that picker; dates are always set, start before
     * finish.
     */
    private static void fill(LeaveApplicationAddEdit form, String type, boolean approver, String from, String to) {
        if (type != null) {
            form.findViewById(R.id.TypeOfLeave).performClick();
            pick(form, ListLeaveTypeActivity.class, R.id.RVListLeaveType, type);
        }
        if (approver) {
            form.findViewById(R.id.TVApproveBy).performClick();
            pick(form, ListApproveActivity.class, R.id.RVListApprove, "Siti Rahma");
        }
        date(form, R.id.TVStartOn, from);
        date(form, R.id.TVFinishOn, to);
    }

    private static void pick(Activity form, Class<? extends Activity> picker, int list, String label) {
        // The picker was started by the click just made on the form.
        Intent i = shadowOf(form).getNextStartedActivity();
        assertEquals(picker.getName(), i.getComponent().getClassName());
        Activity p = Robolectric.buildActivity(picker, i).setup().get();
        RecyclerView rv = p.findViewById(list);
        // The list fills asynchronously and has no child views until laid out, so each check lays
        // it out again.
        waitFor(() -> child(laidOut(rv), label) != null);
        child(rv, label).performClick();
        // The picker's result goes back to the form, which then shows the chosen label.
        shadowOf(form).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    private static void date(Activity form, int field, String dmy) {
        form.findViewById(field).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] p = dmy.split("-");
        // DatePicker months are zero-based: "04-03-2024" becomes updateDate(2024, 2, 4).
        d.updateDate(Integer.parseInt(p[2]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[0]));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field must show the date in the same dd-MM-yyyy form it was given in.
        assertEquals(dmy, value(form, field));
    }

    /** Save sends nothing: no confirmation, the form stays open with its button. */
    private static void assertRefused(LeaveApplicationAddEdit form) {
        form.findViewById(R.id.BtnLeaveRequest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The DatePickerDialog left by date() is a framework dialog, not this AlertDialog type, so
        // only a save confirmation fails this check.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(form.isFinishing());
        assertEquals(View.VISIBLE, form.findViewById(R.id.BtnLeaveRequest).getVisibility());
        // The leaves table keeps only the seeded row, so nothing reached the back-end.
        assertEquals(1, server.store().table("leaves").size());
    }

    private static void yes() {
        // Confirmations may come from either dialog class, so both are handled for the Yes button.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        // Idling runs the work queued by the Yes click before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Visible text of a tab, its list laid out; "" until the tab's view exists. */
    private static String shown(LeaveApplication host, int tab) {
        Fragment f = host.getSupportFragmentManager().findFragmentByTag(TAGS[tab]);
        if (f == null || f.getView() == null) return "";
        // Tab 0 uses its own list id; its list is laid out so its rows exist as child views before
        // reading.
        laidOut(f.getView().findViewById(tab == 0 ? R.id.RWLeaveList : R.id.RCVRequestCuti));
        return text(f.getView());
    }

    private static View row(LeaveApplication host, int tab, String label) {
        // Called for its layout side effect, so the list has child rows to search.
        shown(host, tab);
        Fragment f = host.getSupportFragmentManager().findFragmentByTag(TAGS[tab]);
        // Returns null when no row contains the label.
        return child(f.getView().findViewById(tab == 0 ? R.id.RWLeaveList : R.id.RCVRequestCuti), label);
    }

    private static ViewGroup laidOut(ViewGroup rv) {
        // A fixed 1080 by 5000 pixel frame, tall enough for the rows these tests create; rows
        // outside it are not built.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    private static View child(ViewGroup g, String label) {
        for (int i = 0; i < g.getChildCount(); i++) {
            // Matches the first direct child whose flattened text contains the label, so the label
            // must tell rows apart.
            if (text(g.getChildAt(i)).contains(label)) return g.getChildAt(i);
        }
        return null;
    }

    private static String value(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v) {
        // Hidden or gone views add nothing, so buttons that are not visible never match.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Buttons are TextViews too, so their labels are included, each followed by a newline.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        // Child views add their text in child order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
