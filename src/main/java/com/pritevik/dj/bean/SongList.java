/*
 * Holds a song list parsed from JSON, with its songs, paging totals and an ad image list.
 * parse(JSONObject) fills the scalar fields, then parses each "songs" element through Song.parse
 * into the songs list, then reads the paging keys and finally the "ad" images through
 * ImageInfo.parseImgList. parse(String) wraps the object overload, and parseList applies it to
 * every entry of a "lists" array. Parse fills only the songs field; songList keeps its initial
 * empty list unless setSongList replaces it.
 */
package com.pritevik.dj.bean;

import com.pritevik.dj.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongList extends Entity {
	/**
	 * Catalog codes 1, 2 and 3; catalog has no setter here, so it stays 0 after parse.
	 */
	public static final int CATALOG_ALL = 0X01;
	public static final int CATALOG_INTEGRATION = 0X02;
	public static final int CATALOG_SOFTWARE = 0X03;

	private int catalog;
	private String singer = "";
	/**
	 * Created empty up front because parse appends to it through getSongs without creating a list.
	 */
	private List<Song> songs = new ArrayList<Song>();
	private List<String> tags;
	private String name;
	private String url;
	
	private String desc;
	private String face;
	private int favorite;
	private String pubDate;
	private int playCount;
	private int length;
	private String pic;
	private int pageSize,total;
	private List<Song> songList = new ArrayList<Song>();
	private List<ImageInfo> imgList = new ArrayList<ImageInfo>();
	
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
	public List<ImageInfo> getAdList() {
		return imgList;
	}
	public void setAdList(List<ImageInfo> imgList) {
		this.imgList = imgList;
	}
	
	public void setSongs(List<Song> songs)
	{
		this.songs = songs;
	}
	
	public List<Song> getSongs() {
		return songs;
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
	/**
	 * The song count lives in the length field and is filled from "song_num".
	 */
	public int getSongNum() {
		return length;
	}
	public void setSongNum(int songNum) {
		this.length = songNum;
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
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Backed by face, which setPic and parse also write.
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
	public int getCatalog() {
		return catalog;
	}
	
	public List<Song> getSongList() {
		return songList;
	}
	public void setSongList(List<Song> songList) {
		this.songList = songList;
	}

	/**
	 * Null input returns null; otherwise a SongList comes back with the fields present in the JSON
	 * set, and a present key of the wrong type throws JSONException.
	 */
	public static SongList parse(JSONObject jsonObject) throws JSONException{
		SongList songList = null;
		if(jsonObject == null)
			return songList;
		
		songList = new SongList();

		// "id" takes priority over "lid".
		if(jsonObject.has("id"))
			songList.setId(jsonObject.getInt("id"));
		else if(jsonObject.has("lid"))
			songList.setId(jsonObject.getInt("lid"));
		
		if (jsonObject.has("name"))
			songList.setName(jsonObject.getString("name"));

		if (jsonObject.has("song_num"))
			songList.setSongNum(jsonObject.getInt("song_num"));

		if (jsonObject.has("pic"))
			songList.setPic(jsonObject.getString("pic"));

		if (jsonObject.has("desc")){
			songList.setDesc(jsonObject.getString("desc"));
		}
		// Elements are appended to the live list returned by getSongs in array order; a failing
		// element is printed and skipped, so a "songs" array of five entries with one bad entry
		// gives four songs.
		if(jsonObject.has("songs"))
		{
			JSONArray jsonArray = jsonObject.getJSONArray("songs");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				try {
				Song song = Song.parse(jsonArray.getJSONObject(i));
				if(songList == null)
					continue;
				songList.getSongs().add(song);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		// The "pi" key is stored as pageSize.
		if (jsonObject.has("total"))
			songList.setTotal(jsonObject.getInt("total"));

		if (jsonObject.has("pi"))
			songList.setPageSize(jsonObject.getInt("pi"));
		// Runs on every parse and replaces the ad list with whatever ImageInfo.parseImgList builds
		// from the "ad" key of the same object.
		songList.setAdList(ImageInfo.parseImgList(jsonObject, "ad"));
		return songList;
	}
	
	/**
	 * Null or empty text returns null; malformed JSON throws from the JSONObject constructor.
	 */
	public static SongList parse(String jsonStr) throws JSONException{
		
		SongList songList = null;
		if(StringUtils.isEmpty(jsonStr))
		{
			return songList;
		}
		JSONObject jsonObject = new JSONObject(jsonStr);
		songList = parse(jsonObject);
		return songList;
	}
	
	/**
	 * Reads the "lists" array; an absent key returns an empty list, and an element that throws is
	 * printed and skipped, so one bad list does not stop the rest from being parsed.
	 */
	public static List<SongList> parseList(JSONObject jsonObject) throws JSONException
	{
		List<SongList> songs = new ArrayList<SongList>();

		if(jsonObject.has("lists"))
		{
			JSONArray jsonArray = jsonObject.getJSONArray("lists");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				try {
				SongList songList = SongList.parse(jsonArray.getJSONObject(i));
				if(songList == null)
					continue;
				songs.add(songList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		return songs;
	}
}
