package com.pritevik.dj.phone;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Part of the stand-in phone (Robolectric): an activity running inside a tab has the TabActivity
 * as its parent, as on a phone.
 */
@Implements(Activity.class)
public class EmbeddedActivity extends ShadowActivity {

	@Implementation
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
