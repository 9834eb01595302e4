/*
 * Asks whether to update and, on yes, downloads an APK from the given link on a worker thread.
 * Start, success or failure are reported as toasts by posting to handler. After a two-second
 * pause, the downloaded file is opened for installation only when its package name equals this
 * app's and its signature set matches the installed app's.
 */
package net.cyrano.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import net.cyrano.R;
import net.cyrano.util.FileUtil;
import net.cyrano.util.ToastUtils;

public class AppUpdateDialog extends QuestionDialog {

	private final String mLink;

	public AppUpdateDialog(Activity activity, String link) {
		super(activity);
		mLink = link;
	}

	@Override
	public void buttonYes() {
		System.out.println(mLink);
		setVisibility(false);
		// The download and the signature check run on this new thread; each toast is posted to
		// handler as a message instead of being shown from here.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message.obtain(handler, 0, mActivity).sendToTarget();
				File file = FileUtil.downloadAndSaveAPK(mLink);
				// null means the download failed
				Message.obtain(handler, file != null ? 1 : 2, mActivity).sendToTarget();
				try {
					// The two-second pause separates the result toast from the install prompt. A
					// failed download still waits, then is rejected below because file is null.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (isSignedLikeInstalledApp(mActivity, file)) {
					FileUtil.openAPK(mActivity, file);
				}
			}
		}).start();
	}

	/**
	 * Compares signatures as sets, so order and repeats don't matter. It returns false for a null
	 * file, an unreadable archive, an empty signature list, a different package name, or a failed
	 * lookup of the installed package.
	 */
	private static boolean isSignedLikeInstalledApp(Context context, File file) {
		if (file == null) {
			return false;
		}
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void buttonNo() {
		setVisibility(false);
	}

	/**
	 * what 0 means download started, 1 means download finished, 2 means download failed; obj must
	 * be a Context.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other what value is ignored.
			switch (msg.what) {
			case 0:
				ToastUtils.show((Context) msg.obj, R.string.app_download);
				break;
			case 1:
				ToastUtils.show((Context) msg.obj, R.string.app_downloaded);
				break;
			case 2:
				ToastUtils.show((Context) msg.obj, R.string.update_fail);
				break;
			}
		}
	};
}
