package com.pritevik.dj.phone;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/**
 * Part of the stand-in phone (Robolectric): the framework's TabActivity finds the TabHost of its
 * own layout, as on a phone.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends EmbeddedActivity {
}
