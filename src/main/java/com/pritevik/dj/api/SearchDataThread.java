/*
 * Runs a paged song search off the main thread and posts the resulting SongList to the handler,
 * with the query string attached under "query" in the message data. what holds the number of songs
 * in this page and arg1 the total, while -1 in what marks an AppException.
 */
package com.pritevik.dj.api;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pritevik.dj.AppException;
import com.pritevik.dj.bean.SongList;

public class SearchDataThread extends Thread {
	private int pn;
	private int pi;
	private Handler threadHander = null;
	private String query = "";

	public SearchDataThread(Handler threadHander, String qry,int pn, int pi) {
		this.threadHander = threadHander;
		this.query = qry;
		this.pn = pn;
		this.pi = pi;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.getData().putString("query", query);
		try {
			SongList entity = ApiClient.search(null, query ,pn, pi);
			
			msg.obj = entity;// 返回数据
			// A page with no hits gives what=0, which stays distinct from the -1 error code.
			msg.what = entity.getSongs().size();
			msg.arg1 = entity.getTotal();
			Log.i("thread", "SongListDataThread " + Thread.currentThread().getName());
			threadHander.sendMessage(msg);// 发送消息
		} catch (AppException e) {
			e.printStackTrace();
			msg.what = -1;// 有异常要返回
			msg.obj = e;
			if (threadHander != null) {
				threadHander.sendMessage(msg);
			}
		}
	}
}
