package com.pritevik.dj.phone;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Part of the stand-in phone (Robolectric): lets the framework's TabSpec keep its indicator and
 * content, as a phone does.
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
