/*
 * Fetches one page of a song list by id on a background thread and posts the SongList to the
 * handler. On success what holds the entity's page size, arg1 its total and arg2 the requested
 * page number; on AppException what is -1 and obj holds the exception.
 */
package com.pritevik.dj.api;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pritevik.dj.AppException;
import com.pritevik.dj.bean.SongList;

public class SongListDataThread extends Thread {
	private Handler threadHander = null;
	private int listId = 0;

	private int pageNum = 1, pageSize = 20;

	public SongListDataThread(Handler threadHander, int pId, int pn, int pSize) {
		this.threadHander = threadHander;
		listId = pId;
		pageNum = pn;
		pageSize = pSize;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			SongList entity = ApiClient.getSongs(null, listId,pageNum, pageSize);
			msg.obj = entity;// 返回数据
			msg.what = entity.getPageSize();
			msg.arg1 = entity.getTotal();
			// Echoes the requested page so the receiver can tell which page arrived.
			msg.arg2 = pageNum;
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
