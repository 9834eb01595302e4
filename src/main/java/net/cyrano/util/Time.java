package net.cyrano.util;

/**
 * 时长：0 秒，1 分，2 时；设置时向上进位（小时不再进位为天）
 */
public class Time {

	private final long[] values = new long[3];

	public void set(int unit, int value) {
		values[unit] = value;
		for (int i = 0; i < 2; i++) {
			values[i + 1] += values[i] / 60;
			values[i] %= 60;
		}
	}

	public long get(int unit) {
		return values[unit];
	}
}
