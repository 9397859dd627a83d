/*
 * Walks the main screen through sign-in, refusal, sign-out and rights checks with an AppHost. The
 * host launches the app, runs scripted taps, typing and menu picks by view ID name, and drives the
 * looper. signIn launches the app, grants access, fills user, password and server, taps sign in
 * and returns the current activity. Tests then read CoreEngine's state and signed-in user ID, the
 * status text and whether the form is shown. host.exit runs after every test, so each test starts
 * from a fresh launch.
 */
package com.JalsaNo.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.JalsaNo.DB.ContactDBAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mtcore.CoreEngine;

/**
 * The main screen from start to signed in, as a user runs it: started from the launcher, MTService bound
 * (messages 16, 6; the service's own 25), the sign-in form, the core stand-in's directory (alice 101 / alice-pw).
 */
@RunWith(RobolectricTestRunner.class)
public class JalsaNoMainTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    /** The user exits the app (the service ends the core), then its process ends. */
    @After
    public void exitApp() {
        host.exit();
    }

    /** Launcher, permission screen, then the form filled in as given and sent. */
    private JalsaNoMain signIn(String user, String password) {
        host.launch();
        // Commands are separated by semicolons, and user and password are pasted in as given, so
        // an empty password leaves a type command with no text after the field name.
        host.perform("tap txtGiveAccess; type main_edit_user_name " + user + "; type main_edit_password " + password
                + "; type main_edit_server 127.0.0.1; tap main_btn_sign_in");
        return (JalsaNoMain) host.current();
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private boolean formShown() {
        return host.current().findViewById(R.id.main_sign_in_form).isShown();
    }

    private void awaitOnline() {
        // Drives up to 100 times until the state is 6 and the name text matches; it returns either
        // way, and the callers' assertions then report a sign-in that did not complete.
        for (int i = 0; i < 100 && !(CoreEngine.getState() == 6 && text(R.id.main_user_name_text).equals("alice")); i++) {
            host.drive(100);
        }
    }

    @Test
    public void directoryUserSignsInAndTheScreenShowsOnlineAndTheName() {
        signIn("alice", "alice-pw");
        awaitOnline();
        assertEquals(6, CoreEngine.getState());
        assertEquals(101, CoreEngine.getSignedInUserId());
        assertEquals(app.getString(R.string.UI_STATE_CONNECTED_ONLINE), text(R.id.main_status_text));
        assertEquals("alice", text(R.id.main_user_name_text));
        assertFalse(formShown());

        // the directory's groups of alice, as the service stored them
        host.settle();
        // The groups are read only after host.settle, from the contact database the service
        // writes.
        ContactDBAdapter db = new ContactDBAdapter(app).open();
        List<String> groups = new ArrayList<String>();
        for (RowData row : db.getAllGroupsFromDb()) {
            groups.add(row.getID() + " " + row.getName());
        }
        db.close();
        // Each entry is "ID name"; the whole list is the failure message, so a mismatch shows what
        // was stored.
        assertTrue(groups.toString(), groups.contains("1001 Field team"));
        assertTrue(groups.toString(), groups.contains("1002 Dispatch"));
    }

    @Test
    public void wrongPasswordShowsTheDenialAndTheForm() {
        signIn("alice", "not-her-password");
        host.settle();
        // The refusal shows as a toast with the auth error text, while the user ID stays 0 and
        // MTService's sign-in flag stays false.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.EDenialReason_edrAuthError)));
        assertEquals(0, CoreEngine.getSignedInUserId());
        assertFalse(MTService.isCoreSigninSuccess);
        assertTrue(formShown());
        assertEquals(app.getString(R.string.UI_STATE_OFFLINE), text(R.id.main_status_text));
    }

    @Test
    public void theFormOffersTheServerOfTheSimsNetwork() {
        // a SIM of MCC 214 (every MNC has one server in ServerConfig)
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("21407");
        // The operator string joins MCC 214 and an MNC; the form must fill the server field from
        // that network's entry.
        host.launch();
        host.perform("tap txtGiveAccess");
        // await waits up to 20000 for the server field to exist before its text is read.
        assertEquals("203.0.113.1", ((TextView) host.await("main_edit_server", 20000)).getText().toString());
    }

    /** The engine reports its init as soon as the service's onCreate has returned: the report is not dropped. */
    @Test
    public void anInitReportRightAfterTheServiceStartsIsForwarded() {
        // The hook runs as each service is created; for MTService it checks that the child handler
        // exists and fires the init report at once, and the user name field appearing shows the
        // report was forwarded.
        host.created = service -> {
            if (service instanceof MTService) {
                assertNotNull(((MTService) service).mChildHandler);
                MTService.iprs_ui_init_call_back();
            }
        };
        host.launch();
        host.perform("tap txtGiveAccess");
        assertNotNull(host.await("main_edit_user_name", 20000));
    }

    @Test
    public void anEmptyFieldIsRefused() {
        signIn("alice", "");
        host.settle();
        // Compared with the latest toast, so the invalid-params text must be the last toast shown;
        // the userName key must then be absent from the preferences, not merely empty.
        assertEquals(app.getString(R.string.EDenialReason_edrInvalidParams), ShadowToast.getTextOfLatestToast());
        assertTrue(formShown());
        // nothing was handed to the service
        assertFalse(JalsaNoMain.sharedPreferences.contains("userName"));
        assertEquals(0, CoreEngine.getSignedInUserId());
    }

    @Test
    public void signOutReturnsToTheForm() {
        JalsaNoMain main = signIn("alice", "alice-pw");
        awaitOnline();
        assertEquals(101, CoreEngine.getSignedInUserId());

        // the bar's overflow, "Sign out"
        host.perform("menu sign_out");
        // The overflow item is picked by its ID name; settle lets the sign-out finish before the
        // checks.
        host.settle();
        assertTrue(formShown());
        // The user name stays in the form after sign-out, while state and user ID return to 0 and
        // the main instance still exists.
        assertEquals("alice", ((TextView) main.findViewById(R.id.main_edit_user_name)).getText().toString());
        assertEquals(app.getString(R.string.UI_STATE_OFFLINE), text(R.id.main_status_text));
        assertEquals(0, CoreEngine.getState());
        assertEquals(0, CoreEngine.getSignedInUserId());
        assertFalse(MTService.isCoreSigninSuccess);
        assertNotNull(JalsaNoMain.getInstance());
    }

    @Test
    public void theOrganisationOfTheArchiverShowsOnTheBar() throws Exception {
        // The server URL goes into the system property before sign-in; the title is polled because
        // the organisation arrives only after going online.
        System.setProperty("mtcore.archiver", archiver.ArchiverServer.start().getUrl());
        JalsaNoMain main = signIn("alice", "alice-pw");
        awaitOnline();
        for (int i = 0; i < 100 && !"Local Team".equals(String.valueOf(main.getSupportActionBar().getTitle())); i++) {
            host.drive(100);
        }
        assertEquals("Local Team", main.getSupportActionBar().getTitle().toString());
        assertEquals("alice", main.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void aUserWithoutTheLogOffRightHasNoSignOut() {
        // The wait is on the state only, since awaitOnline also checks for the first user's name.
        signIn("bob", "bob-pw");
        for (int i = 0; i < 100 && CoreEngine.getState() != 6; i++) {
            host.drive(100);
        }
        host.settle();
        ListView overflow = host.overflow();
        // position gives -1 for an item missing from the overflow list: the status item is
        // present, and sign out and exit are absent.
        assertTrue(AppHost.position(overflow, R.id.my_status) >= 0);
        assertEquals(-1, AppHost.position(overflow, R.id.sign_out));
        assertEquals(-1, AppHost.position(overflow, R.id.exit));
    }

    /** Back on the splash screen closes the app: no screen follows once the splash time is up. */
    @Test
    public void backOnTheSplashOpensNoFurtherScreen() {
        // After back on the splash, driving 5000, past the splash time, must leave the splash as
        // the current activity.
        SplashActivity splash = (SplashActivity) host.launch();
        splash.onBackPressed();
        host.drive(5000);
        assertEquals(splash, host.current());
    }
}
