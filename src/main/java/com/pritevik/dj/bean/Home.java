/*
 * Decodes the app home screen from one JSON string into a serializable Home. It holds two ad image
 * lists, the channel list, two song lists, and the total and page size numbers. Each list is
 * handed to the parser of its element type, ImageInfo, Channel or Song, under its JSON key.
 */
package com.pritevik.dj.bean;

import com.pritevik.dj.AppException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Entity implements Serializable {

    private int count;
    
    /**
     * Stays 0 unless the response carries a "total" key.
     */
    private int total = 0;

    private int pageSize;

    private boolean hasMore = false;
    
    private List<ImageInfo> channelAdList = new ArrayList<ImageInfo>();

    private List<ImageInfo> imgList = new ArrayList<ImageInfo>();

    private List<Channel> channelList = new ArrayList<Channel>();

    private List<Song> songList = new ArrayList<Song>();
    
    private List<Song> searchList = new ArrayList<Song>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<ImageInfo> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImageInfo> imgList) {
        this.imgList = imgList;
    }
    
    public List<ImageInfo> getChannelAdList() {
        return channelAdList;
    }

    public void setChannelAdList(List<ImageInfo> channelAdList) {
        this.channelAdList = channelAdList;
    }
    
    public List<Channel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }
    
    public List<Song> getSearchList() {
        return searchList;
    }

    public void setSearchList(List<Song> searchList) {
        this.searchList = searchList;
    }   

    public List<Song> getSongList() {
        return songList;
    }

    public void setSongList(List<Song> songList) {
        this.songList = songList;
    }

    
    /**
     * Invalid JSON is logged and returns an empty Home, with every list empty and total 0.
     * Otherwise the keys map as home_ad to imgList, channel_ad to channelAdList, channels (inside
     * Channel.parseList) to channelList, lists to songList and keys to searchList.
     */
    public static Home parse(String jsonString) throws IOException, AppException,
            JSONException {
        Home homeInfo = new Home();
        List<ImageInfo> imgList = new ArrayList<ImageInfo>();
        List<Channel> channels = new ArrayList<Channel>();
        JSONObject respJSON;

        try {
            respJSON = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return homeInfo;
        }        

        
        homeInfo.setImgList(ImageInfo.parseImgList(respJSON, "home_ad"));
     
        homeInfo.setChannelAdList(ImageInfo.parseImgList(respJSON, "channel_ad"));

        homeInfo.setChannelList(Channel.parseList(respJSON));
        homeInfo.setSongList(Song.parseList(respJSON, "lists")); 
        homeInfo.setSearchList(Song.parseList(respJSON, "keys"));
        
        // channels is the local list created above and never filled, so this sets pageSize to 0.
        // The "pi" check below overrides it when that key exists; e.g. "pi":20 leaves pageSize at
        // 20.
        homeInfo.setPageSize(channels.size());
        if (respJSON.has("total")) {
            homeInfo.setTotal(respJSON.getInt("total"));
        }
        if (respJSON.has("pi")) {
            homeInfo.setPageSize(respJSON.getInt("pi"));
        }
        return homeInfo;
    }

}
