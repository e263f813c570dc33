/*
 * Plays a raw sound resource once and releases the player itself when playback ends, so callers
 * only call playRaw and never manage the player.
 */
package com.lanretia.ovulationpro;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/*************************************************************************************************/
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	/**
	 * Holds the most recent player; each playRaw call replaces it, while earlier players still
	 * release themselves on completion.
	 */
	MediaPlayer mediaPlayer = null;
	Context context = null;

	public AudioPlayer(Context context)
	{
		try
		{
			this.context = context;

		}
		catch (Exception ex)
		{
			Log.i("Lanretia:Audio", "constructor ex="+ex);
		}
	}

	/*********************************************************************************************/
	protected boolean playRaw(int resId)
	{
		boolean success = false;

		try
		{
        // MediaPlayer.create returns null when the resource can't be prepared; the next call then
        // throws, which is caught and yields false.
        mediaPlayer = MediaPlayer.create(this.context, resId);

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.start();

		// True only means playback was started, not that it finished.
		success = true;
		}
		catch (Exception ex)
		{
			Log.i("Lanretia:Audio", "playRaw ex="+ex);
		}

		return success;
	}

    /*********************************************************************************************/
 	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// Returning false marks the error as unhandled, which makes MediaPlayer call onCompletion,
		// so the player is still released.
		return false;
	}

	/*********************************************************************************************/
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		mp.release();
	}
}
