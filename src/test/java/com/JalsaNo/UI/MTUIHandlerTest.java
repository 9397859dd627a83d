package com.JalsaNo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Looper;

import com.JalsaNo.Main.MTController;
import com.JalsaNo.Main.R;
import com.JalsaNo.Util.MTJavaDialogInfo;
import com.JalsaNo.Util.MTJavaMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The codes MTService's child thread forwards reach iprs_ui and the controller on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class MTUIHandlerTest {

    /** Every controller call as "name [args]"; getString gives the id as text, coreGetDialogInfo dialog 7 "Team". */
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();

    private MTController controller() {
        return (MTController) Proxy.newProxyInstance(MTController.class.getClassLoader(),
                new Class<?>[] {MTController.class}, (proxy, method, a) -> {
                    calls.add(method.getName() + " " + Arrays.toString(a));
                    args.add(a);
                    switch (method.getName()) {
                        case "getString": return "s" + a[0];
                        case "coreGetDialogInfo": return new MTJavaDialogInfo(7, "Team");
                    }
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == long.class) return 0L;
                    return null;
                });
    }

    @After
    public void tearDown() {
        iprs_ui.state = 0;
    }

    @Test
    public void stateOnlineAndIncomingMessageReachUiAndController() {
        MTUIHandler handler = new MTUIHandler(controller());

        handler.obtainMessage(16, 6, 0).sendToTarget();          // iprs_ui_set_state_call_back(6): online
        MTJavaMessage message = new MTJavaMessage(42L, "sip:42", false, 1000L, 0, 5L, "hello");
        handler.obtainMessage(31, 3, 0, message).sendToTarget(); // text message added in dialog 3
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(6, iprs_ui.state);
        assertTrue(calls.contains("showSignInProgress [false, true]"));
        assertTrue(calls.contains("restoreUIState null"));
        assertTrue(calls.contains("notificationBar [98, " + R.drawable.online_notification + ", s"
                + R.string.UI_STATE_CONNECTED_ONLINE + ", " + Notification.FLAG_ONGOING_EVENT + "]"));

        Object[] added = args.get(calls.indexOf("message_added [3, " + message + "]"));
        assertSame(message, added[1]);
        assertEquals(7, message.dialogId);
        assertEquals("Team", message.dialogName);
    }
}
