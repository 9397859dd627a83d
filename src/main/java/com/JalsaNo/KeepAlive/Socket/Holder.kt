package com.JalsaNo.KeepAlive.Socket

/**
 * One field of a socket message: its value, its width in bytes and its bytes as they go on the
 * wire.
 */
interface Holder<T> {
    val value: T
    val size: Int
    fun toBytes(): ByteArray
}
