/*
 * Robolectric tests that drive the event screens from sign-in through the bottom tabs and menu
 * buttons, then follow each started intent into a newly built activity. The helpers find menu
 * buttons by their exact text, force a RecyclerView layout so rows have holders, and read texts,
 * star drawables and map markers off the screen. Assertions compare what is shown with the
 * server's store tables, which some tests also fill in directly before any screen loads. Sign-in
 * is global, so whoever signed in last is the user the next built screen loads for, and visibleTo
 * changes that user mid-test.
 */
package com.bridetix.rakernas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EventTest extends Harness {

    /** Signs in, opens the main screen and waits for the GPS status that sets the admin flag. */
    private static MainActivity main(String nik) {
        // The flag is cleared before the activity is built, so the wait below ends only on this
        // activity's own status reply and not on a value left by an earlier main call in the same
        // test, as in the admin test that signs in twice.
        signIn(nik);
        GlobalVariable.mAdminUser = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> GlobalVariable.mAdminUser != null);
        return main;
    }

    /** Taps a bottom tab and returns the menu of the fragment it shows. */
    private static ViewGroup tab(MainActivity main, int item, int menu) {
        // The current fragment is captured before the click so the wait can end once the container
        // holds a different instance; the comparison is by identity.
        Fragment before = main.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        main.findViewById(item).performClick();
        waitFor(() -> main.getFragmentManager().findFragmentById(R.id.fragmentContainer) != before);
        return main.getFragmentManager().findFragmentById(R.id.fragmentContainer).getView().findViewById(menu);
    }

    /**
     * Linear scan comparing each child's text exactly. Every child is cast to Button, so the menu
     * must hold only buttons. It returns null when no title matches, which the admin test uses to
     * assert that an entry is absent; open relies on the entry existing.
     */
    private static Button entry(ViewGroup menu, String title) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((Button) menu.getChildAt(i)).getText().toString().equals(title)) return (Button) menu.getChildAt(i);
        }
        return null;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once. The activity is then built with that same intent so its extras reach
        // it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T open(Activity from, ViewGroup menu, String title, Class<T> screen) {
        entry(menu, title).performClick();
        return next(from, screen);
    }

    private static View row(RecyclerView rv, int i) {
        // Measuring and laying out at exactly 1080x5000 makes the list bind holders for every row
        // that fits. Positions that are not laid out have no holder, so the call at the end would
        // fail for them. Laying out again on each call also picks up adapter changes since the
        // previous call.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int count(RecyclerView rv) {
        // Returns 0 until an adapter is set, so waits can poll before the screen has loaded.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int star(View row, int id) {
        // Reads the resource id the drawable was created from, which tests compare with R.drawable
        // ids rather than with pixels.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Marker titles and positions once the map stand-in holds n markers. */
    private static Map<String, String> markers(Activity map, int n) {
        // A one-element array lets the async callback hand the map out of the lambda.
        GoogleMap[] m = new GoogleMap[1];
        ((SupportMapFragment) ((MapActivity) map).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
        // At least n markers, so extra markers still pass; the caller's expected string then
        // catches them.
        waitFor(() -> m[0] != null && m[0].getMarkers().size() >= n);
        // TreeMap orders entries by title so toString is stable; each value is latitude and
        // longitude joined by a comma using double's own text form, for example -7.265,112.748.
        Map<String, String> shown = new TreeMap<>();
        for (Marker k : m[0].getMarkers()) shown.put(k.getTitle(), k.getPosition().latitude + "," + k.getPosition().longitude);
        return shown;
    }

    @Test
    public void guidePhotoOpensAgendaWhoseSessionsAreRatedAndCommented() {
        MainActivity main = main("1001");
        tab(main, R.id.navigation_rakernas, R.id.sacMenu);
        ViewPager pager = main.findViewById(R.id.guidePager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).findViewById(R.id.ivSliderPhoto).performClick();
        // Peeking leaves the intent in the queue for next() below and keeps a copy that is reused
        // later to open the agenda again.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals("1", intent.getStringExtra("idagenda"));
        AgendaDetailActivity agenda = next(main, AgendaDetailActivity.class);
        RecyclerView rv = agenda.findViewById(R.id.rvAgendaDetail);
        waitFor(() -> count(rv) == 2);
        assertEquals("Opening speech", text(row(rv, 0), R.id.textDetail));
        // The comment button is itself a layout: its count label starts hidden and its second
        // child carries the "Comment" caption. Each click toggles the editor's visibility.
        ViewGroup header = row(rv, 0).findViewById(R.id.btnComment);
        assertEquals(View.GONE, header.findViewById(R.id.textShowComment).getVisibility());
        assertEquals("Comment", ((TextView) header.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, header.getChildAt(1).getVisibility());
        header.performClick();
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.edtComment).getVisibility());
        header.performClick();
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.edtComment).getVisibility());

        // The editor was closed by the second click above, so it is opened again before typing.
        row(rv, 0).findViewById(R.id.btnComment).performClick();
        ((EditText) row(rv, 0).findViewById(R.id.edtComment)).setText("Great opening");
        row(rv, 0).findViewById(R.id.btnSaveComment).performClick();
        // A progress dialog must be showing while the save is in flight and must be dismissed once
        // the saved text appears.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> text(row(rv, 0), R.id.textSavedComment).equals("Great opening"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("just now", text(row(rv, 0), R.id.textCommentTime));
        // A rating reply must leave the comment just saved alone.
        row(rv, 1).findViewById(R.id.btnStar4).performClick();
        waitFor(() -> server.store().table("agendaratings").size() == 1);
        waitFor(() -> text(row(rv, 0), R.id.textSavedComment).equals("Great opening"));

        // A second screen built from the same intent loads only from the server, so it shows what
        // was stored: the comment on row 0, "-" on the row with no comment, stars up to four
        // selected on row 1, and none on row 0.
        AgendaDetailActivity again = Robolectric.buildActivity(AgendaDetailActivity.class, intent).setup().get();
        RecyclerView rv2 = again.findViewById(R.id.rvAgendaDetail);
        waitFor(() -> count(rv2) == 2);
        assertEquals("Great opening", text(row(rv2, 0), R.id.textSavedComment));
        assertEquals("-", text(row(rv2, 1), R.id.textSavedComment));
        assertEquals(R.drawable.ic_star_selected2, star(row(rv2, 1), R.id.btnStar4));
        assertEquals(R.drawable.ic_star_unselected, star(row(rv2, 1), R.id.btnStar5));
        assertEquals(R.drawable.ic_star_unselected, star(row(rv2, 0), R.id.btnStar1));
    }

    @Test
    public void starsShowTheSessionsOwnRatingWhenARowIsBoundAgain() {
        signIn("1001");
        AgendaDetailActivity agenda = Robolectric.buildActivity(AgendaDetailActivity.class,
                new Intent().putExtra("idagenda", "1")).setup().get();
        RecyclerView rv = agenda.findViewById(R.id.rvAgendaDetail);
        waitFor(() -> count(rv) == 2);
        row(rv, 1).findViewById(R.id.btnStar4).performClick();
        waitFor(() -> server.store().table("agendaratings").size() == 1);
        row(rv, 0).findViewById(R.id.btnComment).performClick();
        ((EditText) row(rv, 0).findViewById(R.id.edtComment)).setText("Great opening");
        row(rv, 0).findViewById(R.id.btnSaveComment).performClick();
        waitFor(() -> text(row(rv, 0), R.id.textSavedComment).equals("Great opening"));
        assertEquals(R.drawable.ic_star_selected2, star(row(rv, 1), R.id.btnStar4));
        // The rated row's holder, recycled for the unrated session.
        RecyclerView.ViewHolder recycled = rv.findViewHolderForAdapterPosition(1);
        // Binding position 0's data into the holder that showed the rated row checks that binding
        // sets every star from the session's own rating instead of keeping the drawables the
        // holder already had.
        rv.getAdapter().bindViewHolder(recycled, 0);
        assertEquals(R.drawable.ic_star_unselected, star(recycled.itemView, R.id.btnStar1));
    }

    @Test
    public void withTheServerDownEventScreensSayNetworkProblemAndLeaveNoDialog() {
        MainActivity main = main("1001");
        ViewGroup menu = tab(main, R.id.navigation_rakernas, R.id.sacMenu);
        AgendaDetailActivity agenda = Robolectric.buildActivity(AgendaDetailActivity.class,
                new Intent().putExtra("idagenda", "1")).setup().get();
        RecyclerView rv = agenda.findViewById(R.id.rvAgendaDetail);
        waitFor(() -> count(rv) == 2);
        // The server goes down only after the agenda has loaded, so the screen and rows exist for
        // the failing save.
        serverDown();
        String down = "Network problem. Please check your internet connection.";

        row(rv, 0).findViewById(R.id.btnComment).performClick();
        ((EditText) row(rv, 0).findViewById(R.id.edtComment)).setText("Great opening");
        row(rv, 0).findViewById(R.id.btnSaveComment).performClick();
        waitFor(() -> down.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Each toast reset means the next wait needs a new toast, not the previous one with the
        // same text.
        ShadowToast.reset();
        QuestionActivity ask = open(main, menu, "Ask a Question", QuestionActivity.class);
        waitFor(() -> down.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ask.progressDialog.isShowing());

        ShadowToast.reset();
        open(main, menu, "Questions", ListQuestionActivity.class);
        waitFor(() -> down.equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        // The map screen is opened with the "load" extra set to "location".
        Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("load", "location")).setup();
        waitFor(() -> down.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guideBookListsPhotosAndSeatingSortsByNameAndByTable() {
        MainActivity main = main("1001");
        ViewGroup menu = tab(main, R.id.navigation_rakernas, R.id.sacMenu);
        GuideBookActivity guide = open(main, menu, "Guide Book", GuideBookActivity.class);
        RecyclerView rv = guide.findViewById(R.id.resultGuide);
        waitFor(() -> count(rv) == 3);
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.ivPhoto).getVisibility());
        // The photo is loaded asynchronously; the wait ends once the image view holds a bitmap.
        waitFor(() -> ((ImageView) row(rv, 0).findViewById(R.id.ivPhoto)).getDrawable() instanceof BitmapDrawable);
        View seatingRow = row(rv, 2);
        assertEquals("Pengaturan Meja Perserta", text(seatingRow, R.id.textGuide));
        // The seating row is tapped with raw down and up touch events at its vertical centre, 50
        // ms apart, sent to the list rather than with performClick on the row.
        long t = SystemClock.uptimeMillis();
        float y = seatingRow.getTop() + seatingRow.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0));

        RakerTableActivity seating = next(guide, RakerTableActivity.class);
        RecyclerView table = seating.findViewById(R.id.rvRakerTable);
        waitFor(() -> count(table) == 4);
        // The default order here follows the employee name; after the sort button the same four
        // seats follow the table name and the button's caption switches.
        assertEquals("[A1 Agus Wijaya, B2 Budi Santoso, A2 Dewi Lestari, A1 Siti Rahma]",
                seats(table, R.id.linearName, R.id.textTableName1, R.id.textEmployeeName1));
        Button sort = seating.findViewById(R.id.btnSort);
        assertEquals("Sort by table", sort.getText().toString());
        sort.performClick();
        waitFor(() -> count(table) == 4 && row(table, 0).findViewById(R.id.linearTable).getVisibility() == View.VISIBLE);
        assertEquals("[A1 Agus Wijaya, A1 Siti Rahma, A2 Dewi Lestari, B2 Budi Santoso]",
                seats(table, R.id.linearTable, R.id.textTableName2, R.id.textEmployeeName2));
        assertEquals("Sort by name", sort.getText().toString());
    }

    /**
     * Each row must show the group for the current mode (name or table), and the table and
     * employee texts are read from that group's own views. List.toString gives the bracketed,
     * comma-separated form the asserts compare.
     */
    private static String seats(RecyclerView rv, int shown, int meja, int nama) {
        List<String> seats = new ArrayList<>();
        for (int i = 0; i < count(rv); i++) {
            assertEquals(View.VISIBLE, row(rv, i).findViewById(shown).getVisibility());
            seats.add(text(row(rv, i), meja) + " " + text(row(rv, i), nama));
        }
        return seats.toString();
    }

    @Test
    public void venueMapShowsTheLocationsMarkers() {
        signIn("1001");
        // The guide book is built directly, without going through the main screen, and its
        // location button starts the map.
        GuideBookActivity guide = Robolectric.buildActivity(GuideBookActivity.class).setup().get();
        guide.findViewById(R.id.btnLocation).performClick();
        MapActivity map = next(guide, MapActivity.class);
        assertEquals("{Convention Hall=-7.265,112.748, Event Hotel=-7.2605,112.7389, Local Eatery=-7.263,112.742}",
                markers(map, 3).toString());
    }

    @Test
    public void adminSeesUserMapWithLatestPositionsOthersDoNot() {
        MainActivity main = main("1001");
        ViewGroup menu = tab(main, R.id.navigation_home, R.id.homeMenu);
        // User 1001's home menu has no "Users Map" entry; the same menu for user 1002 must gain
        // it.
        assertNull(entry(menu, "Users Map"));

        MainActivity admin = main("1002");
        ViewGroup[] home = new ViewGroup[1];
        // The array receives the menu from inside the lambda; the wait ends once the admin's home
        // menu exists and lists the entry.
        waitFor(() -> (home[0] = admin.findViewById(R.id.homeMenu)) != null && entry(home[0], "Users Map") != null);
        MapActivity map = open(admin, home[0], "Users Map", MapActivity.class);
        assertEquals("{Budi Santoso=-6.9175,107.6191, Siti Rahma=-6.2088,106.8456}", markers(map, 2).toString());
    }

    @Test
    public void elearningOpensWithBothTabs() {
        MainActivity main = main("1001");
        Elearning elearning = open(main, tab(main, R.id.navigation_home, R.id.homeMenu), "E-learning", Elearning.class);
        FragmentTabHost tabs = elearning.findViewById(android.R.id.tabhost);
        // Fragments are looked up by tab tag; the second tab's fragment is checked only after
        // switching to it.
        waitFor(() -> elearning.getSupportFragmentManager().findFragmentByTag("First") instanceof ElearningTab1);
        tabs.setCurrentTab(1);
        waitFor(() -> elearning.getSupportFragmentManager().findFragmentByTag("Second") instanceof ElearningTab2);
    }

    @Test
    public void questionToTwoDivisionsIsSavedAndListedEmptyOrUnaddressedIsRefused() {
        MainActivity main = main("1001");
        ViewGroup menu = tab(main, R.id.navigation_rakernas, R.id.sacMenu);
        QuestionActivity ask = open(main, menu, "Ask a Question", QuestionActivity.class);
        RecyclerView divisions = ask.findViewById(R.id.resultDivision);
        waitFor(() -> count(divisions) == 3);
        EditText question = ask.findViewById(R.id.edtQuestion);
        Button send = ask.findViewById(R.id.btnUpload);
        String refused = "Please fill in the question first or select at least one division.";

        // Text with no division, and divisions with empty text, both get the same refusal, and
        // nothing reaches the questions table.
        question.setText("When is the gala dinner?");
        send.performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        row(divisions, 0).findViewById(R.id.imgCheck).performClick();
        row(divisions, 1).findViewById(R.id.imgCheck).performClick();
        question.setText("");
        ShadowToast.reset();
        send.performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().table("questions").isEmpty());

        question.setText("When is the gala dinner?");
        send.performClick();
        waitFor(ask::isFinishing);
        assertEquals("Thank you. Your question has been successfully submitted.", ShadowToast.getTextOfLatestToast());
        // A successful send finishes the screen and starts the main activity.
        assertEquals(MainActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());

        ListQuestionActivity list = open(main, menu, "Questions", ListQuestionActivity.class);
        RecyclerView rv = list.findViewById(R.id.rvQuestion);
        // One question sent to two divisions lists as two rows, one per division, each without the
        // hide switch for this user.
        waitFor(() -> count(rv) == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals("When is the gala dinner?", text(row(rv, i), R.id.tvQuestion));
            assertEquals(View.GONE, row(rv, i).findViewById(R.id.switchHide).getVisibility());
        }
        assertEquals("Division: IT", text(row(rv, 0), R.id.tvDivisionCode));
        assertEquals("Division: HR", text(row(rv, 1), R.id.tvDivisionCode));
    }

    @Test
    public void divisionAdminHidesAndShowsAQuestion() {
        // Two questions are added straight to the store before any screen is built, so the list
        // loads them on its first request.
        List<Map<String, Object>> questions = server.store().table("questions");
        questions.add(new HashMap<>(Map.of("idquestion", "q1", "question", "Is the VPN back?", "nik", "1001",
                "iddivision", "1", "createdon", "2026-01-01 08:00:00", "hiddenby", "-", "hiddenon", "")));
        questions.add(new HashMap<>(Map.of("idquestion", "q2", "question", "Leave quota?", "nik", "1001",
                "iddivision", "2", "createdon", "2026-01-01 08:00:00", "hiddenby", "-", "hiddenon", "")));
        main("1002");
        ListQuestionActivity list = Robolectric.buildActivity(ListQuestionActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvQuestion);
        waitFor(() -> count(rv) == 2);
        // For user 1002 the hide switch shows on row 0 but stays hidden on row 1.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.switchHide).getVisibility());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tvHiddenInfo).getVisibility());

        row(rv, 0).findViewById(R.id.switchHide).performClick();
        waitFor(() -> row(rv, 0).findViewById(R.id.tvHiddenInfo).getVisibility() == View.VISIBLE);
        assertEquals("Hidden by Siti Rahma on just now", text(row(rv, 0), R.id.tvHiddenInfo));
        assertTrue(((Switch) row(rv, 0).findViewById(R.id.switchHide)).isChecked());
        assertEquals(1, visibleTo("1003"));

        // visibleTo left user 1003 signed in, so 1002 signs in again before the switch is used to
        // unhide.
        signIn("1002");
        row(rv, 0).findViewById(R.id.switchHide).performClick();
        waitFor(() -> row(rv, 0).findViewById(R.id.tvHiddenInfo).getVisibility() == View.GONE);
        assertEquals(2, visibleTo("1003"));
    }

    private static int visibleTo(String nik) {
        // Signs in as the given user and leaves them signed in. The wait ends once the list is
        // non-empty, and the count of rows that user sees is returned.
        signIn(nik);
        ListQuestionActivity list = Robolectric.buildActivity(ListQuestionActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvQuestion);
        waitFor(() -> count(rv) > 0);
        return count(rv);
    }
}
