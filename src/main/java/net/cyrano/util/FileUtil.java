/*
 * Writes bitmaps and downloaded APKs into directories that it creates on demand, reads stored
 * images back, opens an APK for install, and deletes folder trees. Image file names come from
 * getFilePath, which joins a directory with the last segment of a URL, so saveBitmap and getBitmap
 * reach the same file only when given the same path and URL; both pass true, so the stored name
 * ends in an extra "v". downloadAndSaveAPK works with openAPK: a null File from a failed download
 * makes openAPK show a failure toast instead of starting an install.
 */
package net.cyrano.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.cyrano.R;

/**
 * 文件管理封装类
 */
public class FileUtil {
	private final static String TAG = "FileUtil";
	
	/**
	 * 保存Bitmap图片至手机存储卡（根据路径path&图片地址imageUrl)
	 * @param bmp
	 */
	public static void saveBitmap(Bitmap bmp, String path, String imageUrl){
		// 确保可写SD卡
		boolean result = ensureSDCardAccess(path);
		
		// When the directory neither exists nor can be created, nothing is written and the caller
		// is not told.
		if (result) {
			// Uses the same flag as getBitmap, so path "/cache" with URL ".../img/a.jpg" gives
			// "/cache/a.jpgv".
			String _path = getFilePath(path, imageUrl, true);
			File file = new File(_path);
			FileOutputStream fos;
			
			try {
				fos = new FileOutputStream(file);
				// Always JPEG at quality 90, whatever the source image was; the file name keeps
				// the URL's extension.
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
				fos.close();
				
				Log.i(TAG, "Save Bitmap success --- " + file.getPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 根据 path为路径 imageUrl为图片地址，找到对应的Bitmap对象
	 * @param path
	 * @param imageUrl
	 * @return
	 */
	public static Bitmap getBitmap(String path, String imageUrl, int reqWidth, int reqHeight) {
		// Returns null unless a file with nonzero length exists at that path; decoding and scaling
		// to reqWidth and reqHeight are left to BitmapFactoryUtil.
		String imageFilePath = getFilePath(path, imageUrl, true);
		File file = new File(imageFilePath);
		if (isFileExists(file)) {
			return BitmapFactoryUtil.fileToBitmap(imageFilePath, reqWidth, reqHeight);
		}
		return null;
	}
	
	/**
	 * 储存上传图片并返回图片路径
	 * @param bitmap
	 * @param imagePath
	 * @param imageName
	 */
	public static String saveUploadPicAndRetPath(Bitmap bitmap, String imagePath, String imageName) {
		// The path is built before the directory check; "" replaces it when the directory can't be
		// made or the write throws, so callers test for an empty string.
		String result = imagePath + File.separator + imageName;
		// 确保可写SD卡
		boolean isEnsure = ensureSDCardAccess(imagePath);
		if (isEnsure) {
			File file = new File(result);
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                result = "";
            }
		} else {
			result = "";
		}
		return result;
	}
	
	/**
	 * 检查当前文件是否存在且不为空
	 * @param file
	 * @return	true:存在 false:空
	 */
	private static boolean isFileExists(File file) {
		// A zero-length file counts as missing, so an empty file left by an interrupted write is
		// not decoded.
		if (file.exists() && file.length() != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 确保SD卡可写,如果不存在，则创建路径
	 * @param path
	 * @return
	 */
	private static boolean ensureSDCardAccess(String path) {
		File f = new File(path);
		// Short-circuit: mkdirs runs only when the path is absent, and it also creates any missing
		// parent directories.
		return f.exists() || f.mkdirs();
	}
	
	/**
	 * 根据Url获得当前文件的全路径
	 * @param path 路径
	 * @param imageUrl 当前对象的url
	 * @return
	 */
	private static String getFilePath(String path, String imageUrl, boolean isFlag){
		// Takes the text after the last '/'; a string with no '/' gives lastIndexOf -1, so the
		// whole string becomes the name, and any query string stays in it.
		StringBuilder rePath = new StringBuilder(path).append(File.separator).append(imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
		if(isFlag){
			// Only image paths pass true; APK paths pass false and keep the URL's name unchanged.
			rePath.append("v");
		}
		return rePath.toString();
	}
	
	/**
	 * 下载APK并保存至本地目录
	 * @param apkUrl APK地址
	 * @return 文件对象；下载失败时为 null
	 */
	public static File downloadAndSaveAPK(String apkUrl) {
		File file = null;
		boolean result = ensureSDCardAccess(Constant.APKPATH);
		if (result) {
			// The file is the last segment of apkUrl inside Constant.APKPATH; FileOutputStream
			// overwrites an existing file of that name.
			file = new File(getFilePath(Constant.APKPATH, apkUrl, false));
			// 两个流在出错时也会关闭
			try (FileOutputStream fos = new FileOutputStream(file);
					InputStream is = HttpUtil.getInputStreamFromUrl(apkUrl)) {
				
				// Copies in 256-byte chunks until read returns -1 at end of stream.
				byte buf[] = new byte[256];
				do {
					// is never changes inside the loop, so only the first pass can find it null.
					if (is == null) { 
						// 无连接或错误状态
						throw new IOException("No stream from " + apkUrl);
					}
					int numRead = is.read(buf);
					if (numRead <= 0) {
						break;
					} else {
						fos.write(buf, 0, numRead);
					}
				} while (true);
			} catch (IOException e) {
				e.printStackTrace();
				// 删除不完整的文件，不交给安装
				file.delete();
				file = null;
			}
		}
		return file;
	}
	
	/**
	 * 打开 APK
	 * @param context
	 * @param file
	 */
	public static void openAPK(Context context, File file) {
		// This is the null that downloadAndSaveAPK returns after a failed download.
		if (file == null) {
			ToastUtils.show(context, R.string.update_fail);
		} else {
			Log.d("FileUtil openAPK --- ",file.getName());
			Intent intent = new Intent();
			// NEW_TASK lets the activity start from a context that is not an Activity, such as an
			// application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
	
	/**
	 * 递归删除指定文件夹及其下的所有文件
	 * 
	 * @param filePath
	 * @param isDeleteThisPath
	 *            true 表示同时删除该路径本身,false表示只删除其下的内容
	 * @throws IOException
	 *             异常
	 */
	public static void deleteFolderFile(String filePath, boolean isDeleteThisPath) throws IOException {
		// Does nothing for a path that Constant.isNotNull rejects.
		if (Constant.isNotNull(filePath)) {
			File file = new File(filePath);
			boolean isDirectory = file.isDirectory();
			if (isDirectory) {
				// 获取所有文件
				File[] files = file.listFiles();
				// 遍历并删除
				for (File tempFile : files) {
					// Children are always deleted with their own folder, so the flag spares only
					// the top path.
					deleteFolderFile(tempFile.getAbsolutePath(), true);
				}
			}
			if (isDeleteThisPath) {
				// Both branches call delete; File.delete fails on a directory that still has
				// content, so such a directory stays.
				if (isDirectory && file.listFiles().length == 0) {
					// 空文件夹删除
					file.delete();
				} else {
					file.delete();
				}
			}
		}
	}//End deleteFolderFile
}
