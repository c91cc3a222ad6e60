/*
 * Plays one sound at a time through a single static MediaPlayer. playSound releases any previous
 * player, sets the source from a local path, URL or asset, and prepares asynchronously so playback
 * begins in onPrepared. pause, resume and stop act on that same player, and isPause records
 * whether the pause came from here.
 */
package com.lib.widget.recorder;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lib.IApplication;

/**
 * 播放语音：本地文件、http 地址或 file:///android_asset/ 下的文件，同一时间只播放一个
 */
public class MediaManager {
	private static final String ASSET_PREFIX = "file:///android_asset/";

	private static MediaPlayer mPlayer;
	private static boolean isPause;

	public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
		release();
		mPlayer = new MediaPlayer();
		// true: an error does not also report completion (the ringtone would retry forever)
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// reset leaves the player idle; it stays in mPlayer until the next playSound or
				// release.
				mp.reset();
				return true;
			}
		});
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mPlayer.setOnCompletionListener(onCompletionListener);
		try {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			if (path.startsWith(ASSET_PREFIX)) {
				// The prefix is stripped to get the asset-relative name; the descriptor's offset
				// and length select that asset's bytes within the file it opens.
				AssetFileDescriptor afd = IApplication.getInstance().getAssets().openFd(path.substring(ASSET_PREFIX.length()));
				mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			} else {
				mPlayer.setDataSource(path);
			}
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the player is released, so mPlayer is null and pause and resume do
			// nothing.
			release();
		}
	}

	public static void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			isPause = true;
		}
	}

	public static void resume() {
		// isPause makes resume restart only a player this class paused, not one that finished or
		// never started.
		if (mPlayer != null && isPause) {
			mPlayer.start();
			isPause = false;
		}
	}

	public static void stop() {
		release();
	}

	public static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		// Cleared even when no player exists so a later player never starts out marked as paused.
		isPause = false;
	}
}
