package com.pritevik.dj.common;

import android.widget.TextView;

import java.util.List;

/**
 * Shows a song's lyrics in a TextView on the player screen.
 */
public class LyricUpdater {

	private final TextView view;

	public LyricUpdater(TextView view) {
		this.view = view;
	}

	/**
	 * One lyric line per text line, without the LRC tags ("[00:12.34]", "[ti:...]"); lines with
	 * nothing else are left out. Null or an empty list clears the view.
	 */
	public void newSong(List<String> lines) {
		StringBuilder text = new StringBuilder();
		if (lines != null) {
			for (String line : lines) {
				if (line == null)
					continue;
				String lyric = line.replaceAll("\\[[^\\]]*\\]", "").trim();
				if (lyric.length() == 0)
					continue;
				if (text.length() > 0)
					text.append('\n');
				text.append(lyric);
			}
		}
		view.setText(text.toString());
	}
}
