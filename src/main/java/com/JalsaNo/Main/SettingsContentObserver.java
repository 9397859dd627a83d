/*
 * Tracks the music stream volume whenever the observed settings change, passing each new level to
 * the main screen's dialog when a main instance exists, and logging whether it rose or fell. The
 * constructor records the starting level; onChange compares against it and saves the new level
 * only when it differs.
 */
package com.JalsaNo.Main;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.JalsaNo.Util.Log;

public class SettingsContentObserver extends ContentObserver 
{
    /**
     * Music stream volume read in the constructor or at the last change.
     */
    int lastVolume;
    Context context;

    public SettingsContentObserver( Context c, Handler handler ) 
    {
        super( handler );
        context = c;
        AudioManager audio = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE);
        lastVolume =  audio.getStreamVolume( AudioManager.STREAM_MUSIC );
    }

    @Override
    public boolean deliverSelfNotifications() 
    {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange( boolean selfChange ) 
    {
        super.onChange( selfChange );

        AudioManager audio = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );
        int currentVolume = audio.getStreamVolume( AudioManager.STREAM_MUSIC );
        // Positive when the volume dropped: last 7 and current 5 give 2, which is logged as a
        // decrease.
        int deltaVolume = lastVolume - currentVolume;

        if( JalsaNoMain.getInstance() != null )
        {
	        // onChange can fire with the volume unchanged; such calls skip the dialog and return
	        // below.
	        if( lastVolume != currentVolume )
	        {
	        	JalsaNoMain.getInstance().updateDailog(currentVolume);
	        }
        }

        //If not 0 then either increased or decreased
        if(deltaVolume > 0)
        {
            Log.d("PTT", "Vol Decreased");
        }
        else if(deltaVolume < 0)
        {
            Log.d("PTT", "Vol Increased");
        }
        else
            return;

        // Saved only after a real change, so the next delta is measured from here.
        lastVolume = currentVolume;
    }
}
