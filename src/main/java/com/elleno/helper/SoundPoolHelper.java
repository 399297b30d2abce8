/*
 * Loads a fixed set of short UI sound clips into one SoundPool at construction and plays them by
 * integer key. The constructor maps each SOUND_* constant to the sample id that load returns, and
 * playSoundEffect looks that id up, so those constants are the only keys with a sound. Playback
 * depends on shared state: a user preference checked on every call and a loaded flag that the
 * pool's load listener sets asynchronously.
 */
package com.elleno.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.elleno.R;
import com.elleno.util.PrefUtils;

public class SoundPoolHelper {
	public static final int SOUND_ARRANGE_IN           = 0;
	public static final int SOUND_ARRANGE_OUT          = 1;
	public static final int SOUND_BLOCK_TAP            = 2;
	public static final int SOUND_BLOCK_TAP_LIGHT      = 3;
	public static final int SOUND_DROP                 = 4;
	public static final int SOUND_GRAB                 = 5;
	public static final int SOUND_MENU_IN              = 6;
	public static final int SOUND_MENU_OUT             = 7;
	public static final int SOUND_SWIPE                = 8;
	public static final int SOUND_WATCHCENTER_IN       = 9;
	public static final int SOUND_WATCHCENTER_OUT      = 10;
	
	private Context         context;
	private AudioManager    audioManager;
	private SoundPool       soundPool;
	/**
	 * Maps each SOUND_* key to its sample id from SoundPool.load; get on a key that was never put
	 * returns 0.
	 */
	private SparseIntArray  sounds = new SparseIntArray();
	private boolean         soundsLoaded;
	
	public SoundPoolHelper(Context ctx) {
		context = ctx;
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// Up to 10 streams can play at once on the music stream; the last argument is the
		// sample-rate quality.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(
			new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					// Set on the first completed load of any sample, whatever its status, and
					// never reset to false.
					soundsLoaded = true;
				}
			}
		);
		
		sounds.put(SOUND_ARRANGE_IN,          soundPool.load(context, R.raw.arrange_in, 1));
		sounds.put(SOUND_ARRANGE_OUT,         soundPool.load(context, R.raw.arrange_out, 1));
		sounds.put(SOUND_BLOCK_TAP,           soundPool.load(context, R.raw.block_tap, 1));
		sounds.put(SOUND_BLOCK_TAP_LIGHT,     soundPool.load(context, R.raw.block_tap_light, 1));
		sounds.put(SOUND_DROP,                soundPool.load(context, R.raw.dragdrop_drop, 1));
		sounds.put(SOUND_GRAB,                soundPool.load(context, R.raw.dragdrop_grab, 1));
		sounds.put(SOUND_MENU_IN,             soundPool.load(context, R.raw.menu_in, 1));
		sounds.put(SOUND_MENU_OUT,            soundPool.load(context, R.raw.menu_out, 1));
		sounds.put(SOUND_SWIPE,               soundPool.load(context, R.raw.swipe, 1));
		sounds.put(SOUND_WATCHCENTER_IN,      soundPool.load(context, R.raw.watchcenter_in, 1));
		sounds.put(SOUND_WATCHCENTER_OUT,     soundPool.load(context, R.raw.watchcenter_out, 1));
	}
	
	public void playSoundEffect(int type) {
		// Sounds are on unless the "pref_sounds" preference has been stored as false.
		if (PrefUtils.getBooleanPref(context, "pref_sounds", true)) {
			float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			
			// Calls made before the first load completes are dropped without playing.
			if (soundsLoaded) {
				soundPool.play(sounds.get(type), actualVolume, actualVolume, 1, 0, 1f);
			}
		}
	}
}
