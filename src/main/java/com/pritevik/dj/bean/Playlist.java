package com.pritevik.dj.bean;

import com.pritevik.dj.common.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The player's songs in order, with one of them selected. While none is selected the first song
 * counts as selected.
 */
public class Playlist {

	public enum PlaylistPlaybackMode {
		NORMAL, SHUFFLE, REPEAT, SHUFFLE_AND_REPEAT
	}

	private final List<Song> tracks = new ArrayList<Song>();
	private int selected = -1;
	private PlaylistPlaybackMode playbackMode = PlaylistPlaybackMode.NORMAL;
	private Song tempSong;
	private final Random random = new Random();

	public void addTrack(Song song) {
		tracks.add(song);
	}

	/**
	 * Removes the first song equal to the given one. The selection stays on the song it was on, or
	 * goes back to none when that song was removed.
	 */
	public void remove(Song song) {
		Song current = selected >= 0 && selected < tracks.size() ? tracks.get(selected) : null;
		tracks.remove(song);
		selected = current == null ? -1 : position(current);
	}

	public void clear() {
		tracks.clear();
		selected = -1;
	}

	public int size() {
		return tracks.size();
	}

	public boolean isEmpty() {
		return tracks.isEmpty();
	}

	/**
	 * The position of the first song equal to the given one, -1 when there is none.
	 */
	public int index(Song song) {
		return tracks.indexOf(song);
	}

	public List<Song> getAllTracks() {
		return new ArrayList<Song>(tracks);
	}

	public void select(int index) {
		if (index >= 0 && index < tracks.size()) {
			selected = index;
		}
	}

	/**
	 * The following song, back to the first after the last; any song in the shuffle modes.
	 */
	public void selectNext() {
		if (tracks.isEmpty())
			return;
		if (isShuffle()) {
			selected = random.nextInt(tracks.size());
		} else {
			selected = (Math.max(selected, 0) + 1) % tracks.size();
		}
	}

	public void selectPrev() {
		if (tracks.isEmpty())
			return;
		if (isShuffle()) {
			selected = random.nextInt(tracks.size());
		} else {
			selected = (Math.max(selected, 0) - 1 + tracks.size()) % tracks.size();
		}
	}

	public void selectEnd() {
		selected = tracks.size() - 1;
	}

	public Song getSelectedTrack() {
		if (tracks.isEmpty())
			return null;
		return selected >= 0 && selected < tracks.size() ? tracks.get(selected) : tracks.get(0);
	}

	public void setCurrentSong(Song song) {
		int index = position(song);
		if (index < 0)
			index = tracks.indexOf(song);
		select(index);
	}

	public void setTempSong(Song song) {
		tempSong = song;
	}

	public PlaylistPlaybackMode getPlaylistPlaybackMode() {
		return playbackMode;
	}

	public void setPlaylistPlaybackMode(PlaylistPlaybackMode mode) {
		playbackMode = mode;
	}

	/**
	 * True when the selected song has no url of its own, so the player has to ask the server.
	 */
	public boolean getIsGetPlayUrl() {
		Song song = getSelectedTrack();
		return song != null && StringUtils.isEmpty(song.getUrl());
	}

	private boolean isShuffle() {
		return playbackMode == PlaylistPlaybackMode.SHUFFLE
				|| playbackMode == PlaylistPlaybackMode.SHUFFLE_AND_REPEAT;
	}

	/**
	 * The position of this very object, so the selection follows the song the player holds.
	 */
	private int position(Song song) {
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i) == song)
				return i;
		}
		return -1;
	}
}
