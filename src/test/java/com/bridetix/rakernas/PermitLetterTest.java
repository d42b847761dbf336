/*
 * Covers permit letters through PermitLetter's two tabs, tab 0 for the employee's own letters and
 * tab 1 for letters awaiting that employee's approval, plus the add and edit form, the approver's
 * QR screen and the owner's scanner. letter() puts rows straight into the back-end's permitletters
 * table and keeps the same map objects, so assertions read status changes from those maps and need
 * the store to update rows in place. As asserted here, a new letter has status 1; it goes to 2
 * after the first approval and to 3 after the second, or straight to 3 when approve2 is "0"; 4 is
 * finished and 9 rejected. The static host is shared by the helpers: tab(nik, i) builds a new one,
 * and tab(i) reuses it.
 */
package com.bridetix.rakernas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Api;

public class PermitLetterTest extends Harness {
    /**
     * The PermitLetter screen in use; rebuilt by tab(nik, i) and by tests, read by the other
     * helpers.
     */
    private static PermitLetter host;

    private static List<Map<String, Object>> letters() {
        // The store's live list, so changes made through it are seen by the back-end.
        return server.store().table("permitletters");
    }

    /** A letter of 1001 dated days from today, as the back-end keeps it. */
    private static Map<String, Object> letter(String status, String apr1, String apr2, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // The number comes from the table's size, so consecutive calls give IJIN/T/0, then
        // IJIN/T/1.
        Map<String, Object> l = Api.row("requestnumber", "IJIN/T/" + letters().size(), "nik", "1001", "status", status,
                "tgl", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime()), "jam1", "09:00", "jam2", "11:00",
                "typeid", "2", "reasonid", "1", "remarks", "Bank", "approve1", apr1, "approve2", apr2);
        letters().add(l);
        return l;
    }

    private static void settle() {
        // Runs main-looper tasks due within 100 ms; unlike waitFor it does not wait for replies
        // from other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Shows tab i of a new PermitLetter for nik (or of host) and returns its list once loaded. */
    private static RecyclerView tab(String nik, int i) {
        signIn(nik);
        host = Robolectric.buildActivity(PermitLetter.class).setup().get();
        // Sign-in and build come first, so the tab shows that employee's letters.
        return tab(i);
    }

    private static RecyclerView tab(int i) {
        ((FragmentTabHost) host.findViewById(android.R.id.tabhost)).setCurrentTab(i);
        // Switching tabs creates the fragment only after the looper runs.
        settle();
        View v = host.getSupportFragmentManager().findFragmentByTag(i == 0 ? "First" : "Second").getView();
        RecyclerView rv = v.findViewById(R.id.gvBTH);
        // An empty list leaves the adapter unset and shows the empty text instead, so either one
        // ends the wait.
        waitFor(() -> rv.getAdapter() != null || v.findViewById(R.id.textEmpty).getVisibility() == View.VISIBLE);
        return rv;
    }

    private static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        // The row must fall inside the 5000 pixel frame, or its holder is null.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Clicks a row button and the Yes of its confirmation. */
    private static void confirm(View row, int button) {
        row.findViewById(button).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the Yes click start before the caller checks.
        settle();
    }

    private static ShadowActivity.IntentForResult started() {
        // Unlike getNextStartedActivity, this also gives the request code.
        return shadowOf(host).getNextStartedActivityForResult();
    }

    /** Opens the form from the host's FAB and waits for the four lists. */
    private static PermitLetterAddEdit newForm() {
        host.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The FAB opens the form in NEW mode, unlike the edit path.
        assertEquals("NEW", intent.getStringExtra("ACTION"));
        PermitLetterAddEdit form = Robolectric.buildActivity(PermitLetterAddEdit.class, intent).setup().get();
        Spinner apr2 = form.findViewById(R.id.spiner_approval2);
        // The second approver list is the last to get its adapter.
        waitFor(() -> apr2.getAdapter() != null);
        settle();
        return form;
    }

    /**
     * Fields are typed directly, skipping the pickers; the caller chooses the date's form.
     */
    private static void fill(PermitLetterAddEdit form, String date, String remark) {
        ((EditText) form.findViewById(R.id.TV_Date)).setText(date);
        ((EditText) form.findViewById(R.id.TV_TimeStart)).setText("09:00");
        ((EditText) form.findViewById(R.id.TV_TimeFinish)).setText("11:30");
        ((EditText) form.findViewById(R.id.txt_reason)).setText(remark);
    }

    @Test
    public void homeEntryCreatesLetterShownInMyLettersAndToFirstApprover() {
        signIn("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.homeMenu) != null);
        LinearLayout menu = main.findViewById(R.id.homeMenu);
        Button entry = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((Button) menu.getChildAt(i)).getText().equals("Permit Letter")) entry = (Button) menu.getChildAt(i);
        }
        entry.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        host = Robolectric.buildActivity(PermitLetter.class, open).setup().get();

        PermitLetterAddEdit form = newForm();
        ((Spinner) form.findViewById(R.id.spiner_type)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spiner_reason)).setSelection(2);
        Spinner apr2 = form.findViewById(R.id.spiner_approval2);
        for (int i = 0; i < apr2.getCount(); i++) {
            if (apr2.getItemAtPosition(i).equals("Agus Wijaya - HR Manager")) apr2.setSelection(i);
        }
        settle();
        // The first approver is already selected, without any choice by the test.
        assertEquals("Siti Rahma - Manager IT", ((Spinner) form.findViewById(R.id.spiner_approval1)).getSelectedItem());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        // The form takes dd/MM/yyyy, while the store and the list use dd-MM-yyyy.
        String day = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
        fill(form, day, "Doctor's visit");
        form.findViewById(R.id.BTN_SAVE).performClick();
        waitFor(form::isFinishing);
        // After saving, the form starts PermitLetter again.
        assertEquals(PermitLetter.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        Map<String, Object> l = letters().get(0);
        assertEquals("Permit letter " + l.get("requestnumber") + " saved", ShadowToast.getTextOfLatestToast());
        // A new letter starts at status 1, with both approvers and the typed remark.
        assertEquals(List.of("1", "2", "3", "1002", "1003", "Doctor's visit", day.replace('/', '-')),
                List.of(l.get("status"), l.get("typeid"), l.get("reasonid"), l.get("approve1"), l.get("approve2"), l.get("remarks"), l.get("tgl")));

        View mine = row(tab("1001", 0), 0);
        assertEquals(l.get("requestnumber"), text(mine, R.id.tv_nomorrequest));
        assertEquals(day.replace('/', '-') + " 09:00 - " + day.replace('/', '-') + " 11:30", text(mine, R.id.tv_date));
        // Type and reason ids are shown as their labels.
        assertEquals("Leave the office / Family matter", text(mine, R.id.tv_detail));
        assertEquals("Waiting for approval 1", text(mine, R.id.tv_sts));
        View toApprove = row(tab("1002", 1), 0);
        assertEquals(l.get("requestnumber"), text(toApprove, R.id.tv_nomorrequest));
        assertEquals("Budi Santoso", text(toApprove, R.id.tv_Requesyby));
        // Nik 1003 is the second approver, so a status 1 letter is not yet in their tab.
        assertEquals(null, tab("1003", 1).getAdapter());
    }

    @Test
    public void savingWithAFieldMissingIsRefused() {
        signIn("1001");
        host = Robolectric.buildActivity(PermitLetter.class).setup().get();
        PermitLetterAddEdit form = newForm();
        fill(form, "01-01-2030", "");
        form.findViewById(R.id.BTN_SAVE).performClick();
        // The missing remark brings the alert, and nothing is stored.
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Fill in all data !", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        settle();
        assertTrue(letters().isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void pendingLetterIsEditedThenDeleted() {
        Map<String, Object> l = letter("1", "1002", "0", 1);
        RecyclerView rv = tab("1001", 0);
        row(rv, 0).findViewById(R.id.Btn_Edit).performClick();
        ShadowActivity.IntentForResult edit = started();
        // Request code 100 marks an edit.
        assertEquals(100, edit.requestCode);
        PermitLetterAddEdit form = Robolectric.buildActivity(PermitLetterAddEdit.class, edit.intent).setup().get();
        EditText remark = form.findViewById(R.id.txt_reason);
        // The form loads the letter asynchronously, so it waits for the remark.
        waitFor(() -> remark.getText().toString().equals("Bank"));
        settle();
        assertEquals("09:00", ((EditText) form.findViewById(R.id.TV_TimeStart)).getText().toString());
        // An approve2 of "0" shows as the auto-approve entry.
        assertEquals("Auto approve - -", ((Spinner) form.findViewById(R.id.spiner_approval2)).getSelectedItem());
        remark.setText("Bank, then post office");
        ((EditText) form.findViewById(R.id.TV_TimeFinish)).setText("12:00");
        form.findViewById(R.id.BTN_SAVE).performClick();
        waitFor(form::isFinishing);
        assertEquals("Permit letter updated", ShadowToast.getTextOfLatestToast());
        // The stored row changes in place, and approve2 stays "0".
        assertEquals(List.of("Bank, then post office", "12:00", "0"), List.of(l.get("remarks"), l.get("jam2"), l.get("approve2")));

        // The edit's result is handed back as cancelled, with no data.
        shadowOf(host).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        // Selecting the tab again loads the list afresh, with the new remark.
        rv = tab(0);
        assertEquals("Bank, then post office", text(row(rv, 0), R.id.tv_remark));
        confirm(row(rv, 0), R.id.Btn_Delete);
        waitFor(() -> ShadowToast.showedToast("Permit letter deleted"));
        // Deleting removes the row from the store.
        assertTrue(letters().isEmpty());
    }

    @Test
    public void bothApprovalsTakeTheLetterToStatus3AndAutoApproveSkipsTheSecond() {
        Map<String, Object> l = letter("1", "1002", "1003", 1);
        Map<String, Object> auto = letter("1", "1002", "0", 2);
        // Nik 1002 is first approver of both letters, so tab 1 lists both.
        RecyclerView rv = tab("1002", 1);
        confirm(row(rv, 0), R.id.Btn_Approve);
        waitFor(() -> "2".equals(l.get("status")));
        // Approving one letter leaves the other at status 1.
        assertEquals("1", auto.get("status"));
        // After the first approval the list reloads with one row left, the auto-approve letter.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        confirm(row(rv, 0), R.id.Btn_Approve);
        // With approve2 "0" a single approval takes the letter to 3.
        waitFor(() -> "3".equals(auto.get("status")));

        // The second letter now waits on nik 1003, whose approval takes it to 3.
        confirm(row(tab("1003", 1), 0), R.id.Btn_Approve);
        waitFor(() -> "3".equals(l.get("status")));
        View mine = row(tab("1001", 0), 0);
        assertEquals("Approved, scan the security code", text(mine, R.id.tv_sts));
        // A fully approved letter offers the scan button and no longer offers Edit.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.Btn_scan).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.Btn_Edit).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void approversQrEncodesItsSecurityCode() throws Exception {
        // A letter already at status 3 makes the approver's Approve button open QRPermitLetter.
        letter("3", "1002", "0", 1);
        RecyclerView rv = tab("1002", 1);
        confirm(row(rv, 0), R.id.Btn_Approve);
        ShadowActivity.IntentForResult open = started();
        assertEquals(QRPermitLetter.class.getName(), open.intent.getComponent().getClassName());
        QRPermitLetter qr = Robolectric.buildActivity(QRPermitLetter.class, open.intent).setup().get();
        waitFor(() -> qr.bitmap != null);
        // Native graphics mode gives the bitmap real pixels for ZXing to read.
        Bitmap b = qr.bitmap;
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)));
        // The QR must decode to the approver's security code.
        assertEquals("SEC1002", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void withTheServerDownTheQrCodeAndTheApproversListSaySo() {
        String down = "Network problem. Please check your internet connection.";
        letter("3", "1002", "0", 1);
        confirm(row(tab("1002", 1), 0), R.id.Btn_Approve);
        ShadowActivity.IntentForResult open = started();
        // The back-end is taken down after the QR screen is started but before it is built, so its
        // request fails.
        serverDown();
        QRPermitLetter qr = Robolectric.buildActivity(QRPermitLetter.class, open.intent).setup().get();
        waitFor(() -> down.equals(ShadowToast.getTextOfLatestToast()));
        // A failed request must still close the progress dialog.
        assertFalse(qr.progressDialog.isShowing());
        ShadowToast.reset();
        // Confirming a finish date makes tab 2 load again, which also fails while the back-end is
        // down.
        host.findViewById(R.id.TV_FinishOn).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> down.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((PermitLetter_tab2) host.getSupportFragmentManager().findFragmentByTag("Second")).progressDialog.isShowing());
    }

    @Test
    public void ownersScanOfTheApproversCodeFinishesTheLetterAndAnotherTextOrAnOfflineScanDoesNot() {
        Map<String, Object> l = letter("3", "1002", "1003", 1);
        RecyclerView rv = tab("1001", 0);
        row(rv, 0).findViewById(R.id.Btn_scan).performClick();
        ShadowActivity.IntentForResult open = started();
        // Request code 122 marks a scan.
        assertEquals(122, open.requestCode);
        // a new task would hand the host a cancelled 122 at once
        assertEquals(0, open.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        PermitScan scan = Robolectric.buildActivity(PermitScan.class, open.intent).setup().get();

        // The letter's approvers are 1002 and 1003; SEC1002 is refused and the status stays 3.
        assertTrue(ZXingScannerView.scan("SEC1002"));
        androidx.appcompat.app.AlertDialog invalid = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid Security Code ! Please try another one.. ", ((TextView) invalid.findViewById(android.R.id.message)).getText().toString());
        settle();
        assertEquals("3", l.get("status"));
        invalid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // offline, the right code only tells so and the scanner takes the next code
        ConnectivityManager cm = (ConnectivityManager) scan.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network means the scan screen counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(ZXingScannerView.scan("SEC1003"));
        assertEquals("Network problem. Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals("3", l.get("status"));
        // The saved network info is set back before the next scan.
        shadowOf(cm).setActiveNetworkInfo(online);

        assertTrue(ZXingScannerView.scan("SEC1003"));
        waitFor(scan::isFinishing);
        // The second approver's code takes the letter to 4.
        assertEquals("4", l.get("status"));
        assertEquals("Permit letter finished", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(scan).getNextStartedActivity();
        assertEquals(PermitLetter.class.getName(), back.getComponent().getClassName());
        // The host is rebuilt from the scanner's return intent.
        host = Robolectric.buildActivity(PermitLetter.class, back).setup().get();
        assertEquals("Finished", text(row(tab(0), 0), R.id.tv_sts));
    }

    @Test
    public void rejectAtTheSecondStepTakesTheLetterOffTheList() {
        Map<String, Object> l = letter("2", "1002", "1003", 1);
        // At status 2 the letter waits on the second approver, so nik 1002 sees nothing.
        assertEquals(null, tab("1002", 1).getAdapter());
        RecyclerView rv = tab("1003", 1);
        confirm(row(rv, 0), R.id.Btn_Reject);
        waitFor(() -> ShadowToast.showedToast("Permit letter rejected"));
        // Rejecting sets status 9.
        assertEquals("9", l.get("status"));
        // The list reloads without the rejected letter.
        waitFor(() -> rv.getAdapter() == null);
        assertEquals("Rejected", text(row(tab("1001", 0), 0), R.id.tv_sts));
    }

    @Test
    public void aNewDateRangeShowsTheTabAnew() {
        // The letter is dated 60 days ahead, outside the default range.
        letter("1", "1002", "0", 60);
        signIn("1001");
        host = Robolectric.buildActivity(PermitLetter.class).setup().get();
        // The first load finds nothing in range.
        assertEquals(null, tab(0).getAdapter());
        host.findViewById(R.id.TV_FinishOn).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 90);
        // Ninety days ahead puts the 60-day letter inside the range.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The host keeps the finish date in dd-MM-yyyy form.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime()), host.getDateFinish());
        // Selecting the tab again loads it for the new range.
        assertEquals(1, tab(0).getAdapter().getItemCount());
    }
}
