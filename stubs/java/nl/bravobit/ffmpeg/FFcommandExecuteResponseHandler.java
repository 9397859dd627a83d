package nl.bravobit.ffmpeg;

/**
 * Small replacement for the bravobit FFmpeg-Android library (not served by any registry these
 * machines reach): what FFmpeg.execute tells about a command, on the main thread. onStart first,
 * onProgress for each line the program prints, then onSuccess or onFailure with all of its
 * output, and onFinish last.
 */
public interface FFcommandExecuteResponseHandler {
	void onStart();

	void onProgress(String message);

	void onSuccess(String message);

	void onFailure(String message);

	void onFinish();
}
