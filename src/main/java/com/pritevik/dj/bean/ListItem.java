/*
 * Bundles the text, image and layout views of one list row with a gallery, the Song or Channel the
 * row shows, and a free tag object. All fields are public and are set directly by callers.
 */
package com.pritevik.dj.bean;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritevik.dj.widget.XListViewGallery;

public class ListItem
{
    public TextView title;
    public TextView duration;
    public TextView desc;
    public TextView other;
    public TextView count;
    public TextView date;
    public ImageView delete;
    public ImageView down;
    public ImageView fav;
    public ImageView moreImg;
    public LinearLayout more;
    public RelativeLayout toolbar;
    public ImageView share;
    public ImageView face;
    public XListViewGallery gallery;
    public Song song;
    public Channel channel;
    public Object tag;
}
