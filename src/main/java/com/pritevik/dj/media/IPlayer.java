/*
 * Playback contract shared by GlobalPlayer, which routes calls onward, and ServicePlayer, which
 * drives the media player: playlist access, transport controls, playback mode and seeking by
 * offset.
 */
package com.pritevik.dj.media;

import com.pritevik.dj.bean.Playlist;
import com.pritevik.dj.bean.Song;

public interface IPlayer {

    void openPlaylist(Playlist thePlaylist);

    Playlist getPlaylist();

    void play();

    void play(Song theTrack);

    boolean isPlaying();

    void stop();

    void pause();

    void next();

    void last();

    void prev();

    void skipTo(int trackIndex);

    void setListener(PlayerListener aListener);

    void setPlaybackMode(Playlist.PlaylistPlaybackMode aMode);

    Playlist.PlaylistPlaybackMode getPlaybackMode();

    void forward(int val);

    void rewind(int val);

}
