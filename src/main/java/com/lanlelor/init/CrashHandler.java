/*
 * Records uncaught exceptions to crash.log and then passes them on. init installs the single
 * instance as the default handler for all threads and remembers the previous one;
 * uncaughtException logs the throwable, appends its stack trace to the file, then delegates to
 * that previous handler or kills the process if there was none.
 */
package com.lanlelor.init;

import android.content.Context;
import android.util.Log;

import com.lanlelor.base.util.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常处理：记录到私有目录的crash.log，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// This check stops a repeated init from saving this handler as its own predecessor, which
		// would make it call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		try {
			File dir = new File(FileUtil.DEFAULT_CACHE_PRIVATE);
			dir.mkdirs();
			// Opened in append mode, so each crash adds to the existing log.
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash.log"), true));
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			Log.e(TAG, "crash log not written", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
