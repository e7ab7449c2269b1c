/*
 * Converts dp to pixels, picks the phone-call intent action by permission, and saves the logged-in
 * user to a private app file with Java serialization, reading it back later.
 */
package com.calrafen.horseinfo.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.calrafen.horseinfo.bean.UserInfo;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CommonUtils {

	/** 登录用户保存在应用 files 目录下的文件名（AppGlobal.destroy 删除它） */
	private static final String USER_FILE = "my.txt";

	public static int dip2px(Context context, int dipValue) {
		return BaseUtils.dip2px(context, dipValue);
	}

	/** ACTION_CALL 直接拨打，需要 CALL_PHONE 权限；没有该权限时打开拨号盘并填好号码（ACTION_DIAL） */
	public static String callAction(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
	}

	/**
	 * 把登录用户序列化到 files/my.txt
	 */
	public static void ser(UserInfo userInfo) throws Exception {
		// MODE_PRIVATE truncates the file, so only the most recently saved user is kept.
		ObjectOutputStream out = new ObjectOutputStream(
				CommonConfig.CONTEXT.openFileOutput(USER_FILE, Context.MODE_PRIVATE));
		try {
			out.writeObject(userInfo);
		} finally {
			// Closing in finally releases the file even when writeObject throws.
			out.close();
		}
	}

	/**
	 * 读回 ser 保存的用户；没有保存过时返回 null
	 */
	public static Object dser() throws Exception {
		ObjectInputStream in;
		try {
			in = new ObjectInputStream(CommonConfig.CONTEXT.openFileInput(USER_FILE));
		} catch (FileNotFoundException e) {
			// A missing file means nothing was saved yet. Other read errors, such as an
			// incompatible UserInfo class, still throw to the caller.
			return null;
		}
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
