/*
 * Central player front used across the app: each control call goes straight to the service-side
 * player that AppContext holds when one exists, and otherwise starts PlayerService with an action
 * name and a track index. The single AppContext reference is static and set by the constructor, so
 * the constructor must run before instance() or any static helper that reads it. Static helpers
 * edit AppContext's shared playlist and save it to the database. Network-free playback is refused
 * for songs without a local URL.
 */
package com.pritevik.dj.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.bean.Playlist;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.StringUtils;
import com.pritevik.dj.service.PlayerService;
import com.pritevik.dj.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GlobalPlayer implements IPlayer {

    /**
     * Shared by every static helper and by instance(); it stays null until a GlobalPlayer is
     * constructed.
     */
    private static AppContext appContext = null;

    /**
     * Plain stored values kept for callers; no method in this class updates them from playback.
     */
    private Song currentSong;
    private int currentTime;

    public static GlobalPlayer instance() {
        return appContext.getGlobalPlayer();
    }

    public GlobalPlayer(AppContext appContext) {
        GlobalPlayer.appContext = appContext;
    }

    public static void playSong(Song song) {
        GlobalPlayer.instance().play(song);
    }

    /**
     * Removes the song from the shared playlist and saves the playlist at once; the Context
     * argument is not read.
     */
    public static void delSong(Context cxt, Song song) {
        AppContext.getInstance().fetchPlaylist().remove(song);
        savePlaylist();
    }

    /**
     * Removing before adding places the song at the end of the playlist; unlike delSong, nothing
     * is saved here.
     */
    public static void addSong(Song song) {
        AppContext.getInstance().fetchPlaylist().remove(song);
        AppContext.getInstance().fetchPlaylist().addTrack(song);
    }

    private static boolean isPlaying = false;
    private static int currentSongIndex = 0;

    /**
     * Builds a Song from string values and plays it; a map without "sid" is ignored, while "sid"
     * and "duration" must parse as integers or parseInt throws.
     */
    public void playSong(Map<String, String> b) {
        if (b == null)
            return;
        String sid = b.get("sid");
        if (sid == null)
            return;
        Song song = new Song();
        song.setSongId(Integer.parseInt(sid));
        song.setUrl(b.get("url"));
        song.setName(b.get("name"));
        song.setDuration(Integer.parseInt(b.get("duration")));
        play(song);
    }

    /**
     * Same as the map version, but "duration" is read with Bundle.getInt, so a missing key gives 0
     * instead of an exception.
     */
    public void playSong(Bundle b) {
        if (b == null)
            return;
        String sid = b.getString("sid");
        if (sid == null)
            return;
        Song song = new Song();
        song.setSongId(Integer.parseInt(sid));
        song.setUrl(b.getString("url"));
        song.setName(b.getString("name"));
        song.setDuration(b.getInt("duration"));
        play(song);
    }

    public static void savePlaylist() {
        // Persists the shared playlist under the fixed name "playlist".
        AppContext.getInstance().getDataBase().savePlaylist(AppContext.getInstance().fetchPlaylist(), "playlist");
    }

    /**
     * Only the action and index are placed in the intent; the Song argument is not sent to
     * PlayerService.
     */
    private void startAction(String action, Song song, int index) { // 路由事件
        Intent intent = new Intent(appContext, PlayerService.class);
        intent.setAction(action);
        intent.putExtra("index", index);
        appContext.startService(intent);
    }

    /**
     * Sends the song and an action label as extras on a broadcast with action
     * "com.pritevik.app.song".
     */
    public static void sendSongBroadCast(Context cxt, Song song, String act) {
        Intent intent = new Intent("com.pritevik.app.song");
        intent.putExtra("song", song);
        intent.putExtra("act", act);
        cxt.sendBroadcast(intent);
    }

    // 占位
    public static List<Song> getFavList(Context cxt) {
        List<Song> list = new ArrayList<Song>();
        return list;
    }

    @Override
    public void openPlaylist(Playlist thePlaylist) {
        // Replaces the playlist held by AppContext; a service player that already has a playlist
        // keeps its own (see playlistCheck).
        appContext.setPlaylist(thePlaylist); // the app instance playlist object
    }

    @Override
    public Playlist getPlaylist() {
        return appContext.fetchPlaylist();
    }

    @Override
    public void play() {
        // With a live service player, its playlist is filled in first; otherwise PlayerService is
        // started with "play" and index 0.
        if (appContext.getServicePlayer() != null) {
            playlistCheck();
            appContext.getServicePlayer().play();
        } else {
            startAction("play", null, 0);
        }
    }

    @Override
    public void play(Song theTrack) {
        // A song with no local file needs the network: offline, only a long toast is shown and
        // nothing is queued or played.
        if ((StringUtils.isEmpty(theTrack.getLocalUrl()))
                && !AppContext.getInstance().isNetworkConnected()) {
            Toast.makeText(
                    MainActivity.getInstance().getApplicationContext(),
                    "网络连接异常", Toast.LENGTH_LONG).show();
        } else {
            // Marks the song as the temporary song, then finds its position; a song not yet listed
            // is appended, so in a 3-song playlist it gets index 3.
            AppContext.getInstance().fetchPlaylist().setTempSong(theTrack);
            int trackIdx = AppContext.getInstance().fetchPlaylist()
                    .index(theTrack);
            if (trackIdx < 0) {
                AppContext.getInstance().fetchPlaylist().addTrack(theTrack);
                trackIdx = AppContext.getInstance().fetchPlaylist().size() - 1;
            }
            // The live service player jumps straight to the index; otherwise PlayerService starts
            // with the "current" action carrying that index.
            if (appContext.getServicePlayer() != null) {
                playlistCheck();
                appContext.getServicePlayer().skipTo(trackIdx);
            } else {
                startAction("current", null, trackIdx);
            }

        }
    }

    @Override
    public boolean isPlaying() {
        // Reports false whenever no service player exists yet.
        return appContext.getServicePlayer() == null ? false : appContext
                .getServicePlayer().isPlaying();
    }

    @Override
    public void stop() {
        // Stop always goes through PlayerService, even when a service player is live.
        startAction("stop", null, 0);
    }

    @Override
    public void pause() {
        if (appContext.getServicePlayer() != null) {
            appContext.getServicePlayer().pause();
        }
        // Cleared whether or not a service player received the pause.
        isPlaying = false;
    }

    @Override
    public void next() {
        if (appContext.getServicePlayer() != null) {
            playlistCheck();
            appContext.getServicePlayer().next();
        } else {
            startAction("next", null, 0);
        }
    }

    @Override
    public void last() {
        if (appContext.getServicePlayer() != null) {
            playlistCheck();
            appContext.getServicePlayer().last();
        } else {
            startAction("last", null, 0);
        }
    }

    @Override
    public void prev() {
        if (appContext.getServicePlayer() != null) {
            playlistCheck();
            appContext.getServicePlayer().prev();
        } else {
            startAction("prev", null, 0);
        }
    }

    @Override
    public void skipTo(int trackIndex) {
        if (appContext.getServicePlayer() != null) {
            playlistCheck();
            appContext.getServicePlayer().skipTo(trackIndex);
        }
    }

    @Override
    public void setListener(PlayerListener aListener) {
        // Sends only the bind_listener action to the service; the listener object itself is not
        // passed along.
        if (appContext.getServicePlayer() != null || aListener != null)
            startAction("bind_listener", null, 0);
    }

    @Override
    public void setPlaybackMode(Playlist.PlaylistPlaybackMode aMode) {
        appContext.fetchPlaylist().setPlaylistPlaybackMode(aMode);
    }

    @Override
    public Playlist.PlaylistPlaybackMode getPlaybackMode() {
        return appContext.fetchPlaylist().getPlaylistPlaybackMode();
    }

    @Override
    public void forward(int val) {
        // Offsets are handed to the service player only when it exists.
        if (appContext.getServicePlayer() != null)
            appContext.getServicePlayer().forward(val);
    }

    @Override
    public void rewind(int val) {
        if (appContext.getServicePlayer() != null)
            appContext.getServicePlayer().rewind(val);
    }

    /**
     * Gives the service player AppContext's playlist only when the service has none, so a playlist
     * already open in the service is left in place.
     */
    private void playlistCheck() {
        if (appContext.getServicePlayer() != null) {
            if ((appContext.getServicePlayer().getPlaylist() == null)
                    && (appContext.fetchPlaylist() != null)) {
                appContext.getServicePlayer().openPlaylist(
                        appContext.fetchPlaylist());
            }
        }
    }

    public int getCurrentPositionTime() {
        return currentTime;
    }

    public void setCurrentPositionTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    public void setCurrentSong(Song currentSong) {
        this.currentSong = currentSong;
    }

}
