/*
 * Reads text from a stream one blocking read at a time. acceptsMessages turns false after
 * stopAcceptingMessages or once a read reaches end of stream.
 */
package com.JalsaNo.KeepAlive.Socket;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class SessionReader {

    private byte buffer[] = new byte[1024];
    private int bytesRead = 0;
    private InputStream inputStream;
    private boolean acceptMessages = true;

    public SessionReader(@NonNull InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public boolean acceptsMessages() {
        return acceptMessages && bytesRead >= 0;
    }

    public String readStringMessage() throws IOException {
        // One read fills at most 1024 bytes, so a longer message arrives over several calls and
        // short ones may arrive joined. Bytes decode with the platform default charset.
        bytesRead = inputStream.read(buffer);
        if (bytesRead < 0) return null;
        String message = new String(buffer, 0, bytesRead);
        Log.d("PTT", "readStringMessage(), Read " + bytesRead + " bytes: '" + message + "'");
        return message;
    }

    public void stopAcceptingMessages(){
        acceptMessages = false;
    }
}
