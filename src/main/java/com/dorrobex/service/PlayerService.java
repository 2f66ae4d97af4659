/*
 * Plays a list of songs on one MediaPlayer for clients bound through LocalBinder. setSongs must
 * come before any call that plays, since play indexes songs by currentListItme. play resets the
 * player and prepares asynchronously; onPrepared starts playback, updates PlayerNOActivity's view
 * and starts AudioPlayer's timer. Finishing a song advances with wraparound, so the list loops.
 * The prepared flag gates every query to the player between a reset and its preparation.
 */
package com.dorrobex.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.dorrobex.bean.Music;
import com.dorrobex.module.AudioPlayer;
import com.dorrobex.player.PlayerNOActivity;

import java.io.IOException;
import java.util.List;

/**
 * 播放歌曲列表的服务。歌曲准备好后开始播放，更新通知，并让 AudioPlayer 每秒回报进度；
 * 一首放完接着放下一首。通知上的按钮以 action 为 "pre"、"pause"、"next" 的 Intent 送到这里。
 */
public class PlayerService extends Service {

	public class LocalBinder extends Binder {
		public PlayerService getService() {
			return PlayerService.this;
		}
	}

	private final IBinder binder = new LocalBinder();
	private MediaPlayer mediaPlayer;
	private List<Music> songs;
	/**
	 * False from each reset until onPrepared and after an error; a MediaPlayer in those states
	 * must not be queried.
	 */
	private boolean prepared;
	/**
	 * Used as an index into songs without a range check; callers must pass a valid position.
	 */
	public int currentListItme;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is treated as no action; unknown actions do nothing either.
		String action = intent == null ? null : intent.getStringExtra("action");
		if ("pre".equals(action)) {
			frontMusicRet();
		} else if ("pause".equals(action)) {
			pauseOrPlay();
		} else if ("next".equals(action)) {
			nextMusicRet();
		}
		// The system won't recreate this service on its own after killing it.
		return START_NOT_STICKY;
	}

	public void setSongs(List<Music> songs) {
		this.songs = songs;
	}

	public void setCurrentItem(int currentItem) {
		currentListItme = currentItem;
	}

	/** 下一首，放完最后一首回到第一首。 */
	public void nextMusic() {
		// With 5 songs, index 4 goes to 0.
		currentListItme = currentListItme + 1 >= songs.size() ? 0 : currentListItme + 1;
		play();
	}

	public int nextMusicRet() {
		nextMusic();
		return currentListItme;
	}

	/** 上一首，第一首之前是最后一首。 */
	public int frontMusicRet() {
		// With 5 songs, index 0 goes to 4.
		currentListItme = currentListItme - 1 < 0 ? songs.size() - 1 : currentListItme - 1;
		play();
		return currentListItme;
	}

	public int jumpMusicRet(int position) {
		currentListItme = position;
		play();
		return currentListItme;
	}

	public boolean isPlay() {
		// Short-circuits before the first play, when mediaPlayer is still null.
		return prepared && mediaPlayer.isPlaying();
	}

	public void pauseOrPlay() {
		if (!prepared) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
			// Resuming restarts AudioPlayer's progress timer; pausing leaves it to the timer's
			// owner.
			AudioPlayer.INSTANCE.TimerStart();
		}
		PlayerNOActivity.INSTANCE.changeStatus(mediaPlayer.isPlaying());
	}

	public int getDuration() {
		return prepared ? mediaPlayer.getDuration() : 0;
	}

	public int getCurrent() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	/** 跳到 position 毫秒处。 */
	public void movePlay(int position) {
		if (prepared) {
			mediaPlayer.seekTo(position);
		}
	}

	private void play() {
		// The player and its listeners are built once and reused for every song.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared = true;
					mp.start();
					PlayerNOActivity.INSTANCE.showCustomView(songs.get(currentListItme));
					PlayerNOActivity.INSTANCE.changeStatus(true);
					AudioPlayer.INSTANCE.TimerStart();
				}
			});
			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					AudioPlayer.INSTANCE.setBuffer(percent);
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					nextMusic();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					prepared = false;
					AudioPlayer.INSTANCE.setErro("播放出错: " + what + "," + extra);
					// Returning true marks the error handled, so MediaPlayer skips onCompletion
					// and doesn't jump to the next song.
					return true;
				}
			});
		}
		// Cleared before reset so getters don't query the player while it prepares.
		prepared = false;
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(songs.get(currentListItme).getUrl());
			mediaPlayer.prepareAsync();
		} catch (IOException | RuntimeException e) {
			AudioPlayer.INSTANCE.setErro("无法播放: " + songs.get(currentListItme).getUrl());
		}
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			// Frees the native player; a later play builds a new one.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
