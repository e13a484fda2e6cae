/*
 * Maps a song JSON object onto a Song bean, accepting several spellings for the same identifier.
 * parse(String) builds a JSONObject and delegates to parse(JSONObject), and parseList reads an
 * array under a key the caller chooses and parses each element the same way. Missing keys leave
 * the int fields at 0, singer at "" and the other strings at null. The "duration" value is
 * normalized to a whole number along the way.
 */
package com.pritevik.dj.bean;

import com.pritevik.dj.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Song extends Entity {
	public static final String NODE_ID = "id";
	public static final String NODE_NAME = "name";
	public static final String NODE_URL = "url";
	public static final String NODE_LENGTH = "length";
	public static final String NODE_PIC = "pic";
	public static final String NODE_DESC = "desc";
	public static final String NODE_TAGS = "tag";
	public static final String NODE_PLAYCOUNT = "playCount";
	public static final String NODE_PUBDATE = "pubDate";

	public int ERR_NO=0;
	private int catalog;
	private int channelId;
	/**
	 * Starts as an empty string so callers get "" rather than null when the JSON has no "artist".
	 */
	private String singer = "";
	private String name;
	private String url;
	private String localUrl;
	private List<String> tags;
	private String lrcUrl;
	private int listId;
	
	private String desc;
	private String face;
	private int favorite;
	private String pubDate;
	private int playCount;
	private int length;
	private String pic;
	public int getListId() {
		return listId;
	}
	public void setListId(int listId) {
		this.listId = listId;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public List<String> getTags() {
		return tags;
	}
	public void setTags(List<String> tags) {
		this.tags = tags;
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
	/**
	 * Backed by the length field, which parse fills from the "duration" key.
	 */
	public int getDuration() {
		return length;
	}
	public void setDuration(int length) {
		this.length = length;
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
	public void setUrl(String src) {
		this.url = src;
	}
	
	public String getLocalUrl() {
		return localUrl;
	}
	public void setLocalUrl(String url) {
		this.localUrl = url;
	}
	
	public String getLycUrl() {
		return lrcUrl;
	}
	public void setLycUrl(String lrcUrl) {
		this.lrcUrl = lrcUrl;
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
	/**
	 * The song id is stored in the id field inherited from Entity.
	 */
	public int getSongId() {
		return id;
	}
	public void setSongId(int id) {
		this.id = id;
	}
	/**
	 * Reads face; setPic writes face too, so the pic field plays no part in the picture URL.
	 */
	public String getPic() {
		return face;
	}
	public void setPic(String pic) {
		this.face = pic;
	}
	public int getPlayCount() {
		return playCount;
	}
	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}


	/**
	 * Null input returns null; otherwise a Song is always returned, and a present key holding a
	 * value of the wrong type makes its getter throw JSONException.
	 */
	public static Song parse(JSONObject jsonObject) throws JSONException{
		Song song = null;
		if(jsonObject == null)
			return song;
		
		song = new Song();

		// "id" is preferred over "sid", as "listid" is over "list_id" and "channelid" over
		// "channel_id" below.
		if(jsonObject.has(NODE_ID))
			song.setSongId(jsonObject.getInt(NODE_ID));
		else if(jsonObject.has("sid"))
			song.setSongId(jsonObject.getInt("sid"));
		
		if(jsonObject.has("listid"))
			song.setListId(jsonObject.getInt("listid"));
		else if(jsonObject.has("list_id"))
			song.setListId(jsonObject.getInt("list_id"));
		
		if(jsonObject.has("channelid"))
			song.setChannelId(jsonObject.getInt("channelid"));
		else if(jsonObject.has("channel_id"))
			song.setChannelId(jsonObject.getInt("channel_id"));
		
		if (jsonObject.has(NODE_NAME))
			song.setName(jsonObject.getString(NODE_NAME));

		if (jsonObject.has("duration"))
		{
			// A value strictly between 0 and 1 is multiplied by 1000 before truncation, so 0.25
			// becomes 250; any other value is truncated as is, so 245.7 becomes 245 and 1.0 stays
			// 1. Without the scaling, such fractional values would all truncate to 0.
			Double length = jsonObject.getDouble("duration");
			if(length < 1 && length>0)
				length = length*1000;
			song.setDuration(length.intValue());
		}

		if (jsonObject.has(NODE_URL))
			song.setUrl(jsonObject.getString(NODE_URL));
		
		// The "artist" key feeds singer, and further down "lrc" feeds lrcUrl through setLycUrl.
		if (jsonObject.has("artist"))
			song.setSinger(jsonObject.getString("artist"));
		
		if (jsonObject.has("playcnt"))
			song.setPlayCount(jsonObject.getInt("playcnt"));

		if (jsonObject.has("lrc"))
			song.setLycUrl(jsonObject.getString("lrc"));
		return song;
	}
	
	/**
	 * Null or empty input returns null; malformed text throws JSONException from the JSONObject
	 * constructor.
	 */
	public static Song parse(String jsonStr) throws JSONException{
		
		Song song = null;
		if(StringUtils.isEmpty(jsonStr))
		{
			return song;
		}
		JSONObject jsonObject = new JSONObject(jsonStr);
		song = parse(jsonObject);
		return song;
	}

	/**
	 * nodeName lets the caller pick which array key holds the songs; an absent key yields an empty
	 * list, while a key whose value is not an array throws.
	 */
	public static List<Song> parseList(JSONObject jsonObject,String nodeName) throws JSONException
	{
		List<Song> songs = new ArrayList<Song>();

		if(jsonObject.has(nodeName))
		{
			JSONArray jsonArray = jsonObject.getJSONArray(nodeName);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				// A failing element is printed and skipped, so the returned list can be shorter
				// than the array but keeps the array's order.
				try {
				Song song = Song.parse(jsonArray.getJSONObject(i));
				if(song == null)
					continue;
				songs.add(song);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		return songs;
	}
}
