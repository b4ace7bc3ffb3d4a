/*
 * Static helpers for the update flow that share no state and can be called in any order.
 * installAPK hands a local APK to the system installer through an ACTION_VIEW intent, using a
 * provider content URI on Android 7.0 and later and a plain file URI before that, and reports the
 * launch to an optional InstallCallBack. installAPKWithBrower opens a download URL in whatever app
 * handles it. md5 returns the lowercase hex MD5 of a string.
 */
package com.sdk.platform.update.kit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.sdk.platform.provider.PlatformProvider;
import com.sdk.platform.update.callback.InstallCallBack;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class InstallKit {

	/**
	 * 安装apk文件
	 * 
	 * @param context
	 * @param installAppPath
	 */
	public static void installAPK(Context context, String installAppPath,
			InstallCallBack callBack) {
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 如果你是在Activity外部启动这个Intent，需要开启一个新的栈，作为activity启动的模式。
			intent.setAction(Intent.ACTION_VIEW);
			Uri data;
			File file = new File(installAppPath);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android7.0以上安装
				data = PlatformProvider.getUriForFile(context, context.getPackageName() + ".provider.PlatformProvider",file);
				context.grantUriPermission(context.getPackageName(),data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予接收方读取该文件uri的权限
			} else {//android7.0以下安装
				data = Uri.fromFile(file);										
			}
			intent.setDataAndType(
					data,
					"application/vnd.android.package-archive");
			context.startActivity(intent);
			// onSuccess only means the installer screen was started, not that the app got
			// installed; any exception thrown earlier, such as a bad path or URI, goes to onFail
			// instead.
			if (callBack != null) {
				callBack.onSuccess();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFail(e);
			}
		}
	}

	/**
	 * 打开浏览器下载
	 * 
	 * @param context
	 * @param downloadUrl
	 */
	public static void installAPKWithBrower(Context context,
			String downloadUrl) {
		Uri uri = Uri.parse(downloadUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	/**
	 * MD5完整性校验
	 * 
	 * @param str
	 * @return
	 */
	public static String md5(String str) {
		try {
			// 生成一个MD5加密计算摘要
			MessageDigest md = MessageDigest.getInstance("md5");
			// 计算md5函数
			md.update(str.getBytes());

			// 一个byte是八位二进制，也就是2位十六进制字符（2的8次方等于16的2次方）
			byte[] digest = md.digest();
			StringBuilder buf = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				int value = digest[i] & 0xff;
				// Masking with 0xff gives 0..255, and padding single-digit values keeps two chars
				// per byte: 10 becomes "0a", not "a", so the 16-byte digest always yields 32
				// chars.
				if (value < 16) {
					buf.append("0").append(Integer.toHexString(value));
				} else {
					buf.append(Integer.toHexString(value));
				}
			}

			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when the MD5 algorithm is unavailable; callers get an empty string, not
		// null.
		return "";
	}
}
