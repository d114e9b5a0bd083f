package com.zalnotor.items;

import java.util.List;

/**
 * One group of the word details: its key (a part of speech, "DEFINITION" or "EXAMPLE") and its
 * children, each a list of strings.
 */
public class ListItem {

	private final String key;
	private final List<List<String>> vals;
	private boolean firstTime = true;

	public ListItem(String key, List<List<String>> vals) {
		this.key = key;
		this.vals = vals;
	}

	public String getKey() {
		return this.key;
	}

	public List<List<String>> getVals() {
		return this.vals;
	}

	public boolean isFirstTime() {
		return this.firstTime;
	}

	public void setFirstTime(boolean firstTime) {
		this.firstTime = firstTime;
	}
}
