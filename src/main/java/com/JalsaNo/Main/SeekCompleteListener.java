/*
 * Forwards a MediaPlayer seek completion to the adapter's tryFinishing; adapter must be set first.
 */
package com.JalsaNo.Main;

import android.media.MediaPlayer;

	class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	    
		MTBurstLogAdapter adapter;
		
	    @Override
	    public void onSeekComplete(MediaPlayer player) {
	    	adapter.tryFinishing();
	    }
	}
