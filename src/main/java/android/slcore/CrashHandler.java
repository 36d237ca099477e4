/*
 * Installs itself as the process-wide default handler for uncaught exceptions and turns each crash
 * into a text report under the app's files/crash directory. init must run first, because it
 * supplies the Context that saveErrorReport relies on and saves the handler it replaces. On a
 * crash, uncaughtException writes the report, passes the file to the subclass, and then lets the
 * subclass handle the exception. The saved previous handler is called only if one of those two
 * subclass hooks throws.
 */
package android.slcore;

import android.content.Context;
import android.os.Build;
import android.slcore.enums.AppInfoEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局未捕获异常处理: init后成为默认处理器;发生异常时把错误报告写入 files/crash/ 下的文件,
 * 依次回调 PostErrorReportFile(报告文件) 和 dealUnCatchError(异常)
 */
public abstract class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Context currcontext = null;
	/**
	 * The handler that was installed before init ran. It is used only as a fallback when this
	 * class's own handling throws.
	 */
	private Thread.UncaughtExceptionHandler defaulthandler = null;

	public void init(Context context) {
		this.currcontext = context;
		// The old handler is read before this object replaces it. Reversing the two lines would
		// save this object as its own fallback.
		this.defaulthandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Returns null when writing fails, for example if init was never called. In that case
			// the subclass never gets a file, but dealUnCatchError still runs.
			File reportfile = saveErrorReport(thread, ex);
			if (reportfile != null) {
				PostErrorReportFile(reportfile);
			}
			dealUnCatchError(ex);
		} catch (Throwable e) {
			// 自身处理失败时交还系统默认处理
			if (defaulthandler != null) {
				// The original exception is forwarded, not the one thrown by the subclass hook.
				defaulthandler.uncaughtException(thread, ex);
			}
		}
	}

	private File saveErrorReport(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// One Date feeds both the time line in the report and the file name, so the two always
			// agree.
			Date now = new Date();
			pw.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
			pw.println("versionName=" + GlobalUtils.getAppInfo(currcontext, AppInfoEnum.VersionName));
			pw.println("versionCode=" + GlobalUtils.getAppInfo(currcontext, AppInfoEnum.VersionCode));
			pw.println("model=" + Build.MANUFACTURER + " " + Build.MODEL);
			pw.println("sdk=" + Build.VERSION.SDK_INT);
			pw.println("thread=" + thread.getName());
			// The stack trace comes after the header lines, so a report holds six key=value lines
			// followed by the trace.
			ex.printStackTrace(pw);
			pw.flush();

			File dir = new File(currcontext.getFilesDir(), "crash");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Names have one-second resolution, so a second crash within the same second
			// overwrites the earlier file.
			String filename = String.format("crash-%1$s.log", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(now));
			File reportfile = new File(dir, filename);
			FileOutputStream fos = new FileOutputStream(reportfile);
			fos.write(sw.toString().getBytes("UTF-8"));
			fos.close();
			return reportfile;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	protected abstract void PostErrorReportFile(File errorfile);

	protected abstract void dealUnCatchError(Throwable ex);
}
