/*
 * Plays short sound samples through an Android SoundPool on the music stream, keyed by the app's
 * own integer keys such as the SOUND_ constants. Callers register each key with a raw resource
 * first, then play it by key at either the system music volume or an explicit level. unload drops
 * one key and release frees the whole pool. The map and the pool are shared by all methods, so
 * registerSound must run for a key before playSound uses it.
 */
package com.lanrarex.android.media;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;

import com.lanrarex.android.util.ContextProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * wrap android soundpool and develop a more user-friendly interface for app: AudioManager
 *
 */
public class AudioManager implements com.lanrarex.media.AudioManager, ContextProvider{
	private final static int DEFAULT_MAX_STREAMS = 5;
	public final static int SOUND_SEND_MESSAGE = 0;
	public final static int SOUND_RECEIVE_MESSAGE = 1;
	public final static int SOUND_GOLDEN = 2;
	public final static int SOUND_SHAKE = 3;
	public final static int SOUND_ON = 4;
	/**
	 * Maps the caller's sound key to the sound ID that SoundPool.load returned for it.
	 */
	private Map<Integer, Integer> soundMap;
	private Context context;
	private SoundPool soundPool;
	private android.media.AudioManager sysAM;
	
	public AudioManager(Context context, int maxStreams)
	{
		this.soundMap = new HashMap<Integer, Integer>();
		this.context = context;
		sysAM = (android.media.AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		// maxStreams caps how many samples can sound at once.
		soundPool = new SoundPool(maxStreams, android.media.AudioManager.STREAM_MUSIC, 0);
	}
	
	public AudioManager(Context context)
	{
		this(context, DEFAULT_MAX_STREAMS);
	}
	
	public android.media.AudioManager getSystemAudioManager() {
		return sysAM;
	}
	
	public void registerSound(int soundKey, int resId) {
		int soundSlot = soundPool.load(context, resId, 1);
		// A repeated key overwrites the map entry, which leaves the earlier sample loaded but no
		// longer reachable by key.
		soundMap.put(soundKey, soundSlot);
	}
	
	public int getSysVolume() {
		return sysAM.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
	}
	
	public void playSound(Activity con,  int soundKey) {
		playSound(con, soundKey, getSysVolume());
	}
	
	public void playSound(Activity con,  int soundKey, int volume) {
		// For an unregistered key this gets null, and unboxing that null throws
		// NullPointerException.
		int id = (Integer) soundMap.get(soundKey);
		con.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
		// Scales the stream volume index to the 0.0 to 1.0 gain that SoundPool takes. For example,
		// volume 6 with a stream maximum of 15 gives 0.4 for both channels.
		float vol = (float) volume / sysAM.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
		soundPool.play(id, vol, vol, 1, 0, 1.0f);
	}
	
	public void release(){
		soundPool.release();
	}
	
	public void unload(int soundKey) {
		Integer soundSlot = soundMap.remove(soundKey);
		if (soundSlot != null) {
			soundPool.unload(soundSlot);
		}
	}

	@Override
	public Context getContext() {
		return context;
	}
}
