/*
 * Writes one DeviceTokenMessage through SessionWriter into an in-memory stream, then walks the
 * bytes with a big-endian ByteBuffer. The frame starts with a type byte and a two-byte length of
 * the rest. The first string is a fixed four bytes with no length; every later string has a
 * two-byte length before it. Some strings are cut to a fixed size.
 */
package com.JalsaNo.KeepAlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.JalsaNo.KeepAlive.Socket.SessionWriter;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** The device-token registration frame as SessionWriter puts it on the keep-alive connection. */
public class DeviceTokenMessageTest {

    /**
     * Reads exactly length bytes at the buffer's position, which moves it past them, and decodes
     * them as UTF-8.
     */
    private static String text(ByteBuffer frame, int length) {
        byte[] bytes = new byte[length];
        frame.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void frameHasTheRegistrationLayout() throws Exception {
        ByteArrayOutputStream socket = new ByteArrayOutputStream();
        new SessionWriter(socket).writeMessage(new DeviceTokenMessage("tikpX", "token-123", true, 0,
                "com.JalsaNo.Main", "Android", "Google Pixel 8 Pro, 15 beta", "35"));

        byte[] bytes = socket.toByteArray();
        ByteBuffer frame = ByteBuffer.wrap(bytes); // big-endian
        assertEquals('l', frame.get());
        // The length excludes the type byte and the two length bytes themselves, hence the 3.
        assertEquals(bytes.length - 3, frame.getShort());
        assertEquals("tikp", text(frame, 4));                 // cut to 4, no length before it
        assertEquals(9, frame.getShort());
        assertEquals("token-123", text(frame, 9));
        assertEquals(1, frame.get());                         // production
        assertEquals(16, frame.getShort());
        assertEquals("com.JalsaNo.Main", text(frame, 16));
        assertEquals(0, frame.getInt());                      // push services
        assertEquals(7, frame.getShort());
        assertEquals("Android", text(frame, 7));
        assertEquals(20, frame.getShort());
        // The 27-character device description keeps only its first 20 bytes.
        assertEquals("Google Pixel 8 Pro, ", text(frame, 20)); // cut to 20
        assertEquals(2, frame.getShort());
        assertEquals("35", text(frame, 2));
        // Nothing may follow the last string.
        assertFalse(frame.hasRemaining());
    }
}
