/*
 * STAND-IN for the proprietary native PTT engine mt_core (libmt_core.so), which MTService and
 * JalsaNoMain load with System.loadLibrary("mt_core"). A thin JNI layer: each native method of
 * com.JalsaNo.Main.MTService and com.JalsaNo.Main.JalsaNoMain calls the static method of the same
 * name and arguments of the Java engine mtcore.CoreEngine (stubs/java/mtcore), which keeps the
 * engine's state and makes the callbacks, and returns its result. The engine class and its methods
 * are looked up in JNI_OnLoad, on the thread that loads the library and so with the app's class
 * loader (under Robolectric too); a missing one fails the load.
 */
#include <jni.h>

#define ENGINE_CLASS "mtcore/CoreEngine"

enum {
    M_DecodeBuffer,
    M_coreGetTCPKeepAliveServerAddressNBO,
    M_coreGetTCPKeepAliveServerPortNBO,
    M_coreLeaveAllActiveSessions,
    M_coreUpdateCapability,
    M_coreSignIn,
    M_coreSendSos,
    M_coreTerminate,
    M_coreSendMicrophoneAlarm,
    M_coreChangeState,
    M_coreGetWatchDockCount,
    M_coreInitAndCreate,
    M_coreNextServerIPAddress,
    M_coreVoiceCallStarted,
    M_coreIsVoiceCallOngoing,
    M_coreVoiceCallEnded,
    M_coreUpdateRestoreState,
    M_coreAsyncCBFunc,
    M_coreRecordCBFunc,
    M_coreSetAppVersion,
    M_coreSetDeviceType,
    M_coreBlockPtt,
    M_coreAllowSettingDevice,
    M_coreSendAlarmCallback,
    M_AudioStatInit,
    M_AudioStatUpdate,
    M_PositionReady,
    M_coreIPAddressChanged,
    M_coreStopSessionToRepeat,
    M_sendDormantKAByTimer,
    M_coreSendGroupsListFromDB,
    M_coreSendContactListFromDB,
    M_coreSendGroupContactIDMapListFromDB,
    M_coreGetInitialUserState,
    M_coreSetInitialUserState,
    M_coreIsTelcel,
    M_coreUseGeo,
    M_coreSetDNDPersistance,
    M_coreGetContactFromId,
    M_coreGetGroupMembers,
    M_coreManDOwn,
    M_coreSetOldSosFlow,
    M_coreOriginateUnknownCall,
    M_coreOnContactUIEvent,
    M_coreOriginateCall,
    M_coreRequestCallBack,
    M_coreGetGroup,
    M_coreGetDialogInfo,
    M_coreOnUIEvent,
    M_coreGetCurrentCallGroupIndex,
    M_coreIsEndEnabled,
    M_coreEndCall,
    M_corePTTPressed,
    M_corePTTReleased,
    M_coreSignOut,
    M_coreSendTextMessage,
    M_coreSetActiveGroup,
    M_COUNT
};

/* engine method of each native: same name, same descriptor */
static const struct { const char *name; const char *sig; } methods[M_COUNT] = {
    [M_DecodeBuffer] = { "DecodeBuffer", "([BI[BI)I" },
    [M_coreGetTCPKeepAliveServerAddressNBO] = { "coreGetTCPKeepAliveServerAddressNBO", "()[I" },
    [M_coreGetTCPKeepAliveServerPortNBO] = { "coreGetTCPKeepAliveServerPortNBO", "()S" },
    [M_coreLeaveAllActiveSessions] = { "coreLeaveAllActiveSessions", "()Z" },
    [M_coreUpdateCapability] = { "coreUpdateCapability", "(II)V" },
    [M_coreSignIn] = { "coreSignIn", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[ILjava/lang/String;[IIZZZZJ)I" },
    [M_coreSendSos] = { "coreSendSos", "(IILjava/lang/String;I)V" },
    [M_coreTerminate] = { "coreTerminate", "()I" },
    [M_coreSendMicrophoneAlarm] = { "coreSendMicrophoneAlarm", "(ILjava/lang/String;I)V" },
    [M_coreChangeState] = { "coreChangeState", "(I)I" },
    [M_coreGetWatchDockCount] = { "coreGetWatchDockCount", "()J" },
    [M_coreInitAndCreate] = { "coreInitAndCreate", "(Ljava/lang/String;ZZZ)I" },
    [M_coreNextServerIPAddress] = { "coreNextServerIPAddress", "([I)I" },
    [M_coreVoiceCallStarted] = { "coreVoiceCallStarted", "()Z" },
    [M_coreIsVoiceCallOngoing] = { "coreIsVoiceCallOngoing", "()Z" },
    [M_coreVoiceCallEnded] = { "coreVoiceCallEnded", "()Z" },
    [M_coreUpdateRestoreState] = { "coreUpdateRestoreState", "(I)Z" },
    [M_coreAsyncCBFunc] = { "coreAsyncCBFunc", "(IZ)I" },
    [M_coreRecordCBFunc] = { "coreRecordCBFunc", "([BIIZ)I" },
    [M_coreSetAppVersion] = { "coreSetAppVersion", "([I)I" },
    [M_coreSetDeviceType] = { "coreSetDeviceType", "(I)I" },
    [M_coreBlockPtt] = { "coreBlockPtt", "(I)Z" },
    [M_coreAllowSettingDevice] = { "coreAllowSettingDevice", "(I)Z" },
    [M_coreSendAlarmCallback] = { "coreSendAlarmCallback", "(I)Z" },
    [M_AudioStatInit] = { "AudioStatInit", "()I" },
    [M_AudioStatUpdate] = { "AudioStatUpdate", "()I" },
    [M_PositionReady] = { "PositionReady", "()V" },
    [M_coreIPAddressChanged] = { "coreIPAddressChanged", "([I)I" },
    [M_coreStopSessionToRepeat] = { "coreStopSessionToRepeat", "()I" },
    [M_sendDormantKAByTimer] = { "sendDormantKAByTimer", "()I" },
    [M_coreSendGroupsListFromDB] = { "coreSendGroupsListFromDB", "(I[J[Ljava/lang/String;[I[I[IZ)V" },
    [M_coreSendContactListFromDB] = { "coreSendContactListFromDB", "(I[J[Ljava/lang/String;[IZ)V" },
    [M_coreSendGroupContactIDMapListFromDB] = { "coreSendGroupContactIDMapListFromDB", "(JI[JZZ)V" },
    [M_coreGetInitialUserState] = { "coreGetInitialUserState", "()I" },
    [M_coreSetInitialUserState] = { "coreSetInitialUserState", "(I)V" },
    [M_coreIsTelcel] = { "coreIsTelcel", "(Z)V" },
    [M_coreUseGeo] = { "coreUseGeo", "(Z)V" },
    [M_coreSetDNDPersistance] = { "coreSetDNDPersistance", "(Z)V" },
    [M_coreGetContactFromId] = { "coreGetContactFromId", "(JZ)Ljava/lang/Object;" },
    [M_coreGetGroupMembers] = { "coreGetGroupMembers", "(I)[Lcom/JalsaNo/Util/MTJavaContact;" },
    [M_coreManDOwn] = { "coreManDOwn", "(Z)V" },
    [M_coreSetOldSosFlow] = { "coreSetOldSosFlow", "(Z)V" },
    [M_coreOriginateUnknownCall] = { "coreOriginateUnknownCall", "(JIZZ)Z" },
    [M_coreOnContactUIEvent] = { "coreOnContactUIEvent", "(III)Z" },
    [M_coreOriginateCall] = { "coreOriginateCall", "(JIZZI)Z" },
    [M_coreRequestCallBack] = { "coreRequestCallBack", "(JI)Z" },
    [M_coreGetGroup] = { "coreGetGroup", "(IZ)Ljava/lang/Object;" },
    [M_coreGetDialogInfo] = { "coreGetDialogInfo", "(IZ)Ljava/lang/Object;" },
    [M_coreOnUIEvent] = { "coreOnUIEvent", "(II)Z" },
    [M_coreGetCurrentCallGroupIndex] = { "coreGetCurrentCallGroupIndex", "()I" },
    [M_coreIsEndEnabled] = { "coreIsEndEnabled", "()Z" },
    [M_coreEndCall] = { "coreEndCall", "(Z)Z" },
    [M_corePTTPressed] = { "corePTTPressed", "()Z" },
    [M_corePTTReleased] = { "corePTTReleased", "()Z" },
    [M_coreSignOut] = { "coreSignOut", "()I" },
    [M_coreSendTextMessage] = { "coreSendTextMessage", "(ILjava/lang/String;I)J" },
    [M_coreSetActiveGroup] = { "coreSetActiveGroup", "(I)Z" },
};

static jclass engine;
static jmethodID mids[M_COUNT];

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    jclass local;
    int i;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    local = (*env)->FindClass(env, ENGINE_CLASS);
    if (local == NULL)
        return JNI_ERR;
    engine = (jclass) (*env)->NewGlobalRef(env, local);
    (*env)->DeleteLocalRef(env, local);
    for (i = 0; i < M_COUNT; i++) {
        mids[i] = (*env)->GetStaticMethodID(env, engine, methods[i].name, methods[i].sig);
        if (mids[i] == NULL)
            return JNI_ERR;
    }
    return JNI_VERSION_1_6;
}

/* ---------------------------------------------------------------- com.JalsaNo.Main.MTService */

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_MTService_DecodeBuffer(JNIEnv *env, jclass cls, jbyteArray codecdata, jint codecdatalen, jbyteArray pcmdata, jint pcmdatalen)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_DecodeBuffer], codecdata, codecdatalen, pcmdata, pcmdatalen);
}

JNIEXPORT jintArray JNICALL Java_com_JalsaNo_Main_MTService_coreGetTCPKeepAliveServerAddressNBO(JNIEnv *env, jclass cls)
{
    return (jintArray) (*env)->CallStaticObjectMethod(env, engine, mids[M_coreGetTCPKeepAliveServerAddressNBO]);
}

JNIEXPORT jshort JNICALL Java_com_JalsaNo_Main_MTService_coreGetTCPKeepAliveServerPortNBO(JNIEnv *env, jclass cls)
{
    return (*env)->CallStaticShortMethod(env, engine, mids[M_coreGetTCPKeepAliveServerPortNBO]);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_MTService_coreLeaveAllActiveSessions(JNIEnv *env, jclass cls)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreLeaveAllActiveSessions]);
}

JNIEXPORT void JNICALL Java_com_JalsaNo_Main_MTService_coreUpdateCapability(JNIEnv *env, jclass cls, jint index, jint capability)
{
    (*env)->CallStaticVoidMethod(env, engine, mids[M_coreUpdateCapability], index, capability);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_MTService_coreSignIn(JNIEnv *env, jobject self, jstring name, jstring pw, jstring svr_ip_1, jintArray svr_ip, jstring svr_ip_2, jintArray svr_ip_port_2, jint cWakeUpIntervalHalfSec, jboolean artSupported, jboolean makeFreshLogin, jboolean _isNeedVideoProfile, jboolean _can_do_push, jlong imsi)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_coreSignIn], name, pw, svr_ip_1, svr_ip, svr_ip_2, svr_ip_port_2, cWakeUpIntervalHalfSec, artSupported, makeFreshLogin, _isNeedVideoProfile, _can_do_push, imsi);
}

JNIEXPORT void JNICALL Java_com_JalsaNo_Main_MTService_coreSendSos(JNIEnv *env, jobject self, jint req_type, jint id, jstring comment, jint sos_type)
{
    (*env)->CallStaticVoidMethod(env, engine, mids[M_coreSendSos], req_type, id, comment, sos_type);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_MTService_coreTerminate(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_coreTerminate]);
}

JNIEXPORT void JNICALL Java_com_JalsaNo_Main_MTService_coreSendMicrophoneAlarm(JNIEnv *env, jobject self, jint req_type, jstring comment, jint sos_type)
{
    (*env)->CallStaticVoidMethod(env, engine, mids[M_coreSendMicrophoneAlarm], req_type, comment, sos_type);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_MTService_coreChangeState(JNIEnv *env, jobject self, jint stat)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_coreChangeState], stat);
}

JNIEXPORT jlong JNICALL Java_com_JalsaNo_Main_MTService_coreGetWatchDockCount(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticLongMethod(env, engine, mids[M_coreGetWatchDockCount]);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_MTService_coreInitAndCreate(JNIEnv *env, jobject self, jstring serverIPAddress, jboolean networkSecurity, jboolean regain_leader, jboolean waitForSignInResult)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_coreInitAndCreate], serverIPAddress, networkSecurity, regain_leader, waitForSignInResult);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_MTService_coreNextServerIPAddress(JNIEnv *env, jobject self, jintArray nextIp)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_coreNextServerIPAddress], nextIp);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_MTService_coreVoiceCallStarted(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreVoiceCallStarted]);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_MTService_coreIsVoiceCallOngoing(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreIsVoiceCallOngoing]);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_MTService_coreVoiceCallEnded(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreVoiceCallEnded]);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_MTService_coreUpdateRestoreState(JNIEnv *env, jobject self, jint state)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreUpdateRestoreState], state);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_MTService_coreAsyncCBFunc(JNIEnv *env, jobject self, jint cb_type, jboolean bPaused)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_coreAsyncCBFunc], cb_type, bPaused);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_MTService_coreRecordCBFunc(JNIEnv *env, jobject self, jbyteArray sampleData, jint offset, jint len, jboolean data_valodation)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_coreRecordCBFunc], sampleData, offset, len, data_valodation);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_MTService_coreSetAppVersion(JNIEnv *env, jobject self, jintArray ver)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_coreSetAppVersion], ver);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_MTService_coreSetDeviceType(JNIEnv *env, jobject self, jint type)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_coreSetDeviceType], type);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_MTService_coreBlockPtt(JNIEnv *env, jobject self, jint val)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreBlockPtt], val);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_MTService_coreAllowSettingDevice(JNIEnv *env, jobject self, jint val)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreAllowSettingDevice], val);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_MTService_coreSendAlarmCallback(JNIEnv *env, jobject self, jint alarmTyp)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreSendAlarmCallback], alarmTyp);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_MTService_AudioStatInit(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_AudioStatInit]);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_MTService_AudioStatUpdate(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_AudioStatUpdate]);
}

JNIEXPORT void JNICALL Java_com_JalsaNo_Main_MTService_PositionReady(JNIEnv *env, jobject self)
{
    (*env)->CallStaticVoidMethod(env, engine, mids[M_PositionReady]);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_MTService_coreIPAddressChanged(JNIEnv *env, jobject self, jintArray nextIpString)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_coreIPAddressChanged], nextIpString);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_MTService_coreStopSessionToRepeat(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_coreStopSessionToRepeat]);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_MTService_sendDormantKAByTimer(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_sendDormantKAByTimer]);
}

/* ---------------------------------------------------------------- com.JalsaNo.Main.JalsaNoMain */

JNIEXPORT void JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreSendGroupsListFromDB(JNIEnv *env, jobject self, jint count, jlongArray ids, jobjectArray names, jintArray states, jintArray isLarge, jintArray isType, jboolean isOreo)
{
    (*env)->CallStaticVoidMethod(env, engine, mids[M_coreSendGroupsListFromDB], count, ids, names, states, isLarge, isType, isOreo);
}

JNIEXPORT void JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreSendContactListFromDB(JNIEnv *env, jobject self, jint count, jlongArray ids, jobjectArray names, jintArray status, jboolean isOreo)
{
    (*env)->CallStaticVoidMethod(env, engine, mids[M_coreSendContactListFromDB], count, ids, names, status, isOreo);
}

JNIEXPORT void JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreSendGroupContactIDMapListFromDB(JNIEnv *env, jobject self, jlong groupId, jint count, jlongArray contactIds, jboolean isOreo, jboolean isLast)
{
    (*env)->CallStaticVoidMethod(env, engine, mids[M_coreSendGroupContactIDMapListFromDB], groupId, count, contactIds, isOreo, isLast);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreGetInitialUserState(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_coreGetInitialUserState]);
}

JNIEXPORT void JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreSetInitialUserState(JNIEnv *env, jobject self, jint state)
{
    (*env)->CallStaticVoidMethod(env, engine, mids[M_coreSetInitialUserState], state);
}

JNIEXPORT void JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreIsTelcel(JNIEnv *env, jobject self, jboolean isTelcel)
{
    (*env)->CallStaticVoidMethod(env, engine, mids[M_coreIsTelcel], isTelcel);
}

JNIEXPORT void JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreUseGeo(JNIEnv *env, jobject self, jboolean useGeo)
{
    (*env)->CallStaticVoidMethod(env, engine, mids[M_coreUseGeo], useGeo);
}

JNIEXPORT void JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreSetDNDPersistance(JNIEnv *env, jobject self, jboolean persist)
{
    (*env)->CallStaticVoidMethod(env, engine, mids[M_coreSetDNDPersistance], persist);
}

JNIEXPORT jobject JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreGetContactFromId(JNIEnv *env, jobject self, jlong id, jboolean artSupported)
{
    return (*env)->CallStaticObjectMethod(env, engine, mids[M_coreGetContactFromId], id, artSupported);
}

JNIEXPORT jobjectArray JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreGetGroupMembers(JNIEnv *env, jobject self, jint groupId)
{
    return (jobjectArray) (*env)->CallStaticObjectMethod(env, engine, mids[M_coreGetGroupMembers], groupId);
}

JNIEXPORT void JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreManDOwn(JNIEnv *env, jobject self, jboolean manDown)
{
    (*env)->CallStaticVoidMethod(env, engine, mids[M_coreManDOwn], manDown);
}

JNIEXPORT void JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreSetOldSosFlow(JNIEnv *env, jobject self, jboolean oldFlow)
{
    (*env)->CallStaticVoidMethod(env, engine, mids[M_coreSetOldSosFlow], oldFlow);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreOriginateUnknownCall(JNIEnv *env, jobject self, jlong destId, jint idDigits, jboolean isAEC, jboolean isBiDir)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreOriginateUnknownCall], destId, idDigits, isAEC, isBiDir);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreOnContactUIEvent(JNIEnv *env, jobject self, jint actionId, jint state, jint part)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreOnContactUIEvent], actionId, state, part);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreOriginateCall(JNIEnv *env, jobject self, jlong destId, jint type, jboolean isAEC, jboolean isBiDir, jint flags)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreOriginateCall], destId, type, isAEC, isBiDir, flags);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreRequestCallBack(JNIEnv *env, jobject self, jlong contactID, jint contactType)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreRequestCallBack], contactID, contactType);
}

JNIEXPORT jobject JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreGetGroup(JNIEnv *env, jobject self, jint groupId, jboolean isInARC)
{
    return (*env)->CallStaticObjectMethod(env, engine, mids[M_coreGetGroup], groupId, isInARC);
}

JNIEXPORT jobject JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreGetDialogInfo(JNIEnv *env, jobject self, jint groupId, jboolean isInARC)
{
    return (*env)->CallStaticObjectMethod(env, engine, mids[M_coreGetDialogInfo], groupId, isInARC);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreOnUIEvent(JNIEnv *env, jobject self, jint actionId, jint part)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreOnUIEvent], actionId, part);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreGetCurrentCallGroupIndex(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_coreGetCurrentCallGroupIndex]);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreIsEndEnabled(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreIsEndEnabled]);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreEndCall(JNIEnv *env, jobject self, jboolean doShowAsNotFree)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreEndCall], doShowAsNotFree);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_JalsaNoMain_corePTTPressed(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_corePTTPressed]);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_JalsaNoMain_corePTTReleased(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_corePTTReleased]);
}

JNIEXPORT jint JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreSignOut(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticIntMethod(env, engine, mids[M_coreSignOut]);
}

JNIEXPORT jlong JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreSendTextMessage(JNIEnv *env, jobject self, jint textDialogID, jstring body, jint type)
{
    return (*env)->CallStaticLongMethod(env, engine, mids[M_coreSendTextMessage], textDialogID, body, type);
}

JNIEXPORT jboolean JNICALL Java_com_JalsaNo_Main_JalsaNoMain_coreSetActiveGroup(JNIEnv *env, jobject self, jint groupIndex)
{
    return (*env)->CallStaticBooleanMethod(env, engine, mids[M_coreSetActiveGroup], groupIndex);
}
