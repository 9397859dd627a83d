/*
 * Wraps a system AudioManager, held in a static field set by Init, behind a lazily created
 * singleton. Each instance method checks that field and, when it is unset, logs and returns a
 * fixed fallback such as false, 0, 100 or -1 instead of calling through. GetStreamType picks the
 * output stream from device checks, Bluetooth headset state and the isSpeakerOn preference; the
 * volume methods call it each time, so the stream they act on can change between calls. SCO
 * control uses the direct API when supported and reflection otherwise.
 */
package com.JalsaNo.Audio;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Build;

import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Util.Log;

import java.lang.reflect.InvocationTargetException;

public class theAudioManager
{
	// Singleton instances
	private static theAudioManager manager = null;

	/**
	 * Static, so every instance shares it; Init(null) leaves an existing value in place.
	 */
	private static AudioManager m_Am = null;

	/**
	 * Changes only when SetMode runs with a manager present, so while no manager is set it is
	 * still -1.
	 */
	private int m_Mode = -1;

	private theAudioManager()
	{

	}

	/**
	 * The order of checks decides the result: flip keypad devices get the voice call stream,
	 * matching Samsung builds get music, then a connected Bluetooth headset gives SCO, and
	 * otherwise the speaker preference picks music. That preference defaults to true, also when
	 * preferences are null; a non-Samsung phone with no headset and isSpeakerOn false gets
	 * STREAM_VOICE_CALL.
	 */
	public static int GetStreamType()
	{
		if (JalsaNoMain.IsFlipNonTouchKeypadDevice())
			return AudioManager.STREAM_VOICE_CALL;
		if (Build.MANUFACTURER.equalsIgnoreCase("samsung"))
		{
			int android_sdk = Build.VERSION.SDK_INT;

			// The I747 model needs KitKat or later to get the music stream; other Samsung builds
			// fall through to the general rules below.
			if (Build.DEVICE.contains("5690"))
			{
				return AudioManager.STREAM_MUSIC;
			} else if (Build.MODEL.contains("7710") || (Build.MODEL.contains("I747")
					&& android_sdk >= android.os.Build.VERSION_CODES.KITKAT))
			{
				return AudioManager.STREAM_MUSIC;
			}
		}

		int stream_type = AudioManager.STREAM_VOICE_CALL;
		if (Bluetooth.getBT().isBluetoothHeadsetConnected())
			stream_type = AudioManager.STREAM_BLUETOOTH_SCO;
		else if (JalsaNoMain.sharedPreferences == null ? true : JalsaNoMain.sharedPreferences
				.getBoolean("isSpeakerOn", true))
		{
			stream_type = AudioManager.STREAM_MUSIC;
		}
		return stream_type;
	}

	/**
	 * Creates the instance on first use; it holds only m_Mode, since the system manager is static.
	 */
	public static theAudioManager getAudioManager()
	{
		if (manager == null)
		{
			manager = new theAudioManager();
			if (manager == null)
				return null;
		}

		return manager;
	}

	@SuppressLint("NewApi")
	private boolean isSupported()
	{
		// FROYO is API level 8; below it the SCO methods use reflection instead of direct calls.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO);
	}

	public void AdjustVolume(int direction, int flags)
	{
		if (m_Am != null)
			m_Am.adjustStreamVolume(GetStreamType(), direction, flags);
		else
			Log.v("PTT", "m_Am ! init");
	}

	public int GetMode()
	{
		if (m_Am != null)
			return m_Am.getMode();
		else
			return m_Mode;
	}

	public boolean GetSCO()
	{
		boolean ret = false;
		if (m_Am != null)
		{
			if (isSupported())
			{
				// Both the system SCO flag and Bluetooth.ACTUAL_SCO_CONNECTED must be true.
				ret = (m_Am.isBluetoothScoOn() && Bluetooth.ACTUAL_SCO_CONNECTED);
			} else
				ret = false;
		} else
			Log.v("PTT", "m_Am ! init");
		return ret;
	}

	public int GetStreamMaxVolume()
	{
		// Without a manager it returns 100 rather than a real stream maximum.
		if (m_Am != null)
			return m_Am.getStreamMaxVolume(GetStreamType());
		else
			return 100;
	}

	public int GetVolume()
	{
		if (m_Am != null)
			return m_Am.getStreamVolume(GetStreamType());
		else
		{
			Log.v("PTT", "m_Am ! init");
			return 100;
		}
	}

	/**
	 * Must succeed before any other method here has an effect.
	 */
	public boolean Init(AudioManager am)
	{
		if (am == null)
			return false;
		else
		{
			m_Am = am;
			return true;
		}
	}

	@SuppressLint("NewApi")
	public int RequestAudioFocus(OnAudioFocusChangeListener l, int stream, int durationHint)
	{
		// The 0 returned without a manager equals AUDIOFOCUS_REQUEST_FAILED.
		if (m_Am != null)
			return (m_Am.requestAudioFocus(l, stream, durationHint));
		else
			return 0;
	}

	public void SetMicMute(boolean on)
	{
		if (m_Am != null)
			m_Am.setMicrophoneMute(on);
		else
			Log.v("PTT", "m_Am ! init");
	}

	public void SetMode(int mode)
	{
		if (m_Am != null)
		{
			m_Am.setMode(mode);
			// The mode is recorded only after setMode has been called on the manager.
			m_Mode = mode;
		} else
			Log.v("PTT", "m_Am ! init");
	}

	@SuppressLint("NewApi")
	public void SetSCO(boolean on)
	{
		if (m_Am != null)
		{
			if (isSupported())
			{
				m_Am.setBluetoothScoOn(on);
			} else
			{
				try
				{
					AudioManager.class.getMethod("startBluetoothSco").invoke(m_Am);
				} catch (SecurityException e1)
				{
					e1.printStackTrace();
				} catch (NoSuchMethodException e1)
				{
					e1.printStackTrace();
				} catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				} catch (InvocationTargetException e)
				{
					e.printStackTrace();
				}
			}
		} else
			Log.v("PTT", "m_Am ! init");
	}

	public void SetSpeaker(boolean on)
	{
		if (m_Am != null)
			m_Am.setSpeakerphoneOn(on);
		else
			Log.v("PTT", "m_Am ! init");
	}

	/**
	 * The direction argument is passed to setStreamVolume as the stream's volume index.
	 */
	public void SetVolume(int direction, int flags)
	{
		if (m_Am != null)
			m_Am.setStreamVolume(GetStreamType(), direction, flags);
		else
			Log.v("PTT", "m_Am ! init");
	}

	public void StartSCO(boolean on)
	{
		Log.i("PTT", " bluetooth startsco : " + on);
		if (m_Am != null)
		{
			if (isSupported())
			{
				if (on)
					m_Am.startBluetoothSco();
				else
					m_Am.stopBluetoothSco();
			} else
			{
				// Methods are looked up by name at run time; any reflection failure is printed and
				// the call ends with no effect.
				try
				{
					if (on)
					{
						AudioManager.class.getMethod("startBluetoothSco").invoke(m_Am);
					} else
					{
						AudioManager.class.getMethod("stopBluetoothSco").invoke(m_Am);
					}
				} catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				} catch (InvocationTargetException e)
				{
					e.printStackTrace();
				} catch (SecurityException e)
				{
					e.printStackTrace();
				} catch (NoSuchMethodException e)
				{
					e.printStackTrace();
				}
			}
		} else
			Log.v("PTT", "m_Am ! init");
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public int abandonAudioFocus(OnAudioFocusChangeListener l)
	{
		// Without a manager it returns 0, the same value as AUDIOFOCUS_REQUEST_FAILED.
		if (m_Am != null)
		{
			return (m_Am.abandonAudioFocus(l));
		} else
			return 0;
	}

	@SuppressLint("NewApi")
	public boolean isBTAvailableOffCall()
	{
		boolean off_call = false;

		if (m_Am != null)
		{
			// Below FROYO it reports false without asking the system.
			if (isSupported())
			{

				off_call = m_Am.isBluetoothScoAvailableOffCall();
				Log.v("PTT", "m_Am ! isBluetoothScoAvailableOffCall()" + off_call);

				return off_call;
			} else
				return false;
		} else
		{
			Log.v("PTT", "m_Am ! init");
			return false;
		}
	}

	public boolean isSpeakerOn()
	{
		if (m_Am != null)
		{
			return m_Am.isSpeakerphoneOn();
		} else
		{
			Log.v("PTT", "m_Am ! init");
			return false;
		}
	}

	public boolean isWiredHeadSetOn()
	{
		if (m_Am != null)
			return m_Am.isWiredHeadsetOn();
		else
		{
			Log.v("PTT", "m_Am ! init");
			return false;
		}
	}
}
