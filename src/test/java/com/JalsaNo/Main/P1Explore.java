package com.JalsaNo.Main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

import mtcore.CoreEngine;

@RunWith(RobolectricTestRunner.class)
public class P1Explore {
    private final AppHost host = new AppHost();

    @After
    public void exitApp() {
        host.exit();
    }

    private void show(String what) {
        Activity a = host.current();
        String s = "?", u = "?";
        boolean form = false, tabs = false, prog = false;
        if (a instanceof JalsaNoMain) {
            s = ((TextView) a.findViewById(R.id.main_status_text)).getText().toString();
            u = ((TextView) a.findViewById(R.id.main_user_name_text)).getText().toString();
            form = a.findViewById(R.id.main_sign_in_form).isShown();
            tabs = a.findViewById(R.id.main_tabs_layout).isShown();
            prog = a.findViewById(R.id.main_progress_layout).isShown();
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        String n98 = "";
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            n98 += "[" + shadowOf(n).getContentText() + "]";
        }
        System.out.println("P1 " + what + ": current=" + (a == null ? null : a.getClass().getSimpleName() + (a.isFinishing() ? "(finishing)" : ""))
                + " status=" + s + " user=" + u + " form=" + form + " tabs=" + tabs + " progress=" + prog
                + " toast=" + ShadowToast.getTextOfLatestToast() + " coreState=" + CoreEngine.getState()
                + " coreUser=" + CoreEngine.getSignedInUserId() + " signin=" + MTService.isCoreSigninSuccess
                + " init=" + MTService.isCoreInitSuccess + " svc=" + (MTService.theInst != null) + " notifs=" + n98
                + " main=" + (JalsaNoMain.getInstance() != null));
    }

    private void signIn(String user, String pw) {
        host.launch();
        if (host.await("txtGiveAccess", 6000) != null) host.perform("tap txtGiveAccess");
        host.perform("type main_edit_user_name " + user + "; type main_edit_password " + pw + "; type main_edit_server 127.0.0.1; tap main_btn_sign_in");
        host.drive(3000);
        CoreEngine.awaitIdle(3000);
        host.drive(1000);
    }

    private void menu(int id) {
        host.current().onOptionsItemSelected(new RoboMenuItem(id));
        host.drive(1500);
        CoreEngine.awaitIdle(3000);
        host.drive(1000);
    }

    @Test
    public void a_signInSignOutSignInExit() {
        signIn("alice", "alice-pw");
        show("after sign-in");
        menu(R.id.sign_out);
        show("after sign-out");
        host.perform("tap main_btn_sign_in");
        host.drive(3000); CoreEngine.awaitIdle(3000); host.drive(1000);
        show("after second sign-in");
        menu(R.id.exit);
        host.drive(2000);
        show("after exit");
    }

    @Test
    public void b_wrongPasswordThenEmptyThenUnknown() {
        signIn("alice", "wrong");
        show("after wrong password");
        host.perform("type main_edit_password ; tap main_btn_sign_in");
        show("after empty");
        host.perform("type main_edit_user_name zed; type main_edit_password x; tap main_btn_sign_in");
        host.drive(3000); CoreEngine.awaitIdle(3000); host.drive(1000);
        show("after unknown user");
        host.perform("type main_edit_user_name alice; type main_edit_password alice-pw; tap main_btn_sign_in");
        host.drive(3000); CoreEngine.awaitIdle(3000); host.drive(1000);
        show("after right");
    }

    @Test
    public void c_presenceChangeLoginRestart() {
        signIn("alice", "alice-pw");
        show("signed in");
        ((JalsaNoMain) host.current()).changePresence(3);
        host.drive(1000); CoreEngine.awaitIdle(3000); host.drive(1000);
        show("after DND");
        ((JalsaNoMain) host.current()).changePresence(1);
        host.drive(1000); CoreEngine.awaitIdle(3000); host.drive(1000);
        show("after available");
        ((JalsaNoMain) host.current()).changeLogin();
        host.drive(1000); CoreEngine.awaitIdle(3000); host.drive(1000);
        show("after changeLogin");
        host.perform("type main_edit_user_name bob; type main_edit_password bob-pw; tap main_btn_sign_in");
        host.drive(3000); CoreEngine.awaitIdle(3000); host.drive(1000);
        show("after bob");
        ((JalsaNoMain) host.current()).restart();
        host.drive(4000); CoreEngine.awaitIdle(3000); host.drive(2000);
        show("after restart");
    }

    @Test
    public void d_intents() {
        signIn("alice", "alice-pw");
        show("signed in");
        for (String action : new String[]{"GPS", "CheckForUpdate", "com.android.action.START_PTT", "SEND_SOS", "com.android.launcher.action.INSTALL_SHORTCUT"}) {
            host.start(new Intent(action).setClass(RuntimeEnvironment.getApplication(), JalsaNoMain.class));
            host.drive(1500); CoreEngine.awaitIdle(3000); host.drive(500);
            show("after " + action);
        }
    }
}
