package com.example.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the whole-word occurrences of a keyword in a text, ignoring case as the search query's
 * LIKE does: an occurrence counts only when no letter or digit touches it on either side.
 */
public class WholeWordIndexFinder {

	private String text;

	public WholeWordIndexFinder(String text) {
		this.text = text;
	}

	public List<IndexWrapper> findIndexesForKeyword(String keyword) {
		List<IndexWrapper> indexes = new ArrayList<IndexWrapper>();
		Matcher matcher = Pattern.compile("(?<![\\p{L}\\p{N}_])" + Pattern.quote(keyword) + "(?![\\p{L}\\p{N}_])",
				Pattern.CASE_INSENSITIVE).matcher(text);
		while (matcher.find()) {
			indexes.add(new IndexWrapper(matcher.start()));
		}
		return indexes;
	}
}
