/*
 * Declares the callbacks that UI helpers use to reach the component driving the app; its method
 * names cover calls, contacts, groups, messages, SOS, login, dialogs and tabs.
 * MTContactsQuickDialAdapter and MTEditText both cast their Context to this type, so the
 * implementor must be a Context. MTEditText reports user activity through onUIEvent and routes the
 * back key through the tab queries and the two filter-cancel methods. Several overloads share a
 * name, and an implementor must supply every one of them.
 */
package com.JalsaNo.Main;

import android.content.Context;
import android.view.KeyEvent;

import com.JalsaNo.Util.MTJavaContact;
import com.JalsaNo.Util.MTJavaGroup;
import com.JalsaNo.Util.MTJavaMessage;
import com.JalsaNo.branding.Brand;

import java.io.File;

	public interface MTController
	{
		public boolean updateMsgBulkStatus(int status, int[] msgIds, int length);
		
		
		public void UnkownHostError();
		
		public void HandleLoginDenial();
		
		public void LoginSucessfullyCompleted();

		public int getSosState();
		
		public void sendSos(boolean sosActivated, int sos_reason);
	
		public void OnSosStatusUpdate(int sos_status);
		
		/**
		 * Same signature as Context.getString(int), so a Context subclass implementing this
		 * interface satisfies it through the inherited method.
		 */
		public String getString(int in);

		void reflectSignOut();

		void changeLogin();

		boolean updateMsgStatus(int status, long cpaasId);

		public void startAutomaticUpdate();
		
		public void 	setMultiMediaMessaging(boolean enabled);

		public void setUserProfile(boolean countryCodeEnabled);

		public void makeText(String toastMsg, int toastDur);

		public void addGroup(int in);

		public void reorderGroups();
		
		public void groupSizeChanged();

		public void removeGroup(int id);
		
		public void addContact(int id, int groupId);

		public void reorderContacts(int groupId);

		public void removeContact(int id, int groupId);

		public void showGroupActionMenu(int groupId);

		public void showGroupMemberActionMenu(int groupId);
		
		public void showOfflineContactActionMenu(int groupId);

		public void showPrivateGroupActionMenu(int groupId);
		
		public void restoreUIState();

		public void setPTTButton(boolean enablePTT);

		public boolean endCall(boolean doShowAsNotFree);
		
		/**
		 * showDialog, removeDialog and dismissDialog match Activity's own methods of these
		 * signatures, so an Activity implementor inherits them.
		 */
		public void removeDialog(int in);

		public void dismissDialog(int in);

		public void removeGroupsFromScanList(long[] groupIds, boolean b);

		public void setCurrentSelectedRadioInScanList(long in2);

		/**
		 * MTEditText calls this with (0, 0) on every text change, key down and first-finger touch,
		 * and ignores the boolean it returns.
		 */
		public boolean onUIEvent(int actionId, int part);

		public boolean coreOnContactUIEvent(int actionId, int state,int part);
		
		public boolean coreOriginateCall(long destId, int type,boolean isAEC,boolean isBiDir, int flags);
		
		public String getNameFromId(long long1);

		public void drawTextForLcdScreenWithDelay(Context context, int coord_x,int  coord_y,int text_size,int text_length,int num_texts,String display_text,int item_type,int text_style, int text_colour, long timeDelay);

		/**
		 * Overloads sendIm(int); the two-argument form adds a destination type before the id.
		 */
		public void sendIm(int destType, int destId);
		
		public void sendIm(int destId);

		public void showContactActionMenu(int destId);
		
		public void showCallLogActionMenu(int callLogId);

		void showCRNotification(int im, String toast, int notifyFlags, int defaultSound);
		
		/**
		 * Matches Context.getCacheDir(), which a Context implementor already inherits.
		 */
		public File getCacheDir();

		void refreshCallLog();

		public boolean onKeyPressed(int keyCode, KeyEvent event);
		
		public boolean onKeyReleased(int keyCode, KeyEvent event);

		public void contactNameChanged(int in,int in2);

		boolean isNetworkAvailable();
	
		public void initTabs();
		public void showTabs();
		public void closeTabs();
		public void showMenu();
		public void bringToForeground();
		public void adjustSpeakerVolume(int direction,int flags);
		boolean coreRequestCallBack(long contactID, int contactType);
		
		public void setPTTStatusBar(String deviceRegistered);
		
		public void setPTTStatusBar(int resId);

		public void reorderViewGroupMembers(int groupId);
		
		/**
		 * Overloads makeText(String, int), and the compiler picks by argument type, so makeText(5,
		 * 0) reaches this int version.
		 */
		public void makeText(int resId, int duration);
		
		public void startLoginProcess();
		public void clearCache();

		public void Login_JSON_UP(boolean in);
		
		public void showDialog(int id);

		public boolean joinRadioBasedOnKnob();

		public void startLoginWithIMSIAfterDelay();
		
		public void addContactRequest(String in);
		
		public int getPreferedPTTKey();
		
		public void message_added(int incomingId,MTJavaMessage in);

		public void unregisterProximitySensor();

		public void forceUIOffline();

		/**
		 * Matches Activity.moveTaskToBack(boolean), so an Activity implementor inherits it.
		 */
		public boolean moveTaskToBack(boolean b);
		
		public Brand getBrand();

		/**
		 * MTEditText calls this on back-key release while isContactTabOpen() is true.
		 */
		void filterCancelClick();

		/**
		 * MTEditText asks isContactTabOpen() first, so this is consulted only when the contact tab
		 * reports closed.
		 */
		boolean isGroupTabOpen();

		boolean isContactTabOpen();

		/**
		 * Called by MTEditText on back-key release when the contact tab is closed and the group
		 * tab is open.
		 */
		void filterCancelGroupClick();

		void clearCurrentGroupContact();

		void resetScanListToDRC();

		void saveSingleGroupInScanList(long group_id, boolean isdel);

		void on_contact_select_changed(int in, int in2, int state);

		void on_contact_long_click(int id, int state);

		Object coreGetGroup(int groupId, boolean isInARC);

		void onRadioGroupMembersReceived();

		void groupSelectChanged(int in);

		void setSyncCompleted(int in);

		void setActiveGroup(int in);
		
		void on_group_selected(int currentSelectedRadioInScanList);

		void gotoFirstTab();

		void clearSelectionForAccessRight(boolean b);

		void groupStateChanged(int in);

		void groupCallChanged(int in, int call_flag);

		public void showGpsDialog();

		void on_group_select_changed(int in);   
		
		void toggleAirplaneMode();
		
		/**
		 * One of three UpdateCurrentCallName overloads, taking (int), (int, String) and (String);
		 * each must be implemented.
		 */
		void UpdateCurrentCallName(int resourceId);
		
		
		public void EndSynchronization();
		
		public void lockScreen();
		
		void restartOnOffline();

		boolean getIsGroupSelectionBlocked();
		void setIsGroupSelectionBlocked(int val);
		
		void contactSelectChanged(int contact_id, int contact_type);
		
		String getContactNameFromId(Long con_id);

		void isSessionToRepeat(int target_id);
		
		void getContactsFromCoreLatest(MTJavaContact contact_list[]);
		
		void getGroupsFromCoreLatest(
				MTJavaGroup tempCoGroupEntry[]);
				
		boolean isEditTextEmpty();
		
		void cancelDialogForPending();
		
		void startAudioPlay();
		
		void askPermission(String permission);
		
		void playFile(int key_code);
		
		void pauseFile();

		void sendFlag(boolean b);
		
		void stopAudioPlay();

		void largeGroupCallModified(int groupId, int subscriberId, int sos_mode);

		Object coreGetDialogInfo(int groupId, boolean isInARC);

		boolean cancelActiveDialog();

		void onTabChanged(String tabName);

		public void onPTT();
		public void onPTTRelease();
		public void onUIKeepOnEvent();

		void UpdateCurrentCallName(int resId, String groupcallTalker);

		void setTempObject(Object obj);

		void setBurstOperations(File file_string, int burst_operation);

		void updateBursts();

		void UpdateCurrentCallName(String string);

		void setTempObjectArr(Object[] object);

		void cancelVibrate();

		void UpdateCurrentTalkerListenerAnimation(boolean b);

		void contactStateChanged(int contact_id, int contact_type, int contact_state);

		int needToShowGroupInBold(long groupId);

		void getUserDeviceInformation();

		void cancelRepeatAlertTone();
		
		void notificationBarCancel(int in);
		
		void notificationBar(int imrcv, int im, String toast, int notifyFlags);
		
		public void showSignInDialog();
		void cancelAlertCall();

		void establishPTTFromCallLog(long destId, int type);
		
		void gotoBackground();

		/**
		 * Receives the same RowData type that MTContactsQuickDialAdapter binds into its rows.
		 */
		void onScanGridItemClick(int position, RowData rowData);

		void ShowTalker(String string, boolean ptt_release);

		void onCallStarted(int message, boolean isGroup);

		void onCallConnected();

		void onCallEnded(int messageId);

		public void showSignInProgress(boolean b, boolean isCancelAllowed);

		void showSyncOperation();

		void favoriteListModified();

		void setENDButton(boolean b);

		void showPriorityButton(boolean b); 

		void ShowReceivedSosScreen(long in, long in2);

		void connectToArchiver(int in, int in2);


	}
