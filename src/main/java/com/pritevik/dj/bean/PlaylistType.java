/*
 * Enumerates playlist kinds: Normal, Favrite, Download, Playlist and Local.
 */
package com.pritevik.dj.bean;

public enum PlaylistType
{
    Normal,
    Favrite,
    Download,
    Playlist,
    Local,
}
