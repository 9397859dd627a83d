package com.JalsaNo.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import com.JalsaNo.DB.CallLogDbAdapter;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mtcore.CoreEngine;

/**
 * The main screen's talk, SOS and speaker as a user runs them, signed in as alice (101) through the
 * core stand-in; her active group is "Field team" (1001), bob (102) is a member.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    /** The user exits the app (the service ends the core's session), then its process ends. */
    @After
    public void exitApp() {
        host.exit();
    }

    private String talker() {
        return ((TextView) host.current().findViewById(R.id.main_talker_text)).getText().toString();
    }

    /** The call records of the user's own talk in this call (type 3; the bursts have rows of their own). */
    private int outgoingLogRows(long callId) {
        CallLogDbAdapter log = new CallLogDbAdapter(app, String.valueOf(TCPKeekAliveService.theTCPConnectionInfo.getID())).open();
        int n = 0;
        for (com.JalsaNo.Main.CallLogRowData row : log.getAllCallLog()) {
            if (row.id == callId && row.sessionType == 3 && row.callbrustType == 1) {
                n++;
            }
        }
        log.close();
        return n;
    }

    private void assertTalkOnFieldTeam(Runnable press, Runnable release) {
        int logged = outgoingLogRows(1001);
        press.run();
        host.settle();
        assertEquals(1001, CoreEngine.getCurrentCallId());
        assertTrue(talker(), talker().startsWith(app.getString(R.string.you_are_talking)));
        assertTrue(JalsaNoMain.mIn);
        release.run();
        host.settle();
        assertTrue(!JalsaNoMain.mIn);
        assertTrue(talker(), !talker().startsWith(app.getString(R.string.you_are_talking)));
        assertEquals(logged + 1, outgoingLogRows(1001));
        JalsaNoMain.endCallStatic(true);
        host.settle();
    }

    @Test
    public void pttButtonTalksToTheActiveGroup() {
        host.signInAlice();
        assertTalkOnFieldTeam(() -> host.perform("press main_btn_ptt"), () -> host.perform("release main_btn_ptt"));
    }

    @Test
    public void hardwarePttBroadcastTalksToTheActiveGroup() {
        host.signInAlice();
        assertTalkOnFieldTeam(() -> {
            app.sendBroadcast(new Intent("android.intent.action.PTT.down"));
            host.drive(600);
        }, () -> app.sendBroadcast(new Intent("android.intent.action.PTT.up")));
    }

    /** The key is released just as the debounced press fires: nothing is said and the talk does not stay on. */
    @Test
    public void aReleaseAsTheDebouncedPressFiresLeavesNoTalk() throws Exception {
        host.signInAlice();
        JalsaNoMain.sharedPreferences.edit().putBoolean("ptt_debounce", true).commit();
        app.sendBroadcast(new Intent("android.intent.action.PTT.down"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // the press's timer fires and hands the press to the main thread, which is busy until
        // the release is delivered
        Thread.sleep(600);
        new MTPTTSOSReceiver().onReceive(app, new Intent("android.intent.action.PTT.up"));
        host.settle();
        assertTrue(!JalsaNoMain.mIn);
        assertEquals(0, CoreEngine.getCurrentCallId());
    }

    @Test
    public void incomingTalkShowsTheTalker() {
        host.signInAlice();
        assertTrue(CoreEngine.talkToGroup("bob", "Field team", new byte[320 * 50]));
        host.drive(500);
        assertEquals("bob[Field team]", talker());
        host.settle();
        assertEquals(0, CoreEngine.getCurrentCallId());
    }

    @Test
    public void sosFromTheSosScreenIsAcknowledgedThenCleared() {
        host.signInAlice();
        host.start(new Intent(app, SOSActivity.class));
        host.perform("tap sendSos");
        host.settle();
        TextView status = host.current().findViewById(R.id.Sosstatus);
        assertEquals(app.getString(R.string.sos_status_acked), status.getText().toString());
        // a second SOS clears it
        host.perform("tap sendSos");
        host.settle();
        assertEquals(app.getString(R.string.sos_status_cleared), status.getText().toString());
        CoreEngine.clearSos();
        host.settle();
    }

    @Test
    public void anotherUsersSosIsShownUntilCleared() {
        host.signInAlice();
        assertTrue(CoreEngine.userSos("bob", true));
        host.settle();
        android.app.Dialog sos = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sos.isShowing());
        assertEquals(app.getString(R.string.sos_received_from, "bob"),
                ((TextView) sos.findViewById(android.R.id.message)).getText().toString());
        assertTrue(CoreEngine.userSos("bob", false));
        host.settle();
        assertTrue(!sos.isShowing());
    }

    @Test
    public void speakerButtonSwitchesTheAudioRoute() {
        host.signInAlice();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        boolean on = JalsaNoMain.sharedPreferences.getBoolean("isSpeakerOn", true);
        host.perform("tap main_btn_speaker");
        assertEquals(!on, audio.isSpeakerphoneOn());
        host.perform("tap main_btn_speaker");
        assertEquals(on, audio.isSpeakerphoneOn());
        assertEquals(on, JalsaNoMain.sharedPreferences.getBoolean("isSpeakerOn", true));
    }

    /** A field of the audio gain dialog left empty: Submit keeps the dialog open instead of crashing. */
    @Test
    public void audioGainWithAnEmptyFieldIsNotSubmitted() {
        host.signInAlice();
        host.current().findViewById(R.id.main_btn_speaker).performLongClick();
        android.app.Dialog gain = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) gain.findViewById(R.id.ediThresold)).setText("");
        gain.findViewById(R.id.btnSubmitAudioGain).performClick();
        assertTrue(gain.isShowing());
    }
}
