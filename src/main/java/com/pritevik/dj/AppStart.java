/*
 * Launch screen that fades its layout in from 30% to full opacity over one second, then opens
 * MainActivity and finishes itself. While the fade runs, it shows a splash image cached on disk if
 * there is one, starts a HomeDataThread, and asks the launcher to add a home-screen shortcut once.
 * The static checkSplashImage refreshes the cached image on a background thread, at most once per
 * day-of-month value, and writes it to the same splash.jpg file that onCreate reads on the next
 * launch.
 */
package com.pritevik.dj;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritevik.dj.api.ApiClient;
import com.pritevik.dj.api.HomeDataThread;
import com.pritevik.dj.bean.ImageInfo;
import com.pritevik.dj.bean.URLs;
import com.pritevik.dj.common.BitmapManager;
import com.pritevik.dj.common.ImageUtils;
import com.pritevik.dj.common.LogUtils;
import com.pritevik.dj.common.StringUtils;
import com.pritevik.dj.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class AppStart extends Activity {
	
	private LinearLayout splashLayout;
	private ImageView splashImage;
	private boolean isNewsSplash = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		MobclickAgent.setDebugMode(false);
		MobclickAgent.updateOnlineConfig(this);
		
		// Stored on the application singleton so other code can read the screen display without
		// going through an Activity.
		AppContext.getInstance().DISPLAY_INFO = getWindowManager().getDefaultDisplay();
		
		View view = View.inflate(this, R.layout.start, null);
		setContentView(view);
        splashLayout = (LinearLayout)findViewById(R.id.splash_layout);
        splashImage = (ImageView)findViewById(R.id.splash_image);
		
        // Null when no splash has been downloaded yet; in that case the image from the start
        // layout stays visible.
        Bitmap bitmap = ImageUtils.getBitmap(this, "splash.jpg");
        if(bitmap != null){
        	splashImage.setImageBitmap(bitmap);
        	isNewsSplash = true;
        }
        
        MobclickAgent.getConfigParams(this, "ip");
        
		HomeDataThread hdt = new HomeDataThread(this,null,1,20);
		hdt.start();
		
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(1000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// redirectTo finishes this Activity, so pressing back in MainActivity does not
				// return to the splash.
				redirectTo();
			}
		});

		// A shortcut is requested only when the launcher query finds none and the "shortcut"
		// property is still empty. addShortcut sets that property, so later launches skip the
		// request even when the launcher cannot be queried.
		if(hasShortCut(this) || !StringUtils.isEmpty(AppContext.getInstance().getProperty("shortcut"))){
		}else{
			LogUtils.info("addShortcut...");
			addShortcut();
		}
	}
	
	/**
	 * Looks in the stock launcher's favorites provider for an entry titled with the app name. Any
	 * exception, such as a launcher without that provider, is caught and the method returns false.
	 */
	public boolean hasShortCut(Context cx) {
		LogUtils.info("begin hasShortCut check:");
		boolean isInstall = false;
	    try { 
	        String url = "content://com.android.launcher.settings/favorites?notify=true"; 
			ContentResolver resolver = getContentResolver(); 
	        Cursor cursor = resolver.query(Uri.parse(url), new String[] {"title", "iconResource" }, "title=?", new String[] {getString(R.string.app_name)}, null);
	        LogUtils.info("hasShortCut count:" + cursor.getCount());
	        if (cursor != null && cursor.getCount() > 0) { 
	        	isInstall = true; 
            } 
            if (cursor != null) {
                cursor.close(); 
            }    
			
	    } catch (Exception ex) {
	    	LogUtils.info("hasShortCut Exception:" + ex.getMessage());
	        ex.printStackTrace();
	    }
	    return isInstall;
	}
	
	private static int getSystemVersion() {  
		return android.os.Build.VERSION.SDK_INT;
		} 
	
	public void addShortcut()
    { 
		// The property is set before the broadcast, so the request is not repeated even if the
		// launcher ignores it.
		AppContext.getInstance().setProperty("shortcut", "1");
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name));
        shortcutintent.putExtra("duplicate",false);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The shortcut relaunches this splash Activity, not MainActivity.
        intent.setClassName(this,this.getClass().getName());
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,intent);
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);  
        sendBroadcast(shortcutintent);
    }
	
	 /**
	  * The date check runs on the caller's thread and the network work runs on a new thread.
	  * Example: if the stored "splash" value is "14" and today is the 14th, nothing runs; on the
	  * 15th the thread starts.
	  */
	 public static void checkSplashImage(final Context context) {
			String val = AppContext.getInstance().getProperty("splash");
			int date = Calendar.getInstance().get(Calendar.DATE);
			if(StringUtils.isEmpty(val) || !String.valueOf(date).equals(val)){
				new Thread(){
					public void run() {
						Message msg = new Message();
						try {
							// A non-empty online-config value replaces the API host for this
							// request and for all later ones.
							String IP = MobclickAgent.getConfigParams(context, "ip");
							if(!StringUtils.isEmpty(IP)){
								URLs.HOST = IP;
							}
							ImageInfo imageInfo = ApiClient.getSplash(null);
							// The day is recorded once the splash info arrives and before the
							// download. A null bitmap is therefore not retried until the day
							// changes, while an exception from getSplash leaves the day
							// unrecorded.
							AppContext.getInstance().setProperty("splash", String.valueOf(date));
							String oldUrl =AppContext.getInstance().getProperty("splash_url");
							// The image is downloaded only when the picture URL differs from the
							// one last saved, and splash_url is updated only after a bitmap has
							// been written.
							if(StringUtils.isEmpty(oldUrl) || !imageInfo.getPic().equals(oldUrl)){
								BitmapManager bitmapManager = new BitmapManager();
								Bitmap bitmap = bitmapManager.downloadBitmap(imageInfo.getPic(), 0 ,0);
								if(bitmap != null){
									ImageUtils.saveImage(context, "splash.jpg", bitmap);
									AppContext.getInstance().setProperty("splash_url", imageInfo.getPic());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = -1;
							msg.obj = e;
						}
					}
				}.start();
			}
		}

	private void redirectTo(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
	}
}
