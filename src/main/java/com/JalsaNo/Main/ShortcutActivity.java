/*
 * Asks the launcher to add a home-screen shortcut to the main activity, then closes. On API 26 and
 * up it requests a pinned shortcut through ShortcutManager; on older versions it sends the legacy
 * install-shortcut broadcast, with a name, an icon and a launch intent whose action is SEND_SOS.
 */
package com.JalsaNo.Main;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class ShortcutActivity extends FragmentActivity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On this path the shortcut's launch intent gets the install-shortcut action string as
			// its action.
			Intent shortcutIntent = new Intent(this, JalsaNoMain.class);
			shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			Icon icon = Icon.createWithResource(this, R.drawable.sos_send);

			// The fixed id 101 makes repeat requests refer to the same shortcut.
			ShortcutInfo shortcut = new ShortcutInfo.Builder(this, "101")
					.setIcon(icon)
					.setShortLabel("My Priority Alert")
					.setIntent(shortcutIntent)
					.build();

			ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

			if (shortcutManager == null) return;
			// With a null callback no result is reported back; the launcher asks the user to
			// confirm the pin.
			shortcutManager.requestPinShortcut(shortcut, null);

		} else {
			Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.sos_send);
			Intent intent = new Intent();
			Intent launchIntent = new Intent(this, JalsaNoMain.class);
			launchIntent.setAction("SEND_SOS");
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Priority Alert");
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

			// Tells the legacy launcher not to add a second copy if this shortcut already exists.
			intent.putExtra("duplicate", false);
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			sendBroadcast(intent);
		}
		// Closes the activity once the request is made on either path; the null-manager return
		// above skips it.
		finish();
	}
}
