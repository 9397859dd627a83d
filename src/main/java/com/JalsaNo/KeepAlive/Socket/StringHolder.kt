/*
 * Holds a string, optionally limited to maxLength characters, and writes it in Kotlin's default
 * UTF-8 encoding.
 */
package com.JalsaNo.KeepAlive.Socket

class StringHolder(value: String, maxLength: Int = 0, substringIfLonger: Boolean = false) : Holder<String> {

    override val value = createValue(value, maxLength, substringIfLonger)
    /**
     * Counts the bytes that toBytes writes, after any cutting.
     */
    override val size: Int = this.value.toByteArray().size

    private fun createValue(value: String, maxLength: Int, substringIfLonger: Boolean) =
        if (maxLength > 0 && value.length > maxLength) {
            if (substringIfLonger) {
                value.substring(0, maxLength)
            } else {
                throw IllegalArgumentException("Value's: {$value} size cannot be longer than $maxLength.")
            }
        } else {
            value
        }

    override fun toBytes(): ByteArray = value.toByteArray()
}
