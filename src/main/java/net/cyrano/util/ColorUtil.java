/*
 * Parses fixed hex strings once into color ints kept as static constants. The hex-named constants
 * hold the color their name spells, and Black and c000000 hold the same value.
 */
package net.cyrano.util;

import android.graphics.Color;

public class ColorUtil {
	/** 白色 背景 */
	public final static int White = Color.parseColor("#ffffff");
	
	/** 灰色 背景 */
	public final static int Gray = Color.parseColor("#eeeeee");
	
	/** 黑色 字体 */
	public final static int Black = Color.parseColor("#000000");
	
	public final static int c666666 = Color.parseColor("#666666");
	
	/** 主题色 字体 图片色 背景 */
	public final static int Main = Color.parseColor("#1080fe");
	
	/** 黄色 字体 图片色 */
	public final static int Yellow = Color.parseColor("#f39800");
	
	public final static int Red = Color.parseColor("#FF0000");
	
	public final static int d3d3d3 =  Color.parseColor("#d3d3d3");
	
	public final static int c000000 =  Color.parseColor("#000000");
}
