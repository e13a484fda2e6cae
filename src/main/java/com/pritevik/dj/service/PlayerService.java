package com.pritevik.dj.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.LogUtils;
import com.pritevik.dj.media.PlayerListener;
import com.pritevik.dj.media.ServicePlayer;

/**
 * Holds the app's one ServicePlayer and carries out the actions GlobalPlayer sends while no
 * ServicePlayer runs. The player's events go to the listener of the screen in front.
 */
public class PlayerService extends Service {

	/** Sent with the playing song on every track change; highlights its row. */
	private static final String ACTION_NEW_SONG = "com.app.amigo.newsong";
	/** Sent by PlayerActivity's seek bar with extra "position". */
	private static final String ACTION_SEEK = "com.app.amigo.seek";

	private ServicePlayer servicePlayer;

	private final BroadcastReceiver seekReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			servicePlayer.seekTo(intent.getIntExtra("position", 0));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		servicePlayer = new ServicePlayer();
		servicePlayer.setListener(listener);
		AppContext.getInstance().setServicePlayer(servicePlayer);
		registerReceiver(seekReceiver, new IntentFilter(ACTION_SEEK));
	}

	/**
	 * Actions: play, current (extra "index"), next, last, prev, stop, bind_listener. Without songs
	 * in the playlist the playing actions do nothing.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// openPlaylist keeps null for an empty list, so this is tried again on every command.
		if (servicePlayer.getPlaylist() == null)
			servicePlayer.openPlaylist(AppContext.getInstance().fetchPlaylist());
		String action = intent == null ? null : intent.getAction();
		if (action == null)
			return START_STICKY;

		if (action.equals("stop")) {
			servicePlayer.stop();
		} else if (action.equals("bind_listener")) {
			servicePlayer.setListener(listener);
		} else if (servicePlayer.getPlaylist() == null) {
			LogUtils.info("PlayerService: no songs for " + action);
		} else if (action.equals("play")) {
			servicePlayer.play();
		} else if (action.equals("current")) {
			servicePlayer.skipTo(intent.getIntExtra("index", 0));
		} else if (action.equals("next")) {
			servicePlayer.next();
		} else if (action.equals("last")) {
			servicePlayer.last();
		} else if (action.equals("prev")) {
			servicePlayer.prev();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		servicePlayer.stop();
		unregisterReceiver(seekReceiver);
		AppContext.getInstance().setServicePlayer(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Hands each event to the screen in front. With no screen, playback goes on unseen.
	 */
	private final PlayerListener listener = new PlayerListener() {

		private PlayerListener front() {
			return AppContext.getInstance().getPlayerListener();
		}

		@Override
		public boolean onTrackStart() {
			PlayerListener l = front();
			return l == null || l.onTrackStart();
		}

		@Override
		public void onTrackChanged(Song track) {
			Intent intent = new Intent(ACTION_NEW_SONG);
			intent.putExtra("song", track);
			sendBroadcast(intent);
			PlayerListener l = front();
			if (l != null)
				l.onTrackChanged(track);
		}

		@Override
		public void onTrackPlaying(Song track) {
			PlayerListener l = front();
			if (l != null)
				l.onTrackPlaying(track);
		}

		@Override
		public void onTrackPause() {
			PlayerListener l = front();
			if (l != null)
				l.onTrackPause();
		}

		@Override
		public void onTrackStop() {
			PlayerListener l = front();
			if (l != null)
				l.onTrackStop();
		}

		@Override
		public void onTrackProgress(int progress) {
			PlayerListener l = front();
			if (l != null)
				l.onTrackProgress(progress);
		}

		@Override
		public void onTrackStreamError() {
			PlayerListener l = front();
			if (l != null)
				l.onTrackStreamError();
		}

		@Override
		public void onTrackBuffering(int percentage) {
			PlayerListener l = front();
			if (l != null)
				l.onTrackBuffering(percentage);
		}
	};
}
