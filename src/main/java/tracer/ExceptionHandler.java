package tracer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's uncaught-exception handler: it writes the crash (thread, time, stack trace) to the
 * file log, then hands the exception on to the handler that was installed before it, so the
 * platform (and crash reporting) still see the crash.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static boolean registered = false;

	private final Thread.UncaughtExceptionHandler previousHandler;

	private ExceptionHandler(Thread.UncaughtExceptionHandler previousHandler) {
		this.previousHandler = previousHandler;
	}

	/**
	 * Installs the handler once; later calls keep the one installed.
	 */
	public static synchronized void register() {
		if (registered) {
			return;
		}
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(current));
		registered = true;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			writeCrash(thread, throwable);
		} catch (Throwable t) {
			Log.e("PTT", "ExceptionHandler cannot log the crash " + t.getMessage());
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, throwable);
		}
	}

	/**
	 * Appends the crash to the current detailed log ("_detailLogFileName" in PTT_PREFS), or to a
	 * "<MODEL>_crash" log when none has been started yet.
	 */
	private static void writeCrash(Thread thread, Throwable throwable) {
		Context context = JalsaNoApplication.getAppContext();
		if (context == null) {
			return;
		}
		File dir = FileLogManager.getInstance().getStorageDir(context, "FileLog");
		if (dir == null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
		String fileName = prefs.getString("_detailLogFileName", null);
		if (fileName == null) {
			fileName = Build.MODEL + "_crash";
		}

		StringWriter stackTrace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stackTrace));
		String time = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS", Locale.US).format(new Date());

		FileLogManager.getInstance().setDetailFileLog(dir.toString(), fileName, ".txt", time + ": ",
				"*** Uncaught exception in thread " + thread.getName() + " ***\n" + stackTrace, true);
	}
}
