/*
 * Wraps a Boolean as one byte, 1 for true and 0 for false.
 */
package com.JalsaNo.KeepAlive.Socket

import java.nio.ByteBuffer

class BooleanHolder(override val value: Boolean) : Holder<Boolean> {
    override val size = Byte.BYTES
    override fun toBytes(): ByteArray = ByteBuffer.allocate(size).put(value.toByte()).array()
}
