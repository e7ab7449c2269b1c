/*
 * Handles uncaught exceptions for the process through one shared instance. When first built, the
 * instance remembers the handler that was the default at that moment. On each crash it writes a
 * timestamped report to files/crash with thread name, device and stack trace. It then passes the
 * exception on to that earlier handler, which normally ends the process.
 */
package com.calrafen.horseinfo.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 捕获未处理的异常：把崩溃信息写到 files/crash/ 下，再交给系统原来的处理器。
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static MyExceptionHandler instance;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private MyExceptionHandler() {
		// Read once, when the singleton is first built; later default-handler changes are not
		// seen.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static synchronized MyExceptionHandler getInstance(Context context) {
		if (instance == null) {
			instance = new MyExceptionHandler();
		}
		// Each call replaces the context, so the last caller's context decides where reports are
		// written.
		instance.context = context;
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashInfo(thread, ex);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Skipping itself prevents the handler from calling itself again.
		if (defaultHandler != null && defaultHandler != this) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		// Without a context there is no files directory, so nothing is saved.
		if (context == null) {
			return;
		}
		File dir = new File(context.getFilesDir(), "crash");
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		// Names have one-second resolution, so two crashes in the same second share a file, and
		// FileWriter without append keeps only the later one.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
		try {
			pw.println("time: " + time);
			pw.println("thread: " + thread.getName());
			pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
			ex.printStackTrace(pw);
		} finally {
			pw.close();
		}
	}
}
