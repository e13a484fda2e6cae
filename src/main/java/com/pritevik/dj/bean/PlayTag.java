/*
 * String constants naming the playback states replaying, play and pause.
 */
package com.pritevik.dj.bean;

public class PlayTag
{
    public static final String REPLAYING = "replaying";
    public static final String PLAY = "play";
    public static final String PAUSE = "pause";
}
