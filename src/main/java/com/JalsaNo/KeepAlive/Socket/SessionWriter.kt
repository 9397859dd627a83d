package com.JalsaNo.KeepAlive.Socket

import java.io.IOException
import java.io.OutputStream

/**
 * Writes whole messages to the keep-alive connection's output stream, the counterpart of
 * SessionReader.
 */
class SessionWriter(private val outputStream: OutputStream) {

    /**
     * Writes the message's frame in one piece and flushes it, so it leaves at once.
     */
    @Throws(IOException::class)
    fun writeMessage(message: SocketMessage) {
        val bytes = message.getBytes()
        outputStream.write(bytes)
        outputStream.flush()
        com.JalsaNo.Util.Log.d("PTT", "writeMessage(), wrote " + bytes.size + " bytes")
    }
}
