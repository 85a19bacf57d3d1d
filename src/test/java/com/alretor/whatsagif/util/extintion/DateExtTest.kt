/*
 * Pins down, under Robolectric, what DateExt's helpers return: relative labels for past moments,
 * parsing and reformatting of several date string shapes with their fallback values, shifts
 * between time zones, and checks for today, yesterday, the current month and the gap between two
 * dates. Relative cases build their inputs from the current clock through ago.
 */
package com.alretor.whatsagif.util.extintion

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DateExtTest {
    /**
     * The moment millis milliseconds before now; ago(45_000) is 45 seconds back.
     */
    private fun ago(millis: Long) = Date(System.currentTimeMillis() - millis)

    @Test
    fun relativeLabels() {
        assertEquals("Just now", DateExt.getUnixTimeDifference(ago(10_000)))
        assertEquals("45 s", DateExt.getUnixTimeDifference(ago(45_000)))
        assertEquals("5m ago", DateExt.getUnixTimeDifference(ago(5 * 60_000L + 10_000)))
        assertEquals("3h ago", DateExt.getUnixTimeDifference(ago(3 * 3_600_000L)))
        assertEquals("4d ago", DateExt.getUnixTimeDifference(ago(4 * 86_400_000L)))
        val old = ago(40 * 86_400_000L)
        // Forty days back is expected to leave the day-count form for a month-and-day label in the
        // default locale.
        assertEquals(SimpleDateFormat("MMM dd").format(old), DateExt.getUnixTimeDifference(old))
        // getTimeDifference takes epoch milliseconds, not a Date, hence the .time.
        assertEquals("Yesterday", DateExt.getTimeDifference(ago(86_400_000L).time))
        assertEquals("Just now", DateExt.getTimeDifference(System.currentTimeMillis()))
    }

    @Test
    fun parsesAndFormatsDateStrings() {
        assertEquals("Jan 01", DateExt.formateDate2View("2020-01-01 10:00:00", true))
        assertEquals("Jan 01", DateExt.formateDate2View("2020-01-01T10:00:00.000", true))
        // Without milliseconds the T form is expected not to parse, giving an empty string.
        assertEquals("", DateExt.formateDate2View("2020-01-01T10:00:00", true))
        assertEquals("04/03/2020", DateExt.format("2020-03-04", "yyyy-MM-dd", "dd/MM/yyyy"))
        // Text that does not fit the input pattern is expected to give back fixed fallback text.
        assertEquals("erroe format", DateExt.format("March", "yyyy-MM-dd", "dd/MM/yyyy"))
        assertEquals("2020-03-04T00:00:00.000", DateExt.formateDate2Server("04/03/2020"))
        assertEquals("not a date", DateExt.formateDate2Server("not a date"))
        // The one-argument String2Date is expected to try several shapes: this one, yyyyMMdd and
        // the T form with milliseconds.
        val minute = DateExt.String2Date("2020-03-04 10:20")!!
        assertEquals("10:20", SimpleDateFormat("HH:mm").format(minute))
        assertEquals("20200304", SimpleDateFormat("yyyyMMdd").format(DateExt.String2Date("20200304")!!))
        // With an explicit pattern, text that does not fit is expected to give null rather than
        // throw.
        assertNull(DateExt.String2Date("04-03", "yyyy-MM-dd"))
        assertEquals("04/03/2020", DateExt.formatDateToView("2020-03-04 10:20:30", "dd/MM/yyyy"))
        assertEquals("2020-03-04", DateExt.formatDateToView("04/03/2020", "yyyy-MM-dd"))
        assertEquals("Error!!", DateExt.formatDateToView(null, "dd/MM/yyyy"))
        assertEquals("04/03/2020", DateExt.formatDateToView("2020-03-04T10:20:30.123", "dd/MM/yyyy"))
        assertEquals("10:20:30", SimpleDateFormat("HH:mm:ss").format(DateExt.String2Date("2020-03-04T10:20:30.123")!!))
        assertEquals("04/03/2020", DateExt.formatServerDateToView("2020-03-04T10:20:30.123"))
    }

    @Test
    fun movesBetweenTimeZones() {
        val noon = Date(1_578_830_400_000L) // 2020-01-12 12:00 UTC, outside daylight time
        val moved = DateExt.offsetTimeZone(noon, TimeZone.getTimeZone("UTC"), TimeZone.getTimeZone("GMT+02:00"))
        // UTC to GMT+2 should move the instant two hours later, 7,200,000 ms.
        assertEquals(2 * 3_600_000L, moved.time - noon.time)
        val israel = DateExt.GetUnixJorTime(noon)
        val offset = TimeZone.getTimeZone("Israel").rawOffset - TimeZone.getDefault().rawOffset
        // Expected: epoch seconds shifted by Israel's raw offset less the default one; with a UTC
        // default, 1,578,830,400 + 7,200 = 1,578,837,600.
        assertEquals(noon.time / 1000 + offset / 1000, israel.toLong())
        // GetDefultDate is expected to undo that shift exactly.
        assertEquals(noon, DateExt.GetDefultDate(israel))
    }

    @Test
    fun dayChecks() {
        val format = "yyyy-MM-dd HH:mm:ss"
        val now = SimpleDateFormat(format).format(Date())
        assertTrue(DateExt.isToday(now))
        assertTrue(DateExt.isToday(now, format))
        assertFalse(DateExt.isToday("2001-01-01 10:00:00"))
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        assertTrue(DateExt.isYesterday(yesterday))
        assertFalse(DateExt.isYesterday(Calendar.getInstance()))
        assertTrue(DateExt.isInMonth(now, format))
        assertFalse(DateExt.isInMonth("2001-01-01 10:00:00", format))
        val start = Date()
        // Ninety minutes should count as one whole hour, and swapping the dates should give -90
        // minutes.
        assertEquals(1L, DateExt.getDateDif(start, Date(start.time + 90 * 60_000L), TimeUnit.HOURS))
        assertEquals(-90L, DateExt.getDateDif(Date(start.time + 90 * 60_000L), start, TimeUnit.MINUTES))
    }
}
