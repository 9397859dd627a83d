package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small replacement for the bravobit FFmpeg-Android library (not served by any registry these
 * machines reach; the real one ships its own ffmpeg binary). It runs a command with an ffmpeg
 * program found on this machine's PATH, if there is one. Where there is none, isSupported() is
 * false and execute() reports the failure through the handler. Only the members the app calls.
 */
public class FFmpeg {

	private static FFmpeg instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private FFmpeg() {
	}

	public static synchronized FFmpeg getInstance(Context context) {
		if (instance == null) {
			instance = new FFmpeg();
		}
		return instance;
	}

	/**
	 * True when an ffmpeg program can be run here.
	 */
	public boolean isSupported() {
		return findProgram() != null;
	}

	/**
	 * Runs "ffmpeg cmd..." in the background and reports through handler on the main thread.
	 */
	public FFtask execute(String[] cmd, final FFcommandExecuteResponseHandler handler) {
		final Task task = new Task();
		final File program = findProgram();
		if (program == null) {
			post(new Runnable() {
				@Override
				public void run() {
					handler.onStart();
					handler.onFailure("FFmpeg is not supported on this device: no ffmpeg program found");
					handler.onFinish();
				}
			});
			return task;
		}
		final List<String> command = new ArrayList<String>();
		command.add(program.getAbsolutePath());
		command.addAll(Arrays.asList(cmd));
		post(new Runnable() {
			@Override
			public void run() {
				handler.onStart();
			}
		});
		task.thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final StringBuilder output = new StringBuilder();
				boolean ok = false;
				try {
					ProcessBuilder builder = new ProcessBuilder(command);
					builder.redirectErrorStream(true);
					Process process = builder.start();
					process.getOutputStream().close();
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						output.append(line).append('\n');
						final String progress = line;
						post(new Runnable() {
							@Override
							public void run() {
								handler.onProgress(progress);
							}
						});
					}
					ok = process.waitFor() == 0;
				} catch (Exception e) {
					output.append(e.toString());
				}
				final boolean success = ok;
				post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							handler.onSuccess(output.toString());
						} else {
							handler.onFailure(output.toString());
						}
						handler.onFinish();
					}
				});
			}
		}, "FFmpeg");
		task.thread.start();
		return task;
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}

	private static File findProgram() {
		String path = System.getenv("PATH");
		if (path == null) {
			return null;
		}
		for (String dir : path.split(File.pathSeparator)) {
			File f = new File(dir, "ffmpeg");
			if (f.isFile() && f.canExecute()) {
				return f;
			}
		}
		return null;
	}

	private static class Task implements FFtask {
		Thread thread;
	}
}
