package com.JalsaNo.KeepAlive.Socket

/**
 * A message the keep-alive connection sends: getBytes gives the whole frame as written to the
 * socket.
 */
interface SocketMessage {
    fun getBytes(): ByteArray
}
