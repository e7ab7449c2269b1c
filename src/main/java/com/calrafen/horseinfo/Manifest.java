/*
 * Holds the app's single custom permission name as a string constant.
 */
package com.calrafen.horseinfo;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.calrafen.horseinfo.permission.JPUSH_MESSAGE";
	};
}
