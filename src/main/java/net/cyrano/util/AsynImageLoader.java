package net.cyrano.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.cyrano.view.component.CircleImageView;

public class AsynImageLoader {

	private static final String TAG = AsynImageLoader.class.getSimpleName();

	private LruCache<String, Bitmap> mCache = null;

	private List<Task> taskQueue;
	private LoaderHandler mLoaderHandler;
	private boolean isRun;

	/**
	 * Starts one worker thread per instance; destroy() must be called, or that thread keeps
	 * waiting.
	 */
	public AsynImageLoader() {
		this.taskQueue = new ArrayList<Task>();
		this.mLoaderHandler = new LoaderHandler();
		this.isRun = true;
		newCache();
		// spawns a new and independent thread
		new Thread(runnable).start();
	}

	/**
	 * Clears isRun and the queue under the worker's lock and wakes it, so it leaves its loop.
	 */
	public void destroy() {
		synchronized (runnable) {
			isRun = false;
			clearCache();
			taskQueue.clear();
			runnable.notify();
		}
	}

	/**
	 * 清理缓存
	 */
	private synchronized void clearCache() {
		if (null != mCache) {
			if (mCache.size() > 0) {
				mCache.evictAll();
			}
			mCache = null;
		}
	}

	/**
	 * 创建缓存
	 */
	private void newCache() {
		// 获取应用程序最大可用内存
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// 设置图片缓存大小为程序最大可用内存的1/10
		int cacheSize = maxMemory / 10;
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The size must be in KB to match maxSize. Older APIs lack getByteCount and
				// getAllocationByteCount, so cruder formulas are used there.
				if (SDKUtil.isLow(Build.VERSION_CODES.HONEYCOMB_MR1)) {
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				} else if (SDKUtil.isLow(Build.VERSION_CODES.KITKAT)) {
					return bitmap.getByteCount() / 1024;
				} else {
					return bitmap.getAllocationByteCount() / 1024;
				}
			}
		};
	}

	/**
	 * 往缓存中添加Bitmap
	 * 
	 * @param key
	 * @param bitmap
	 */
	private synchronized void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Rebuilds the cache if destroy() has nulled it and the worker adds later.
		if (mCache == null) {
			newCache();
		}
		// An existing entry is kept, so the first bitmap stored for a URL wins.
		if (Constant.isNotNull(key) && mCache.get(key) == null && bitmap != null) {
			mCache.put(key, bitmap);
		}
	}

	/**
	 * 根据key来获取内存中的图片
	 * 
	 * @param key
	 * @return
	 */
	private synchronized Bitmap getBitmapFromMemCache(String key) {
		if (mCache != null && Constant.isNotNull(key)) {
			return mCache.get(key);
		} else {
			return null;
		}
	}

	public void showImageAsyn(ImageView mImageView, String path, int resid, int reqWidth, int reqHeight) {
		String imageUrl = Constant.URL + path;
		// The tag records the URL this view last asked for, so late callbacks for reused views can
		// be told apart.
		mImageView.setTag(imageUrl);
		Bitmap bitmap = null;
		// An empty or "null" path skips loading and shows the placeholder resid.
		if (Constant.isNotNull(path)) {
			bitmap = loadImageAsyn(imageUrl, getImageCallback(mImageView, resid), reqWidth, reqHeight);
		}
		try {
			if (null != bitmap) {
				mImageView.setImageBitmap(bitmap);
			} else {
				mImageView.setImageResource(resid);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public void showImageAsyn(CircleImageView mImageView, String path, int resid, int reqWidth, int reqHeight) {
		String imageUrl = Constant.URL + path;
		mImageView.setTag(imageUrl);
		Bitmap bitmap = null;
		if (Constant.isNotNull(path)) {
			bitmap = loadImageAsyn(imageUrl, getImageCallback(mImageView, resid), reqWidth, reqHeight);
		}
		try {
			if (null != bitmap) {
				mImageView.setImageBitmap(bitmap);
			} else {
				mImageView.setImageResource(resid);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 异步加载图片
	 * 
	 * @param imageUrl
	 * @param callback
	 * @return
	 */
	private Bitmap loadImageAsyn(final String imageUrl, ImageCallback callback, int reqWidth, int reqHeight) {
		// Lookup order is memory, then the file under IMGPATH, then a queued download. Only the
		// first two return a bitmap at once.
		Bitmap bitmap = getBitmapFromMemCache(imageUrl);

		if (null == bitmap) {
			bitmap = FileUtil.getBitmap(Constant.IMGPATH, imageUrl, reqWidth, reqHeight);
			if (null == bitmap) {
				// queue the image to be loaded
				Task task = new Task();
				task.imageUrl = imageUrl;
				task.callback = callback;
				task.reqHeight = reqHeight;
				task.reqWidth = reqWidth;
				Log.i(TAG, "Start Download from New Task --- " + imageUrl);
				// Task.equals compares only imageUrl, so a URL already queued is downloaded once and
				// a second request's callback is chained to the queued task. The queue is changed
				// only under the worker's lock.
				synchronized (runnable) {
					int index = this.taskQueue.indexOf(task);
					if (index < 0) {
						this.taskQueue.add(task);
						runnable.notify();
					} else {
						task.next = this.taskQueue.get(index).next;
						this.taskQueue.get(index).next = task;
					}
				}
			} else {
				// Called without the lock and without a null check, so this runs only while the
				// cache exists.
				mCache.put(imageUrl, bitmap);
				Log.i(TAG, "Return image from SDCard --- " + imageUrl);
			}
		}
		Log.i(TAG, "Return image from Cache --- " + imageUrl);
		return bitmap;
	}

	/**
	 * A <code>Runnable</code> that download the queued image files
	 */
	private final Runnable runnable = new Runnable() {
		public void run() {
			while (isRun) {
				while (taskQueue.size() > 0) {
					// Tasks are handled in the order they were queued.
					Task task;
					synchronized (this) {
						// destroy() may have emptied the queue since its size was read.
						if (taskQueue.isEmpty()) {
							break;
						}
						task = taskQueue.remove(0);
					}

					// 从网络上下载到SD卡
					HttpUtil.downloadBitmap(Constant.IMGPATH, task.imageUrl);
					// 从SD卡转换成Bitmap
					task.bitmap = FileUtil.getBitmap(Constant.IMGPATH, task.imageUrl, task.reqWidth, task.reqHeight);

					// A failed download sends no message, so the view keeps its placeholder.
					if (null != task.imageUrl && null != task.bitmap) {
						// 把刚下载到SD卡中的图片缓存到内存中去
						addBitmapToMemoryCache(task.imageUrl, task.bitmap);

						// use a handler to notify the arrival of a new image
						Message.obtain(mLoaderHandler, 0, task).sendToTarget();
					}
				}
				// The wait must be on the same object that loadImageAsyn notifies; this is that
				// runnable. The queue and isRun are checked under that lock, so a notify sent after
				// the queue was seen empty is not lost.
				synchronized (this) {
					try {
						if (isRun && taskQueue.isEmpty()) {
							this.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Load image
	 */
	private ImageCallback getImageCallback(final ImageView mImageView, final int imageResid) {
		return new ImageCallback() {
			@Override
			public void loadImage(String imageUrl, Bitmap bitmap) {
				// The view was reused for another URL, so this bitmap is not shown and the view keeps
				// what showImageAsyn gave it for that URL.
				if (imageUrl.equals(mImageView.getTag().toString())) {
					mImageView.setImageBitmap(bitmap);
				}
			}
		};
	}

	/**
	 * Load image
	 */
	private ImageCallback getImageCallback(final CircleImageView mImageView, final int imageResid) {
		return new ImageCallback() {
			@Override
			public void loadImage(String imageUrl, Bitmap bitmap) {
				if (imageUrl.equals(mImageView.getTag().toString())) {
					mImageView.setImageBitmap(bitmap);
				}
			}
		};
	}

	/**
	 * Callback to be invoked to load image
	 */
	private interface ImageCallback {
		public void loadImage(String path, Bitmap bitmap);
	}

	private final class Task {
		private String imageUrl;
		private Bitmap bitmap;
		private ImageCallback callback;
		private int reqHeight;
		private int reqWidth;
		// further requests for the same URL, called back with this task's bitmap
		private Task next;

		@Override
		public boolean equals(Object o) {
			Task task = (Task) o;
			// Only imageUrl counts for equality.
			return null != task && null != task.imageUrl && task.imageUrl.equals(this.imageUrl);
		}
	}

	/**
	 * Created on the constructing thread, so callbacks run on that thread's Looper. That thread
	 * must have one, usually the main thread.
	 */
	private static class LoaderHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Task task = (Task) msg.obj;
			for (Task t = task; t != null; t = t.next) {
				t.callback.loadImage(task.imageUrl, task.bitmap);
			}
			super.handleMessage(msg);
		}
	}
}
