/*
 * Checks that PCM bytes passed to AudioPlayer.writeData reach the AudioTrack unchanged. A
 * Robolectric ShadowAudioTrack listener copies every buffer written to the track into a byte
 * stream, which is then compared byte for byte with the frame that pcm builds.
 */
package com.JalsaNo.Audio;

import static org.junit.Assert.assertArrayEquals;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

/** Decoded talk (16-bit little-endian PCM) goes to the AudioTrack as the service hands it over. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    /**
     * Collects the track's buffers in write order, so a missing, extra or reordered write fails
     * the comparison.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
            (AudioTrack track, byte[] data, AudioFormat format) -> written.write(data, 0, data.length);

    @After
    public void tearDown() {
        // The listener is registered through a static method, so it must be removed or it would
        // keep collecting in later tests.
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    private static byte[] pcm(int... samples) {
        // Each sample becomes two bytes with the low byte first. For example, 1000 (0x03E8)
        // becomes E8 03, and -1000 (0xFC18) becomes 18 FC.
        byte[] out = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            out[2 * i] = (byte) samples[i];
            out[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return out;
    }

    @Test
    public void decodedPcmIsWrittenToTheTrack() {
        ShadowAudioTrack.addAudioDataListener(listener);
        AudioPlayer player = new AudioPlayer(AudioManager.STREAM_VOICE_CALL);
        // Both 16-bit extremes are included to cover the sign and the high byte.
        byte[] frame = pcm(0, 1000, -1000, 32767, -32768, 7);
        // as case 7 does: the decoded bytes from offset 0, no boost, speaker loudness step 0
        player.writeData(RuntimeEnvironment.getApplication(), frame, 0, frame.length, false, 0);
        assertArrayEquals(frame, written.toByteArray());
    }
}
