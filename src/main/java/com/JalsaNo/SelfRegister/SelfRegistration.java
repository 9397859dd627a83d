package com.JalsaNo.SelfRegister;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.MTConstants;
import com.JalsaNo.Main.MTService;
import com.JalsaNo.Main.R;
import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.Brand;
import com.JalsaNo.branding.BrandingManager;

import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * Self-provisioning over SOAP. BeginAuthentication sends the phone number to the brand's
 * provisioning service (Brand.getHolaUrl(), or the "hola_url" preference), which answers by SMS
 * with a code. The code is read from the SMS inbox or typed into the code dialog and sent back
 * with EndAuthentication, whose reply carries the user name, password and server. These are
 * stored in PTT_PREFS and the service signs in. SmsTimeoutTask ends the wait when no code comes.
 */
public class SelfRegistration {

    /**
     * The screen that runs the provisioning: it stops its polling when the flow ends and shows
     * the warnings of the flow.
     */
    public interface Intermediate {
        void stopPooling();

        void showWarningMessage(int resId);
    }

    private static final String NAMESPACE = "http://tempuri.org/";
    private static final long SMS_TIMEOUT = 120 * 1000;
    private static final long INBOX_READ_PERIOD = 5 * 1000;
    private static final Pattern CODE_PATTERN = Pattern.compile("\\b(\\d{4,8})\\b");

    private static SelfRegistration m_Inst;

    Dialog m_SRDialog;
    Intermediate m_Intermediate;
    Timer tInboxReadTimer;
    private ProgressDialog m_ProgressDialog;
    private Timer tSmsTimer;
    private Activity m_Activity;
    private String m_Msisdn;
    private long m_RequestTime;

    public static synchronized SelfRegistration getInst() {
        if (m_Inst == null)
            m_Inst = new SelfRegistration();
        return m_Inst;
    }

    /**
     * Checksum of the given text (CRC-32 of its UTF-8 bytes).
     */
    public static long getCRC(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }

    /**
     * Stops the wait for the SMS code started by an earlier request.
     */
    public void cancelEarlierTimer() {
        if (tSmsTimer != null) {
            tSmsTimer.cancel();
            tSmsTimer = null;
        }
    }

    void dismissProgressDialog() {
        if (m_ProgressDialog != null && m_ProgressDialog.isShowing())
            m_ProgressDialog.dismiss();
        m_ProgressDialog = null;
    }

    /**
     * The sign-in form's offer: when self-provisioning is the login mode (setting "logintype",
     * default the brand's) and a provisioning service URL is set, asks for the phone number and
     * begins. False when not offered, or after the user declined it or it failed without the
     * brand allowing another try, so the form is shown instead.
     */
    public boolean offerTo(final Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
        String mode = prefs.getString("logintype", String.valueOf(BrandingManager.getBranding().getDefaultLoginMode()));
        String url = prefs.getString("hola_url", BrandingManager.getBranding().getHolaUrl());
        if (m_Declined || JalsaNoMain.isAuthenticationProcessStart || url == null || url.length() == 0
                || !String.valueOf(Brand.LOGIN_MODE_SELFPROVISIONING).equals(mode))
            return false;
        final EditText numberInput = new EditText(activity);
        numberInput.setInputType(InputType.TYPE_CLASS_PHONE);
        new AlertDialog.Builder(activity)
                .setTitle(BrandingManager.getBranding().getAppName())
                .setView(numberInput)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        beginAuthentication(activity, new FormIntermediate(activity), numberInput.getText().toString().trim());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showForm();
                    }
                })
                .show();
        return true;
    }

    private boolean m_Declined;

    /** Back to the sign-in form, which no longer offers self-provisioning. */
    private void showForm() {
        m_Declined = true;
        if (JalsaNoMain.getInstance() != null)
            JalsaNoMain.getInstance().showSignInDialog();
    }

    /** The sign-in screen's part: progress off, the warning shown, then the form. */
    private class FormIntermediate implements Intermediate {
        private final Activity activity;

        FormIntermediate(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void stopPooling() {
            JalsaNoMain.show_Sign_In_Progress(false, false);
        }

        @Override
        public void showWarningMessage(int resId) {
            Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
            if (BrandingManager.getBranding().allowManualLoginOnProvFailed())
                showForm();
            else if (JalsaNoMain.getInstance() != null)
                JalsaNoMain.getInstance().showSignInDialog();
        }
    }

    /**
     * Asks the provisioning service to send a code by SMS to msisdn, then waits for the code.
     */
    public void beginAuthentication(Activity activity, Intermediate intermediate, String msisdn) {
        m_Activity = activity;
        m_Intermediate = intermediate;
        m_Msisdn = msisdn;
        m_RequestTime = System.currentTimeMillis();
        JalsaNoMain.isAuthenticationProcessStart = true;
        showProgressDialog();
        send(soapEnvelope("BeginAuthentication", "<msisdn>" + xmlEscape(msisdn) + "</msisdn>"), true);
    }

    /** Posts the request off the UI thread, then parses the reply (of BeginAuthentication, or else of EndAuthentication) on it. */
    private void send(final String envelope, final boolean begin) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response = post(envelope);
                m_Activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (begin) {
                            ParseBeginAuthenticationResponse(response);
                        } else {
                            ParseEndAuthenticationResponse(response);
                        }
                    }
                });
            }
        }).start();
    }

    private void ParseBeginAuthenticationResponse(String response) {
        dismissProgressDialog();
        if (response == null) {
            fail(R.string.EDenialReason_edrHostUnknown);
            return;
        }
        if (!"0".equals(getTagValue(response, "BeginAuthenticationResult"))) {
            JalsaNoMain.isProvReceiveError = true;
            fail(R.string.EDenialReason_edrAuthError);
            return;
        }
        showCodeDialog();
        cancelEarlierTimer();
        tSmsTimer = new Timer();
        tSmsTimer.schedule(new SmsTimeoutTask(this, false), SMS_TIMEOUT);
        if (tInboxReadTimer != null)
            tInboxReadTimer.cancel();
        tInboxReadTimer = new Timer();
        tInboxReadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final String code = readCodeFromInbox();
                if (code != null) {
                    cancel();
                    m_Activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endAuthentication(code);
                        }
                    });
                }
            }
        }, INBOX_READ_PERIOD, INBOX_READ_PERIOD);
    }

    /**
     * Sends the received code; the reply's credentials are stored and used to sign in.
     */
    void endAuthentication(String code) {
        stopWaiting();
        if (m_SRDialog != null) {
            m_SRDialog.dismiss();
            m_SRDialog = null;
        }
        JalsaNoMain.isAuthenticationScreenOpen = false;
        showProgressDialog();
        send(soapEnvelope("EndAuthentication", "<msisdn>" + xmlEscape(m_Msisdn) + "</msisdn><code>" + xmlEscape(code) + "</code>"), false);
    }

    private void ParseEndAuthenticationResponse(String response) {
        dismissProgressDialog();
        if (response == null) {
            fail(R.string.EDenialReason_edrHostUnknown);
            return;
        }
        String userName = getTagValue(response, "userName");
        String password = getTagValue(response, "password");
        if (!"0".equals(getTagValue(response, "EndAuthenticationResult")) || userName == null || password == null) {
            JalsaNoMain.isProvReceiveError = true;
            fail(R.string.EDenialReason_edrAuthError);
            return;
        }
        SharedPreferences.Editor editor = m_Activity.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE).edit()
                .putString("userName", userName)
                .putString("password", password)
                .putString("original_password", password);
        String server = getTagValue(response, "server");
        if (server != null && server.length() > 0)
            editor.putString("ip", server);
        editor.commit();
        JalsaNoMain.isAuthenticationProcessStart = false;
        if (m_Intermediate != null)
            m_Intermediate.stopPooling();
        Log.v("PTT", "SelfRegistration provisioned " + userName);
        // The SMS login stage: a denied sign-in retries once with the provisioned password.
        JalsaNoMain.LOGIN_STAGE = MTConstants.LoginStage.LOGIN_SMS;
        if (MTService.theInst != null)
            MTService.theInst.doSignIn();
    }

    private void fail(int resId) {
        stopWaiting();
        if (m_SRDialog != null) {
            m_SRDialog.dismiss();
            m_SRDialog = null;
        }
        JalsaNoMain.isAuthenticationScreenOpen = false;
        JalsaNoMain.isAuthenticationProcessStart = false;
        if (m_Intermediate != null) {
            m_Intermediate.stopPooling();
            m_Intermediate.showWarningMessage(resId);
        }
    }

    private void stopWaiting() {
        cancelEarlierTimer();
        if (tInboxReadTimer != null) {
            tInboxReadTimer.cancel();
            tInboxReadTimer = null;
        }
    }

    private void showProgressDialog() {
        dismissProgressDialog();
        m_ProgressDialog = new ProgressDialog(m_Activity);
        m_ProgressDialog.setIndeterminate(true);
        m_ProgressDialog.setCancelable(false);
        m_ProgressDialog.show();
    }

    private void showCodeDialog() {
        final EditText codeInput = new EditText(m_Activity);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        m_SRDialog = new AlertDialog.Builder(m_Activity)
                .setTitle(BrandingManager.getBranding().getAppName())
                .setView(codeInput)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = codeInput.getText().toString().trim();
                        if (code.length() > 0)
                            endAuthentication(code);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The wait goes on; the inbox may still bring the code.
                        JalsaNoMain.isSMSCodeBackPress = true;
                    }
                })
                .create();
        m_SRDialog.show();
        JalsaNoMain.isAuthenticationScreenOpen = true;
    }

    /**
     * The code of the newest SMS received since the request, or null.
     */
    private String readCodeFromInbox() {
        Cursor cursor = null;
        try {
            cursor = m_Activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, "date >= ?", new String[]{String.valueOf(m_RequestTime)}, "date DESC");
            while (cursor != null && cursor.moveToNext()) {
                String body = cursor.getString(0);
                Matcher matcher = CODE_PATTERN.matcher(body != null ? body : "");
                if (matcher.find())
                    return matcher.group(1);
            }
        } catch (Exception e) {
            Log.v("PTT", "SelfRegistration readCodeFromInbox " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Posts the envelope to the provisioning service; null when there is no answer.
     */
    private String post(String envelope) {
        String url = m_Activity.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE)
                .getString("hola_url", BrandingManager.getBranding().getHolaUrl());
        SRSoapClient client = new SRSoapClient();
        client.AddStringParam(envelope);
        client.Execute(url, SRSoapClient.RequestMethod.POST);
        Log.v("PTT", "SelfRegistration response " + client.getResponseCode());
        return client.getResponseCode() == 200 ? client.getResponse() : null;
    }

    private static String soapEnvelope(String operation, String parameters) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<soap12:Body><" + operation + " xmlns=\"" + NAMESPACE + "\">" + parameters + "</" + operation + ">"
                + "</soap12:Body></soap12:Envelope>";
    }

    private static String getTagValue(String xml, String tag) {
        Matcher matcher = Pattern.compile("<(?:\\w+:)?" + tag + "(?:\\s[^>]*)?>([^<]*)</(?:\\w+:)?" + tag + ">").matcher(xml);
        return matcher.find() ? xmlUnescape(matcher.group(1).trim()) : null;
    }

    private static String xmlUnescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String xmlEscape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
