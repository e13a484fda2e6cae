/*
 * Drives Android's MediaPlayer for one playlist at a time. Transport calls move the playlist's
 * selection and then call play(), which may first fetch a stream URL on a background thread and
 * come back through mHandler. play(Song) builds one InternalMediaPlayer per track, prepares it
 * asynchronously and starts it once prepared. Completion, preparation, buffering and error
 * callbacks wired in build() feed back into next(), play() and stop(). Listener callbacks report
 * every stage, and play() and play(Song) require a listener to be set, since they call
 * onTrackStart() unguarded.
 */
package com.pritevik.dj.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.AppException;
import com.pritevik.dj.api.ApiClient;
import com.pritevik.dj.bean.Playlist;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.StringUtils;

import java.io.IOException;

import org.json.JSONException;

public class ServicePlayer implements IPlayer {

    /**
     * Null means no usable playlist: openPlaylist stores null for an empty one, and next, prev and
     * last then do nothing.
     */
    private Playlist mPlaylist = null;
    /**
     * Owns at most one prepared or playing player; it is replaced, never reused, when the track
     * changes.
     */
    private InternalMediaPlayer mCurrentMediaPlayer;

    private PlayerListener mPlayerEngineListener;

    /**
     * Together these allow two errors of code -1 within one second of the first; a third stops
     * playback.
     */
    private static final int ACCEPTABLE_FAIL_NUMBER = 2;
    private static final long FAIL_TIME_FRAME = 1000;

    /**
     * Runs on mHandler once a second while a listener is set, reporting position in whole seconds,
     * e.g. 65300 ms reports 65; clearing the listener ends the loop.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayerEngineListener != null) {
                if (mCurrentMediaPlayer != null) {
                    mPlayerEngineListener.onTrackProgress(mCurrentMediaPlayer
                            .getCurrentPosition() / 1000);
                }
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Start of the current one-second error window and the count of errors inside it.
     */
    private long mLastFailTime = 0;
    private long mTimesFailed = 0;

    /**
     * Results of the URL lookup thread, with the track it looked up in obj. arg1 > 0 means the
     * track got its URL; arg1 of 0 means the lookup failed, and the player moves to the next
     * track. A result for a track that is no longer selected is dropped.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Compares by reference, so a lookup finished after the user moved to another track is
            // ignored.
            if (msg.obj != mPlaylist.getSelectedTrack())
                return;
            if (msg.arg1 > 0) {
                play(mPlaylist.getSelectedTrack());
            } else {
                next();
            }
        }
    };

    public ServicePlayer() {

    }

    @Override
    public void next() {
        if (mPlaylist != null) {
            // Moves the selection first; play() then starts whatever the playlist now selects.
            mPlaylist.selectNext();
            play();
        }
    }

    @Override
    public void last() {
        if (mPlaylist != null) {
            mPlaylist.selectEnd();
            play();
        }
    }

    @Override
    public void openPlaylist(Playlist thePlaylist) {
        // An empty playlist is not kept; the player is left with no playlist at all.
        if (!thePlaylist.isEmpty()) {
            mPlaylist = thePlaylist;
        } else {
            mPlaylist = null;
        }
    }

    @Override
    public void pause() {
        if (mCurrentMediaPlayer != null) {
            // While preparing, pausing only cancels the pending start, so no onTrackPause is sent.
            if (mCurrentMediaPlayer.preparing) {
                mCurrentMediaPlayer.playAfterPrepare = false;
            } else if (mCurrentMediaPlayer.isPlaying()) {
                mCurrentMediaPlayer.pause();
                if (mPlayerEngineListener != null)
                    mPlayerEngineListener.onTrackPause();
            }
        }
    }

    @Override
    public void play() {
        // The listener can refuse playback by returning false here, and nothing else happens.
        if (mPlayerEngineListener.onTrackStart()) {
            if (mPlaylist != null) {
                // When the playlist asks for play URLs and the track has no local file, the URL is
                // fetched off the main thread before playing.
                if (mPlaylist.getIsGetPlayUrl()) {
                    if (StringUtils
                            .isEmpty(mPlaylist.getSelectedTrack().getLocalUrl())) {
                        final Song track = mPlaylist.getSelectedTrack();
                        Thread thread = new Thread() {

                            @Override
                            public void run() {
                                // arg1 stays 0 if the lookup throws, which makes the handler skip
                                // to the next track.
                                Message m = new Message();
                                m.obj = track;

                                try {
                                    String result = ApiClient
                                            .getPlayUrl(
                                                    null,
                                                    track.getSongId());
                                    track.setUrl(result);
                                    m.arg1 = 1;
                                } catch (AppException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Posting through mHandler brings the result back to the handler's
                                // thread before play() touches the player.
                                mHandler.sendMessage(m);

                            }

                        };
                        thread.start();
                    } else {
                        play(mPlaylist.getSelectedTrack());
                    }
                } else {
                    play(mPlaylist.getSelectedTrack());
                }
            }
        }
    }

    @Override
    public void play(Song theTrack) {
        // Both a track and the listener's consent are needed; without a playlist nothing happens.
        if (theTrack != null && mPlayerEngineListener.onTrackStart()) {
            if (mPlaylist != null) {
                if (mCurrentMediaPlayer == null) {
                    mCurrentMediaPlayer = build(theTrack);
                }
                // The track is recorded as recent and current before it is known whether a player
                // could be built.
                AppContext.getInstance().getDataBase().addToRecent(theTrack);
                mPlaylist.setCurrentSong(theTrack);
                // A player built for another track is released and rebuilt; a player just built
                // above already matches and is kept.
                if (mCurrentMediaPlayer != null
                        && mCurrentMediaPlayer.track != theTrack) {
                    cleanUp();
                    mCurrentMediaPlayer = build(theTrack);
                }
                if (mCurrentMediaPlayer != null) {
                    // A ready player is started only if not already playing; the progress task is
                    // reset first so only one copy of it is queued.
                    if (!mCurrentMediaPlayer.preparing) {
                        if (!mCurrentMediaPlayer.isPlaying()) {
                            Log.i("amigo", "Player [playing] "
                                    + mCurrentMediaPlayer.track.getName());
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            mHandler.postDelayed(mUpdateTimeTask, 1000);
                            mCurrentMediaPlayer.start();
                            mPlayerEngineListener
                                    .onTrackPlaying(mCurrentMediaPlayer.track);
                            ApiClient.playLog(
                                    null,
                                    mCurrentMediaPlayer.track
                                            .getId());
                        }
                    } else {
                        // The start is deferred until onPrepared, which calls play() again for the
                        // still-selected track.
                        mCurrentMediaPlayer.playAfterPrepare = true;
                    }
                }
            }
        }
    }

    @Override
    public void prev() {
        if (mPlaylist != null) {
            mPlaylist.selectPrev();
            play();
        }
    }

    @Override
    public void skipTo(int index) {
        // Expects an open playlist; GlobalPlayer runs playlistCheck before calling this.
        mPlaylist.select(index);
        play();
    }

    @Override
    public void stop() {
        cleanUp();
        if (mPlayerEngineListener != null)
            mPlayerEngineListener.onTrackStop();
    }

    /**
     * The finally block releases and clears the player even when stop() throws and the catch
     * returns early.
     */
    private void cleanUp() {
        if (mCurrentMediaPlayer != null) {
            try {
                mCurrentMediaPlayer.stop();
            } catch (IllegalStateException e) {
                // nothing to do
                return;
            } finally {
                mCurrentMediaPlayer.release();
                mCurrentMediaPlayer = null;
            }
        }
    }

    /**
     * Creates and starts preparing a player for the track, returning null when no path or data
     * source can be used; path lookup tries the download manager, then a non-empty local URL, then
     * the remote URL.
     */
    private InternalMediaPlayer build(final Song track) {
        InternalMediaPlayer player = new InternalMediaPlayer();

        String trackPath = AppContext
                .getInstance()
                .getDownloadManager()
                .getTrackPath(track);
        if (trackPath == null) {
            if (StringUtils.isEmpty(track.getLocalUrl()))
                trackPath = track.getUrl();
            else
                trackPath = track.getLocalUrl();
        }

        // An empty path is reported as a stream error and stops playback; the caller receives
        // null, and the new player is released.
        if (trackPath.length() == 0) {
            player.release();
            if (mPlayerEngineListener != null) {
                mPlayerEngineListener.onTrackStreamError();
                mPlayerEngineListener.onTrackChanged(mPlaylist
                        .getSelectedTrack());
            }
            stop();
            return null;
        }

        try {
            player.setDataSource(trackPath);
            player.track = track;
            final InternalMediaPlayer p = player;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Repeat the track or advance to the next one on completion
                    if (mPlaylist.getPlaylistPlaybackMode() == Playlist.PlaylistPlaybackMode.REPEAT) {
                        // In REPEAT mode the same player is rewound and restarted instead of being
                        // rebuilt.
                        p.seekTo(0);
                        p.start();
                    } else {
                        next();
                    }
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Preparation may end after the selection changed; the start happens only if
                    // this player's track is still selected and a start was requested.
                    p.preparing = false;
                    if (mPlaylist.getSelectedTrack() == p.track) {
                        if (p.playAfterPrepare) {
                            p.playAfterPrepare = false;
                            play(mPlaylist.getSelectedTrack());
                        }
                    }

                }
            });

            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (mPlayerEngineListener != null)
                        mPlayerEngineListener.onTrackBuffering(percent);
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false lets MediaPlayer go on to call the completion listener,
                    // which moves to the next track or repeats.
                    boolean handled = false;

                    Log.w("amigo", "PlayerEngineImpl fail, what (" + what
                            + ") extra (" + extra + ")");
                    // An unknown error stops playback and counts against the selected track; from
                    // its fifth error on, that track no longer advances to the next.
                    if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                        // Unrecoverable Error, play next track
                        if (mPlayerEngineListener != null)
                            mPlayerEngineListener.onTrackStreamError();

                        stop();
                        mPlaylist.getSelectedTrack().ERR_NO += 1;
                        if (mPlaylist.getSelectedTrack().ERR_NO < 5)
                            next();
                        handled = true;
                    } else if (what == -1) {
                        // Count fails, if there are to many fails in a
                        // timeframe then we stop
                        long nowFailTime = System.currentTimeMillis();
                        // Example: errors at 0 ms, 300 ms and 600 ms count 1, 2 and 3, and the
                        // third stops playback; a gap over 1000 ms starts a new window with count
                        // 1.
                        if ((nowFailTime - mLastFailTime) > FAIL_TIME_FRAME) {
                            // reset last failtime and fail count
                            mTimesFailed = 1;
                            mLastFailTime = nowFailTime;
                            Log.w("amigo", "PlayerEngineImpl " + mTimesFailed
                                    + " fail within FAIL_TIME_FRAME");
                        } else {
                            ++mTimesFailed;
                            if (mTimesFailed > ACCEPTABLE_FAIL_NUMBER) {
                                Log.w("amigo",
                                        "PlayerEngineImpl too many fails, aborting playback");
                                if (mPlayerEngineListener != null)
                                    mPlayerEngineListener.onTrackStreamError();

                                stop();
                                return true;
                            }
                        }
                        handled = false;
                    }
                    return handled;
                }
            });
            Log.i("amigo", "Player [buffering] " + player.track.getName());
            // Set before prepareAsync so that play() and isPlaying() treat the player as not yet
            // ready.
            player.preparing = true;
            player.prepareAsync();
            if (mPlayerEngineListener != null)
                mPlayerEngineListener.onTrackChanged(mPlaylist
                        .getSelectedTrack());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            player.release();
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            player.release();
            return null;

        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            return null;
        }
        return player;
    }

    @Override
    public Playlist getPlaylist() {
        return mPlaylist;
    }

    @Override
    public boolean isPlaying() {
        // A player that is still preparing counts as not playing.
        return mCurrentMediaPlayer == null || mCurrentMediaPlayer.preparing ? false
                : mCurrentMediaPlayer.isPlaying();
    }

    /**
     * MediaPlayer plus the track it was built for and the two flags that coordinate play() with
     * asynchronous preparation.
     */
    private class InternalMediaPlayer extends MediaPlayer {
        public Song track;
        public boolean preparing = false;
        public boolean playAfterPrepare = false;
    }

    /**
     * msec is taken relative to the track's stored duration and scaled to the player's real
     * duration, e.g. 50 of 200 seeks to a quarter of 240000 ms, 60000 ms; playback then always
     * starts.
     */
    public void seekTo(int msec) {
        if (mCurrentMediaPlayer == null) {
            return;
        }
        if (mCurrentMediaPlayer.track != null) {
            int duration = mCurrentMediaPlayer.track.getDuration();
            float pos = (float) msec / (float) duration;
            Float seekPos = mCurrentMediaPlayer.getDuration() * pos;
            mCurrentMediaPlayer.seekTo(seekPos.intValue());
            mCurrentMediaPlayer.start();
        }
    }

    @Override
    public void setListener(PlayerListener aListener) {
        mPlayerEngineListener = aListener;
    }

    @Override
    public void setPlaybackMode(Playlist.PlaylistPlaybackMode aMode) {
        mPlaylist.setPlaylistPlaybackMode(aMode);
    }

    @Override
    public Playlist.PlaylistPlaybackMode getPlaybackMode() {
        return mPlaylist.getPlaylistPlaybackMode();
    }

    /**
     * Expects a current player; val is a millisecond offset added to the current position, and
     * rewind subtracts it.
     */
    @Override
    public void forward(int val) {
        mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition()
                + val);
    }

    @Override
    public void rewind(int val) {
        mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition()
                - val);
    }

    /**
     * Keeps the "url" extra of the last broadcast it receives.
     */
    public class UrlReceiver extends BroadcastReceiver {

        public String url;

        @Override
        public void onReceive(Context context, Intent intent) {
            url = intent.getExtras().getString("url");
        }

    }

}
