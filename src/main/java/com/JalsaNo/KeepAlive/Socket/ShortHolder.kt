/*
 * Wraps a Short as two bytes, high byte first under ByteBuffer's default order.
 */
package com.JalsaNo.KeepAlive.Socket

import java.nio.ByteBuffer

class ShortHolder(override val value: Short) : Holder<Short> {
    override val size = Short.BYTES
    override fun toBytes(): ByteArray {
        return ByteBuffer.allocate(size).putShort(value).array()
    }

}
