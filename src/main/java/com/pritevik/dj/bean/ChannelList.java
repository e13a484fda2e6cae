/*
 * Builds the channel home page from a JSON string. It produces two lists of Channel objects, one
 * from the "imgs" array and one from the "channels" array. Channel.parse decodes each element.
 */
package com.pritevik.dj.bean;

import com.pritevik.dj.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电台首页
 * 
 */
public class ChannelList extends Entity {

    private int count;
    private int pageSize;
    private boolean hasMore = false;

    /**
     * Holds Channel objects rather than image records; parse appends the decoded "imgs" entries
     * here through getImgList.
     */
    private List<Channel> imgList = new ArrayList<Channel>();

    private List<Channel> channelList = new ArrayList<Channel>();

    public boolean getHasMore() {
        return hasMore;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<Channel> getImgList() {
        return imgList;
    }

    public void setImgList(List<Channel> imgList) {
        this.imgList = imgList;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }

    /**
     * Text that is not valid JSON is logged and yields an empty ChannelList instead of an
     * exception. Once parsed, "imgs" and "channels" must both be arrays, because getJSONArray
     * otherwise throws a JSONException that escapes this method. Elements that fail Channel.parse
     * are logged and skipped, and the others keep their order.
     */
    public static ChannelList parse(String jsonString) throws IOException, AppException,
            JSONException {
        ChannelList channelList = new ChannelList();
        List<Channel> imgList = new ArrayList<Channel>();
        List<Channel> channels = new ArrayList<Channel>();
        JSONObject respJSON;

        try {
            respJSON = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return channelList;
        }
        
        JSONArray jsonImgList = respJSON.getJSONArray("imgs");
        int len = jsonImgList.length();        
        for (int i = 0; i < len; i++) {
            Channel aItem = null;
            try {
                aItem = Channel.parse(jsonImgList.getJSONObject(i));
                if (aItem == null)
                    continue;
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            // Appends to the list the new object already owns instead of building a separate list
            // and setting it.
            channelList.getImgList().add(aItem);
        }
        
        JSONArray jsonChannelList = respJSON.getJSONArray("channels");
        int lenh = jsonChannelList.length();        
        for (int i = 0; i < lenh; i++) {
            Channel aItem = null;
            try {
                aItem = Channel.parse(jsonChannelList.getJSONObject(i));
                if (aItem == null)
                    continue;
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            channelList.getChannelList().add(aItem);
        }        
        return channelList;
    }

}
