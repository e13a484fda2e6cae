/*
 * Full-screen player screen that mirrors and drives the app-wide GlobalPlayer reached through
 * AppContext. Button taps and seek-bar releases become player calls or a seek broadcast. Playback
 * events come back through playerListener, which is registered only between onResume and onPause.
 * Each track change refills the title, times, seek bar and mode icon. When the track has a lyric
 * URL, lyrics are fetched on a worker thread and handed to LyricUpdater through the main-thread
 * handler. A self-restarting CountDownTimer cycles the ViewFlipper's children until the activity
 * is destroyed.
 */
package com.pritevik.dj.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.R;
import com.pritevik.dj.api.ApiClient;
import com.pritevik.dj.bean.Playlist;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.LyricUpdater;
import com.pritevik.dj.common.SocialUtils;
import com.pritevik.dj.common.StringUtils;
import com.pritevik.dj.common.UIHelper;
import com.pritevik.dj.listener.SongMenuClickListener;
import com.pritevik.dj.media.GlobalPlayer;
import com.pritevik.dj.media.PlayerListener;

import java.io.IOException;
import java.util.List;

/**
 * 多媒体播放界面
 * Player class.
 */

public class PlayerActivity extends BaseActivity {
	
	
	private TextView playerMusicName;
	private TextView playerMusicEndTime;
	private TextView playerMusicStartTime;
	
	private ImageView playerLoop;
	private ImageView playerNext;
	private ImageView playerPre;
	private ImageView playerPlay;
	private ImageView playerDown;
	private ImageView playerFav;
	private ImageView playerShare;
	private ImageView playerFirst;
	private ImageView playerLast;
	
	private SeekBar progress;
	
	private boolean isLoop=false;
	
	private ViewFlipper viewFlipper;
	
	/**
	 * URL of the current track's lyrics, set in setPlayingInfo and read by the fetch thread it
	 * starts.
	 */
	private String lyrcUrl;
	
	private AnimationDrawable anim;
	
	private LyricUpdater lyricUpdater = null;
	
	private CountDownTimer flipTimer;
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views. The lyric thread sends arg1 1 with the list in obj on success and arg1 0 after
	 * an IOException; only the success case is acted on.
	 */
	private Handler handler = new Handler() {
        @Override  
        public void handleMessage(Message msg) {  
        	
        	
            if (msg.arg1 == 1) {
            	List<String> lyrcList = (List<String>) msg.obj;
	  			
	  			lyricUpdater.newSong(lyrcList);
            	
            } 
        } 

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		
		iniControl();
	}
	
	private void iniControl() {
		playerLast = (ImageView) findViewById(R.id.music_next);
		playerLoop = (ImageView) findViewById(R.id.music_repeat);
		playerNext = (ImageView) findViewById(R.id.music_next);
		playerPre = (ImageView) findViewById(R.id.music_rewind);
		playerPlay=(ImageView)findViewById(R.id.music_play);
		playerDown = (ImageView) findViewById(R.id.music_down);
		playerFav = (ImageView) findViewById(R.id.music_fav);
		playerShare = (ImageView) findViewById(R.id.music_share);
		
		playerMusicName = (TextView) findViewById(R.id.player_music_name);
		playerMusicEndTime  = (TextView) findViewById(R.id.music_end_time);
		playerMusicStartTime  = (TextView) findViewById(R.id.music_start_time);
		progress = (SeekBar) findViewById(R.id.music_seekBar);
		// Must exist before the first track change, because the handler passes every fetched lyric
		// list to it.
		lyricUpdater = new LyricUpdater((TextView) findViewById(R.id.player_lyric));
		
		
		ImageView btnClose=(ImageView)findViewById(R.id.player_close);
		// overridePendingTransition is called right after finish so the slide animation applies to
		// this exit.
		btnClose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				PlayerActivity.this.finish();
				PlayerActivity.this.overridePendingTransition(R.anim.player_bottom_to_top, R.anim.player_top_to_bottom); 
			}
			
		});
		
		
		ImageView btnShare=(ImageView)findViewById(R.id.music_share);
		btnShare.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Shares the playlist's selected track rather than getCurrentSong(), and does
				// nothing when no track is selected.
				Song song = AppContext.getInstance().getGlobalPlayer().getPlaylist().getSelectedTrack();
				if (song != null) {
					SocialUtils.shareWeiXin(PlayerActivity.this, song, true);
				}
			}
		});

		// One listener serves all the controls; ButtonClickListener tells them apart by comparing
		// the clicked view with these fields.
		ButtonClickListener clickListener = new ButtonClickListener();
		playerLast.setOnClickListener(clickListener);
		playerLoop.setOnClickListener(clickListener);
		playerDown.setOnClickListener(clickListener);
		playerNext.setOnClickListener(clickListener);
		playerPre.setOnClickListener(clickListener);
		playerPlay.setOnClickListener(clickListener);
		playerFav.setOnClickListener(clickListener);
		playerDown.setOnClickListener(clickListener);
		playerFav.setOnClickListener(clickListener);
		
		
		progress.setOnSeekBarChangeListener(new  SeekBar.OnSeekBarChangeListener(){

			// Seeks only when the drag ends, not on every change. The bar counts seconds, the same
			// unit onTrackProgress writes and setPlayingInfo uses as the max, and the value goes
			// out as the "position" extra; releasing at 95 sends position 95.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				/*
				*记录当前播放进度
				*/
				progress.setProgress(seekBar.getProgress());
				
            	Intent intent = new Intent("com.app.amigo.seek");
                intent.putExtra("position", seekBar.getProgress());
                sendBroadcast(intent);

			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}			
			@Override  
			public void onProgressChanged(SeekBar seekBar, int progress,  
                   boolean fromUser) {  
              
			}
        });
		
		
		// This fade pair is set on the flipper before each showNext in the timer below.
		Animation in = AnimationUtils.loadAnimation(this,R.anim.in_alpha); 
		Animation out = AnimationUtils.loadAnimation(this, R.anim.out_alpha); 
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper); 

		
		// onFinish fires after 10 000 ms and calls start() again. The flipper therefore advances
		// to its next child every 10 seconds until onDestroy cancels the timer.
		flipTimer = new CountDownTimer(10000,100000){
				@Override
				public void onFinish()
				{
					
					viewFlipper.setInAnimation(in);
					viewFlipper.setOutAnimation(out);
					viewFlipper.showNext();
					start();
				}

				@Override
				public void onTick(long millisUntilFinished) {
				}

		}.start();
	}
	
    /**
     * Detaches the listener so playback events stop updating this screen's views while it is in
     * the background.
     */
    @Override
    public void onPause() 
    {
        super.onPause();
        AppContext.getInstance().setPlayerListener(null);
    }
    
	/**
	 * Re-registers the listener, then replays onTrackChanged for the selected track, so the screen
	 * catches up on a change made while it was paused. The null checks skip this when there is no
	 * player, playlist or selection.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		AppContext.getInstance().setPlayerListener(playerListener);
        if (getPlayerEngine() != null && getPlayerEngine().getPlaylist() != null && getPlayerEngine().getPlaylist().getSelectedTrack() != null)
        {
            playerListener.onTrackChanged(getPlayerEngine().getPlaylist().getSelectedTrack());
        }
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the timer's self-restarting loop, which would otherwise keep flipping views after
		// the activity is destroyed.
		flipTimer.cancel();
	}

	private GlobalPlayer getPlayerEngine()
    {
		return AppContext.getInstance().getGlobalPlayer();
    }
	
    private class ButtonClickListener implements View.OnClickListener
	{
    	
		@Override
		public void onClick(View v) 
		{
			 // PLAY/PAUSE button.
			if (v == playerPlay)
			{
				// It is playing, so pause it.
				if (AppContext.getInstance().getGlobalPlayer().isPlaying())
				{
					AppContext.getInstance().getGlobalPlayer().pause();
					playerPlay.setImageResource(R.drawable.player_green_play);
				}
				// It is paused, so play it.
				else
				{
					// With an empty playlist nothing is played and the button keeps its play icon.
					if(!AppContext.getInstance().getGlobalPlayer().getPlaylist().isEmpty()) {
						AppContext.getInstance().getGlobalPlayer().play();
						playerPlay.setImageResource(R.drawable.player_green_pause);
					}
				}
			}
			else if (v == playerNext)
			{
				AppContext.getInstance().getGlobalPlayer().next();
			}
			else if (v == playerLast)
			{
				AppContext.getInstance().getGlobalPlayer().last();
			}
			else if(v == playerPre){
				AppContext.getInstance().getGlobalPlayer().prev();
			}
			else if(v==playerDown){
				// The success message is shown right after the call, whatever the call did.
				AppContext.getInstance().getDownloadManager().download(AppContext.getInstance().getGlobalPlayer().getCurrentSong());
				UIHelper.showMesssage(PlayerActivity.this, "操作成功");
			}
			else if(v==playerFav){
				AppContext.getInstance().getDataBase().addToFavorites(AppContext.getInstance().getGlobalPlayer().getCurrentSong());
				UIHelper.showMesssage(PlayerActivity.this, "操作成功");
			}
			else if(v==playerLoop){
				setRepeatInfo();
			}
			else if(v==playerShare){
				SongMenuClickListener.share(PlayerActivity.this,AppContext.getInstance().getGlobalPlayer().getCurrentSong());
			}
			else if(v==playerLoop){
				if(isLoop){
					isLoop = false;
				}
				else{
					isLoop = true;
				}
			}
			
		}
	}
	
    /**
     * Resets the screen for a new track. The duration in seconds becomes both the end label and
     * the seek bar max, while the start label and progress go to 0; a 245-second track gets max
     * 245. The play icon follows isPlaying. Lyrics load in the background only for a non-empty
     * URL; otherwise LyricUpdater gets no new list.
     */
    private void setPlayingInfo(Song track)
	{
    	
    	playerMusicName.setText(track.getName());
    	playerMusicEndTime.setText(StringUtils.secondsToString(track.getDuration()));
    	playerMusicStartTime.setText(StringUtils.secondsToString(0));
    	progress.setProgress(0);
    	progress.setMax(track.getDuration());
    	
        if (getPlayerEngine() != null) {
        	if (getPlayerEngine().isPlaying()){
        		playerPlay.setImageResource(R.drawable.player_green_pause);
        	} else {
        		playerPlay.setImageResource(R.drawable.player_green_play);
        	}
        }
        
        checkRepeatInfo();
        
        
        lyrcUrl = track.getLycUrl();
        
        if(!StringUtils.isEmpty(track.getLycUrl())){
        	new Thread(){  
                @Override
                public void run() {  
                 // A failed fetch still sends this message, with arg1 0, and the handler ignores
                 // it.
                 Message msg = new Message();   
                 try {   
                     List<String> result = ApiClient.getLrc(lyrcUrl);  
                     msg.obj = result;  
                     msg.arg1 = 1; 
                 } catch (IOException e) {  
                     e.printStackTrace();  
                     msg.arg1= 0;
                 }  
                 handler.sendMessage(msg);  
               }  
            }.start();
        }
        
    }
	
	/**
	 * Toggles between two modes only. NORMAL becomes REPEAT with the repeat icon, and any other
	 * mode, shuffle ones included, becomes NORMAL with the shuffle icon.
	 */
	private void setRepeatInfo(){
		if (AppContext.getInstance().getGlobalPlayer().getPlaybackMode() == Playlist.PlaylistPlaybackMode.NORMAL){
			AppContext.getInstance().getGlobalPlayer().setPlaybackMode(Playlist.PlaylistPlaybackMode.REPEAT);
			playerLoop.setImageResource(R.drawable.player_green_repeat);
		} else {
			AppContext.getInstance().getGlobalPlayer().setPlaybackMode(Playlist.PlaylistPlaybackMode.NORMAL );
			playerLoop.setImageResource(R.drawable.player_green_shuffle);
		}
	}
	
	/**
	 * Sets the loop icon from the player's current mode without changing it: the shuffle icon for
	 * NORMAL, the repeat icon for every other mode.
	 */
	private void checkRepeatInfo(){
		if (AppContext.getInstance().getGlobalPlayer().getPlaybackMode() == Playlist.PlaylistPlaybackMode.NORMAL){
			playerLoop.setImageResource(R.drawable.player_green_shuffle);
		} else {
			playerLoop.setImageResource(R.drawable.player_green_repeat);
		}
	}
    
    private View.OnClickListener mShuffleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
        	switch (getPlayerEngine().getPlaybackMode())
            {
                case NORMAL:
                    getPlayerEngine().setPlaybackMode(Playlist.PlaylistPlaybackMode.SHUFFLE);
                    break;
                case SHUFFLE:
                    getPlayerEngine().setPlaybackMode(Playlist.PlaylistPlaybackMode.NORMAL);
                    break;
                case REPEAT:
                    getPlayerEngine().setPlaybackMode(Playlist.PlaylistPlaybackMode.SHUFFLE_AND_REPEAT);
                    break;
                case SHUFFLE_AND_REPEAT:
                    getPlayerEngine().setPlaybackMode(Playlist.PlaylistPlaybackMode.REPEAT);
                    break;
                default:
                    break;
            }
        }
    };
	
    
    /**
     * Updates the player screen from playback events.
     */
    private PlayerListener playerListener = new PlayerListener()
    {
        
        // Refreshes the screen, then stores the track as the player's current song, which the
        // download, favourite and share buttons read.
        @Override
        public void onTrackChanged(Song track)
        {
            setPlayingInfo(track);
            AppContext.getInstance().getGlobalPlayer().setCurrentSong(track);
        }

        // The same seconds value moves the seek bar, the start label and the position saved on the
        // player.
        @Override
        public void onTrackProgress(int seconds)
        {
            progress.setProgress(seconds);
            playerMusicStartTime.setText(StringUtils.secondsToString(seconds));
            AppContext.getInstance().getGlobalPlayer().setCurrentPositionTime(seconds);        

        }

        @Override
        public void onTrackBuffering(int percent)
        {
        }

        @Override
        public void onTrackStop()
        {
        	playerPlay.setImageResource(R.drawable.player_green_play);
        }

        @Override
        public boolean onTrackStart()
        {
            playerPlay.setImageResource(R.drawable.player_green_pause);
            return true;
        }
        
        @Override
        public void onTrackPlaying(Song track){
        }

		@Override
		public void onTrackPause() {
			playerPlay.setImageResource(R.drawable.player_green_play);
		}

		@Override
		public void onTrackStreamError() {
			Toast.makeText(PlayerActivity.this, "媒体文件错误", Toast.LENGTH_LONG).show();
		}
    };
}
