/*
 * Callbacks ServicePlayer raises during playback; onTrackStart's return value can veto a play
 * request, and progress is reported in seconds.
 */
package com.pritevik.dj.media;

import com.pritevik.dj.bean.Song;

public interface PlayerListener {

    boolean onTrackStart();

    void onTrackChanged(Song track);

    void onTrackPlaying(Song track);

    void onTrackPause();

    void onTrackStop();

    void onTrackProgress(int progress);

    void onTrackStreamError();

    void onTrackBuffering(int percentage);

}
