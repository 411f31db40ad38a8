package com.elderex.silkknots.core.video.mmm;

public interface IVideoEvent {
	public static final String EVENT_ENDED = "event://videoEnded";
	public static final String EVENT_PLAYER_READY = "event://playerReady";
	public static final String EVENT_PLAYER_VIDEO_PAUSE = "event://videoPaused";
	public static final String EVENT_PLAYER_VIDEO_STARTED = "event://videoStarted";
	public static final String EVENT_PLAYER_VIDEO_LAG = "event://videoLag";
	public static final String EVENT_PLAYER_VIDEO_LAG_ENDED = "event://videoLagEnded";
	public static final String EVENT_PLAYER_VIDEO_PLAYED = "event://videoPlayed";
	public static final String EVENT_PLAYER_CSS_APPLIED = "event://cssSkinApplied";
	/**
	 * This event is consumed by the web view itself, which calls player.forcePlay(), and is never
	 * passed to videoHandleEvent.
	 */
	public static final String EVENT_PLAYER_FORCE_PLAY = "event://mayForcePlay";

	/**
	 * Receive an event from the player, the event is in format:
	 * event://playerReady
	 * 
	 * @param event the event URL sent by the player
	 */
	public void videoHandleEvent(String event);

	/**
	 * The player is now ready
	 */
	public void videoPlayerReady();

	/**
	 * The video is now paused
	 */
	public void videoPaused();

	/**
	 * The video is now playing
	 */
	public void videoStarted();
	
	/**
	 * The video is now ended
	 */
	public void videoEnded();
	
	/**
	 * The video is now resumed
	 */
	public void videoResumed();
	
	
	/**
	 * Error while loading the player
	 */
	public void videoPlayerError();

}
