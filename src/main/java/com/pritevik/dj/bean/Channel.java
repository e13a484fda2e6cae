/*
 * Holds one radio channel (album) decoded from a JSON object: ids, name, cover picture,
 * description, paging numbers, its song lists and its ad images. parse(JSONObject) reads each key
 * only when present, so absent keys keep the field defaults. parse(String) builds the JSONObject
 * and delegates to it. parseList walks a "channels" array, calling parse per element and dropping
 * those that fail. ChannelList and Home build their channel lists through these parse methods.
 */
package com.pritevik.dj.bean;

import com.pritevik.dj.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电台详情
 * 
 */
public class Channel extends Entity {

    // 电台（专辑）名称
    private String name;

    // 电台（专辑）的封面图片
    private String face;

    // 最新歌曲发布时间
    private String pubDate;

    // 歌曲作者
    private String singer = "";

    // 电台（专辑）收听总数
    private int playCount;

    // 专辑共有多少首歌
    private int length;

    private int listId;

    private String desc;

    private int listNum;

    private int total;

    /**
     * Starts empty, but parse always replaces it with whatever SongList.parseList returns for the
     * same JSON object.
     */
    private List<SongList> songList = new ArrayList<SongList>();

    /**
     * Ad images, exposed through getAdList/setAdList; parse fills it from the "ad" key through
     * ImageInfo.parseImgList.
     */
    private List<ImageInfo> imgList = new ArrayList<ImageInfo>();

    private int pageSize;

    private List<String> tags;

    private boolean hasMore = false;

    private String pic;

    private int favorite;// 是否收藏

    private int catalog;

    private String url; // 分享地址

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<SongList> getSongList() {
        return songList;
    }

    public List<ImageInfo> getAdList() {
        return imgList;
    }


    public void setAdList(List<ImageInfo> adList) {
        this.imgList = adList;
    }

    public void setSongList(List<SongList> songList) {
        this.songList = songList;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getCatalog() {
        return catalog;
    }

    public void setCatalog(int catalog) {
        this.catalog = catalog;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getListNum() {
        return listNum;
    }

    public void setListNum(int listNum) {
        this.listNum = listNum;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    /**
     * Reads the face field, not pic, and setPic below writes face as well, so parse stores the
     * JSON "pic" value in face.
     */
    public String getPic() {
        return face;
    }

    public void setPic(String face) {
        this.face = face;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }
    
    /**
     * Returns null only for a null argument; otherwise returns a new Channel in which any key
     * missing from the object leaves its field at the default (0, null, or "" for singer). A value
     * that getInt cannot read as a number throws JSONException, and the caller gets no partial
     * Channel.
     */
    public static Channel parse(JSONObject jsonObject)
            throws JSONException {
        Channel ai = null;
        if (jsonObject == null)
            return null;
        
        ai = new Channel();
        
        // The id comes from "id" if present, and from "cid" only when "id" is absent; e.g.
        // {"cid":7,"name":"x"} gives id 7 and name x, with listId, listNum, total and pageSize
        // left at 0.
        if(jsonObject.has("id")) {
            ai.setId(jsonObject
                .getInt("id"));
        } else if(jsonObject.has("cid")) {
            ai.setId(jsonObject
                    .getInt("cid"));
        }
        
        if (jsonObject.has("lid")) {
            ai.setListId(jsonObject.getInt("lid"));
        }
        if (jsonObject.has("listnum")) {
            ai.setListNum(jsonObject.getInt("listnum"));
        }        
        if (jsonObject.has("name")) {
            ai.setName(jsonObject.getString("name"));
        }
        if (jsonObject.has("pic")) {
            ai.setPic(jsonObject.getString("pic"));
        }
        if (jsonObject.has("desc")) {
            ai.setDesc(jsonObject.getString("desc"));
        }
        
        // Both lists are set unconditionally, so the defaults are replaced even when the JSON
        // lacks those keys.
        ai.setSongList(SongList
                .parseList(jsonObject));
        ai.setAdList(ImageInfo.parseImgList(jsonObject, "ad"));
        if (jsonObject.has("total")) {
            ai.setTotal(jsonObject.getInt("total"));
        } 
        if (jsonObject.has("pi")) {
            ai.setPageSize(jsonObject.getInt("pi"));
        }               
        return ai;
    }
    
    /**
     * Returns null for content that StringUtils.isEmpty rejects; malformed JSON text makes the
     * JSONObject constructor throw JSONException.
     */
    public static Channel parse(String content)
            throws JSONException {
        if (StringUtils.isEmpty(content))
            return null;
        JSONObject jsonObject = new JSONObject(content);
        return parse(jsonObject);
    }
    
    /**
     * The response must be non-null, since has is called on it directly, and without a "channels"
     * key an empty list is returned. An element that is not a JSON object or fails inside parse is
     * logged and skipped, and the rest keep their order; e.g. [{"id":1}, "x", {"id":3}] yields
     * channels 1 and 3.
     */
    public static List<Channel> parseList(JSONObject response) throws JSONException {
        List<Channel> list = new ArrayList<Channel>();
        if (response.has("channels")) {
            JSONArray channels = response.getJSONArray("channels");
            int len = channels.length();
            for (int i = 0; i < len; i++) {
                Channel ai = null;
                try {
                    ai = parse(channels.getJSONObject(i));
                    if (ai == null)
                        continue;
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                list.add(ai);
            }
        }
        return list;
    }
}
