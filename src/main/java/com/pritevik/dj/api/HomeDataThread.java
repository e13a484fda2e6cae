/*
 * Loads home-page data on a background thread and either posts it to a Handler or, when no handler
 * is given, stores it on the AppContext singleton. When the device is offline and page 1 is asked
 * for, data comes from loadCache instead of ApiClient. A success message carries what=1, the Home
 * in obj and the page number in arg1; an AppException becomes what=-1 with the exception in obj.
 */
package com.pritevik.dj.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.AppException;
import com.pritevik.dj.R;
import com.pritevik.dj.bean.Home;
import com.pritevik.dj.common.FileUtils;
import com.pritevik.dj.common.StringUtils;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;

public class HomeDataThread extends Thread {
	private Context ctx;
	private int pn;
	private int pi;
	private Handler threadHander = null;

	public HomeDataThread(Context ctx, Handler threadHander, int pn, int pi) {
		this.ctx = ctx;
		this.pn = pn;
		this.pi = pi;
		this.threadHander = threadHander;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {

			Home homeInfo;
			// The offline cache is used only for page 1; other pages still call the API when
			// offline.
			if (!AppContext.getInstance().isNetworkConnected() && pn == 1) {
				homeInfo = loadCache(ctx);
			} else {
				homeInfo = ApiClient.getHome(null,pn,pi);
			}

			msg.obj = homeInfo;// 返回数据
			msg.what = 1;
			msg.arg1 = pn;// 当前页号
			if (threadHander != null) {
				threadHander.sendMessage(msg);// 发送消息
			} else {
				// With no handler, the result (possibly null from the cache) replaces the app's
				// stored home info.
				AppContext.getInstance().setHomeInfo(homeInfo);
			}
		} catch (AppException e) {
			e.printStackTrace();
			msg.what = -1;// 有异常要返回
			msg.obj = e;
			// With no handler, a failure is only printed and nothing is stored.
			if (threadHander != null) {
				threadHander.sendMessage(msg);
			}
		}
	}
	/**
	 * 读取首页缓存数据
	 */
	public static Home loadCache(Context ctx) {
		Home homeEntity = null;
		String json = FileUtils.readRawTextFile(ctx.getResources(), R.raw.homedata) ;
		// An empty raw resource returns null at once, without trying the "home.sjp" fallback
		// below.
		if (StringUtils.isEmpty(json)) {
			homeEntity = null;
		}else
		{
			try {
				homeEntity = Home.parse(json) ;
			} catch (AppException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached only when parsing the bundled JSON failed, so the serialized object is a
			// second fallback.
			if(homeEntity == null)
			{
				Serializable o = AppContext.getInstance().readObject("home.sjp") ;
				if( o != null){
					homeEntity = (Home)o;	
				}
			}
		}
		return homeEntity;
	}
}
