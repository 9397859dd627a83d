package com.JalsaNo.Main;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import com.JalsaNo.Audio.AudioPlayer;
import com.JalsaNo.Audio.AudioRecorder;
import com.JalsaNo.Audio.Bluetooth;
import com.JalsaNo.Audio.theAudioManager;
import com.JalsaNo.Position.PositionProvider;
import com.JalsaNo.Util.MTUtil;
import com.JalsaNo.branding.BrandingManager;

import java.io.DataOutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service that runs a "child" looper thread for audio playback, recording, tones, position
 * tracking and sign-in denial handling; message codes it does not handle itself are copied on to
 * mMainHandler.
 */
public class MTService extends Service
{
    private Handler mMainHandler;

    public Handler mChildHandler;

    private DataOutputStream outFile;

    private AudioPlayer audioPlayer = null;
    private AudioPlayer audioPlayerMusic;
    private AudioPlayer audioPlayerVoiceCall;
    private AudioPlayer audioBT;
    private BurstOperations burstOperations;
    private ToneGenerator mTg;

    NotificationManager notificationManager;
    Timer timer;
    SharedPreferences preferences = null;
    int counter = 0;

    /**
     * The Messenger wraps an IncomingHandler created while this field is initialised, so its
     * messages run on the looper of the thread that constructed the service, not on the child
     * thread.
     */
    public final Messenger mMessenger = new Messenger(new IncomingHandler());

    public static boolean isCoreSigninSuccess = false;

    private static String sessionName;
    private static boolean isIncoming;
    /**
     * Shared decode buffer reused for every incoming burst. It must be allocated and large enough
     * for one decoded burst before message 7 arrives.
     */
    static byte[] cachedBytes;
    private static AudioRecorder audioRecorder;
    /**
     * The child handler dereferences this on almost every message, so it must be set before the
     * child thread receives any work.
     */
    public static MTService theInst;
    private static SharedPreferences mSharedPreferences;


    class ChildThread extends Thread
    {
        /**
         * Inside the anonymous Handler, "this" is the handler, so calls that need the service go
         * through this accessor.
         */
        final MTService getOuterService()
        {
            return MTService.this;
        }

        public void run()
        {
            setName("child");
            // Must come before the Handler is created: the no-argument Handler constructor binds
            // to the current thread's Looper and throws if there is none.
            Looper.prepare();

            // mChildHandler stays null until this thread has run this far. Anything posting to it
            // earlier has nothing to post to.
            mChildHandler = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {

                        case 43: // HANDLER_ID_INIT
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_INIT");

                            // Code 25 is posted to the service's own Messenger, so IncomingHandler
                            // handles it on its own looper.
                            Message msgSvc = Message
                                    .obtain(null, 25,
                                            0);

                            try
                            {
                                if (mMessenger != null)
                                    mMessenger.send(msgSvc);
                            } catch (RemoteException e)
                            {
                                com.JalsaNo.Util.Log.e(
                                        "PTT",
                                        "MTService " + getClass().getSimpleName()
                                                + " SERVICE_MSG_TERMINATE_CALL_BACK " +
                                                "RemoteException "
                                                + e.getMessage());
                            }

                            break;
                        }

                        case 4: // HANDLER_ID_SHOW
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_SHOW");

                           startActivity();
                            break;

                        case 3: // HANDLER_ID_HIDE
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_HIDE");
                            moveActivityToBack();
                            break;

                        case 2: // HANDLER_ID_SET_MY_NAME
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_SET_MY_NAME name as = " + (String) msg.obj);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("nick_name",(String)msg.obj);
                            editor.commit();
                            break;
                        }

                        case 5: // HANDLER_ID_START_PLAY
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_START_PLAY");

                            // Player choice: a connected Bluetooth headset uses a lazily created
                            // SCO player. With no GSM call, the "isSpeakerOn" preference (default
                            // true) picks the music or voice-call player, except flip devices,
                            // which always use voice call. During a GSM call the voice-call player
                            // is used.
                            if (Bluetooth.getBT().isBluetoothHeadsetConnected())
                            {
                                if (null == audioBT)
                                    audioBT = new AudioPlayer(AudioManager.STREAM_BLUETOOTH_SCO);

                                audioPlayer = audioBT;
                            }
                            else if (!MTUtil.isGSmCallInProgress(theInst))
                            {
                                boolean isSpeakerOn = preferences.getBoolean("isSpeakerOn", true);
                                // The speaker route is set only when there is no GSM call, so a
                                // phone call's routing is left untouched.
                                theAudioManager.getAudioManager().SetSpeaker(isSpeakerOn);
                                if (! JalsaNoMain.IsFlipNonTouchKeypadDevice())
                                {
                                    audioPlayer = ( isSpeakerOn)? audioPlayerMusic:audioPlayerVoiceCall;
                                }
                                else
                                {
                                    audioPlayer = audioPlayerVoiceCall;
                                }
                            }
                            else
                            {
                                audioPlayer = audioPlayerVoiceCall;
                            }


                            if (audioPlayer == null)
                                initAudioPlayer();

                            if (audioPlayer == audioPlayerMusic)
                            {
                                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                int volumeControl = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                                // The product is computed in int before the float division. For
                                // example, stream volume 7 with the stored value 100 gives 7 * 100
                                // / 1000 = 0.7. The preference key is read exactly as spelled
                                // here.
                                float volume = volumeControl * preferences.getInt("volumecontrol;",100) / 1000.0F;

                                audioPlayer.setStereoVolume(volume, volume);
                            }

                            // If audioPlayer is still null after initAudioPlayer, the
                            // NullPointerException is caught and only logged, so no track is
                            // started for this request.
                            try
                            {
                                audioPlayer.playTrack();
                            } catch (java.lang.NullPointerException npe)
                            {
                                com.JalsaNo.Util.Log.e("PTT", this.getClass().getSimpleName() + " Invalid Audio Player - recreating...");
                            }

                            // Any tone still sounding from mTg is stopped once playback has begun.
                            if (mTg != null)
                                mTg.stopTone();

                            break;
                        }

                        case 6: // HANDLER_ID_STOP_PLAY
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " HANDLER_ID_STOP_PLAY");

                            // arg1 == 1 asks stopTrack to skip the trailing silence; any other
                            // value keeps it.
                            boolean bSkipFinalSilence = (msg.arg1 == 1);

                            // This branch tests isAvailable(), not isBluetoothHeadsetConnected()
                            // as the start path does, so the player stopped here can differ from
                            // the one started.
                            if (Bluetooth.getBT().isAvailable())
                            {
                                if (null == audioPlayerVoiceCall)
                                {
                                    // On TC55 devices the "voice call" player is built on
                                    // STREAM_MUSIC; everywhere else it uses STREAM_VOICE_CALL.
                                    if (Build.DEVICE.equalsIgnoreCase("TC55"))
                                        audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_MUSIC);
                                    else
                                        audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_VOICE_CALL);
                                }

                                audioPlayer = audioPlayerVoiceCall;
                            }
                            else if (MTUtil.isGSmCallInProgress(theInst))
                            {
                                if (null == audioPlayerVoiceCall)
                                {
                                    if (Build.DEVICE.equalsIgnoreCase("TC55"))
                                        audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_MUSIC);
                                    else
                                        audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_VOICE_CALL);
                                }
                                // During a GSM call, a player already chosen by an earlier start
                                // is kept, so the stop reaches the same player.
                                if (audioPlayer == null)
                                    audioPlayer = audioPlayerVoiceCall;
                            }
                            else
                            {
                                boolean isSpeakerOn = preferences.getBoolean("isSpeakerOn", true);
                                if (audioPlayer == null)
                                {
                                    if (!JalsaNoMain.IsFlipNonTouchKeypadDevice())
                                        audioPlayer = (isSpeakerOn)? audioPlayerMusic:audioPlayerVoiceCall;
                                    else
                                        audioPlayer = audioPlayerVoiceCall;
                                }
                            }



                            audioPlayer.stopTrack(bSkipFinalSilence);

                            // After each stop during a GSM call the speaker is forced off, so the
                            // phone call is not left on loudspeaker.
                            if (MTUtil.isGSmCallInProgress(theInst))
                                theAudioManager.getAudioManager().SetSpeaker(false);
                            break;
                        }

                        case 40: // HANDLER_ID_START_RECORD
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_START_RECORD");
                            if (audioRecorder == null)
                                audioRecorder = new AudioRecorder();

                            if (audioRecorder != null)
                            {
                                if (BrandingManager.getBranding().allowBurstRecording())
                                {
                                    // A burst file is opened only when branding allows recording
                                    // and none is open. Otherwise outFile may be null when passed
                                    // to StartRecord.
                                    if (outFile == null)
                                        createBurstFile(false);
                                }

                                TelephonyManager telephonyManager =
                                        (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                                boolean isGPRSNetwork = false;
                                // The flag is true only for GPRS or EDGE networks. With no
                                // TelephonyManager it stays false.
                                if (telephonyManager != null)
                                    isGPRSNetwork = (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS) |
                                            (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE);

                                com.JalsaNo.Util.Log.v("PTT", "MTService " + getClass().getSimpleName()
                                        + " HANDLER_ID_START_RECORD GPRS==" + isGPRSNetwork);

                                audioRecorder.StartRecord(outFile,isGPRSNetwork);
                            } else
                                com.JalsaNo.Util.Log.v("PTT", "MTService " + getClass().getSimpleName()
                                        + " HANDLER_ID_START_RECORD audioRecorder==null");
                            break;
                        }

                        case 41: // HANDLER_ID_STOP_RECORD
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_STOP_RECORD");

                            if (audioRecorder != null)
                            {
                                audioRecorder.StopRecord();
                            } else
                                com.JalsaNo.Util.Log.e("PTT", "MTService " + getClass().getSimpleName()
                                        + " HANDLER_ID_START_RECORD audioRecorder==null");
                            break;
                        }

                        case 19: // HANDLER_ID_SHOW_DENIAL_REASON
                        {
                                com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_SHOW_DENIAL_REASON");

                            // The message being handled cannot be sent again, so its fields are
                            // copied into a fresh message owned by mMainHandler. mMainHandler must
                            // be set before this code arrives.
                            Message mainMsg = mMainHandler.obtainMessage();
                            mainMsg.obj = msg.obj;
                            mainMsg.what = msg.what;
                            mainMsg.arg1 = msg.arg1;
                            mainMsg.arg2 = msg.arg2;

                            mMainHandler.sendMessage(mainMsg);

                            // Any denial marks the core sign-in as failed, whatever the branding
                            // does next.
                            isCoreSigninSuccess = false;

                            if (BrandingManager.getBranding().wipeCredentialsOnDenialPacket())
                            {
                                // Default login type: all preferences are cleared on every denial,
                                // and sign-in is shown only for arg1 == 2. Other login types clear
                                // and show sign-in only for arg1 == 2.
                                boolean defaultLoginMethod = JalsaNoMain.LOGIN_TYPE_SET == 0;

                                if (defaultLoginMethod)
                                {
                                    if (preferences == null)
                                        preferences = getSharedPreferences("PTT_PREFS", MODE_PRIVATE);
                                    com.JalsaNo.Util.Log.v("PTT", getClass().getSimpleName() +  " MTConstants.HANDLER_ID_SHOW_DENIAL_REASON 01");
                                    try
                                    {
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.clear();
                                        editor.commit();

                                        if (msg.arg1 == 2)
                                            getOuterService().showSignIn();
                                    } catch (Exception e)
                                    {
                                        // ignored
                                    }
                                } else
                                {
                                    com.JalsaNo.Util.Log.v("PTT", getClass().getSimpleName() +  " MTConstants.HANDLER_ID_SHOW_DENIAL_REASON 02");
                                    try
                                    {
                                        if (msg.arg1 == 2)
                                        {
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.clear();
                                            editor.commit();

                                            getOuterService().showSignIn();
                                        }
                                    } catch (Exception exc)
                                    {
                                        // ignored
                                    }
                                }
                            }
                            else
                            {
                                com.JalsaNo.Util.Log.v("PTT", getClass().getSimpleName() +
                                        " MTConstants.HANDLER_ID_SHOW_DENIAL_REASON :" + msg.arg1 + " : wipeCredentials disabled");
                                // Used only when wiping is off: a "clearAllOnDenial" branding with
                                // login type 1 or 2, or with manual login allowed after
                                // provisioning failure, resets settings but keeps credentials and
                                // server.
                                if (BrandingManager.getBranding().clearAllOnDenial() &&
                                        (Integer.parseInt(preferences.getString("logintype", String.valueOf(BrandingManager.getBranding().getDefaultLoginMode()))) == 1 ||
                                                Integer.parseInt(preferences.getString("logintype", String.valueOf(BrandingManager.getBranding().getDefaultLoginMode()))) == 2 ||
                                                BrandingManager.getBranding().allowManualLoginOnProvFailed()))
                                {
                                    try
                                    {
                                        // These values must be read before the clear below, or the
                                        // restore would write back defaults.
                                        String user = preferences.getString("userName", "");
                                        String password = preferences.getString("password", "");
                                        String server = preferences.getString("ip", JalsaNoMain.getServerIP());

                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.clear();
                                        editor.commit();

                                        // restore userName, password and serverIP only
                                        editor.putString("userName",user);
                                        editor.putString("password",password);
                                        editor.putString("ip",server);
                                        editor.commit();


                                        getOuterService().showSignIn();
                                    } catch (Exception exc)
                                    {
                                        com.JalsaNo.Util.Log.e("PTT", getClass().getSimpleName() +  " MTConstants.HANDLER_ID_SHOW_DENIAL_REASON exc:" + exc.toString());
                                    }
                                }
                            }

                            break;
                        }

                        case 38: // HANDLER_ID_PLAY_SOUND
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_PLAY_SOUND msg.arg1=" + msg.arg1);
                            try
                            {

                                // Tone 11 waits 150 ms on the child thread itself, which delays
                                // every message queued behind it.
                                if (11 == msg.arg1) Thread.sleep(150);

                                if (JalsaNoMain.IsFlipNonTouchKeypadDevice())
                                {
                                    if (null == preferences)
                                        preferences = getSharedPreferences("PTT_PREFS", MODE_PRIVATE);
                                    boolean isSpeakerOn = preferences.getBoolean("isSpeakerOn", true);

                                    // On flip devices with the speaker off, tones 1 and 2 play on
                                    // their own thread after a 50 ms pause. The handler returns at
                                    // once, so the child thread is not blocked while the tone is
                                    // generated.
                                    if (!isSpeakerOn && (1 == msg.arg1 ||
                                                         2 == msg.arg1))
                                    {
                                        final int tone = msg.arg1;
                                        Thread fwToneThread = new Thread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                try
                                                {
                                                    Thread.sleep(50);
                                                }
                                                catch (InterruptedException e)
                                                {
                                                    e.printStackTrace();
                                                }

                                                long sleepms = generateTone(tone);
                                                // Callback 4 fires 100 ms before the tone ends. For
                                                // example, a 400 ms tone schedules it after 300 ms;
                                                // tones of 100 ms or less fire it immediately.
                                                if (sleepms > 100)
                                                {
                                                    new Timer().schedule(new TimerTask()
                                                    {
                                                        public void run()
                                                        {
                                                            coreAsyncCBFuncStaticCall(4, true);
                                                        }
                                                    }, sleepms - 100);
                                                }
                                                else
                                                    coreAsyncCBFuncStaticCall(4, true);
                                            }
                                        });

                                        fwToneThread.start();

                                        // Nothing follows the switch, so returning here has the
                                        // same effect as a break.
                                        return;
                                    }
                                }
                                int tone = msg.arg1;
                                long sleepms = generateTone(tone);

                                if (sleepms > 100)
                                {
                                    com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_PLAY_SOUND sleepms=" + sleepms);
                                    new Timer().schedule(new TimerTask()
                                    {
                                        public void run()
                                        {
                                            coreAsyncCBFuncStaticCall(4, true);
                                        }
                                    }, sleepms - 100);
                                } else
                                {
                                    coreAsyncCBFuncStaticCall(4, true);
                                }
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            break;
                        }

                        case 39: // missed call notification, also forwarded to the main handler
                        {
                            // Only arg1 == 2 raises the missed-call notification and vibration.
                            // Every value is still forwarded to the main handler.
                            if (msg.arg1 == 2)
                            {
                                theInst.showNotification(R.drawable.missed_notification, getString(
                                        R.string.missed_call), 97, 17);
                                vibrate();
                            }

                            Message mainMsg = mMainHandler.obtainMessage();
                            mainMsg.obj = msg.obj;
                            mainMsg.what = msg.what;
                            mainMsg.arg1 = msg.arg1;
                            mainMsg.arg2 = msg.arg2;
                            mMainHandler.sendMessage(mainMsg);

                            break;
                        }

                        case 45: // HANDLER_ID_GET_POSITION
                        {
                            PositionProvider.getPositionProvider().TrackPosition(msg.arg1, msg.arg2);
                            break;
                        }

                        case 46: // HANDLER_ID_SEND_POSITION_PACKET
                        {
                            PositionProvider.getPositionProvider().RetrieveImmediatePosition();
                            break;
                        }

                        case 47: // HANDLER_ID_STOP_POSACT_AND_GPBGAGENT
                        {
                            // Any non-zero arg1 is passed as true.
                            PositionProvider.getPositionProvider().Stop(msg.arg1 == 0 ? false : true);
                            break;
                        }

                        case 7: // decode and play an incoming burst
                        {
                            // Must run before the recording write at the end of this case, which
                            // uses burstOperations.
                            initializeBurstOperations();

                            byte[] burstData = (byte[]) msg.obj;
                            // Decodes into the shared cachedBytes. countdecoded is the number of
                            // bytes played, starting at offset 0. msg.obj must be a non-null
                            // byte[].
                            int countdecoded =
                                    DecodeBuffer(burstData, burstData.length,
                                            cachedBytes, cachedBytes.length);

                            if (Bluetooth.getBT().isBluetoothHeadsetConnected())
                            {
                                if (null == audioBT)
                                    audioBT = new AudioPlayer(AudioManager.STREAM_BLUETOOTH_SCO);

                                audioPlayer = audioBT;
                            }
                            else if (!MTUtil.isGSmCallInProgress(theInst))
                            {
                                boolean isSpeakerOn = preferences.getBoolean("isSpeakerOn", true);

                                // An already chosen player is reused for each burst, so the route
                                // picked for the first burst holds until audioPlayer changes.
                                if (audioPlayer == null)
                                {
                                    try
                                    {
                                        if (audioPlayerMusic == null)
                                            audioPlayerMusic = new AudioPlayer(AudioManager.STREAM_MUSIC);

                                        if (audioPlayerVoiceCall == null)
                                        {
                                            if (Build.DEVICE.equalsIgnoreCase("TC55"))
                                                audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_MUSIC);
                                            else
                                                audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_VOICE_CALL);
                                        }

                                        audioPlayer = (isSpeakerOn)? audioPlayerMusic:audioPlayerVoiceCall;

                                        // Flip devices override the speaker choice and always play
                                        // bursts on the voice-call player.
                                        if (JalsaNoMain.IsFlipNonTouchKeypadDevice())
                                        {
                                            if (audioPlayerMusic == null)
                                                audioPlayerMusic = new AudioPlayer(AudioManager.STREAM_NOTIFICATION);

                                            if (audioPlayerVoiceCall == null)
                                                audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_VOICE_CALL);

                                            audioPlayer = audioPlayerVoiceCall;
                                        }
                                    } catch (Exception fuze)
                                    {
                                        fuze.printStackTrace();
                                    }
                                }
                            }
                            else if (audioPlayer == null)
                                audioPlayer = audioPlayerVoiceCall;

                            boolean Boost = preferences.getBoolean("AudioBoost", false);
                            mSharedPreferences = theInst.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
                            int SpeakerID;

                            // additional speaker volume adjustment for some device models
                            String device_model = Build.MODEL;

                            // Default speaker volume index when "speakerVol" is unset: 4 for
                            // models containing "g390", 2 for "soten_xl01a" and devices matched by
                            // isSonimXp5Device, 0 otherwise.
                            if (device_model.toLowerCase().contains("g390"))
                                SpeakerID = JalsaNoMain.sharedPreferences.getInt("speakerVol", 4);
                            else if ((device_model.toLowerCase().contains("soten_xl01a")) || (JalsaNoMain.isSonimXp5Device()))
                                SpeakerID = JalsaNoMain.sharedPreferences.getInt("speakerVol", 2);
                            else
                                SpeakerID = JalsaNoMain.sharedPreferences.getInt("speakerVol", 0);

                            audioPlayer
                                    .writeData(theInst, cachedBytes, 0 /* countoffset */,
                                            countdecoded /* countlen */, Boost,
                                            SpeakerID);

                            // The encoded burst as received is recorded, not the decoded audio,
                            // tagged with the current direction and session name.
                            if (BrandingManager.getBranding().allowBurstRecording())
                                burstOperations.write(burstData, isIncoming, sessionName);

                            break;
                        }

                        // Forwarded unchanged to the main handler.
                        case 48:
                        case 49:
                        {
                            Message mainMsg = mMainHandler.obtainMessage();
                            mainMsg.obj = msg.obj;
                            mainMsg.what = msg.what;
                            mainMsg.arg1 = msg.arg1;
                            mainMsg.arg2 = msg.arg2;
                            mMainHandler.sendMessage(mainMsg);

                            break;
                        }

                        // Codes without their own case are forwarded when a main handler exists.
                        // Although placed before case 37, the default does not capture code 37,
                        // because switch matching ignores case order.
                        default:

                            {
                            if (null != mMainHandler)
                            {
                                Message mainMsg = mMainHandler.obtainMessage();
                                mainMsg.obj = msg.obj;
                                mainMsg.what = msg.what;
                                mainMsg.arg1 = msg.arg1;
                                mainMsg.arg2 = msg.arg2;
                                mMainHandler.sendMessage(mainMsg);
                            }

                            break;
                        }

                        case 37: // HANDLER_ID_TERMINATE
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_TERMINATE");

                            // Code 24 is posted to the service's own Messenger, the same way
                            // HANDLER_ID_INIT posts code 25.
                            Message msgSvc = Message
                                    .obtain(null, 
                                    		24,
                                            0);

                            try
                            {
                                if (mMessenger != null)
                                    mMessenger.send(msgSvc);
                            } catch (RemoteException e)
                            {
                                com.JalsaNo.Util.Log.e(
                                        "PTT",
                                        "MTService " + getClass().getSimpleName()
                                                + " SERVICE_MSG_TERMINATE_CALL_BACK " +
                                                "RemoteException "
                                                + e.getMessage());
                            }
                            break;
                        }
                        // Only obj, what and arg1 are copied, so the receiver sees arg2 as 0 from
                        // the freshly obtained message.
                        case 64:
                        case 76:
                        {
                            // forwarded without arg2
                            Message mainMsg = mMainHandler.obtainMessage();
                            mainMsg.obj = msg.obj;
                            mainMsg.what = msg.what;
                            mainMsg.arg1 = msg.arg1;
                            mMainHandler.sendMessage(mainMsg);
                        }

                    }
                }
            };
            com.JalsaNo.Util.Log.i("PTT", getClass().getSimpleName() + " Child handler is bound to - " + mChildHandler.getLooper().getThread().getName());
            // Blocks and dispatches messages on this thread until its looper quits.
            Looper.loop();
        }
    }

    /**
     * Handler behind mMessenger. It is bound to the looper of the thread that constructs the
     * service.
     */
    class IncomingHandler extends Handler
    {
        private boolean isAuthorized;
    }


}
