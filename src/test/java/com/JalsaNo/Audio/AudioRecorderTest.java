/*
 * Runs AudioRecorder against a fake microphone that fills each read with a running byte counter.
 * The test then checks that the DataOutputStream received that counter with no gaps, so no frame
 * is dropped, duplicated or reordered. It polls until enough bytes arrive or five seconds pass,
 * and it terminates the recorder before reading the stream.
 */
package com.JalsaNo.Audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/** Microphone frames are read on the recorder's thread and handed on, here to the burst file stream. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    @After
    public void tearDown() {
        // The source is set for the whole class, so clearing it keeps the counting source from
        // feeding later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordedFramesAreHandedOnInOrder() throws Exception {
        // The microphone: a running byte count, 10 ms per read
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The counter carries on across reads, so byte i of the whole output must equal (byte)
            // i.
            private int next = 0;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Paces reads like a real microphone. An interrupt during the wait yields a
                    // zero-byte read instead of an exception.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < sizeInBytes; i++)
                    audioData[offsetInBytes + i] = (byte) next++;
                return sizeInBytes;
            }
        });
        ByteArrayOutputStream burst = new ByteArrayOutputStream();
        AudioRecorder recorder = new AudioRecorder();
        recorder.StartRecord(new DataOutputStream(burst), false);
        assertTrue(recorder.isRecording());
        long end = System.currentTimeMillis() + 5000;
        // Waits for at least 3 * 2 * FRAME_BYTES bytes. The five-second deadline makes a stalled
        // recorder fail the length assertion instead of hanging the test.
        while (burst.size() < 3 * 2 * AudioRecorder.FRAME_BYTES && System.currentTimeMillis() < end)
            Thread.sleep(10);
        recorder.Terminate();
        assertFalse(recorder.isRecording());

        byte[] recorded = burst.toByteArray();
        assertTrue(recorded.length >= 3 * 2 * AudioRecorder.FRAME_BYTES);
        // (byte) i wraps at 256, just as the source's (byte) next++ does. For example, byte 300
        // must be 44.
        for (int i = 0; i < recorded.length; i++)
            assertEquals((byte) i, recorded[i]);
    }
}
