/*
 * Checks TimeUtils formatting and parsing under Robolectric. getTimeHMSMs pads hours, minutes and
 * seconds to two digits and shows hundredths, and getAPMTime prefixes a label chosen by the hour.
 * Each parser returns 0, or false, for a string outside its pattern.
 */
package com.base.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * TimeUtils on plain input: the clock strings it builds and what it gives for a string it cannot
 * parse.
 */
@RunWith(RobolectricTestRunner::class)
class TimeUtilsTest {

    @Test
    fun clockStringsKeepTwoDigitFields() {
        // 3723456 ms is 1 h 2 min 3 s 456 ms, and the fraction shows as the truncated hundredths
        // 45. So 45 ms gives 04, 5 ms gives 00, and 99 ms gives 09.
        assertEquals("01:02:03.45", TimeUtils.getTimeHMSMs(3723456))
        assertEquals("01:02:03.04", TimeUtils.getTimeHMSMs(3723045))
        assertEquals("01:02:03.00", TimeUtils.getTimeHMSMs(3723005))
        assertEquals("00:00:00.09", TimeUtils.getTimeHMSMs(99))

        assertEquals("上午 9:05", TimeUtils.getAPMTime("2020-01-02 09:05:00"))
        assertEquals("下午 21:30", TimeUtils.getAPMTime("2020-01-02 21:30:00"))
    }

    @Test
    fun aDateThatDoesNotParseGivesZeroOrFalse() {
        assertEquals(0L, TimeUtils.dateToStamp("2020-01-02"))
        assertEquals(0L, TimeUtils.dateAllToStamp("2020/01/02 10:00:00"))
        assertEquals(0L, TimeUtils.dateNewToStamp("2020年01月02日"))
        assertFalse(TimeUtils.isDateOneBigger("昨天", "2020年01月02日 10:00:00"))

        // the patterns each one takes still parse
        assertEquals(86400000L, TimeUtils.dateToStamp("2020-01-03 10:00:00") - TimeUtils.dateToStamp("2020-01-02 10:00:00"))
        // Two dates a day apart give exactly 86400000 ms under each accepted pattern, so parsing
        // is checked without depending on the time zone.
        assertEquals(86400000L, TimeUtils.dateNewToStamp("2020-01-03") - TimeUtils.dateNewToStamp("2020-01-02"))
        assertTrue(TimeUtils.isDateOneBigger("2020年01月02日 10:00:01", "2020年01月02日 10:00:00"))
    }
}
