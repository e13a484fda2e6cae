/*
 * Holds one image or media entry built from JSON: song, channel and list ids, a name, a
 * description, a picture, a URL and an integer duration. The static parse methods turn a JSON
 * string or object into an instance. parseImgList runs each object of a named array through parse
 * and skips elements that fail. Keys missing from the JSON leave the field defaults in place.
 */
package com.pritevik.dj.bean;

import com.pritevik.dj.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageInfo extends Entity
{
	private int songId = 0;
	private int channelId = 0;
	private int listId = 0;
	private int length;
	private String name;
	private String desc;
    private String face;
    private String pic;
    private int favorite;
    private int playCount;
    private String pubDate;
    private String link = "";
    private String url = "";

    public String getLink()
    {
        return link;
    }

    public void setLink(String val)
    {
        this.link = val;
    }
    
    public String getUrl()
    {
        return url;
    }

    public void setUrl(String val)
    {
        this.url = val;
    }

	public int getDuration()
	{
		return length;
	}

	public void setDuration(int val)
	{
		this.length = val;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String val)
	{
		this.name = val;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String val)
	{
		this.desc = val;
	}

	@Override
	public int getId()
	{
		return id;
	}

	/**
	 * Sets the id inherited from Entity, which getId returns.
	 */
	public void setId(int val)
	{
		this.id = val;
	}

	public int getChannelId()
	{
		return channelId;
	}

	public void setChannelId(int val)
	{
		this.channelId = val;
	}

	public int getListId()
	{
		return listId;
	}

	public void setListId(int val)
	{
		this.listId = val;
	}

	/**
	 * The picture address is kept in the face field: setPic writes it there and getPic reads it
	 * from there.
	 */
	public String getPic()
	{
		return face;
	}

	public void setPic(String face)
	{
		this.face = face;
	}

	public int getSongId()
	{
		return songId;
	}

	public void setSongId(int val)
	{
		this.songId = val;
	}

	/**
	 * Returns null for a null object. Otherwise each key is read only when present, so missing
	 * keys leave the defaults: 0 ids, a null name and an empty url. A present key of the wrong
	 * type makes the JSON library throw JSONException.
	 */
	public static ImageInfo parse(JSONObject jsonObject) throws JSONException
	{
		ImageInfo entity = null;
		if (jsonObject == null)
		{
			return entity;
		}

		entity = new ImageInfo();
		if (jsonObject.has("id"))
		{
			entity.setId(jsonObject.getInt("id"));
		}
		if (jsonObject.has("cid"))
		{
			entity.setChannelId(jsonObject.getInt("cid"));
		}
		if (jsonObject.has("lid"))
		{
			entity.setListId(jsonObject.getInt("lid"));
		}
		if (jsonObject.has("sid"))
		{
			entity.setSongId(jsonObject.getInt("sid"));
		}
		if (jsonObject.has("duration"))
		{
			Double lenD = jsonObject.getDouble("duration");
			// Values strictly between 0 and 1 are multiplied by 1000 before truncation, so 0.25
			// becomes 250, while 3.7 becomes 3.
			if ((lenD > 0) && (lenD < 1))
			{
				lenD = lenD * 1000;
			}
			entity.setDuration(lenD.intValue());
		}
		if (jsonObject.has("name"))
		{
			entity.setName(jsonObject.getString("name"));
		}
		if (jsonObject.has("pic"))
		{
			entity.setPic(jsonObject.getString("pic"));
		}
		if (jsonObject.has("desc"))
		{
			entity.setDesc(jsonObject.getString("desc"));
		}
		if (jsonObject.has("url"))
		{
			entity.setUrl(jsonObject.getString("url"));
		}

		return entity;
	}

	public static List<ImageInfo> parseImgList(JSONObject parentJSON) throws JSONException
	{
		return parseImgList(parentJSON, "imgs");
	}

	/**
	 * Returns null for a null parent and an empty list when the key is absent; a key whose value
	 * is not an array throws.
	 */
	public static List<ImageInfo> parseImgList(JSONObject parentJSON,
			String jsonName) throws JSONException
	{
		if (parentJSON == null)
		{
			return null;
		}

		List<ImageInfo> entityList = new ArrayList<ImageInfo>();
		if (parentJSON.has(jsonName))
		{
			JSONArray jsonObjs = parentJSON.getJSONArray(jsonName);
			int len = jsonObjs.length();
			for (int i = 0; i < len; i++)
			{
				ImageInfo tmpEntity = null;
				try
				{
					// An element that is not an object, or that fails to parse, is logged and
					// skipped, so the remaining entries are still collected.
					tmpEntity = parse(jsonObjs.getJSONObject(i));
				} catch (JSONException e)
				{
					e.printStackTrace();
					continue;
				}
				if (tmpEntity != null)
				{
					entityList.add(tmpEntity);
				}
			}
		}

		return entityList;
	}

	/**
	 * Input that StringUtils.isEmpty reports as empty returns null without parsing; malformed JSON
	 * throws JSONException from the JSONObject constructor.
	 */
	public static ImageInfo parse(String jsonStr) throws JSONException
	{
		ImageInfo entity = null;
		if (StringUtils.isEmpty(jsonStr))
		{
			return null;
		}

		JSONObject jsonObject = new JSONObject(jsonStr);
		entity = ImageInfo.parse(jsonObject);

		return entity;
	}
}
