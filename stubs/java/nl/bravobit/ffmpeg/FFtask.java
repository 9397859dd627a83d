package nl.bravobit.ffmpeg;

/**
 * Small replacement for the bravobit FFmpeg-Android library (not served by any registry these
 * machines reach): the handle of one command started by FFmpeg.execute. The app only keeps it.
 */
public interface FFtask {
}
