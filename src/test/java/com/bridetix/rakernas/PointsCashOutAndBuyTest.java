/*
 * Drives the points screens through GoPay cash-out and virtual-account purchases, and checks both
 * the UI and the back-end store's payouts, payout_beneficiaries, va_purchases and point_items
 * tables. The helpers chain the screens in app order. cashOut goes from the points screen to the
 * verification screen, and signVerification fills and confirms that screen. cart, addToCart, row,
 * details and swipeOf open, fill and read the cart and purchase lists. Each screen is started from
 * the intent the one before it started, so the steps must run in that order. Failures come from
 * editing store rows or from running steps inside offline.
 */
package com.bridetix.rakernas;

import static com.bridetix.rakernas.PointsTest.awaitNext;
import static com.bridetix.rakernas.PointsTest.confirm;
import static com.bridetix.rakernas.PointsTest.dialogMessage;
import static com.bridetix.rakernas.PointsTest.history;
import static com.bridetix.rakernas.PointsTest.items;
import static com.bridetix.rakernas.PointsTest.offline;
import static com.bridetix.rakernas.PointsTest.points;
import static com.bridetix.rakernas.PointsTest.start;
import static com.bridetix.rakernas.PointsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PointsCashOutAndBuyTest extends Harness {

    @Before
    public void signInBudi() {
        // Runs before every test, and the balances asserted below (100,000 at the start) assume
        // this account.
        signIn("1001");
    }

    static List<Map<String, Object>> payouts() {
        // Tests change rows of this list in place, as aFailedApprovalRefundsTheDebit does, and
        // expect the back-end to act on the edited row.
        return server.store().table("payouts");
    }

    /** From the points screen to GoPay, asks amount to phone and saves; returns the verification screen. */
    static Spilpoint_gopay_ver cashOut(Spilpoint p, String amount, String phone) {
        p.findViewById(R.id.btn_gopay).performClick();
        Spilpoint_gopay g = start(Spilpoint_gopay.class, shadowOf(p).getNextStartedActivity());
        // The GoPay screen shows its progress dialog while it loads. Filling the fields only after
        // it closes keeps the load from running against a half-filled form.
        waitFor(() -> !g.Dialog.isShowing());
        ((EditText) g.findViewById(R.id.txt_reedempoint)).setText(amount);
        ((EditText) g.findViewById(R.id.txt_reedemto)).setText(phone);
        g.findViewById(R.id.btn_SpilPointSave).performClick();
        Intent ver = awaitNext(g);
        // The screen is given 20000, but the verification intent carries the formatted 19,000.
        // Because of this assertion, the helper only suits callers that pass "20000".
        assertEquals("19,000", ver.getStringExtra("amount"));
        return start(Spilpoint_gopay_ver.class, ver);
    }

    static void signVerification(Spilpoint_gopay_ver v, String user, String password) {
        ((EditText) v.findViewById(R.id.txt_userlogin)).setText(user);
        ((EditText) v.findViewById(R.id.txt_verification)).setText(password);
        v.findViewById(R.id.btn_SpilPointSave).performClick();
        // Save opens a confirmation dialog, and confirm() presses its positive button and idles
        // the main looper so the request starts.
        confirm();
    }

    @Test
    public void cashOutWithTheRightPasswordApprovesThePayoutAndDebits() {
        Spilpoint_gopay_ver v = cashOut(points(new Intent()), "20000", "081234567890");
        signVerification(v, "budi", "budi123");
        // awaitNext(v) gives the intent back to the points screen, and points() waits until that
        // screen's balance has loaded.
        Spilpoint after = points(awaitNext(v));
        assertEquals("Transaction saved ", ShadowToast.getTextOfLatestToast());
        assertEquals("approved", payouts().get(0).get("status"));
        assertEquals("081234567890", payouts().get(0).get("beneficiary_account"));
        // The balance falls from 100,000 to 81,000, which is the 19,000 shown on the verification
        // screen, not the 20,000 typed.
        assertEquals("81,000", text(after, R.id.txt_mypoint));
        assertEquals("GoPay 081234567890", history(after, R.id.txtremarks));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        Spilpoint_gopay_ver v = cashOut(points(new Intent()), "20000", "081234567890");
        signVerification(v, "budi", "nope");
        // A refusal keeps the verification screen open with save still visible. The payout stays
        // queued, and a freshly opened points screen still shows 100,000, so nothing was debited.
        waitFor(() -> text(v, R.id.txt_notifphone).equals("Wrong User or password !"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.btn_SpilPointSave).getVisibility());
        assertEquals("queued", payouts().get(0).get("status"));
        assertEquals("100,000", text(points(new Intent()), R.id.txt_mypoint));
    }

    @Test
    public void cancelRejectsThePayoutAndAKnownPhonePaysOnTheMainBase() {
        Spilpoint_gopay_ver v = cashOut(points(new Intent()), "20000", "081234567890");
        // Cancel asks for confirmation too. Once confirmed, the payout is rejected and the balance
        // is left at 100,000.
        v.findViewById(R.id.btn_SpilPointCancel).performClick();
        confirm();
        Spilpoint after = points(awaitNext(v));
        assertEquals("rejected", payouts().get(0).get("status"));
        assertEquals("100,000", text(after, R.id.txt_mypoint));

        // The beneficiary made by the first cash-out is listed, so the second one only makes the payout.
        cashOut(after, "20000", "081234567890");
        assertEquals(1, server.store().table("payout_beneficiaries").size());
        // The second payout, at index 1, is stored unformatted as "19000", while the screen shows
        // 19,000.
        assertEquals("19000", payouts().get(1).get("amount"));
    }

    @Test
    public void aFailedApprovalRefundsTheDebit() {
        Spilpoint_gopay_ver v = cashOut(points(new Intent()), "20000", "081234567890");
        // Marking the payout rejected before signing makes the approval fail. The expected outcome
        // is a refund back to 100,000 and a "Reject" status on the newest history row.
        payouts().get(0).put("status", "rejected");
        signVerification(v, "budi", "budi123");
        Spilpoint after = points(awaitNext(v));
        assertEquals("100,000", text(after, R.id.txt_mypoint));
        assertEquals("Reject", history(after, R.id.txtsts));
    }

    @Test
    public void aCashOutRequestThatFailsClosesTheProgressAndSaysSo() {
        Spilpoint p = points(new Intent());
        // The first phone has no beneficiary row on the first pass. The second phone is added as
        // one at the end of that pass, so the two passes cover both request paths.
        for (String phone : new String[] {"081234567890", "089876543210"}) {
            p.findViewById(R.id.btn_gopay).performClick();
            Spilpoint_gopay g = start(Spilpoint_gopay.class, shadowOf(p).getNextStartedActivity());
            waitFor(() -> !g.Dialog.isShowing());
            ((EditText) g.findViewById(R.id.txt_reedempoint)).setText("20000");
            ((EditText) g.findViewById(R.id.txt_reedemto)).setText(phone);
            // Clears old toasts so the assertion below can only see the one raised in this pass.
            ShadowToast.reset();
            offline(() -> {
                g.findViewById(R.id.btn_SpilPointSave).performClick();
                // The wait stays inside offline so that the failed request finishes before the
                // back-end is started again.
                waitFor(() -> !g.Dialog.isShowing());
            });
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Transaction can't process"));
            // The second phone is a known beneficiary, so only the payout is asked for.
            server.store().table("payout_beneficiaries").add(new HashMap<>(Map.of("name", "spl089876543210tx", "bank", "gopay",
                    "account", "089876543210", "alias_name", "089876543210", "email", "user@company.example")));
        }
    }

    @Test
    public void theVerificationScreenComesBackAfterNoARefusedCancelOrALostBackEnd() {
        Spilpoint_gopay_ver v = cashOut(points(new Intent()), "20000", "081234567890");
        ((EditText) v.findViewById(R.id.txt_userlogin)).setText("budi");
        ((EditText) v.findViewById(R.id.txt_verification)).setText("budi123");
        v.findViewById(R.id.btn_SpilPointSave).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(v.Dialog.isShowing());
        assertEquals(View.VISIBLE, v.findViewById(R.id.btn_SpilPointSave).getVisibility());

        // With the payout already approved in the store, the cancel request is expected to fail
        // with the can't-process toast.
        payouts().get(0).put("status", "approved");
        v.findViewById(R.id.btn_SpilPointCancel).performClick();
        confirm();
        waitFor(() -> !v.Dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Transaction can't process"));

        offline(() -> {
            signVerification(v, "budi", "budi123");
            waitFor(() -> !v.Dialog.isShowing());
        });
        // A stopped back-end gives a different message from a refused request, and the form stays
        // usable.
        assertEquals("Network problem. Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, v.findViewById(R.id.btn_SpilPointSave).getVisibility());
    }

    @Test
    public void anAmountNotAMultipleOf20000IsRefused() {
        Spilpoint p = points(new Intent());
        p.findViewById(R.id.btn_gopay).performClick();
        Spilpoint_gopay g = start(Spilpoint_gopay.class, shadowOf(p).getNextStartedActivity());
        ((EditText) g.findViewById(R.id.txt_reedempoint)).setText("30000");
        ((EditText) g.findViewById(R.id.txt_reedemto)).setText("081234567890");
        // There is no wait after the click, so the 30000 check runs before any request is made,
        // and the payouts table stays empty.
        g.findViewById(R.id.btn_SpilPointSave).performClick();
        assertEquals("Minimum Redeem 20.000 dan kelipatan 20.000 !", dialogMessage());
        assertTrue(payouts().isEmpty());
    }

    static Spilpoint_va_buy_cart cart(Spilpoint_va_buy va) {
        va.findViewById(R.id.fab).performClick();
        Spilpoint_va_buy_cart cart = start(Spilpoint_va_buy_cart.class, shadowOf(va).getNextStartedActivity());
        // Waits until the item spinner holds the first outlet's two items. After that, index 0 is
        // Nasi Goreng and index 1 is Iced Coffee for addToCart.
        waitFor(() -> items(cart, R.id.spn_item).equals("Nasi Goreng ( Rp 25,000);Iced Coffee ( Rp 15,000);"));
        return cart;
    }

    static void addToCart(Spilpoint_va_buy_cart cart, int item, int times) {
        ((Spinner) cart.findViewById(R.id.spn_item)).setSelection(item, false);
        // Selects without animation, then idles the main looper so the selection listener runs
        // before the add taps.
        shadowOf(Looper.getMainLooper()).idle();
        // Each tap adds one unit. In the checkout test, two Iced Coffee and one Nasi Goreng give 2
        // × 15,000 + 25,000 = 55,000.
        for (int k = 0; k < times; k++) cart.findViewById(R.id.btn_addtocart).performClick();
    }

    static View row(RecyclerView rv, int position) {
        // Measures and lays out the list at a fixed 1080 by 5000 size so its rows get view
        // holders. A position outside the laid-out area has no holder and would throw a
        // NullPointerException here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void checkoutShowsThePurchaseWithItsVirtualAccountUntilCancelled() throws Exception {
        Spilpoint p = points(new Intent());
        p.findViewById(R.id.btn_vabuy).performClick();
        Spilpoint_va_buy va = start(Spilpoint_va_buy.class, shadowOf(p).getNextStartedActivity());
        // The purchase list must first show as empty, so the later counts of 1 and 2 come only
        // from this test's checkouts.
        waitFor(() -> va.findViewById(R.id.textEmpty).getVisibility() == View.VISIBLE);
        Spilpoint_va_buy_cart cart = cart(va);
        addToCart(cart, 1, 2);
        addToCart(cart, 0, 1);
        cart.findViewById(R.id.fab_confirmcart).performClick();
        Spilpoint_va_buy list = start(Spilpoint_va_buy.class, awaitNext(cart));
        // The transaction number is made by the back-end, so it is read from the store and not
        // hard-coded.
        String notrans = (String) server.store().table("va_purchases").get(0).get("notrans");
        assertEquals("Success! Transaction number: " + notrans, ShadowToast.getTextOfLatestToast());

        RecyclerView rv = list.findViewById(R.id.rvVABuyHist);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        View row = row(rv, 0);
        assertEquals(notrans, ((TextView) row.findViewById(R.id.txtNotrans)).getText().toString());
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The date uses the default-locale dd/MM/yyyy format of today. The first purchase gets VA
        // 880800000001, and the second one below gets 880800000002.
        assertEquals("Purchased on: " + today + ", VA: 880800000001", ((TextView) row.findViewById(R.id.txtKeterangan)).getText().toString());
        assertEquals("55,000", ((TextView) row.findViewById(R.id.txtTotalPrice)).getText().toString());

        Spilpoint_va_buy_cart again = cart(list);
        addToCart(again, 0, 1);
        again.findViewById(R.id.fab_confirmcart).performClick();
        Spilpoint_va_buy both = start(Spilpoint_va_buy.class, awaitNext(again));
        String second = (String) server.store().table("va_purchases").get(1).get("notrans");
        RecyclerView rv2 = both.findViewById(R.id.rvVABuyHist);
        waitFor(() -> rv2.getAdapter().getItemCount() == 2);
        // Detail lines list Nasi Goreng as row 1 and Iced Coffee (quantity 2) as row 2, although
        // the coffee was added first.
        assertEquals(notrans + "|" + today + "|880800000001|55000|1 Nasi Goreng 1;2 Iced Coffee 2;", details(rv2, 0));
        assertEquals(second + "|" + today + "|880800000002|25000|1 Nasi Goreng 1;", details(rv2, 1));

        row(rv2, 0).performLongClick();
        // A long press opens a list dialog, and its first item cancels the purchase at position 0.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> "Order canceled".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> rv2.getAdapter().getItemCount() == 1);
        assertEquals(second, ((TextView) row(rv2, 0).findViewById(R.id.txtNotrans)).getText().toString());
        ShadowToast.reset();
        // The swipe is played by calling the list's ItemTouchHelper callback directly, with no
        // drag gesture.
        ItemTouchHelper.Callback swipe = swipeOf(rv2);
        swipe.onSwiped(rv2.getChildViewHolder(row(rv2, 0)), ItemTouchHelper.RIGHT);
        waitFor(() -> "Order canceled".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> rv2.getAdapter().getItemCount() == 0 && both.findViewById(R.id.textEmpty).getVisibility() == View.VISIBLE);
        // A cancelled purchase leaves the list but stays in the store with status "cancelled".
        assertEquals("cancelled", server.store().table("va_purchases").get(1).get("status"));
    }

    /** Taps a purchase and reads its details dialog: number|date|VA|total|row item quantity;... */
    static String details(RecyclerView rv, int position) {
        // Keeps the dialog that was latest before the tap, so the wait only ends on a newer dialog
        // that holds the detail list.
        Dialog before = ShadowDialog.getLatestDialog();
        row(rv, position).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.rv_details) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder b = new StringBuilder();
        // Header fields are number, date, VA and total, each followed by '|'.
        for (int id : new int[] {R.id.txt_notrans, R.id.txt_tgltrans, R.id.txt_nova, R.id.txt_total}) {
            b.append(((TextView) d.findViewById(id)).getText()).append('|');
        }
        RecyclerView lines = d.findViewById(R.id.rv_details);
        for (int i = 0; i < lines.getAdapter().getItemCount(); i++) {
            View line = row(lines, i);
            for (int id : new int[] {R.id.txt_RowNo, R.id.txt_ItemName, R.id.txt_Quantity}) {
                // Each detail line adds row number, name and quantity, with spaces between them
                // and ';' at the end, for example "1 Nasi Goreng 1;".
                b.append(((TextView) line.findViewById(id)).getText()).append(id == R.id.txt_Quantity ? ';' : ' ');
            }
        }
        return b.toString();
    }

    static ItemTouchHelper.Callback swipeOf(RecyclerView rv) throws ReflectiveOperationException {
        // ItemTouchHelper keeps its callback in the private field mCallback, so it is read by
        // reflection.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        // This takes the helper to be the list's first item decoration, where attachToRecyclerView
        // puts it. Any other decoration at index 0 would make this cast fail.
        return (ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(0));
    }

    @Test
    public void removingTheLastCartItemFreesTheOutletChoice() throws Exception {
        Spilpoint_va_buy va = start(Spilpoint_va_buy.class, new Intent());
        Spilpoint_va_buy_cart cart = cart(va);
        // Two taps on the same item give two cart rows, at positions 0 and 1.
        addToCart(cart, 0, 2);
        Spinner outlet = cart.findViewById(R.id.spn_outlet);
        assertFalse(outlet.isEnabled());
        RecyclerView rv = cart.findViewById(R.id.RVCartItems);
        ItemTouchHelper.Callback swipe = swipeOf(rv);
        swipe.onSwiped(rv.getChildViewHolder(row(rv, 1)), ItemTouchHelper.LEFT);
        // The outlet stays locked while any cart row is left. Only removing the last row unlocks
        // it.
        assertFalse(outlet.isEnabled());
        swipe.onSwiped(rv.getChildViewHolder(row(rv, 0)), ItemTouchHelper.LEFT);
        assertTrue(outlet.isEnabled());
    }

    @Test
    public void theCartTakesGroupedPricesAndAddsNothingFromAnOutletWithoutItems() {
        // Gives the second item a price written with a thousands separator. Outlet 3 is added with
        // no items, and spinner index 2 selects it below.
        server.store().table("point_items").get(1).put("point_price", "25,000");
        server.store().table("point_outlets").add(new HashMap<>(Map.of("idoutlet", "3", "namaoutlet", "Closed Kiosk")));
        Spilpoint_va_buy_cart cart = cart(start(Spilpoint_va_buy.class, new Intent()));
        ((Spinner) cart.findViewById(R.id.spn_outlet)).setSelection(2, false);
        // The wait ends only when the item spinner is empty and the loading dialog has closed, so
        // the add tap below meets an empty item list.
        waitFor(() -> items(cart, R.id.spn_item).isEmpty() && !cart.Dialog.isShowing());
        cart.findViewById(R.id.btn_addtocart).performClick();
        // Tapping add with no item selected adds no row and leaves the outlet choice unlocked.
        assertEquals(0, ((RecyclerView) cart.findViewById(R.id.RVCartItems)).getAdapter().getItemCount());
        assertTrue(cart.findViewById(R.id.spn_outlet).isEnabled());
    }

    @Test
    public void aRefusedOrLostCheckoutKeepsTheCartAndALostListSaysSo() {
        Spilpoint_va_buy_cart cart = cart(start(Spilpoint_va_buy.class, new Intent()));
        addToCart(cart, 0, 1);
        // Removes product 11 after it is in the cart, so the back-end refuses the checkout with
        // "Item not found".
        server.store().table("point_items").removeIf(i -> "11".equals(i.get("idproduct")));
        cart.findViewById(R.id.fab_confirmcart).performClick();
        waitFor(() -> "Failed : Item not found !".equals(ShadowToast.getTextOfLatestToast()));
        offline(() -> {
            cart.findViewById(R.id.fab_confirmcart).performClick();
            waitFor(() -> "Something went wrong. Try again later".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(cart.Dialog.isShowing());
            // Opening the purchase list with the back-end down gives its own message, and its
            // progress dialog must be closed.
            start(Spilpoint_va_buy.class, new Intent());
            waitFor(() -> "Something went wrong. try again later or contact IT.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
        // Neither failure opens another screen, and the cart still holds its one row.
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.RVCartItems)).getAdapter().getItemCount());
    }

    @Test
    public void aLongPressOnAPurchaseOffersDeleteWithoutOpeningIt() {
        Spilpoint_va_buy_cart cart = cart(start(Spilpoint_va_buy.class, new Intent()));
        addToCart(cart, 0, 1);
        cart.findViewById(R.id.fab_confirmcart).performClick();
        Spilpoint_va_buy list = start(Spilpoint_va_buy.class, awaitNext(cart));
        RecyclerView rv = list.findViewById(R.id.rvVABuyHist);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        View purchase = row(rv, 0);
        long down = SystemClock.uptimeMillis();
        purchase.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holding the press for one second passes the platform's long-press timeout before the up
        // event is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        purchase.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A platform AlertDialog (the delete list) is expected, not the purchase details dialog a
        // plain tap opens.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
    }
}
