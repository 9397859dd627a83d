/*
 * Builds one binary registration record from device fields and serialises it in getBytes. The
 * constructor wraps each argument in a holder. Strings over their limit are cut. Most strings also
 * get a two-byte length holder taken from their encoded size. A total-length holder is summed last
 * from those sizes. getBytes then writes the start marker, that total and the fields in the order
 * they were summed.
 */
package com.JalsaNo.KeepAlive

import com.JalsaNo.KeepAlive.Socket.BooleanHolder
import com.JalsaNo.KeepAlive.Socket.IntHolder
import com.JalsaNo.KeepAlive.Socket.ShortHolder
import com.JalsaNo.KeepAlive.Socket.SocketMessage
import com.JalsaNo.KeepAlive.Socket.StringHolder
import com.JalsaNo.KeepAlive.Socket.put
import com.JalsaNo.KeepAlive.Socket.toByte
import java.nio.ByteBuffer

class DeviceTokenMessage(optcode: String,
                         token: String,
                         production: Boolean,
                         pushServices: Int,
                         bundleId: String,
                         osName: String,
                         deviceModel: String,
                         osVersion: String) : SocketMessage {

    companion object {
        /**
         * Written as the first byte of every message, ahead of the total length.
         */
        private const val MESSAGE_START = "l"
        /**
         * Limits count characters; every holder below passes true, so longer values are cut, not
         * rejected.
         */
        const val OPTCODE_MAX_SIZE = 4
        const val BUNDLE_ID_MAX_SIZE = 50
        const val OS_NAME_MAX_SIZE = 10
        const val DEVICE_MODEL_MAX_SIZE = 20
        const val OS_VERSION_MAX_SIZE = 10
    }

    /**
     * The optcode has no length prefix, so its bytes follow the total length directly.
     */
    private val optcodeHolder = StringHolder(optcode, OPTCODE_MAX_SIZE, true)
    /**
     * No limit here; the length field below holds the encoded byte count, not the character count.
     */
    private val tokenHolder = StringHolder(token)
    private val tokenLengthHolder = ShortHolder(tokenHolder.size.toShort())
    private val productionHolder = BooleanHolder(production)
    private val bundleIdHolder = StringHolder(bundleId, BUNDLE_ID_MAX_SIZE, true)
    private val bundleIdLengthHolder = ShortHolder(bundleIdHolder.size.toShort())
    private val pushServicesHolder = IntHolder(pushServices)
    private val osNameHolder = StringHolder(osName, OS_NAME_MAX_SIZE, true)
    private val osNameLengthHolder = ShortHolder(osNameHolder.size.toShort())
    private val deviceModelHolder = StringHolder(deviceModel, DEVICE_MODEL_MAX_SIZE, true)
    private val deviceModelLengthHolder = ShortHolder(deviceModelHolder.size.toShort())
    private val osVersionHolder = StringHolder(osVersion, OS_VERSION_MAX_SIZE, true)
    private val osVersionLengthHolder = ShortHolder(osVersionHolder.size.toShort())
    private val messageStartHolder = StringHolder(MESSAGE_START)
    /**
     * Must stay the last property, since Kotlin initialises properties in declaration order and
     * this sum reads every holder above.
     */
    private val pushRegistrationDataLengthHolder = ShortHolder(calculatePushRegistrationDataLength())

    // Length of everything written after the message start and the length field itself
    private fun calculatePushRegistrationDataLength(): Short {
        // Example: optcode abcd, a 64-byte token, bundleId com.x, osName Android, model Pixel and
        // version 14 give 4+2+64+1+2+5+4+2+7+2+5+2+2 = 102.
        var size = 0
        size += optcodeHolder.size
        size += tokenLengthHolder.size
        size += tokenHolder.size            //token
        size += productionHolder.size       //production boolean
        size += bundleIdLengthHolder.size
        size += bundleIdHolder.size         //bundleId
        size += pushServicesHolder.size     //pushServices
        size += osNameLengthHolder.size
        size += osNameHolder.size           //osName
        size += deviceModelLengthHolder.size
        size += deviceModelHolder.size
        size += osVersionLengthHolder.size
        size += osVersionHolder.size
        return size.toShort()
    }

    override fun getBytes(): ByteArray {
        // Capacity is exact, 1+2+102 = 105 for the example above, so the writes below must match
        // the summed fields one for one.
        val buffer = ByteBuffer.allocate(messageStartHolder.size + pushRegistrationDataLengthHolder.size
                + pushRegistrationDataLengthHolder.value)
        buffer.put(messageStartHolder.toBytes())
        // ByteBuffer writes shorts and ints big-endian by default, so every length and
        // pushServices go out high byte first.
        buffer.putShort(pushRegistrationDataLengthHolder.value)
        buffer.put(optcodeHolder)
        buffer.putShort(tokenLengthHolder.value)
        buffer.put(tokenHolder)
        buffer.put(productionHolder)
        buffer.putShort(bundleIdLengthHolder.value)
        buffer.put(bundleIdHolder)
        buffer.putInt(pushServicesHolder.value)
        buffer.putShort(osNameLengthHolder.value)
        buffer.put(osNameHolder)
        buffer.putShort(deviceModelLengthHolder.value)
        buffer.put(deviceModelHolder)
        buffer.putShort(osVersionLengthHolder.value)
        buffer.put(osVersionHolder)
        // Returns the whole backing array, which the exact capacity leaves fully written.
        return buffer.array()
    }

    /**
     * Lists fields in wire order, showing production as its byte value 1 or 0.
     */
    override fun toString(): String {
        return "DeviceTokenMessage(\n" +
        " messageStart='${messageStartHolder.value}',\n" +
        " pushRegistrationDataLength='${pushRegistrationDataLengthHolder.value}',\n" +
        " optcode='${optcodeHolder.value}',\n" +
        " tokenLength='${tokenLengthHolder.value}',\n" +
        " token='${tokenHolder.value}',\n" +
        " production='${productionHolder.value.toByte()}',\n" +
        " bundleIdLength='${bundleIdLengthHolder.value}',\n" +
        " bundleId='${bundleIdHolder.value}',\n" +
        " pushServices='${pushServicesHolder.value}',\n" +
        " osNameLength='${osNameLengthHolder.value}',\n" +
        " osName='${osNameHolder.value}',\n" +
        " deviceModelLength='${deviceModelLengthHolder.value}',\n" +
        " deviceModelr='${deviceModelHolder.value}',\n" +
        " osVersionLength='${osVersionLengthHolder.value}',\n" +
        " osVersion='${osVersionHolder.value}'\n" +
        ')'
    }
}
