/*
 * Plays one audio file at a time through a single static MediaPlayer that all callers share, with
 * a paused flag kept beside it. play() builds the player on first use or resets it, then prepares
 * the file asynchronously and passes readiness and completion to the caller's listeners. pause(),
 * resume(), seekTo() and stop() keep the flag in step with the player. release() drops the player
 * so the next play() builds a new one. Duration is measured by opening the remembered path in a
 * separate, short-lived MediaPlayer.
 */
package com.telnelia.wzzyy.common;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {

	/**
	 * Path given to the latest play(); getDuration() reopens it rather than asking the playing
	 * instance.
	 */
	static String currentPath;
	private static boolean paused;

	private static MediaPlayer player;

	public static int getPosition() {
		return player.getCurrentPosition();
	}

	public static int getDuration() {
		return (int) AudioPlayer.getFileDuration(AudioPlayer.currentPath).longValue();
	}

	/**
	 * Prepares the file synchronously in its own MediaPlayer, reads the length in milliseconds,
	 * then releases that player; null, empty or unreadable paths give 0.
	 */
	public static Long getFileDuration(String filePath) {
		long duration = 0;

		if ((filePath != null) && (!filePath.isEmpty())) {
			MediaPlayer l_mediaPlayer = new MediaPlayer();

			try {
				l_mediaPlayer.setDataSource(filePath);
				l_mediaPlayer.prepare();
				duration = l_mediaPlayer.getDuration();
				l_mediaPlayer.stop();
				l_mediaPlayer.reset();
				l_mediaPlayer.release();
				l_mediaPlayer = null;
			}
			catch (IOException e) {
				l_mediaPlayer.stop();
				l_mediaPlayer.reset();
				l_mediaPlayer.release();
				l_mediaPlayer = null;
			}

		}

		return duration;
	}

	public static boolean isReleased() {
		return player == null;
	}

	public static boolean isPaused() {
		return paused;
	}

	/**
	 * True when nothing plays and nothing is paused, so the next toggle starts a new play().
	 */
	public static boolean isIdle() {
		return player == null || (!paused && !player.isPlaying());
	}

	public static void pause() {
		// Only a player that is actually playing is paused, so a call during preparation leaves
		// the flag false and resume() does nothing.
		if ((player != null) && (player.isPlaying())) {
			player.pause();
			paused = true;
		}
	}

	public static void play(String path, MediaPlayer.OnPreparedListener okListener, MediaPlayer.OnCompletionListener completionListener) {

		currentPath = path;
		paused = false;

		if (player == null) {
			player = new MediaPlayer();
			// Resets the shared player on error so the next play() starts from idle; returning
			// false lets MediaPlayer also call the completion listener.
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
					player.reset();
					return false;
				}
			});
		}
		else
			player.reset();

		try
		{
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(completionListener);
			player.setDataSource(path);
			player.prepareAsync();
			player.setOnPreparedListener(okListener);
		}
		catch (Exception e) {
			// A setup failure returns silently, so the caller's prepared listener never fires.
			return;
		}

	}

	/**
	 * Stops what plays and returns the player to idle, ready for the next play().
	 */
	public static void stop() {
		if (player != null) {
			player.reset();
		}
		// Clearing the flag keeps resume() from restarting a stopped file.
		paused = false;
	}

	public static void release() {
		if (player != null) {
			player.release();
			// With the field null, isReleased() reports true and play() creates a fresh player.
			player = null;
		}
	}

	public static void resume() {
		if ((player != null) && (paused)) {
			player.start();
			paused = false;
		}
	}

	public static void seekTo(int position) {

		if (player != null) {
			player.seekTo(position);
			// Seeking also starts playback, even when the player was paused, so the paused flag
			// is cleared.
			player.start();
			paused = false;
		}

	}

	public static void start() {
		// Requires a player created by play(); it holds no null check.
		player.start();
	}

	public static void startLooping(int position) {
		// A position of 0 or less skips the seek and starts from wherever the player stands.
		if (position > 0)
			player.seekTo(position);
		player.start();
		player.setLooping(true);
	}
}
