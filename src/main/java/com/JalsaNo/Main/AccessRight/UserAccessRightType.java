/*
 * Each nested class wraps one integer access-right setting and turns it into something the rest of
 * the client can query, usually a boolean and sometimes a size, time, mode or bit set. The
 * abstract base keeps the raw value along with a display identifier, an upper bound, a default and
 * a role index. setValue is the way in. It rejects a value above a positive bound, stores the raw
 * integer, then calls the subclass's init to decode it into that subclass's own fields. Until
 * setValue succeeds, the raw value stays 0 and the decoded fields keep their declared
 * initializers. A few getters also fold in the device model or device-type checks, so their answer
 * is not purely the decoded setting.
 */
package com.JalsaNo.Main.AccessRight;

import android.os.Build;

import androidx.annotation.NonNull;

import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.UI.iprs_ui;
import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.BrandingManager;
import com.JalsaNo.branding.ClaroEquador;
import com.JalsaNo.branding.Telcel;

//
// Container for all user access right types.
//
public class UserAccessRightType {

    //
    // Package-private constructor.
    //
    UserAccessRightType() {
    }

    //
    // --> AccessRightsData class is for setter and getter implementation.
    // In init method value is set acccording to data type.

    public static abstract class AccessRightsData {

        /**
         * Raw integer from the last accepted setValue call. It starts at 0, and a rejected value
         * leaves it unchanged. Some getters, such as PhoneCallPresence, JitterBufferAudio,
         * BroadcastCapabilities and HardPttButton, read this raw number directly instead of the
         * decoded fields.
         */
        private int value;

        /**
         * Kept only to be returned by getDefaultValue. Nothing in this class copies it into value
         * or passes it to init, so a caller has to apply it explicitly through setValue.
         */
        private int defaultValue = 0;
        /**
         * Upper bound enforced by setValue, and only when it is greater than zero. A bound of 0 or
         * less disables the check entirely, which is what the no-argument constructors further
         * down rely on.
         */
        private int maxiMumValue = 0;
        /**
         * Integer identifier handed back unchanged by getStringToDisplay. This class does nothing
         * else with it.
         */
        private int stringToDisplay;
        /**
         * The -1 initializer is always overwritten by the constructor, so the stored index is
         * whatever the caller passed, including the 0 that the no-argument subclasses pass.
         */
        private int cppRoleIndex = -1;

        //
        // This class assign values of strings for display on UI, maximum possible value and default value.
        //
        AccessRightsData(int stringToDisplay , int maxiMumValue , int DefaultValue,int cppRoleIndex) {
            // The constructor only records metadata. It does not call setValue or init, so a
            // freshly built instance reports value 0 and its subclass defaults until the first
            // setValue.
            this.stringToDisplay = stringToDisplay;
            this.maxiMumValue = maxiMumValue;
            this.defaultValue = DefaultValue;
            this.cppRoleIndex = cppRoleIndex;
        }

        //
        // Stores the value unless it exceeds the maximum, then lets the subclass initialize from it
        //
        void setValue(int value) {
            // There is no lower bound, so negative values pass and reach init. Example: with a
            // maximum of 3, setValue(4) logs and returns, leaving both the raw value and the
            // decoded fields at their previous state, while setValue(3) is accepted. With a
            // maximum of 0, any value is accepted.
            if (maxiMumValue > 0 && value > maxiMumValue) {
                Log.i("PTT", " " + getClass().getSimpleName() + " : value is greater than maximum value");
                return;
            }

            // The raw value is stored before init runs, so getters that read getValue and getters
            // that read decoded fields agree once setValue returns. Calling init alone would
            // update the decoded fields but leave the raw value stale.
            this.value = value;
            this.init(value);
        }

        //
        // This method allow all sub classes to implement initialization of value of data
        //
        abstract void init(int value);

        //------------------------------------------------------------------
        // Getters
        //------------------------------------------------------------------
        public int getCppIndexRole(){return cppRoleIndex;}
        /**
         * Returns the configured default, not the current setting. Use getValue for the raw
         * current number.
         */
        public int getDefaultValue() {
            return defaultValue;
        }
        public int getStringToDisplay() {
            return stringToDisplay;
        }
        /**
         * Raw integer last accepted by setValue, or 0 if none has been accepted yet.
         */
        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Only the raw value is printed here, and every subclass shown overrides this to print
            // its decoded fields instead.
            return "AccessRightsData{" +
                    "value=" + value +
                    '}';
        }
    }

    // <----  AccessRightsData class is for setter and getter implementation.
    // In init method value is set according to data type.
    //
    public static class DisableAdHocForEmergencyGroup extends UserAccessRightType.AccessRightsData {

        /**
         * Stays false until setValue decodes a positive value.
         */
        private boolean isDisable = false;
        DisableAdHocForEmergencyGroup(int stringToDisplay, int maxiMumValue, int DefaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, DefaultValue,cppRoleIndex);
        }

        public boolean getDisableAdHocForEmergencyGroup() {
            return isDisable;
        }

        void init(int value) {
            // Any positive value disables the setting. Zero and negative values leave it enabled.
            this.isDisable = value > 0;
        }

        @Override
        public String toString() {
            return "DisableAdHocForEmergencyGroup{" +
                    "isDisable=" + isDisable +
                    '}';
        }
    }

    public static class ForegroundInSession extends UserAccessRightType.AccessRightsData {
        private boolean isEnabled = false;

        ForegroundInSession(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        /**
         * The answer depends on both the decoded flag and the device model name reported by
         * Build.MODEL.
         */
        public boolean needToBringForegroundInSession() {
            //
            // TC56 devices always bring the client to the foreground in session.
            //
            if (Build.MODEL.toLowerCase().contains("tc56")) {
                return true;
            }
            return isEnabled;
        }

        void init(int value) {
            // Positive means enabled. Zero or a negative number means disabled.
            this.isEnabled = value > 0;
        }

        @Override
        public String toString() {
            return "ForegroundInSession{" +
                    "isEnabled=" + isEnabled +
                    '}';
        }
    }

    public static class MoreAccurteLocation extends UserAccessRightType.AccessRightsData {
        private boolean isEnabled = false;

        MoreAccurteLocation(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        /**
         * True only after a positive value was decoded. Until setValue is called, this stays
         * false.
         */
        public boolean needToUseGPSProvider() {
            return isEnabled;
        }

        void init(int value) {
            this.isEnabled = value > 0;
        }

        @Override
        public String toString() {
            return "MoreAccurteLocation{" +
                    "isEnabled=" + isEnabled +
                    '}';
        }
    }

    public static class VibrateOnCall extends UserAccessRightType.AccessRightsData {
        private boolean isEnabled = false;

        VibrateOnCall(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean needToVibrateOnCall() {
            return isEnabled;
        }

        void init(int value) {
            // Any positive value turns vibration on. 0 and negatives turn it off.
            this.isEnabled = value > 0;
        }

        @Override
        public String toString() {
            return "VibrateOnCall{" +
                    "isEnabled=" + isEnabled +
                    '}';
        }
    }

    public static class EnablePriorityCall extends UserAccessRightType.AccessRightsData {
        private boolean isEnabled = false;

        EnablePriorityCall(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean isPriorityCallEnabled() {
            return isEnabled;
        }

        void init(int value) {
            // Positive values enable priority calls. Other values disable them.
            this.isEnabled = value > 0;
        }

        @Override
        public String toString() {
            return "EnablePriorityCall{" +
                    "isEnabled=" + isEnabled +
                    '}';
        }
    }

    public static class OneToOneCallSpare extends UserAccessRightType.AccessRightsData {
        private boolean canAllowOneToOne = false;

        OneToOneCallSpare(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canAllowOneToOne() {
            return canAllowOneToOne;
        }

        void init(int value) {
            // Positive allows one-to-one calls. The flag is recomputed on every accepted setValue.
            this.canAllowOneToOne = value > 0;
        }

        @Override
        public String toString() {
            return "OneToOneCallSpare{" +
                    "isEnabled=" + canAllowOneToOne+
                    '}';
        }
    }

    public static class PTTCallPreemption extends UserAccessRightType.AccessRightsData {
        private boolean is_gsm_priority = false;

        PTTCallPreemption(int stringToDisplay, int maxiMumValue, int defaultValue, int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue, cppRoleIndex);
        }

        public boolean isGSMCallPriority() {
            return is_gsm_priority;
        }

        /**
         * Unlike most subclasses here, this init is public, so it can be called directly. A direct
         * call updates the decoded flag without touching the stored raw value.
         */
        @Override
        public void init(int i) {
            // A positive value sets the flag that isGSMCallPriority reports. Zero or negative
            // clears it.
            this.is_gsm_priority = i > 0;
        }

        @Override
        public String toString() {
            return "PTT Priority{" +
                    "isGSMCallPriority=" + is_gsm_priority +
                    '}';
        }
    }

    public static class PhoneCallPresence extends UserAccessRightType.AccessRightsData {
        private boolean pageMe = false;
        private boolean DND = false;

        PhoneCallPresence(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        /**
         * The result is derived from the raw value, not from the pageMe and DND fields that init
         * decodes. The mapping is 0 to 0, 1 to 2 and 2 to 3. Example: a stored value of 2 returns
         * 3. Any other value, such as 3, returns whatever iprs_ui.state currently holds.
         */
        public int getStateDuringPhoneCall() {
            int ret;
            int value = getValue();
            switch (value) {
                case 0:
                    ret = 0;
                    break;
                case 1:
                    ret = 2;
                    break;
                case 2:
                    ret = 3;
                    break;
                default:
                    // For an unmapped raw value, the current shared UI state is returned, so the
                    // result can change between calls without any setValue.
                    ret = iprs_ui.state;
                    break;
            }
            return ret;
        }

        @Override
        public void init(int value) {
            // The value is decoded as a bit set: bit 0 (value 1) sets pageMe and bit 1 (value 2)
            // sets DND. Example: 3 sets both, 2 sets only DND, and 4 sets neither.
            this.pageMe = (value & 1) > 0;
            this.DND = (value & 2) > 0;
        }

        @Override
        public String toString() {
            return "PhoneCallPresence{" +
                    "pageMe=" + pageMe +
                    ", DND=" + DND +
                    '}';
        }
    }

    public static class CallSOS extends UserAccessRightType.AccessRightsData {
        private boolean canCallSos = false;

        CallSOS(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canCallSos() {
            return canCallSos;
        }

        void init(int value) {
            // Positive permits SOS calls. Zero or negative forbids them.
            this.canCallSos = value > 0;
        }

        @Override
        public String toString() {
            return "canCallSos{" +
                    "canCallSos=" + canCallSos +
                    '}';
        }
    }

    public static class CallAlert extends UserAccessRightType.AccessRightsData {
        private boolean canCallAlert = false;


        CallAlert(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canCallAlert() {
            return canCallAlert;
        }

        void init(int value) {
            // Positive permits call alerts. Other values forbid them.
            this.canCallAlert = value > 0;
        }

        @Override
        public String toString() {
            return "canCallAlert{" +
                    "canCallAlert=" + canCallAlert +
                    '}';
        }
    }

    public static class QuickDial extends UserAccessRightType.AccessRightsData {

        QuickDial(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        private boolean canAllowQuickDial = false;

        void init(int value) {
            // The decoded flag is only read by toString in this class.
            this.canAllowQuickDial = value > 0;
        }

        public boolean isQuickDialAllowed() {
            if (BrandingManager.getBranding() instanceof ClaroEquador) {
                return true;
            } else if (BrandingManager.getBranding() instanceof Telcel) {
                return false;
            }

            return true;
        }

        @Override
        public String toString() {
            return "quickDial{" +
                    "quickDial=" + canAllowQuickDial +
                    '}';
        }
    }

    public static class SpeakerBoost extends UserAccessRightType.AccessRightsData {

        /**
         * Holds the raw accepted value unchanged. No range is applied here beyond the base class
         * maximum check.
         */
        private int valueLocal = 0 ;
        SpeakerBoost(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public int getSpeakerBoostValue() {
            return valueLocal;
        }

        @Override
        void init(int value) {
            // This is a direct copy, so a negative value that passes setValue is returned as-is by
            // getSpeakerBoostValue.
            this.valueLocal = value;
        }

        @Override
        public String toString() {
            return "SpeakerBoost{" +
                    "valueLocal=" + valueLocal +
                    '}';
        }
    }

    public static class AlwaysOnTop extends UserAccessRightType.AccessRightsData {
        private boolean isEnabled = false;

        AlwaysOnTop(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean shouldClientNeedToBeAlwaysOnTop() {
            return isEnabled;
        }

        void init(int value) {
            // Positive values make the client request always-on-top. Other values do not.
            this.isEnabled = value > 0;
        }

        @Override
        public String toString() {
            return "AlwaysOnTop{" +
                    "isEnabled=" + isEnabled +
                    '}';
        }
    }

    public static class WakeupService extends UserAccessRightType.AccessRightsData {
        private int action = 0;

        WakeupService(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public int getAction() {
            return action;
        }

        /**
         * Only 1 and 2 are kept as actions. Every other value, including 0, 3 and negatives,
         * becomes action 0. Example: setValue(2) yields getAction() == 2, and setValue(5) (if the
         * maximum allows it) yields 0.
         */
        void init(int value) {
            int _action = 0;
            switch (value) {
                case 1:
                    _action = 1;
                    break;
                case 2:
                    _action = 2;
                    break;
                default:
                    break;
            }
            this.action = _action;
        }

        @Override
        public String toString() {
            return "WakeupService{" +
                    "action=" + action +
                    '}';
        }
    }

    public static class MaxGroupSize extends UserAccessRightType.AccessRightsData {
        private int groupSize = 0;

        MaxGroupSize(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public int getSize() {
            return groupSize;
        }

        /**
         * The setting index is translated into a group size: 0 to 5, 1 to 10, 2 to 20, 3 to 50.
         * Example: setValue(2) makes getSize() return 20.
         */
        void init(int value) {
            int size;
            switch (value) {
                case 0:
                    size = 5;
                    break;
                case 1:
                    size = 10;
                    break;
                case 2:
                    size = 20;
                    break;
                case 3:
                    size = 50;
                    break;
                // Out-of-table values fall back to the same size as index 0, so an unknown index
                // still yields a usable size of 5. Before any setValue, though, getSize returns 0
                // from the field initializer.
                default:
                    size = 5;
                    break;
            }
            this.groupSize = size;
        }

        @Override
        public String toString() {
            return "MaxGroupSize{" +
                    "groupSize=" + groupSize +
                    '}';
        }
    }

    public static class EditServerIP extends UserAccessRightType.AccessRightsData {
        private boolean isEnabled = false;

        EditServerIP(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canEditServerIP() {
            return isEnabled;
        }

        void init(int value) {
            // Positive permits editing the server address. Zero or negative does not.
            this.isEnabled = value > 0;
        }

        @Override
        public String toString() {
            return "EditServerIP{" +
                    "isEnabled=" + isEnabled +
                    '}';
        }
    }

    public static class RadioChannelJoinTone extends UserAccessRightType.AccessRightsData {

        private boolean isEnabled = false;

        RadioChannelJoinTone(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean needToPlayRadioJoinTone() {
            return isEnabled;
        }

        void init(int value) {
            // Positive enables the join tone on radio channels.
            this.isEnabled = value > 0;
        }

        @Override
        public String toString() {
            return "RadioChannelJoinTone{" +
                    "isEnabled=" + isEnabled +
                    '}';
        }
    }

    public static class InSessionPTTToneReceive extends UserAccessRightType.AccessRightsData {
        private boolean canPlayPttToneOnReceive = false;

        InSessionPTTToneReceive(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canPlayPttToneOnReceive() {
            return canPlayPttToneOnReceive;
        }

        @Override
        void init(int value) {
            // Positive enables the tone when PTT audio is received in session.
            this.canPlayPttToneOnReceive = value > 0;
        }

        @Override
        public String toString() {
            return "PTTTones{" +
                    "InSessionPTTToneReceive=" + canPlayPttToneOnReceive +
                    '}';
        }
    }

    public static class InSessionPTTTonePress extends UserAccessRightType.AccessRightsData {
        private boolean canPlayPttToneOnPress = false;

        InSessionPTTTonePress(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canPlayPttToneOnPress() {
            return canPlayPttToneOnPress;
        }

        @Override
        public void init(int value) {
            // This init is public, so it can be invoked without going through setValue. In that
            // case the stored raw value is not updated.
            this.canPlayPttToneOnPress = value > 0;
        }

        @Override
        public String toString() {
            return "PTTTones{" +
                    "InSessionPTTTonePress=" + canPlayPttToneOnPress +
                    '}';
        }
    }

    public static class PTTTones extends UserAccessRightType.AccessRightsData {
        private boolean isEnabled = false;

        PTTTones(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canPlayNetworkConnectionTone() {
            return isEnabled;
        }

        void init(int value) {
            // Positive enables the network connection tone reported by
            // canPlayNetworkConnectionTone.
            this.isEnabled = value > 0;
        }

        @Override
        public String toString() {
            return "PTTTones{" +
                    "isEnabled=" + isEnabled +
                    '}';
        }
    }

    public static class BroadcastCapabilities extends UserAccessRightType.AccessRightsData {
        private boolean capabilitiesorganization = false;
        private boolean capabilitiesgroups = false;
        private boolean capabilitiestotal = false;

        BroadcastCapabilities(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        /**
         * The value is decoded as three independent bits: 1 for organization, 2 for groups and 4
         * for total. Example: 5 sets organization and total but not groups, and 6 sets groups and
         * total.
         */
        void init(int value) {
            this.capabilitiesorganization = (value & 1) > 0;
            this.capabilitiesgroups = (value & 2) > 0;
            this.capabilitiestotal = (value & 4) > 0;
        }

        public boolean isCapabilitiesorganization() {
            return capabilitiesorganization;
        }

        public boolean isCapabilitiesgroups() {
            return capabilitiesgroups;
        }

        public boolean isCapabilitiestotal() {
            return capabilitiestotal;
        }

        /**
         * This check is on the raw value, not the three decoded bits. Example: a value of 8 makes
         * this true while all three individual capability getters return false.
         */
        public boolean isCapabilitiesEnabled() {
            return getValue() > 0 ? true : false;
        }

        @Override
        public String toString() {
            return "broadCastCapabilities{" +
                    "capabilitiesorganization=" + capabilitiesorganization +
                    ", capabilitiesgroups=" + capabilitiesgroups +
                    ", capabilitiestotal=" + capabilitiestotal +
                    '}';
        }
    }

    public static class Presence extends UserAccessRightType.AccessRightsData {
        private boolean pageme = false;
        private boolean dnd = false;

        Presence(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        /**
         * True when either presence bit was set. Example: value 1 or 2 or 3 gives true, and 0
         * gives false.
         */
        public boolean canChangePresence() {
            return pageme || dnd;
        }

        public boolean canDnd() {
            return dnd;
        }

        public boolean canPageme() {
            return pageme;
        }

        void init(int value) {
            // Bit 0 (value 1) is page-me and bit 1 (value 2) is do-not-disturb. Higher bits are
            // ignored.
            this.pageme = (value & 1) > 0;
            this.dnd = (value & 2) > 0;
        }

        @Override
        public String toString() {
            return "Presence{" +
                    "Capabilitiesorganization=" + pageme +
                    ", Capabilitiesgroups=" + dnd +
                    '}';
        }
    }

    public static class Speaker_Turn_On_Off extends UserAccessRightType.AccessRightsData {
        private boolean isEnabled = false;

        Speaker_Turn_On_Off(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canModifySpeakerState() {
            return isEnabled;
        }

        void init(int value) {
            // Positive allows the user to change the speaker state.
            this.isEnabled = value > 0;
        }

        @Override
        public String toString() {
            return "Speaker_Turn_On_Off{" +
                    "isEnabled=" + isEnabled +
                    '}';
        }
    }

    public static class PABManage extends UserAccessRightType.AccessRightsData {
        private boolean isEnabled = false;

        PABManage(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canModifyAddressBook() {
            return isEnabled;
        }

        void init(int value) {
            // Positive allows changes to the address book.
            this.isEnabled = value > 0;
        }

        @Override
        public String toString() {
            return "PABManage{" +
                    "isEnabled=" + isEnabled +
                    '}';
        }
    }

    public static class Connectivity extends UserAccessRightType.AccessRightsData {
        private boolean TCP_KA_Only_In_Wifi = false;
        private boolean TCP_KA_In_All_Networks = false;


        Connectivity(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean need_To_Send_TCP_KA_Only_In_Wifi() {
            return TCP_KA_Only_In_Wifi;
        }

        public boolean need_To_Send_TCP_KA_In_All_Networks() {
            return TCP_KA_In_All_Networks;
        }

        /**
         * The two flags are mutually exclusive. 0 selects Wi-Fi-only keep-alive and 1 selects
         * keep-alive on all networks. Any other value, for example 2 or -1, leaves both false.
         */
        void init(int value) {
            this.TCP_KA_Only_In_Wifi = value == 0;
            this.TCP_KA_In_All_Networks = value == 1;
        }

        @Override
        public String toString() {
            return "Connectivity{" +
                    "TCP_KA_Only_In_Wifi=" + TCP_KA_Only_In_Wifi +
                    ", TCP_KA_In_All_Networks=" + TCP_KA_In_All_Networks +
                    '}';
        }
    }

    public static class LogOffAndExit extends UserAccessRightType.AccessRightsData {
        private boolean canLogOff = false;
        private boolean canExit = false;
        private boolean canForceExit = false;


        LogOffAndExit(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canLogOff() {
            return canLogOff;
        }

        /**
         * The exit permission comes from either the decoded bit or the flag set through setExit.
         * Because init never resets canForceExit, a forced exit survives later setValue calls
         * until setExit(false) is called.
         */
        public boolean canExit() {
            return canExit || canForceExit;
        }

        /**
         * This sets an override independent of the decoded value, so canExit can be true even when
         * the setting itself does not grant exit.
         */
        public void setExit(boolean canForceExit) {
            this.canForceExit = canForceExit;
        }

        void init(int value) {
            // Log-off is granted when either of the two low bits is set, and exit only when bit 1
            // (value 2) is set. Examples: 1 gives log-off only, 2 and 3 give both, and 4 gives
            // neither.
            this.canLogOff = (value & 3) > 0;
            this.canExit = (value & 2) > 0;
        }

        @Override
        public String toString() {
            return "LogOffAndExit{" +
                    "canLogOff=" + canLogOff +
                    ", canExit=" + canExit +
                    '}';
        }
    }

    public static class ActivateDebugLog extends UserAccessRightType.AccessRightsData {

        private boolean isActivateDebugLog;

        ActivateDebugLog(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean getActivateDebugLog() {
            return isActivateDebugLog;
        }

        @Override
        void init(int value) {
            // Positive turns on debug logging as reported by getActivateDebugLog.
            this.isActivateDebugLog = value > 0;
        }

        @Override
        public String toString() {
            return "ActivateDebugLog{" +
                    "ActivateDebugLog =" + isActivateDebugLog +
                    '}';
        }
    }

    public static class AutoRecovery extends UserAccessRightType.AccessRightsData {

        private boolean autoRecovery;

        AutoRecovery(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean getautoRecoveryMechanism() {
            return autoRecovery;
        }

        @Override
        void init(int value) {
            this.autoRecovery = Build.MODEL.toLowerCase().contains("rg220ex");
        }

        @Override
        public String toString() {
            return "AutoRecovery{" +
                    "AutoRecovery =" + autoRecovery +
                    '}';
        }
    }

    public static class AutoCheckForUpdate extends UserAccessRightType.AccessRightsData {
        private boolean isCheckAutomaticallyForUpdate;

        AutoCheckForUpdate(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean getAutoCheckForUpdate() {
            return isCheckAutomaticallyForUpdate;
        }

        @Override
        void init(int value) {
            // Positive enables the automatic update check.
            this.isCheckAutomaticallyForUpdate = value > 0;
        }

        @Override

        public String toString() {
            return "AutoCheckForUpdate{" +
                    "AutoCheckForUpdate =" + isCheckAutomaticallyForUpdate +
                    '}';
        }
    }

    public static class HardPttButtonMenu extends UserAccessRightType.AccessRightsData {

        private boolean isHardPttButtonMenu;

        HardPttButtonMenu(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean getHardPttButtonMenu() {
            return false;
        }

        @Override
        void init(int value) {
            this.isHardPttButtonMenu = value > 0;
        }
        @Override
        public String toString() {
            return "HardPttButtonMenu{" +
                    "HardPttButtonMenu =" + isHardPttButtonMenu +
                    '}';
        }

    }

    public static class HardPttButton extends UserAccessRightType.AccessRightsData {

        private boolean isHardPttVolumeUp = false;
        private boolean isHardPttVolumeDown = false;
        private boolean isHardPttCameraKey = false;

        private int  pttHardKey = 0;

        HardPttButton(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean hardPttVolumeUp() {
            return isHardPttVolumeUp;
        }

        public boolean hardPttVolumeDown() {
            return isHardPttVolumeDown;
        }

        public boolean hardPttCameraKey() {return isHardPttCameraKey;}

        void init(int value) {
            // At most one of the three key flags is true: 1 selects volume-up, 2 volume-down and 3
            // the camera key. Any other value leaves all three false, while pttHardKey still
            // records the raw number for toString.
            this.isHardPttVolumeUp = value == 1;
            this.isHardPttVolumeDown = value == 2;
            this.isHardPttCameraKey = value == 3;

            pttHardKey = value;
        }

        public boolean isNonePTTKey(){
            return getValue() > 0;
        }

        @Override
        public String toString() {

            return "HardPttButton{" +
                    "hardPttButton=" + pttHardKey +
                    '}';
        }

    }

    public static class UserPriorityInSession extends UserAccessRightType.AccessRightsData {

        private int user_priority_in_session = 0;

        UserPriorityInSession(int stringToDisplay, int maxiMumValue, int defaultValue, int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue, cppRoleIndex);
        }

        public int getUser_priority_in_session() {
            return user_priority_in_session;
        }

        @Override
        void init(int user_priority_in_session) {
            // The priority number is stored as given, with no mapping, so it matches the raw value
            // after a successful setValue.
            this.user_priority_in_session = user_priority_in_session;
        }

        @Override
        public String toString() {

            return "UserPriorityInSession{" +
                    "user_priority_in_session=" + user_priority_in_session +
                    '}';

        }
    }

    public static class HideSoftPTTKey extends UserAccessRightType.AccessRightsData {

        private boolean hide_soft_ptt_button_option = false;

        HideSoftPTTKey(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canHideSoftPTTOption() {
            return hide_soft_ptt_button_option;
        }

        @Override
        void init(int value) {
            // Positive hides the soft PTT option, but setHideSoftPTTOption can change this
            // afterwards.
            this.hide_soft_ptt_button_option = value > 0;
        }
        /**
         * This overrides the decoded flag directly. It does not change the raw value, and the next
         * accepted setValue overwrites it again.
         */
        public void setHideSoftPTTOption(boolean option) {
            this.hide_soft_ptt_button_option = option;
        }

        @Override
        public String toString() {

            return "HideSoftPTTKey{" +
                    "allow_soft_ptt_button_option=" + hide_soft_ptt_button_option +
                    '}';

        }
    }

    public static class SoftPTTButton extends UserAccessRightType.AccessRightsData {

        private boolean canShowSoftPTT = false;

        SoftPTTButton(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canShowSoftPTT() {return canShowSoftPTT;}

        @Override
        void init(int value) {
            // Positive shows the soft PTT button.
            this.canShowSoftPTT = value > 0;
        }

        @Override
        public String toString() {

            return "SoftPTTButton{" +
                    "canShowSoftPTT=" + canShowSoftPTT +
                    '}';

        }
    }

    public static class Location extends UserAccessRightType.AccessRightsData {

        private boolean disableLocationTracking = false;

        Location(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex){
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canDisableLocationTracking() {return disableLocationTracking;}

        @Override
        void init(int value) {
            // Positive means location tracking may be turned off.
            this.disableLocationTracking = value > 0;
        }

        @Override
        public String toString(){

            return "Location{" +
                    "disableLocationTracking=" + disableLocationTracking +
                    '}';

        }
    }

    public static class JitterBufferAudio extends UserAccessRightType.AccessRightsData {

        /**
         * The initializer 3 equals the table's fallback entry, so toString and the getter agree
         * with an unset value of 0.
         */
        private int valueBuffer=3;

        JitterBufferAudio(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex){
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        /**
         * The buffer is recomputed from the raw value on each call using the same table as init,
         * and the result is cached into valueBuffer. Example: raw value 2 returns 9, and raw value
         * 0 or 7 returns 3.
         */
        public int getJiterBufferAudioValue() {
            int ret;
            int value = getValue();

            switch (value) {
                case 1:
                    ret= 5;
                    break;
                case 2:
                    ret= 9;
                    break;
                case 3:
                    ret= 16;
                    break;
                default:
                    ret= 3;
                    break;
            }

            valueBuffer=ret;
            return valueBuffer;
        }

        @Override
        public void init(int value) {

            // Same mapping as the getter: 1 to 5, 2 to 9, 3 to 16, and anything else to 3. It is
            // kept here so toString reflects the value right after setValue.
            switch (value) {
                case 1:
                    this.valueBuffer = 5;
                    break;
                case 2:
                    this.valueBuffer = 9;
                    break;
                case 3:
                    this.valueBuffer = 16;
                    break;
                default:
                    this.valueBuffer = 3;
                    break;
            }

        }


        @Override
        public String toString(){

            return "JitterBufferAudio{" +
                    "valueBuffer=" + valueBuffer +
                    '}';

        }
    }


    public static class IMCapability extends UserAccessRightType.AccessRightsData {
        private boolean one_to_one = false;
        private boolean radio = false;
        private boolean broadcast = false;
        IMCapability(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex)
        {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        /**
         * The destination type selects which flag is checked: -1 checks one-to-one, and 1 or 2
         * check radio. Any other type returns true without consulting a flag. The broadcast flag
         * is not checked here; callers use canBroadcast for that.
         */
        public boolean canSendIMToType(int destinationType)
        {
            boolean res=true;

            switch(destinationType)
            {
                case -1:
                    res=canOne_to_one();
                    break;
                case 1:
                case 2:
                    res=canRadio();
                    break;
            }

            return res;
        }

        public boolean canBroadcast() {  return broadcast; }
        public boolean canOne_to_one() {  return one_to_one; }
        public boolean canRadio() {return radio;    }


        void init(int value) {
            // The masks overlap on bit 2 (value 4). One-to-one uses bits 0 and 2, radio uses bits
            // 1 and 2, and broadcast uses bit 2. Examples: 1 enables only one-to-one, 2 only
            // radio, and 4 enables all three.
            this.one_to_one = (value & 5) > 0;
            this.radio = (value & 6) > 0;
            this.broadcast = (value & 4) > 0 ;
        }

        @Override
        public String toString() {
            return "IMCapability{" +
                    "one_to_one=" + one_to_one +
                    ", radio=" + radio +
                    ", broadcast=" + broadcast +
                    '}';
        }
    }

    public static class RadioChannelGroup extends UserAccessRightType.AccessRightsData {

        private boolean isRadioChannelAllowed = false;

        RadioChannelGroup(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean isRadioChannelAllowed() {
            return isRadioChannelAllowed;
        }

        @Override
        public void init(int value) {
            // Public init. Positive allows radio channel groups.
            this.isRadioChannelAllowed = value > 0;
        }

        @Override
        public String toString() {
            return "RadioChannelGroup{" +
                    "isRadioChannelAllowed=" + isRadioChannelAllowed +
                    '}';
        }
    }

    public static class AdhocGroup extends UserAccessRightType.AccessRightsData {

        private boolean canDoAdHoc = false;

        AdhocGroup(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canDoAdHoc() {
            return canDoAdHoc;
        }

        @Override
        public void init(int value) {
            // Positive allows ad-hoc groups.
            this.canDoAdHoc = value > 0;
        }

        @Override
        public String toString() {
            return "AdhocGroup{" +
                    "canDoAdHoc=" + canDoAdHoc +
                    '}';
        }
    }

    public static class PersonalGroup extends UserAccessRightType.AccessRightsData {

        private boolean canCreatePersonalGroup = false;

        PersonalGroup(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canCreatePersonalGroup() {
            return canCreatePersonalGroup;
        }

        @Override
        public void init(int value) {
            // Positive allows creating personal groups.
            this.canCreatePersonalGroup = value > 0;
        }

        @Override
        public String toString() {
            return "canCreatePersonalGroup{" +
                    "canCreatePersonalGroup=" + canCreatePersonalGroup +
                    '}';
        }
    }

    public static class BlockRadioGroupPopup extends UserAccessRightType.AccessRightsData {
        private boolean isEnabled = false;

        BlockRadioGroupPopup(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean getBlockRadioGroupPopup() {
            return isEnabled;
        }

        void init(int value) {
            // Positive blocks the radio-group popup, as reported by getBlockRadioGroupPopup.
            this.isEnabled = value > 0;
        }

        @Override
        public String toString() {
            return "BlockRadioGroupPopup{" +
                    "isEnabled=" + isEnabled +
                    '}';
        }
    }

    public static class DisconnectionTone extends UserAccessRightType.AccessRightsData {
        private boolean playDisconnectionTone;

        DisconnectionTone(int stringToDisplay, int maxiMumValue, int defaultValue, int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue, cppRoleIndex);
        }

        public boolean playDisconnectionTone() {
            return playDisconnectionTone;
        }

        void init(int value) {
            // Positive plays the disconnection tone.
            this.playDisconnectionTone = value > 0;
        }

        @Override
        public String toString() {
            return "Disconnect Tone{" +
                    "Disconnect Tone =" + playDisconnectionTone +
                    '}';
        }

    }

    public static class EncryptionMode extends UserAccessRightType.AccessRightsData {

        private boolean isEncryptionMode;

        EncryptionMode(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean isEncryptionMode() {
            return isEncryptionMode;
        }

        @Override
        void init(int value) {
            // Positive turns encryption mode on.
            this.isEncryptionMode = value > 0;
        }

        @Override
        public String toString() {

            return "Encryption Mode =" + isEncryptionMode;
        }
    }

    public static class MultiChannel extends UserAccessRightType.AccessRightsData {

        private boolean isMultiChannel;

        MultiChannel(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        void init(int value) {
            // Positive sets the decoded flag, which isMultiChannelAllowed may still override by
            // device type.
            this.isMultiChannel = value > 0;
        }

        public boolean isMultiChannelAllowed() {
            // On the device type checked here, the answer is false regardless of the decoded
            // setting.
            if(JalsaNoMain.isSonimXp5Device()){
                return false;
            }
            return isMultiChannel;
        }

        @Override
        public String toString() {
            return "MultiChannel =" + isMultiChannel;
        }
    }

    public static class EnableRecording extends UserAccessRightType.AccessRightsData {

        private boolean isEnableRecording;

        EnableRecording(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean isEnableRecording() {
            return isEnableRecording;
        }

        @Override
        void init(int value) {
            // Positive enables recording.
            this.isEnableRecording = value > 0;
        }

        @Override
        public String toString() {

            return "Enable Recording  =" + isEnableRecording;
        }
    }

    public static class ManDownGraceTime extends UserAccessRightType.AccessRightsData {

        /**
         * Despite the field name, the numbers are milliseconds. toString divides by 1000 to print
         * seconds, so 15000 prints as 15.
         */
        private int timeInSec = 15000;
        /**
         * Lookup table indexed by the setting value, from 15 to 60 seconds in 15-second steps.
         */
        private int[] graceTimes = {15000, 30000, 45000, 60000};

        ManDownGraceTime(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public int getManDownGraceTime() {
            return timeInSec;
        }

        void init(int value) {

            // The value is used directly as an array index, so only 0 to 3 decode. Example: 2
            // gives 45000. A negative value, or one above 3 that the base maximum check lets
            // through, throws ArrayIndexOutOfBoundsException after the raw value has already been
            // stored.
            this.timeInSec = graceTimes[value];
        }

        @Override
        public String toString() {

            return "MD Grace Time  =" + timeInSec/1000  + "Sec";
        }
    }

    public static class ManDownSensitivity extends UserAccessRightType.AccessRightsData {

        private int sensitiveSize = 0;

        ManDownSensitivity(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public int getSensitiveSize() {
            return sensitiveSize;
        }

        void init(int value) {

            // The raw value is kept as the sensitivity with no mapping or bounds beyond the base
            // maximum check.
            this.sensitiveSize = value;
        }

        @NonNull
        @Override
        public String toString() {

            return "Man Down sensitiveSize =" + sensitiveSize ;
        }
    }

    public static class ManDown extends UserAccessRightType.AccessRightsData {

        private boolean isManDownAllow = false;

        ManDown(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean isManDownAllow() {
            return isManDownAllow;
        }

        @Override
        void init(int value) {
            // Only exactly 1 enables man-down. Unlike the positive-value checks elsewhere, 2 or
            // higher leaves it disabled.
            this.isManDownAllow = value == 1;
        }

        @Override
        public String toString() {

            return "Man Down =" + isManDownAllow;
        }
    }

    public static class VibrateOnGroup extends UserAccessRightType.AccessRightsData {

        private boolean canVibrateOnGroup = false;

        VibrateOnGroup(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canVibrateOnGroup() {
            return canVibrateOnGroup;
        }

        @Override
        void init(int value) {
            // This uses a non-zero test, so negative values enable the feature too, unlike the
            // positive-value checks used by most other subclasses.
            this.canVibrateOnGroup = value != 0;
        }

        @Override
        public String toString() {

            return "canVibrateOnGroup =" + canVibrateOnGroup;
        }
    }

    public static class EnableMicrophoneUseSelected extends UserAccessRightType.AccessRightsData {

        private boolean isEnableMicrophoneUseSelected = false;

        EnableMicrophoneUseSelected(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean isEnableMicrophoneUseSelected() {
            return isEnableMicrophoneUseSelected;
        }

        @Override
        void init(int value) {
            // Non-zero, including negative, enables the selected-microphone option.
            this.isEnableMicrophoneUseSelected = value != 0;
        }

        @Override
        public String toString() {

            return "EnableMicrophoneUseSelected =" + isEnableMicrophoneUseSelected;
        }
    }

    public static class EnableMicrophoneMonitoringOnPTT extends UserAccessRightType.AccessRightsData {

        private boolean isEnableMicrophoneMonitoringOnPTT = false;

        EnableMicrophoneMonitoringOnPTT(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean isEnableMicrophoneMonitoringOnPTT() {
            return isEnableMicrophoneMonitoringOnPTT;
        }

        @Override
        void init(int value) {
            // Non-zero, including negative, enables microphone monitoring on PTT.
            this.isEnableMicrophoneMonitoringOnPTT = value != 0;
        }

        @Override
        public String toString() {

            return "EnableMicrophoneMonitoringOnPTT =" + isEnableMicrophoneMonitoringOnPTT;
        }
    }

    public static class EnableMicrophoneMonitor extends UserAccessRightType.AccessRightsData {

        private boolean isEnableMicrophoneMonitor = false;

        EnableMicrophoneMonitor(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean isEnableMicrophoneMonitor() {
            return isEnableMicrophoneMonitor;
        }

        @Override
        void init(int value) {
            // Non-zero, including negative, enables the microphone monitor.
            this.isEnableMicrophoneMonitor = value != 0;
        }

        @Override
        public String toString() {

            return "EnableMicrophoneMonitor =" + isEnableMicrophoneMonitor;
        }
    }

    public static class EnableCallWaitPopup extends UserAccessRightType.AccessRightsData {

        private boolean isEnableCallWaitpopup = false;

        EnableCallWaitPopup(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean isEnableCallWaitpopup() {
            return isEnableCallWaitpopup;
        }

        @Override
        void init(int value) {
            // Non-zero, including negative, enables the call-wait popup.
            this.isEnableCallWaitpopup = value != 0;
        }

        @Override
        public String toString() {

            return "EnableCallWaitPopup{" +
                    "isEnableCallWaitpopup=" + isEnableCallWaitpopup +
                    '}';
        }
    }

    public static class EnableEditGroups extends UserAccessRightType.AccessRightsData {

        private boolean isEnableEditGroups = false;

        EnableEditGroups(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean isEnableEditGroups() {
            return isEnableEditGroups;
        }

        @Override
        void init(int value) {
            // Non-zero, including negative, enables group editing.
            this.isEnableEditGroups = value != 0;
        }

        @Override
        public String toString() {

            return "EnableEditGroups =" + isEnableEditGroups;
        }
    }

    public static class DisableIncomingEmergencySound extends UserAccessRightType.AccessRightsData {

        private boolean isDisableIncomingEmergencySound ;

        DisableIncomingEmergencySound(int stringToDisplay, int maxiMumValue, int DefaultValue, int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, DefaultValue,cppRoleIndex);
        }

        public boolean getisDisableIncomingEmergencySound() {
            return isDisableIncomingEmergencySound;
        }

        void init(int value) {
            // Positive disables the incoming emergency sound.
            this.isDisableIncomingEmergencySound = value > 0;
        }

        @Override
        public String toString() {
            return "Disable Incoming Emergency Sound =" + isDisableIncomingEmergencySound;
        }
    }

    public static class SendEmergencyAlertShortPress extends UserAccessRightType.AccessRightsData {

        private boolean isSendEmergencyAlertShortPress ;

        SendEmergencyAlertShortPress(int stringToDisplay, int maxiMumValue, int DefaultValue, int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, DefaultValue,cppRoleIndex);
        }

        public boolean getIsSendEmergecyAlertShortPress() {
            return isSendEmergencyAlertShortPress;
        }

        void init(int value) {
            // Positive means a short press sends the emergency alert.
            this.isSendEmergencyAlertShortPress = value > 0;
        }

        @Override
        public String toString() {
            return "Send Emergency Alert Short Press =" + isSendEmergencyAlertShortPress;
        }
    }

    public static class EmergencyToneDuration extends AccessRightsData {

        private boolean isEmergencyToneDurationShortPress ;

        EmergencyToneDuration(int stringToDisplay, int maxiMumValue, int defaultValue, int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean getIsEmergencyToneDurationShortPress() {
            return isEmergencyToneDurationShortPress;
        }

        void init(int value) {
            // Positive selects the short emergency tone duration.
            this.isEmergencyToneDurationShortPress = value > 0;
        }

        @Override
        public String toString() {
            return "Emergency Tone Duration Short=" + isEmergencyToneDurationShortPress;
        }
    }

    public static class EmergencyModeRing extends AccessRightsData {

        private boolean isEmergencyModeRing ;

        EmergencyModeRing(int stringToDisplay, int maxiMumValue, int defaultValue, int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean getIsEmergencyModeRing() {
            // The result is true if the setting is on, or if either device-type check reports a
            // screenless kind of device, so those devices report ringing regardless of the decoded
            // value.
            return isEmergencyModeRing ||
                    JalsaNoMain.isScreenLessWithLCDDevices() ||
                    JalsaNoMain.isScreenLessDevices();
        }

        void init(int value) {
            this.isEmergencyModeRing = value > 0;
        }

        @Override
        public String toString() {
            return "Emergency Mode Ring =" + isEmergencyModeRing;
        }
    }

    public static class MuteEmergencyIncomingPttTone extends AccessRightsData {

        private boolean isMuteEmergencyIncomingPttTone ;

        MuteEmergencyIncomingPttTone(int stringToDisplay, int maxiMumValue, int defaultValue, int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean getIsMuteEmergencyIncomingPttTone() {
            return isMuteEmergencyIncomingPttTone;
        }

        void init(int value) {
            // Positive mutes the incoming PTT tone during an emergency.
            this.isMuteEmergencyIncomingPttTone = value > 0;
        }

        @Override
        public String toString() {
            return "Mute Emergency Incoming Ptt Tone =" + isMuteEmergencyIncomingPttTone;
        }
    }

    public static class SessionToRepeat extends AccessRightsData {

        private int sessionToRepeat = 0 ;

        SessionToRepeat(int stringToDisplay, int maxiMumValue, int defaultValue, int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public int getSessionToRepeatType() {
            return sessionToRepeat;
        }

        void init(int value) {
            // The repeat type is stored raw, with no mapping beyond the base maximum check.
            this.sessionToRepeat = value;
        }

        @Override
        public String toString() {
            return "SessionToRepeat{" +
                    "sessionToRepeat=" + sessionToRepeat +
                    '}';
        }
    }

    public static class SynContactsFeature extends UserAccessRightType.AccessRightsData {

        private boolean isSynContactsFeature ;
        /**
         * All four metadata values are zero, so setValue applies no upper bound and the role index
         * is 0 rather than the base's -1 initializer.
         */
        protected SynContactsFeature() {
            super(0,0,0,0);
        }


        void init(int value) {
            // Positive marks contact sync as available.
            this.isSynContactsFeature = value > 0;
        }

        public boolean isSynContactsFeatureAvailable() {
            return isSynContactsFeature;
        }

        @Override
        public String toString() {
            return "SynContactsFeature{" +
                    "SynContactsFeature =" + isSynContactsFeature +
                    '}';
        }
    }

    public static class QuickDialIsDefault extends UserAccessRightType.AccessRightsData {

        private boolean isQuickDialIsDefault;
        QuickDialIsDefault(int stringToDisplay, int maxiMumValue, int defaultValue, int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean getisQuickDialIsDefault() {
            return isQuickDialIsDefault;
        }

        void init(int value) {
            // True only for a positive value, unless the mobile-car check and the
            // width-bigger-than-height check are both true. Example: value 1 on a mobile-car
            // device in a wider-than-tall layout gives false, and the same value on any other
            // device gives true. The device checks are read at decode time, so a later change in
            // layout is not reflected until the next setValue.
            this.isQuickDialIsDefault = (value > 0 && (!JalsaNoMain.isMobileCar() || !JalsaNoMain.getWidthBiggerThanHeight()));
        }

        @Override
        public String toString() {
            return "QuickDialIsDefault{" +
                    "QuickDialIsDefault =" + isQuickDialIsDefault +
                    '}';
        }
    }

    public static class AutoSignIn extends UserAccessRightType.AccessRightsData {

        private boolean isAutoSignIn;
        AutoSignIn(int stringToDisplay, int maxiMumValue, int defaultValue, int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean getAutoSignIn() {
            return isAutoSignIn;
        }

        void init(int value) {
            // Positive enables automatic sign-in.
            this.isAutoSignIn = value > 0;
        }

        @Override
        public String toString() {
            return "AutoSignIn{" +
                    "AutoSignIn =" + isAutoSignIn +
                    '}';
        }
    }

    public static class ActiveDataInRoaming extends UserAccessRightType.AccessRightsData {

        private boolean isActiveDataInRoaming;
        ActiveDataInRoaming(int stringToDisplay, int maxiMumValue, int defaultValue, int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean getActiveDataInRoaming() {
            return isActiveDataInRoaming;
        }

        void init(int value) {
            // Positive enables data while roaming.
            this.isActiveDataInRoaming = value > 0;
        }

        @Override
        public String toString() {
            return "ActiveDataInRoaming{" +
                    "ActiveDataInRoaming =" + isActiveDataInRoaming +
                    '}';
        }
    }

    public static class SendDebugLogToServer extends UserAccessRightType.AccessRightsData {

        private boolean isDebugLogToServer;

        /**
         * Like the contact-sync setting, all metadata is zero, so any value passes setValue's
         * bound check.
         */
        protected SendDebugLogToServer(){
            super(0,0,0,0);
        }

        public boolean getActivateDebugLog() {
            return isDebugLogToServer;
        }

        void init(int value) {
            // Positive enables sending the debug log to the server, exposed through a getter named
            // getActivateDebugLog.
            this.isDebugLogToServer = value > 0;
        }

        @Override
        public String toString() {
            return "SendDebugLogToServer{" +
                    "SendDebugLogToServer =" + isDebugLogToServer +
                    '}';
        }
    }

    public static class MediaEnable extends UserAccessRightType.AccessRightsData {

        private boolean isEnabled = false;

        MediaEnable(int stringToDisplay, int maxiMumValue, int defaultValue,int cppRoleIndex) {
            super(stringToDisplay, maxiMumValue, defaultValue,cppRoleIndex);
        }

        public boolean canSendMedia() {
            return isEnabled;
        }

        void init(int value) {
            // Positive allows sending media. Zero or negative forbids it.
            this.isEnabled = value > 0;
        }

        @Override
        public String toString() {
            return "MediaEnable{" +
                    "isEnabled=" + isEnabled +
                    '}';
        }
    }

}
