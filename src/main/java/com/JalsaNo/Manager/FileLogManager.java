package com.JalsaNo.Manager;

import android.content.Context;
import android.os.StatFs;

import com.JalsaNo.Util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The app's file logs (the detailed log and the audio log the service writes line by line) and
 * the name of the app's folder under the external files dir and under Downloads.
 * Logs live in <external files>/<APP_FOLDER_NAME>/<sub folder>, one "<name>.txt" at a time; a
 * file that grows past the size limit is deleted so that the caller starts a new one.
 */
public class FileLogManager {

	/**
	 * Folder of the app's own files (logs, media, branding, downloaded APKs).
	 */
	public static String APP_FOLDER_NAME = "JalsaNo";

	/**
	 * Size limit used when createFileLogWithDirectory is given none (0 or less).
	 */
	private static final long DEFAULT_MAX_FILE_SIZE = 5L * 1024 * 1024;

	/**
	 * Below this much free space in the log folder no line is written.
	 */
	private static final long MIN_FREE_STORAGE = 10L * 1024 * 1024;

	private static FileLogManager instance;

	/**
	 * True while createFileLogWithDirectory is making a new file, so a second caller does not
	 * start another one at the same time.
	 */
	public boolean isFileUnderCreation = false;

	private File logDirectory;
	private long maxFileSize = DEFAULT_MAX_FILE_SIZE;

	private FileLogManager() {
	}

	public static synchronized FileLogManager getInstance() {
		if (instance == null) {
			instance = new FileLogManager();
		}
		return instance;
	}

	/**
	 * <external files>/<APP_FOLDER_NAME>/<sub>, created if needed; null when external storage is
	 * not available or the folder cannot be made.
	 */
	public File getStorageDir(Context context, String sub) {
		if (context == null) {
			return null;
		}
		File root = context.getExternalFilesDir(APP_FOLDER_NAME);
		if (root == null) {
			return null;
		}
		File dir = (sub == null || sub.length() == 0) ? root : new File(root, sub);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			Log.e("PTT", "FileLogManager cannot create " + dir);
			return null;
		}
		logDirectory = dir;
		return dir;
	}

	/**
	 * Whether the log folder still has room. Before any folder is known the answer is true, so
	 * the first caller goes on to create it.
	 */
	public boolean isAvailableFreeStorage() {
		File dir = logDirectory;
		if (dir == null || !dir.exists()) {
			return true;
		}
		try {
			StatFs stat = new StatFs(dir.getPath());
			return stat.getAvailableBytes() > MIN_FREE_STORAGE;
		} catch (Exception e) {
			// Fall back to the file system's own count when StatFs cannot read the path
			return dir.getUsableSpace() > MIN_FREE_STORAGE;
		}
	}

	public boolean isLogDirectoryCreated() {
		return logDirectory != null && logDirectory.isDirectory();
	}

	/**
	 * fileName includes its extension, e.g. "name.txt".
	 */
	public boolean isLogFileCreated(String fileName) {
		if (!isLogDirectoryCreated() || fileName == null) {
			return false;
		}
		return new File(logDirectory, fileName).isFile();
	}

	/**
	 * Deletes dir/name+ext when it has grown past the size limit. True when it was deleted.
	 */
	public boolean deleteLargeFile(String dir, String name, String ext) {
		if (dir == null || name == null) {
			return false;
		}
		File file = new File(dir, name + ext);
		if (file.isFile() && file.length() > maxFileSize) {
			Log.v("PTT", "FileLogManager deleting large log " + file + " (" + file.length() + " bytes)");
			return file.delete();
		}
		return false;
	}

	/**
	 * Deletes dir/name+ext (used when storage runs out).
	 */
	public void deleteTextToFile(String dir, String name, String ext) {
		if (dir == null || name == null) {
			return;
		}
		File file = new File(dir, name + ext);
		if (file.exists() && !file.delete()) {
			Log.e("PTT", "FileLogManager cannot delete " + file);
		}
	}

	/**
	 * Creates "<name>.txt" in the "FileLog" folder and sets the size limit for later writes (0 or
	 * less keeps the default limit).
	 */
	public synchronized void createFileLogWithDirectory(Context context, String name, long maxSize) {
		isFileUnderCreation = true;
		try {
			if (maxSize > 0) {
				maxFileSize = maxSize;
			}
			File dir = getStorageDir(context, "FileLog");
			if (dir == null || name == null) {
				return;
			}
			File file = new File(dir, name + ".txt");
			if (!file.exists() && !file.createNewFile()) {
				Log.e("PTT", "FileLogManager cannot create " + file);
			}
		} catch (IOException e) {
			Log.e("PTT", "FileLogManager createFileLogWithDirectory " + e.getMessage());
		} finally {
			isFileUnderCreation = false;
		}
	}

	/**
	 * Writes one line (prefix + text) to dir/name+ext of the audio log; appends when append is
	 * true, otherwise replaces the file.
	 */
	public void setFileLog(String dir, String name, String ext, String prefix, String text, boolean append) {
		writeLine(dir, name, ext, prefix, text, append);
	}

	/**
	 * Writes one line (prefix + text) to dir/name+ext of the detailed log; appends when append is
	 * true, otherwise replaces the file.
	 */
	public void setDetailFileLog(String dir, String name, String ext, String prefix, String text, boolean append) {
		writeLine(dir, name, ext, prefix, text, append);
	}

	private synchronized void writeLine(String dir, String name, String ext, String prefix, String text, boolean append) {
		if (dir == null || name == null) {
			return;
		}
		File file = new File(dir, name + ext);
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
			if (prefix != null) {
				writer.write(prefix);
			}
			writer.write(text == null ? "null" : text);
			writer.write("\n");
		} catch (IOException e) {
			Log.e("PTT", "FileLogManager write " + file + " " + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Log.e("PTT", "FileLogManager close " + e.getMessage());
				}
			}
		}
	}

	/**
	 * The text of filesDir/fileName, or null when it is absent or unreadable.
	 */
	public String readFile(Context context, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		if (!file.isFile()) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			boolean first = true;
			while ((line = reader.readLine()) != null) {
				if (!first) {
					text.append('\n');
				}
				text.append(line);
				first = false;
			}
		} catch (IOException e) {
			Log.e("PTT", "FileLogManager readFile " + fileName + " " + e.getMessage());
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e("PTT", "FileLogManager close " + e.getMessage());
				}
			}
		}
		return text.toString();
	}
}
