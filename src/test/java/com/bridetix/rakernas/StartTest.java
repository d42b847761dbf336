/*
 * Robolectric tests that drive sign-in from LoginActivity through to the screen it opens. They
 * cover the local user store (DataUser) and logout. They also cover an upgrade from an older
 * database schema and the offline banner. Each test builds its activities with Robolectric and
 * reads the next started activity from the shadow. It waits with Harness.waitFor wherever the
 * result depends on the back-end answering or on a fragment being swapped in. Fixture accounts
 * "budi" and "rina" come from the back-end that Harness provides, and signIn and serverDown set
 * the state before a test acts.
 */
package com.bridetix.rakernas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.bridetix.rakernas.localdata.DataUser;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends Harness {

    /**
     * Builds a fresh LoginActivity through its whole lifecycle, fills both fields and clicks. It
     * returns without waiting, so each caller waits on isFinishing or on a toast when the click
     * leads to a request.
     */
    private Activity signInWith(String user, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUser)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /**
     * A new DataUser is made on the application context at each call, so each assertion reads
     * through a fresh instance.
     */
    private static DataUser dataUser() {
        return new DataUser(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInOpensMainWithHomeAndStoresUser() {
        Activity login = signInWith("budi", "budi123");
        // The login screen finishing marks the end of the sign-in round trip, so the stored NIK
        // and the next intent are read only after it.
        waitFor(login::isFinishing);
        assertEquals("1001", dataUser().getNIK());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The intent that the login screen started is replayed into MainActivity, so whatever it
        // carries reaches the new screen as in the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> main.getFragmentManager().findFragmentById(R.id.fragmentContainer) != null);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof Home);
        // createGeofences is called directly with a fixed point and a radius of 100. The wait
        // below then expects this process's FCM token on employee 1001's record in the back-end
        // store.
        main.createGeofences(-6.2088, 106.8456, 100f);
        // getResult can be read at once because the Task comes from Tasks.forResult and is already
        // complete.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        waitFor(() -> token.equals(server.store().employee("1001").get("token")));
    }

    @Test
    public void storedUserGoesStraightToItsMainScreen() {
        // With a user already put in place by signIn, setup alone sends LoginActivity on to
        // MainActivity and finishes it, with no click and no wait.
        signIn("1001");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        // The empty password is checked without waiting, so it is refused before any request. The
        // wrong password needs waitFor because that answer comes from the back-end.
        signInWith("budi", "");
        assertEquals("User and password are required !", ShadowToast.getTextOfLatestToast());
        signInWith("budi", "nope");
        waitFor(() -> "Wrong user or password !".equals(ShadowToast.getTextOfLatestToast()));
        // "-" is also what logout leaves, so this shows the refused attempt stored no user.
        assertEquals("-", dataUser().getNIK());
        // With the back-end down, the correct credentials produce the network-problem toast, which
        // ties that message to the request failing and not to the credentials.
        serverDown();
        signInWith("budi", "budi123");
        waitFor(() -> "Network problem. Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void persolEmployeeOpensMainActivityPersol() {
        Activity login = signInWith("rina", "rina123");
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivityPersol.class.getName(), next.getComponent().getClassName());
        // The stored login type "persol" goes with MainActivityPersol being the next screen, where
        // budi's sign-in leads to MainActivity.
        assertEquals("persol", dataUser().getLoginType());
        MainActivityPersol main = Robolectric.buildActivity(MainActivityPersol.class, next).setup().get();
        waitFor(() -> main.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomePersol);
        main.createGeofences(-6.2088, 106.8456, 100f);
        // The persol bottom bar has exactly two tabs, home then settings. Each click is followed
        // by waitFor until the matching fragment sits in fragmentContainer.
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu();
        assertEquals(2, tabs.size());
        assertEquals(R.id.navigation_home, tabs.getItem(0).getItemId());
        assertEquals(R.id.navigation_settings, tabs.getItem(1).getItemId());
        main.findViewById(R.id.navigation_settings).performClick();
        waitFor(() -> main.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SettingsPersol);
        main.findViewById(R.id.navigation_home).performClick();
        waitFor(() -> main.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomePersol);
    }

    @Test
    public void firstSchemaIsUpgradedSoSignInStoresTheUser() {
        // Creates a version-1 "rakernas" database whose data_user table has four columns and no
        // login type, before anything else opens it. The sign-in below can therefore store
        // "persol" only after this schema is upgraded.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("rakernas", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE data_user(nik VARCHAR, nama VARCHAR, lokasi VARCHAR, token VARCHAR)");
        old.setVersion(1);
        old.close();
        Activity login = signInWith("rina", "rina123");
        waitFor(login::isFinishing);
        assertEquals("persol", dataUser().getLoginType());
        // After Update_aps3 is called directly, the NIK reads "P2001" and the type "organik",
        // where sign-in had stored "persol"; the test pins this outcome.
        dataUser().Update_aps3();
        assertEquals("P2001", dataUser().getNIK());
        assertEquals("organik", dataUser().getLoginType());
    }

    @Test
    public void logOutFromSettingsClearsUserAndReturnsToSignIn() {
        signIn("1001");
        // Setup needs no intent here because the user was stored by signIn beforehand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_settings).performClick();
        // The settings fragment appears some time after the tab click, so the logout button is
        // looked up only once it exists.
        waitFor(() -> main.findViewById(R.id.btnLogout) != null);
        main.findViewById(R.id.btnLogout).performClick();
        // These checks run without waitFor: once the click returns, the NIK is already "-" and
        // LoginActivity is the next activity.
        assertEquals("-", dataUser().getNIK());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.btnLogin));
    }

    @Test
    public void offlineBannerFollowsNetworkChanges() {
        signIn("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = main.findViewById(R.id.frameConnection);
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. Each broadcast makes the activity re-check the
        // connection, so the banner turns VISIBLE and then GONE, not INVISIBLE, once a connected
        // Wi-Fi network is set.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> banner.getVisibility() == View.GONE);
    }
}
