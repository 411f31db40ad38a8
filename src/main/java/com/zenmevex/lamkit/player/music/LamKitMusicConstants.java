/*
 * Intent extra keys and the action choices a caller passes to the music playback service.
 */
package com.zenmevex.lamkit.player.music;

public class LamKitMusicConstants {

	public static final String MUSIC_RECEIVER = "MUSIC_RECEIVER";
	public static final String MUSIC_PATH = "MUSIC_PATH";
	public static final String MUSIC_ACTION_CHOICE = "MUSIC_ACTION_CHOICE";

	public enum MUSIC_ACTION {
		PLAY, PAUSE, STOP
	}

}
