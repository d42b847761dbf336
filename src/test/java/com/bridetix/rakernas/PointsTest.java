/*
 * Shared helpers and tests for the points screen: top-up by scanning a code, redeeming a product
 * picked by outlet, item and date or by a scanned code, and the messages shown when the back-end
 * is down. The cash-out and purchase tests import these helpers statically. start builds and sets
 * up an activity from an intent, awaitNext waits for the intent an activity starts next, and
 * points, scanner, redeemScreen and redeem chain the screens in the order the app opens them.
 * Every test signs in as 1001, and the assertions expect that account to start at 100,000.
 */
package com.bridetix.rakernas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PointsTest extends Harness {

    @Before
    public void signInBudi() {
        signIn("1001");
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() runs the activity through create, start and resume, so its views exist and its
        // first loads have begun.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent awaitNext(Activity a) {
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals. getNextStartedActivity removes the intent it returns, so the first
        // non-null one must be kept.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's handler and anything it posts run before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The points screen once its balance has loaded. */
    static Spilpoint points(Intent i) {
        Spilpoint p = start(Spilpoint.class, i);
        // A shown balance of 0 counts as not yet loaded, so this helper only suits accounts whose
        // balance is above zero.
        waitFor(() -> !text(p, R.id.txt_mypoint).equals("0"));
        return p;
    }

    /** A view of the newest history row. */
    static String history(Activity p, int id) {
        RecyclerView rv = p.findViewById(R.id.rvSpilPointHist);
        // Position 0 holds the newest row. The wait covers both a missing adapter and an empty
        // list.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    static Activity scanner(Activity from, int button, String action) {
        from.findViewById(button).performClick();
        Intent scan = shadowOf(from).getNextStartedActivity();
        // The scanner learns its purpose from ACTIONFROM: "BUY" for top-up and "REEDEM" for
        // redeem.
        assertEquals(action, scan.getStringExtra("ACTIONFROM"));
        return start(Spilpoint_scan1.class, scan);
    }

    /** Saves the redeem screen after its item has loaded, and returns to the points screen. */
    static Spilpoint redeem(Intent buy, String total) {
        Spilpoint_scanresult_buy sb = start(Spilpoint_scanresult_buy.class, buy);
        // Waits for the price total so that save only runs after the item is loaded.
        waitFor(() -> text(sb, R.id.txt_PriceTotal).equals(total));
        sb.findViewById(R.id.btn_SpilPointSave).performClick();
        confirm();
        return points(awaitNext(sb));
    }

    static Spilpoint_RedeemProduct redeemScreen(Spilpoint p) {
        p.findViewById(R.id.btn_redeem).performClick();
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals("REEDEM", i.getStringExtra("ACTIONFROM"));
        // The balance is handed on as a formatted string, and the redeem screen's local check uses
        // it.
        assertEquals("100,000", i.getStringExtra("YOURPOINT"));
        Spilpoint_RedeemProduct rp = start(Spilpoint_RedeemProduct.class, i);
        Spinner outlet = rp.findViewById(R.id.spiner_outlet);
        // The wait ends only when the outlet spinner has an adapter and the item spinner shows the
        // first outlet's items, starting with Nasi Goreng.
        waitFor(() -> outlet.getAdapter() != null && items(rp).startsWith("Nasi Goreng"));
        return rp;
    }

    static String items(Activity rp) {
        return items(rp, R.id.spiner_item);
    }

    static String items(Activity a, int spinner) {
        Spinner item = a.findViewById(spinner);
        StringBuilder b = new StringBuilder();
        // Items are joined with ';' after each one. A missing or empty adapter gives "", which
        // callers use as a wait condition.
        for (int k = 0; item.getAdapter() != null && k < item.getAdapter().getCount(); k++) b.append(item.getAdapter().getItem(k)).append(';');
        return b.toString();
    }

    static void pickDate(Activity rp, Calendar day) {
        rp.findViewById(R.id.txt_date).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Sets the date on the dialog and presses its positive button. The idle then lets the
        // screen's date handler update the field or raise its toast.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs steps with the back-end stopped, then starts it again on its port, which the payouts addresses keep. */
    static void offline(Runnable steps) {
        int port = server.port();
        server.stop();
        // The restart sits in finally, so a failed assertion inside steps still brings the
        // back-end back. Code must read the server field again afterwards, because it now holds a
        // new instance.
        try {
            steps.run();
        } finally {
            server = StubServer.start(port);
        }
    }

    /** Picks the Merchandise Store outlet, the given item of it and a day a week ahead; returns the date. */
    static String pickMerchandise(Spilpoint_RedeemProduct rp, int item) {
        ((Spinner) rp.findViewById(R.id.spiner_outlet)).setSelection(1, false);
        // Outlet index 1 is expected to list exactly the T-Shirt and Jacket items.
        waitFor(() -> items(rp).equals("T-Shirt ( Rp 60,000 );Jacket ( Rp 150,000 );"));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 7);
        pickDate(rp, day);
        // The expected text is formatted with Locale.US dd/MM/yyyy, for example seven days ahead
        // of the current date.
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime());
        assertEquals(date, text(rp, R.id.txt_date));
        // The items are awaited again after the date is set, before item index 0 or 1 is selected.
        waitFor(() -> items(rp).startsWith("T-Shirt"));
        ((Spinner) rp.findViewById(R.id.spiner_item)).setSelection(item, false);
        shadowOf(Looper.getMainLooper()).idle();
        rp.findViewById(R.id.BTN_SAVE).performClick();
        return date;
    }

    @Test
    public void topUpByScanningAddsToBalanceAndHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.homeMenu) != null);
        LinearLayout menu = main.findViewById(R.id.homeMenu);
        Button entry = null;
        // Finds the home menu button labelled "Points". If none matches, entry stays null and the
        // click throws.
        for (int k = 0; k < menu.getChildCount(); k++) if (((Button) menu.getChildAt(k)).getText().equals("Points")) entry = (Button) menu.getChildAt(k);
        entry.performClick();
        Spilpoint p = points(shadowOf(main).getNextStartedActivity());
        assertEquals("100,000", text(p, R.id.txt_mypoint));

        Activity scanner = scanner(p, R.id.btn_topup, "BUY");
        // scan returns true when the scanner accepts the code.
        assertTrue(ZXingScannerView.scan("SPILPOINT_000020"));
        Spilpoint_scanresult sr = start(Spilpoint_scanresult.class, shadowOf(scanner).getNextStartedActivity());
        waitFor(() -> text(sr, R.id.txt_itemname).equals("brideTix Points Top-Up"));
        ((EditText) sr.findViewById(R.id.txt_itemprice)).setText("50000");
        // A price of 50000 gives 50,000 points here, and the balance becomes 100,000 + 50,000 =
        // 150,000.
        assertEquals("50,000", text(sr, R.id.txt_pointget));
        sr.findViewById(R.id.btn_SpilPointSave).performClick();
        confirm();
        Spilpoint after = points(awaitNext(sr));
        assertEquals("50000 points added", ShadowToast.getTextOfLatestToast());
        assertEquals("150,000", text(after, R.id.txt_mypoint));
        assertEquals("IN", history(after, R.id.txttype));
        assertEquals("Top-Up", history(after, R.id.txtremarks));
        assertEquals("150,000", history(after, R.id.txtmypoint));
    }

    @Test
    public void onlyTheTopUpCodeIsTakenForTopUp() {
        Activity scanner = scanner(points(new Intent()), R.id.btn_topup, "BUY");
        ZXingScannerView.scan("SPILPOINT_12");
        // A code with the right prefix but not the top-up code gets a top-up message, while an
        // unrelated code gets a generic one. Neither opens a screen until the valid code is
        // scanned.
        assertTrue(dialogMessage().startsWith("Invalid SPIL TopUp Code !"));
        confirm();
        ZXingScannerView.scan("SOMETHING_ELSE");
        assertEquals("Invalid SPIL Code ! Please try another one..", dialogMessage());
        assertNull(shadowOf(scanner).getNextStartedActivity());
        confirm();
        assertTrue(ZXingScannerView.scan("SPILPOINT_000020"));
        assertEquals(Spilpoint_scanresult.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redeemPickedByOutletItemAndDateDebitsWithTheChosenDate() {
        Spilpoint_RedeemProduct rp = redeemScreen(points(new Intent()));
        String date = pickMerchandise(rp, 0);
        Intent buy = awaitNext(rp);
        assertEquals("SPILPOINT_13", buy.getStringExtra("IDITEM"));
        Spilpoint after = redeem(buy, "55,000");
        // The total is 55,000, so the balance goes from 100,000 to 45,000. The history remark
        // carries the date picked one week ahead.
        assertEquals("45,000", text(after, R.id.txt_mypoint));
        assertEquals("OUT", history(after, R.id.txttype));
        assertEquals("Redeem T-Shirt x1 for " + date, history(after, R.id.txtremarks));
    }

    @Test
    public void redeemByScanningTheProductCode() {
        Spilpoint_RedeemProduct rp = redeemScreen(points(new Intent()));
        Activity scanner = scanner(rp, R.id.fab_redeemprod, "REEDEM");
        assertTrue(ZXingScannerView.scan("SPILPOINT_11"));
        Spilpoint after = redeem(shadowOf(scanner).getNextStartedActivity(), "25,000");
        // The scanned product totals 25,000, leaving 100,000 - 25,000 = 75,000.
        assertEquals("75,000", text(after, R.id.txt_mypoint));
        assertTrue(history(after, R.id.txtremarks).startsWith("Redeem Nasi Goreng x1 for "));
    }

    @Test
    public void redeemAboveTheBalanceIsRefused() {
        Spilpoint_RedeemProduct rp = redeemScreen(points(new Intent()));
        pickMerchandise(rp, 1);
        Spilpoint_scanresult_buy sb = start(Spilpoint_scanresult_buy.class, awaitNext(rp));
        waitFor(() -> text(sb, R.id.txt_PriceTotal).equals("150,000"));
        sb.findViewById(R.id.btn_SpilPointSave).performClick();
        // The Jacket's 150,000 is above the 100,000 balance, so the screen refuses it before any
        // request is made.
        assertEquals("Not enough point !", dialogMessage());

        // A balance shown before another debit is checked again by the back-end.
        Intent stale = new Intent().putExtra("IDITEM", "SPILPOINT_14").putExtra("YOURPOINT", "200,000");
        // The intent claims 200,000, so the screen's own check passes. The refusal then arrives as
        // a toast, and the balance stays at 100,000.
        Spilpoint after = redeem(stale, "150,000");
        assertEquals("Not enough point !", ShadowToast.getTextOfLatestToast());
        assertEquals("100,000", text(after, R.id.txt_mypoint));
    }

    @Test
    public void aDayOfAPastYearIsNotABookingDate() {
        Spilpoint_RedeemProduct rp = redeemScreen(points(new Intent()));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.YEAR, -1);
        // A date one year back plus one day is refused with a toast, and the date field is left
        // empty.
        pickDate(rp, day);
        assertEquals("Invalid date", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(rp, R.id.txt_date));
        rp.findViewById(R.id.BTN_SAVE).performClick();
        // With no date, save asks for an item and opens no next screen.
        assertEquals("Select Item !", dialogMessage());
        assertNull(shadowOf(rp).getNextStartedActivity());
    }

    @Test
    public void aScanOrASaveOpensTheNextScreenOnce() {
        Spilpoint p = points(new Intent());
        Activity topUp = scanner(p, R.id.btn_topup, "BUY");
        ZXingScannerView.scan("SPILPOINT");
        assertTrue(dialogMessage().startsWith("Invalid SPIL TopUp Code !"));
        confirm();
        ZXingScannerView.scan("SPILPOINT_000020");
        // After one valid scan, a second read of started activities is null, so the scan opened
        // exactly one screen.
        assertEquals(Spilpoint_scanresult.class.getName(), shadowOf(topUp).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(topUp).getNextStartedActivity());

        Spilpoint_RedeemProduct rp = redeemScreen(p);
        Activity scanner = scanner(rp, R.id.fab_redeemprod, "REEDEM");
        ZXingScannerView.scan("SPILPOINT_11");
        assertEquals(Spilpoint_scanresult_buy.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(scanner).getNextStartedActivity());
        pickMerchandise(rp, 0);
        awaitNext(rp);
        // Saving the redeem form likewise opens only one screen.
        assertNull(shadowOf(rp).getNextStartedActivity());
    }

    @Test
    public void theRedeemScreensSayWhenTheBackEndCannotBeReached() {
        Spilpoint p = points(new Intent());
        p.findViewById(R.id.btn_redeem).performClick();
        Intent redeem = shadowOf(p).getNextStartedActivity();
        offline(() -> {
            // Opening the redeem screen with the back-end down must show the network toast and
            // close its progress dialog.
            Spilpoint_RedeemProduct rp = start(Spilpoint_RedeemProduct.class, redeem);
            waitFor(() -> "Network problem. Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(rp.Dialog.isShowing());
        });
        ShadowToast.reset();
        // The buy screen is started directly from an intent, so only its save request runs
        // offline.
        Spilpoint_scanresult_buy sb = start(Spilpoint_scanresult_buy.class, new Intent().putExtra("IDITEM", "SPILPOINT_11").putExtra("YOURPOINT", "100,000"));
        waitFor(() -> text(sb, R.id.txt_PriceTotal).equals("25,000"));
        offline(() -> {
            sb.findViewById(R.id.btn_SpilPointSave).performClick();
            confirm();
            waitFor(() -> "Network problem. Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(sb.Dialog.isShowing());
        });
    }
}
