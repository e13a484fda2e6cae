package com.pritevik.dj.phone;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Part of the stand-in phone (Robolectric). Robolectric's own TabHost shadow only records the
 * tabs; this one adds nothing, so the framework's TabHost starts the tab activities as a phone
 * does.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
