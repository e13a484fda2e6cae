/*
 * Fetches one page of a channel on its own thread and reports the outcome to the given Handler as
 * a Message.
 */
package com.pritevik.dj.api;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pritevik.dj.AppException;
import com.pritevik.dj.bean.Channel;

public class ChannelDataThread extends Thread {
	private Handler threadHander = null;
	private int channelId = 0;
	private int pageNum = 1;

	public ChannelDataThread(Handler handler, int channelId, int pageNum) {
		this.threadHander = handler;
		this.channelId = channelId;
		this.pageNum = pageNum;
	}

	@Override
	public void run() {
		// Built before the call so that both outcomes fill and send the same message.
		Message msg = new Message();
		try {
			// Blocks on the network, so it runs here rather than on the main thread; ApiClient
			// ignores the null context.
			Channel entity = ApiClient.getChannel(null, channelId, pageNum);
			msg.obj = entity;// 返回数据
			// 1 marks success with the Channel in obj; -1 failure with the exception in obj.
			msg.what = 1;
			Log.i("thread", "ChannelDataThread " + Thread.currentThread().getName());
		} catch (AppException e) {
			e.printStackTrace();
			msg.what = -1;// 有异常要返回
			msg.obj = e;
		}
		// Without a handler the result is dropped; sendMessage delivers it on the handler's
		// thread, so a main-thread handler can update views.
		if (threadHander != null) {
			threadHander.sendMessage(msg);// 发送消息
		}
	}
}
