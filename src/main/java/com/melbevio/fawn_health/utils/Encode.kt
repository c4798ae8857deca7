package com.melbevio.fawn_health.utils

import java.security.MessageDigest

/** The MD5 digest of this text (UTF-8) in lower-case hex. */
fun String.encodeMd5(): String {
    val digest = MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
    val builder = StringBuilder()
    for (b in digest) builder.append(String.format("%02x", b.toInt() and 0xff))
    return builder.toString()
}

/** A count as shown in lists: 9999 stays, 12345 becomes "1.2万". */
fun encodeNum(num: Int): String {
    if (num < 10000) return num.toString()
    val wan = num / 1000 / 10.0
    return (if (wan == Math.floor(wan)) wan.toInt().toString() else wan.toString()) + "万"
}
