package com.JalsaNo.UI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.JalsaNo.Main.CurrentTalkerRowData;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.MTController;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTJavaContact;
import com.JalsaNo.Util.MTJavaFavorite;
import com.JalsaNo.Util.MTJavaMessage;

/**
 * Main-thread end of the core callbacks. MTService's child thread forwards every message code it
 * does not handle itself (the "what" codes set by the iprs_ui_*_call_back methods) to this
 * handler, which hands each one to iprs_ui or to the controller (the main screen). Runs on the
 * main looper, since the handler may be created off the main thread.
 */
public class MTUIHandler extends Handler {

    private final MTController controller;
    private final iprs_ui ui;

    public MTUIHandler(MTController controller) {
        super(Looper.getMainLooper());
        this.controller = controller;
        this.ui = new iprs_ui(controller);
    }

    @Override
    public void handleMessage(Message msg) {
        Log.v("PTT", "MTUIHandler handleMessage what=" + msg.what + " arg1=" + msg.arg1 + " arg2=" + msg.arg2);
        switch (msg.what) {
            case 0: // SOS action 5/16 on the own id: the own SOS / man-down is over
                controller.OnSosStatusUpdate(msg.arg1);
                break;
            case 1: // current talker; arg1 1 = the local user holds the floor
                ui.iprs_ui_set_current_talker((CurrentTalkerRowData) msg.obj, msg.arg1 == 1);
                break;
            case 8: // search results, shown in dialog 8
                controller.setTempObjectArr((Object[]) msg.obj);
                controller.showDialog(8);
                break;
            case 9: // incoming call: arg1 session type, obj name
                ui.iprs_ui_set_incoming_call(msg.arg1, (String) msg.obj);
                break;
            case 10: // call disconnecting: nothing left to end
                controller.setENDButton(false);
                break;
            case 11: // call ended: obj reason
                controller.onCallEnded((Integer) msg.obj);
                ui.onCallEnded();
                break;
            case 12: // obj Boolean
                controller.setPTTButton((Boolean) msg.obj);
                break;
            case 13: // obj Boolean
                controller.setENDButton((Boolean) msg.obj);
                break;
            case 14:
                ui.iprs_ui_show_message(msg.arg1);
                break;
            case 15:
                ui.iprs_ui_show_brief_message(msg.arg1);
                break;
            case 16:
                ui.iprs_ui_set_state(msg.arg1);
                break;
            case 17: // originating call: arg1 session type, obj name
                ui.iprs_ui_set_originate_call(msg.arg1, (String) msg.obj);
                break;
            case 18:
                ui.iprs_ui_set_originate_call_failed(msg.arg1);
                break;
            case 19: // sign-in denied: arg1 reason
                ui.iprs_ui_show_denial_reason(msg.arg1);
                controller.HandleLoginDenial();
                break;
            case 20: // arg1 group index, arg2 contact index
                controller.addContact(msg.arg2, msg.arg1);
                break;
            case 21:
                controller.removeContact(msg.arg2, msg.arg1);
                break;
            case 22: // arg1 group index
                controller.addGroup(msg.arg1);
                break;
            case 23:
                controller.removeGroup(msg.arg1);
                break;
            case 24:
                controller.reorderContacts(msg.arg1);
                break;
            case 25:
                controller.reorderGroups();
                break;
            case 26: // arg1 group index, arg2 contact index
                controller.contactSelectChanged(msg.arg2, msg.arg1);
                break;
            case 27:
                controller.groupSelectChanged(msg.arg1);
                break;
            case 28: // obj group index, arg1 contact index, arg2 new state
                controller.contactStateChanged(msg.arg1, (Integer) msg.obj, msg.arg2);
                break;
            case 29:
                controller.groupStateChanged(msg.arg1);
                break;
            case 30: // groups a member can be added to, shown in dialog 30
                controller.setTempObjectArr((Object[]) msg.obj);
                controller.showDialog(30);
                break;
            case 31: // text message: arg1 dialog id, obj MTJavaMessage
                ui.iprs_ui_message_added(msg.arg1, (MTJavaMessage) msg.obj);
                break;
            case 32:
                controller.setActiveGroup(msg.arg1);
                break;
            case 33: // arg1 session type, obj caller name
                ui.iprs_ui_query_incoming_call(msg.arg1, (String) msg.obj);
                break;
            case 34:
                ui.iprs_ui_abort_query_incoming_call();
                break;
            case 35: // obj alertee name (the main screen's OK calls the alerter back)
                if (controller instanceof JalsaNoMain) {
                    ((JalsaNoMain) controller).alerter = (String) msg.obj;
                }
                ui.iprs_ui_query_incoming_call((String) msg.obj);
                break;
            case 36:
                ui.iprs_ui_abort_query_incoming_alert();
                break;
            case 39: // call recorded: arg1 call type
                ui.iprs_ui_call_history_changed(msg.arg1);
                break;
            case 42:
                ui.iprs_ui_resume(msg.arg1);
                break;
            case 44:
                ui.iprs_ui_suspend(msg.arg1);
                break;
            case 48: // SOS received: arg1 SOS state, obj user id
                controller.ShowReceivedSosScreen(msg.arg1, (Long) msg.obj);
                break;
            case 49: // own SOS state
                controller.OnSosStatusUpdate(msg.arg1);
                break;
            case 50:
                controller.onCallConnected();
                break;
            case 51: { // contact request: obj requester id as text
                String id = (String) msg.obj;
                String name = controller.getNameFromId(Long.parseLong(id));
                ui.iprs_ui_query_incoming_contact_request((name == null || name.length() == 0) ? id : name);
                break;
            }
            case 52: // arg1 active group index, arg2 contact index
                controller.groupCallChanged(msg.arg1, msg.arg2);
                break;
            case 53:
                ui.iprs_ui_contact_system_name((String) msg.obj);
                break;
            case 54: // arg1 group index, arg2 contact index
                controller.contactNameChanged(msg.arg1, msg.arg2);
                break;
            case 56: // arg1 session type, obj call name
                ui.iprs_ui_call_modified(msg.arg1, (String) msg.obj);
                break;
            case 57: // arg1 group index, obj result, arg2 state
                controller.largeGroupCallModified(msg.arg1, (Integer) msg.obj, msg.arg2);
                break;
            case 58:
                controller.groupSizeChanged();
                break;
            case 59: // obj message id
                ui.iprs_ui_message_sent((Long) msg.obj);
                break;
            case 60:
                ui.iprs_ui_message_failed((Long) msg.obj);
                break;
            case 61:
                ui.iprs_ui_message_delivered((Long) msg.obj);
                break;
            case 62:
                ui.iprs_ui_message_read((Long) msg.obj);
                break;
            case 63: // obj message ids, arg1 count
                ui.iprs_ui_message_bulk_read((int[]) msg.obj, msg.arg1);
                break;
            case 64: // arg1 1 = a session to repeat exists
                controller.isSessionToRepeat(msg.arg1);
                break;
            case 65:
                controller.setIsGroupSelectionBlocked(msg.arg1);
                break;
            case 66:
                ui.iprs_ui_close_service_discovery_alert();
                break;
            case 67:
                controller.clearCurrentGroupContact();
                break;
            case 68: // access rights / client services changed: arg1 1 = multichannel changed
                controller.clearSelectionForAccessRight(msg.arg1 == 1);
                break;
            case 69:
                controller.joinRadioBasedOnKnob();
                break;
            case 70: // another user raised an SOS: obj user id
                controller.ShowReceivedSosScreen(1, (Long) msg.obj);
                break;
            case 71: // another user's SOS acknowledged or cleared: obj user id
                controller.ShowReceivedSosScreen(0, (Long) msg.obj);
                break;
            case 72: // own SOS sent (obj true) or cleared (obj false); arg1 4, or 15 for man-down
                controller.sendSos((Boolean) msg.obj, msg.arg1);
                break;
            case 73:
            case 74:
            case 75: // favourite added / removed / updated: obj the MTJavaFavorite, kept by the main screen
                if (controller instanceof JalsaNoMain) {
                    ((JalsaNoMain) controller).favoriteChanged(msg.what, (MTJavaFavorite) msg.obj);
                }
                controller.favoriteListModified();
                break;
            case 76: // approved by the server
                controller.restoreUIState();
                break;
            case 77: // sign-in host unknown
                controller.UnkownHostError();
                break;
            case 78: // SMS alarm (334) elapsed
                controller.Login_JSON_UP(msg.arg1 == 1);
                break;
            case 80:
                controller.toggleAirplaneMode();
                break;
            case 81: // obj group ids, arg2 1/0 flag
                controller.removeGroupsFromScanList((long[]) msg.obj, msg.arg2 == 1);
                break;
            case 82: // obj group id, arg1 1/0 result
                controller.saveSingleGroupInScanList((Long) msg.obj, msg.arg1 == 1);
                break;
            case 83:
                controller.resetScanListToDRC();
                break;
            case 84: // arg1 subject, arg2 type (0, 0 when the archiver URL was set)
                controller.connectToArchiver(msg.arg1, msg.arg2);
                break;
            case 85:
                controller.onRadioGroupMembersReceived();
                break;
            case 87:
                controller.getUserDeviceInformation();
                break;
            case 88: // arg1 1 = media may be sent
                controller.setMultiMediaMessaging(msg.arg1 == 1);
                break;
            case 90: { // contacts from the core
                Object[] objects = (Object[]) msg.obj;
                MTJavaContact[] contacts = new MTJavaContact[objects.length];
                for (int i = 0; i < objects.length; i++)
                    contacts[i] = (MTJavaContact) objects[i];
                controller.getContactsFromCoreLatest(contacts);
                break;
            }
            case 888: // arg1 1 = PAB sync done
                controller.setSyncCompleted(msg.arg1);
                break;
            default:
                Log.e("PTT", "MTUIHandler unknown message what=" + msg.what);
                break;
        }
    }
}
