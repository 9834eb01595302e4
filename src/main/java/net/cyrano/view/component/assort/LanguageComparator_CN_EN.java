/*
 * Orders strings char by char, each char by its first pinyin4j reading or by itself when it has
 * none, with ties broken by char code; when one string is a prefix of the other, the shorter comes
 * first.
 */
package net.cyrano.view.component.assort;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 逐字比较：汉字按拼音，其他字符按编码（# < ? < A..Z）
 */
public class LanguageComparator_CN_EN implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		int length = Math.min(lhs.length(), rhs.length());
		for (int i = 0; i < length; i++) {
			char l = lhs.charAt(i);
			char r = rhs.charAt(i);
			int result = toPinyin(l).compareTo(toPinyin(r));
			if (result == 0) {
				result = l - r;
			}
			if (result != 0) {
				return result;
			}
		}
		return lhs.length() - rhs.length();
	}

	private static String toPinyin(char c) {
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		return pinyin == null ? String.valueOf(c) : pinyin[0];
	}
}
