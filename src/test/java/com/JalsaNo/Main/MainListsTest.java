package com.JalsaNo.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import mtcore.CoreEngine;

/**
 * The main screen's lists, with alice (101) signed in through the core stand-in: her groups and
 * contacts, choosing and muting a group, the call log and the burst log.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListsTest {
    /** alice signs in through the form (an app that signs in by itself skips it). */
    private void signIn() {
        // no archiver server in these tests (a setting of the core stand-in another test may have left)
        System.clearProperty("mtcore.archiver");
        host.launch();
        if (host.await("txtGiveAccess", 6000) != null) {
            host.perform("tap txtGiveAccess");
        }
        if (host.await("main_edit_user_name", 6000) != null) {
            host.perform("type main_edit_user_name alice; type main_edit_password alice-pw; "
                    + "type main_edit_server 127.0.0.1; tap main_btn_sign_in");
        }
        for (int i = 0; i < 100 && !(MTService.isCoreSigninSuccess && CoreEngine.getSignedInUserId() == 101); i++) {
            host.drive(100);
        }
        assertEquals(101, CoreEngine.getSignedInUserId());
    }

    private AppHost host;

    /** The user exits the app (the service ends the core), then its process ends. */
    @After
    public void exitApp() {
        host.exit();
    }

    /** The list of the open tab once it has at least count rows. */
    private ListAdapter rows(AppHost host, int count) {
        ListView list = (ListView) host.current().findViewById(R.id.main_list);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < count); i++) {
            host.drive(100);
        }
        assertTrue("fewer than " + count + " rows", list.getAdapter().getCount() >= count);
        return list.getAdapter();
    }

    private String name(ListAdapter adapter, int position) {
        return ((RowData) adapter.getItem(position)).getName();
    }

    /** On the smallest normal phone screen (320x470 dp), the list has room for the groups' rows. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void groupsAndContactsAreListedAndATappedGroupBecomesActive() {
        host = new AppHost();
        signIn();
        host.perform("tap main_tab_groups");
        ListAdapter groups = rows(host, 2);
        assertEquals(2, groups.getCount());
        assertEquals("Field team", name(groups, 0));
        assertEquals("Dispatch", name(groups, 1));
        ListView list = (ListView) host.current().findViewById(R.id.main_list);
        assertEquals(2, list.getChildCount());

        // the user taps the row of Dispatch (group 2)
        groups.getView(1, null, list).findViewById(R.id.innerRelative).performClick();
        CoreEngine.awaitIdle(2000);
        host.drive(300);
        assertEquals(2, CoreEngine.getActiveGroupIndex());
        assertTrue(((RowData) groups.getItem(1)).getIsSelected());
        assertTrue(!((RowData) groups.getItem(0)).getIsSelected());

        host.perform("tap main_tab_contacts");
        ListAdapter contacts = rows(host, 3);
        assertEquals(3, contacts.getCount());
        assertEquals("bob", name(contacts, 0));
        assertEquals("carol", name(contacts, 1));
        assertEquals("dave", name(contacts, 2));

        // the server blocks PTT for a minute (UI alarm 29): the contacts are drawn without their IM slider
        MTService.iprs_ui_start_ui_alarm_call_back(29, 60000, 0, false);
        View row = contacts.getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.IMSlidingDrawer).getVisibility());
    }

    /** A group muted from its menu is unmuted when the user talks on it. */
    @Test
    public void aMutedGroupIsUnmutedWhenTheUserTalksOnIt() {
        host = new AppHost();
        signIn();
        host.perform("tap main_tab_groups");
        ListAdapter groups = rows(host, 2);
        ListView list = (ListView) host.current().findViewById(R.id.main_list);
        groups.getView(0, null, list).findViewById(R.id.moreImage).performClick();
        host.drive(300);
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (host.current().getString(R.string.action_mute).equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(null, i, i);
            }
        }
        assertTrue(((RowData) groups.getItem(0)).isMute);

        host.perform("press main_btn_ptt");
        CoreEngine.awaitIdle(2000);
        host.drive(300);
        host.perform("release main_btn_ptt");
        CoreEngine.awaitIdle(2000);
        host.drive(300);
        assertEquals(1001L, (long) ((RowData) rows(host, 2).getItem(0)).getID());
        assertTrue(!((RowData) rows(host, 2).getItem(0)).isMute);
        assertTrue(!JalsaNoMain.sharedPreferences.getString("MuteGroup", "").contains("1001"));
    }

    @Test
    public void aFinishedCallIsLoggedAndItsBurstPlaysAndIsMarkedRead() {
        host = new AppHost();
        signIn();
        host.perform("tap main_tab_call_log");
        rows(host, 0);
        assertTrue(CoreEngine.talkToGroup("bob", "Field team", new byte[3200]));
        CoreEngine.awaitIdle(5000);

        CallLogRowData call = (CallLogRowData) rows(host, 1).getItem(0);
        assertEquals(1001, call.id);
        assertEquals(1, call.sessionType);

        host.perform("tap main_tab_burst_log");
        ListAdapter bursts = rows(host, 1);
        BurstLogRowData burst = (BurstLogRowData) bursts.getItem(0);
        assertEquals(1, burst.type);
        assertEquals("0", burst.isRead);

        // the user taps the row's play icon; the burst plays to its end
        ListView list = (ListView) host.current().findViewById(R.id.main_list);
        bursts.getView(0, null, list).findViewById(R.id.play_pause_icon).performClick();
        host.drive(1500);
        assertEquals("1", ((BurstLogRowData) bursts.getItem(0)).isRead);
    }

    @Test
    public void playOnAnotherBurstWhileOnePlaysPlaysTheTappedOne() {
        host = new AppHost();
        signIn();
        assertTrue(CoreEngine.talkToGroup("bob", "Field team", new byte[3200]));
        CoreEngine.awaitIdle(5000);
        assertTrue(CoreEngine.talkToGroup("bob", "Field team", new byte[3200]));
        CoreEngine.awaitIdle(5000);
        host.perform("tap main_tab_burst_log");
        ListAdapter bursts = rows(host, 2);
        ListView list = (ListView) host.current().findViewById(R.id.main_list);
        File second = ((BurstLogRowData) bursts.getItem(1)).file;

        // the first burst plays (500 ms); meanwhile the user taps the other row's play icon
        bursts.getView(0, null, list).findViewById(R.id.play_pause_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        bursts.getView(1, null, list).findViewById(R.id.play_pause_icon).performClick();
        host.drive(1500);
        // it played to its end, so it is marked read
        boolean read = false;
        for (int i = 0; i < bursts.getCount(); i++) {
            BurstLogRowData row = (BurstLogRowData) bursts.getItem(i);
            read |= row.file.equals(second) && row.isRead.equals("1");
        }
        assertTrue(read);
    }

    @Test
    public void aChannelKeyStepsThroughTheScanList() {
        host = new AppHost();
        signIn();
        host.perform("tap main_tab_groups");
        ListAdapter groups = rows(host, 2);
        JalsaNoMain main = JalsaNoMain.getInstance();
        for (int i = 0; i < 50 && main.scanListVectorData.scanListVector.isEmpty(); i++) {
            host.drive(100);
        }
        // the default channel (Field team) and Dispatch are the scan list; Dispatch is selected
        main.saveSingleGroupInScanList(((RowData) groups.getItem(1)).getID(), false);
        CoreEngine.awaitIdle(2000);
        assertEquals(2, main.scanListVectorData.scanListVector.size());
        assertEquals(2, CoreEngine.getActiveGroupIndex());

        // the channel key with multi-channel: the previous channel of the scan list
        host.current().sendBroadcast(new Intent("android.intent.action.P1.down"));
        host.drive(300);
        CoreEngine.awaitIdle(2000);
        assertEquals(1, CoreEngine.getActiveGroupIndex());
        assertTrue(main.scanListVectorData.scanListVector.get(0).getIsSelected());
    }
}
