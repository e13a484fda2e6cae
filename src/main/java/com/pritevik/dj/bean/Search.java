/*
 * Turns a JSON object from a search response into a flat bean of identifiers, name, picture and
 * paging values. The string overload builds a JSONObject and hands it to the object overload, and
 * parseList walks the "keys" array and calls the object overload on each element. A key that is
 * absent leaves its field at the default, so ids stay 0, singer stays "" and the other strings
 * stay null.
 */
package com.pritevik.dj.bean;

import com.pritevik.dj.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search extends Entity {

	private List<SongList> songList = new ArrayList<SongList>();
	private String name;
	private String desc;
	private int pageSize,total;
	private int catalog;
	private String singer = "";
	private List<String> tags;
	private String url;
	private int listId=0;
	private int sid=0;
	private int channelId=0;

	private String face;
	private int favorite;
	private String pubDate;
	private int playCount;
	private int length;
	private String pic;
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
	public List<SongList> getSongList() {
		return songList;
	}
	public void setSongList(List<SongList> songList) {
		this.songList = songList;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	
	public int getListId() {
		return listId;
	}
	public void setListId(int listId) {
		this.listId = listId;
	}
	
/**
 * Reads the face field, which setPic and parse also write, so the picture URL is held in face
 * rather than in pic.
 */
public String getPic() {
	return face;
}
public void setPic(String pic) {
	this.face = pic;
}

	
	/**
	 * Returns null only for a null argument; otherwise each field is set only when its key is
	 * present, and getInt or getString throws JSONException if a present value has the wrong type.
	 */
	public static Search parse(JSONObject jsonObject) throws JSONException{
		Search search = null;
		if(jsonObject == null)
			return search;
		
		search = new Search();

		// "channelid" wins over "channel_id" when both appear; "listid" is likewise preferred over
		// "list_id" below.
		if(jsonObject.has("channelid"))
			search.setChannelId(jsonObject.getInt("channelid"));
		else if(jsonObject.has("channel_id"))
			search.setChannelId(jsonObject.getInt("channel_id"));
		
		if(jsonObject.has("sid"))
			search.setSid(jsonObject.getInt("sid"));
		
		if(jsonObject.has("listid"))
			search.setListId(jsonObject.getInt("listid"));
		else if(jsonObject.has("list_id"))
			search.setListId(jsonObject.getInt("list_id"));
		
		if (jsonObject.has("name"))
			search.setName(jsonObject.getString("name"));

		if (jsonObject.has("pic"))
			search.setPic(jsonObject.getString("pic"));

		if (jsonObject.has("total"))
			search.setTotal(jsonObject.getInt("total"));

		// The "pi" key is the one that fills pageSize.
		if (jsonObject.has("pi"))
			search.setPageSize(jsonObject.getInt("pi"));

		return search;
	}
	
	/**
	 * A null or empty string yields null rather than an exception; malformed text makes the
	 * JSONObject constructor throw JSONException to the caller.
	 */
	public static Search parse(String jsonStr) throws JSONException{
		
		Search search = null;
		if(StringUtils.isEmpty(jsonStr))
		{
			return search;
		}
		JSONObject jsonObject = new JSONObject(jsonStr);
		search = parse(jsonObject);
		return search;
	}
	
	/**
	 * A missing "keys" gives an empty list, not null, but getJSONArray still throws to the caller
	 * if "keys" holds something other than an array.
	 */
	public static List<Search> parseList(JSONObject jsonObject) throws JSONException
	{
		List<Search> searchs = new ArrayList<Search>();
		if(jsonObject.has("keys"))
		{
			JSONArray jsonArray = jsonObject.getJSONArray("keys");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				// A bad element is printed and skipped so one malformed entry does not drop the
				// rest; for example, three entries where the second has "sid" set to "abc" yield
				// two results.
				try {
				Search search = Search.parse(jsonArray.getJSONObject(i));
				if(search == null)
					continue;
				searchs.add(search);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		return searchs;
	}
}
