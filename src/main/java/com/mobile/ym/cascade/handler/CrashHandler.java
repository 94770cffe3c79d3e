/*
 * Records crashes to disk and then hands them on. init() stores a context and whatever default
 * handler was installed before, but does not register this handler itself. uncaughtException()
 * writes a timestamped log of device model, SDK level, app version, thread name and stack trace
 * into the app's files/crash directory. It then forwards the same thread and throwable to the
 * earlier handler, or kills the process when there was none. init() must run before any crash,
 * because the log directory is found through the stored context.
 */
package com.mobile.ym.cascade.handler;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.mobile.components.utils.AndroidVersionUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把设备、版本和异常堆栈写入 files/crash/ 下的日志，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Eagerly created single instance; the constructor is private, so getInstance() is the only
	 * way to obtain it.
	 */
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping itself matters: if this handler is already the default, a second init() would
		// otherwise make it forward every crash to itself and loop.
		if (handler != this) {
			mDefaultHandler = handler;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The stamp has second resolution, so two crashes in the same second get the same
		// crash-<stamp>.log name, and the later FileWriter overwrites the earlier file.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
		File dir = new File(mContext.getFilesDir(), "crash");
		// The mkdirs() result is ignored; if the directory cannot be made, the FileWriter below
		// throws and the catch logs it.
		dir.mkdirs();
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			pw.println("time: " + time);
			pw.println("model: " + Build.MODEL);
			pw.println("sdk: " + Build.VERSION.SDK_INT);
			pw.println("version: " + AndroidVersionUtils.getVersionName(mContext)
					+ " (" + AndroidVersionUtils.getVersionCode(mContext) + ")");
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			// Write failures are only logged, so the crash still reaches the original handler or
			// the process kill below.
			Log.e("CrashHandler", "保存崩溃日志失败", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
