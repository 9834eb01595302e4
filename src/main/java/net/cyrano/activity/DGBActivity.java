package net.cyrano.activity;

import android.app.Activity;

/**
 * 应用内普通界面的基类
 */
public class DGBActivity extends Activity {
}
