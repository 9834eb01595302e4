/*
 * Groups strings under a one-character key taken from their first character, using pinyin4j to get
 * the initial of a Chinese character. Keys keep insertion order in a list that gives each group
 * its position, and a map holds each group's entries.
 */
package net.cyrano.view.component.assort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

public class AssortHashList {
	/**
	 * Group order; index i here is group position i.
	 */
	private List<String> keyOfList = new ArrayList<String>();
	private HashMap<String, List<String>> map = new HashMap<String, List<String>>();

	public int size() {
		return keyOfList.size();
	}

	/**
	 * Returns false whether the key is new or already present.
	 */
	public boolean add(String string) {
		String key = getKey(string);
		if (map.containsKey(key)) {
			map.get(key).add(string);
		} else {
			keyOfList.add(key);
			List<String> list = new ArrayList<String>();
			list.add(string);
			map.put(key, list);
		}
		return false;
	}

	/**
	 * Throws on an empty string, since charAt(0) has no character to read.
	 */
	public String getKey(String string) {
		String key;
		char c = string.charAt(0);
		// pinyin4j returns null for characters it has no reading for, such as ASCII letters.
		String[] strings = PinyinHelper.toHanyuPinyinStringArray(c);
		if (strings == null) {
			if (c >= 'a' && c <= 'z') {
				c -= ('a' - 'A');
			}
			if (c >= 'A' && c <= 'Z') {
				key = String.valueOf(c);
			} else if (c == '@') {
				key = "?";
			} else {
				key = "#";
			}
		} else {
			// Takes the first letter of the first reading and shifts it from lowercase to
			// uppercase, e.g. a reading starting with 'b' gives "B".
			key = String.valueOf((char) (strings[0].charAt(0) - ('a' - 'A')));
		}
		if (key == null) {
			key = "?";
		}
		return key;
	}

	public String getKeyIndex(int index) {
		return keyOfList.get(index);
	}

	public List<String> getValueListIndex(int index) {
		return map.get(getKeyIndex(index));
	}

	/**
	 * Keys added after this call are appended unsorted, so call it only after all adds.
	 */
	public void sortKeyComparator(Comparator<String> comparator) {
		Collections.sort(keyOfList, comparator);
		int size = size();
		for (int i = 0; i < size; i++) {
			Collections.sort(getValueListIndex(i), comparator);
		}
	}

	public String getValueIndex(int keyIndex, int index) {
		return getValueListIndex(keyIndex).get(index);
	}

	public int indexOfKey(String key) {
		return keyOfList.indexOf(key);
	}
}
