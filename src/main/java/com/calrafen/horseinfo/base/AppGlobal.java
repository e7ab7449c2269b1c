/*
 * Holds process-wide session state, mostly in public static fields that any code reads and writes,
 * behind a lazily created singleton. getUserInfo restores the logged-in user from its serialized
 * copy on first access and sets isLogin when one is found. destroy reverses that by clearing those
 * fields and deleting the saved file.
 */
package com.calrafen.horseinfo.base;

import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.CommonUtils;
import com.calrafen.horseinfo.util.FileUtil;

/**
 * 全局变量管理工具类
 */
public class AppGlobal {

	private static AppGlobal instance = null;

	public static boolean openMenu = false;
	public static boolean isLogin = false;
	public static boolean ifcancel = false;
	public static boolean ifrequest = false;
	public static boolean ifpay = false;
	public static boolean ifclear = false;
	public static boolean iforderagain = false;
	public static boolean ifintent;
	public static boolean ifreview = false;
	public  static  String price;
	public  static  int count;
	public  static String addressId;
	public static boolean ifRefresh=false;
	/**
	 * The only instance field; every other flag is static and shared no matter which reference is
	 * used.
	 */
	public boolean isChangeUserInfo = false;
	public static String userName;
	public static UserInfo userInfo;

	private AppGlobal() {}

	public static AppGlobal getInstance() {

		// Created on the first call; later calls return the same object.
		if (instance == null)
			instance = new AppGlobal();
		return instance;
	}
	
	public void destroy(){
		isLogin = false;
		userInfo = null;
		userName = null;
		// Deleting the saved file keeps a later getUserInfo from reloading the old user after
		// logout.
		FileUtil.deleteFile(CommonConfig.CONTEXT.getFilesDir()+"/my.txt");//删除保存的用户对象
	}

	public  UserInfo getUserInfo() {
		if(userInfo==null){
			try {
				// Any failure to read or cast the saved object is printed and leaves userInfo
				// null, so the method returns null.
				userInfo=(UserInfo) CommonUtils.dser();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(userInfo!=null){
			// getUserInfo only ever sets this true; destroy is what clears it.
			getInstance().isLogin=true;
		}
		return userInfo;
	}
}
