package com.example.util;

/**
 * Where one occurrence of a keyword starts in the text searched.
 */
public class IndexWrapper {

	private int start;

	public IndexWrapper(int start) {
		this.start = start;
	}

	public int getStart() {
		return start;
	}
}
