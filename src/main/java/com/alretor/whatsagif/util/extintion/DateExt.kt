/*
 * Converts between date strings, Date objects and Unix seconds, and turns instants into relative
 * labels such as "5m ago" or "Yesterday". Parsers take their SimpleDateFormat pattern either from
 * an argument or by looking for "T", "-" or "/" in the input. Most of them answer a parse failure
 * with "", a fixed text, null or the unchanged input rather than throwing. Relative labels come
 * from getUnixTimeDifference or getTimeDifference, which bucket the absolute distance from now and
 * pass one-to-two-day gaps to getDayDifference and its calendar-day checks. Zone shifts go through
 * offsetTimeZone, which GetEESTDate and GetLocalDate call in opposite directions between the
 * default zone and the "Israel" zone; every formatter is built per call, so no state is shared
 * between calls.
 */
package com.alretor.whatsagif.util.extintion

import com.alretor.whatsagif.util.logger.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Only parseTime needs an instance; every other helper lives in the companion and is called as
 * DateExt.name.
 */
class DateExt {

    /**
     * Returns just the AM/PM marker of date as seen in the default zone; the English locale keeps
     * the marker text fixed whatever the device language, and any exception yields "".
     */
    fun parseTime(date: Date): String {
        try {
            val dateFormat = SimpleDateFormat("a", Locale.ENGLISH)
            dateFormat.timeZone = TimeZone.getDefault()
            return dateFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    companion object {
        /**
         * "hh" is the 12-hour clock, so this pattern relies on the trailing "a" marker to tell
         * morning from evening.
         */
        val DATE_TIME_FORMAT = "dd/MM/yyyy hh:mm a"
        val DATE_VIEW_FORMAT = "E dd/MM/yyyy"

        /**
         * The parsed timestamp goes through formatDate, which returns relative text such as "5m
         * ago" or "Yesterday" rather than a formatted date; any exception, including a string that
         * fits neither pattern, yields "".
         */
        fun formateDate2View(Date: String, main: Boolean): String {
            var checkInDate = Date
            try {
                Log.oldLog("checkIn.Date", checkInDate)
                val inputSDF: SimpleDateFormat
                // A "T" selects the ISO pattern with milliseconds; any other input must be a
                // space-separated date and time with seconds.
                if (checkInDate.contains("T")) {
                    inputSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                } else {
                    inputSDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                }

                val d = inputSDF.parse(checkInDate)
                checkInDate = formatDate(d)
                Log.oldLog("formated date Date", checkInDate)
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }

            return checkInDate
        }

        /**
         * Parses with informat and re-renders with outformat in the default locale and zone; only
         * ParseException is caught, so an invalid pattern still throws IllegalArgumentException to
         * the caller.
         */
        fun format(date: String, informat: String, outformat: String): String {
            try {
                val d = SimpleDateFormat(informat).parse(date)
                val formatDate = SimpleDateFormat(outformat).format(d)
                return formatDate
            } catch (e: ParseException) {
                e.printStackTrace()
                return "erroe format"
            }
        }

        /**
         * Turns a day-first "dd/MM/yyyy" string into the ISO form; since the input carries no
         * time, the output's time part is always "00:00:00.000" of the default zone.
         */
        fun formateDate2Server(date: String): String {
            var date = date
            try {
                Log.oldLog("checkIn.Date", date)
                val inputSDF = SimpleDateFormat("dd/MM/yyyy")
                val outputSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                val d: Date
                try {
                    d = inputSDF.parse(date)
                    date = outputSDF.format(d)


                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }

            return date
        }

        /**
         * Locale is fixed to English so month and day names do not follow the device language; the
         * zone is the default one.
         */
        fun formatDateTimeFrom(date: Date, format: String): String {
            val df = SimpleDateFormat(format, Locale.ENGLISH)
            return df.format(date)
        }

        /**
         * Shifts date so that its default-zone wall time becomes its "Israel" wall time (see
         * offsetTimeZone), then returns whole epoch seconds; GetDefultDate applies the reverse
         * shift.
         */
        fun GetUnixJorTime(date: Date): Int {
            Log.e("GetUnixJorTime", "Selected=$date")

            val jorD = DateExt.GetEESTDate(date)
            Log.e("GetUnixJorTime", "jorD=$date")
            // Integer division drops the milliseconds, so the result is truncated toward zero.
            return (jorD.time / 1000).toInt()
        }

        fun GetDefultDate(unixSeconds: Int): Date {
            val calendar = Calendar.getInstance()
            // The 1000L literal makes the product a Long, so multiplying Int seconds does not
            // overflow Int.
            calendar.time = Date(unixSeconds * 1000L)
            val date = calendar.time
            return DateExt.GetLocalDate(date)
        }

        fun GetEESTDate(date: Date): Date {
            val cal1 = Calendar.getInstance()
            Log.oldLog("From Tz = ", "" + date.toString())
            val fromTZ = cal1.timeZone
            val info = TimeZone.getTimeZone("Israel")
            val date1 = offsetTimeZone(date, fromTZ, info)
            cal1.time = date1

            Log.oldLog("To Tz = ", "" + cal1.timeZone.displayName)
            // Resetting the calendar's zone only affects the log line below; the returned value is
            // date1, the offsetTimeZone result.
            cal1.timeZone = Calendar.getInstance().timeZone

            Log.oldLog("AFTER>>>>  = ", "" + cal1.getTime().toString())
            return date1
        }

        /**
         * Reverse of GetEESTDate: from the "Israel" zone back to the default zone, so
         * GetDefultDate(GetUnixJorTime(d)) lands near d apart from dropped milliseconds and DST
         * edge cases.
         */
        fun GetLocalDate(date: Date): Date {
            val cal1 = Calendar.getInstance()
            Log.oldLog("From Tz = ", "" + date.toString())
            val fromTZ = TimeZone.getTimeZone("Israel")
            val info = cal1.timeZone
            val date1 = offsetTimeZone(date, fromTZ, info)
            cal1.time = date1

            Log.oldLog("To Tz = ", "" + cal1.timeZone.displayName)
            cal1.timeZone = Calendar.getInstance().timeZone

            Log.oldLog("AFTER>>>>  = ", "" + cal1.getTime().toString())
            return date1
        }


        /**
         * Current epoch seconds, truncated to Int.
         */
        fun GetUnixTime(): Int {
            val unixTime = (System.currentTimeMillis() / 1000).toInt()
            return unixTime
        }

        /**
         * Takes epoch seconds and returns the same relative label as getUnixTimeDifference, after
         * the GMT round trip described below.
         */
        fun GetUnixDateDiff(unixSeconds: Long): String {
            var formatted = ""
            Log.e("unixSeconds", unixSeconds.toString() + " ")
            var date = Date(unixSeconds * 1000L)
            Log.e("date", date.toString())
            try {
                // toGMTString renders in GMT and is parsed back in the default zone, which moves
                // the instant by the local offset; offsetTimeZone from GMT to the default zone
                // moves it back before the difference is taken. A parse failure keeps the raw date.
                val gmtDate = SimpleDateFormat("d MMM y HH:mm:ss 'GMT'").parse(date.toGMTString())
                Log.e("date GMT", gmtDate.toString())
                val fromTZ = TimeZone.getTimeZone("GMT")
                val info = TimeZone.getDefault()
                date = offsetTimeZone(gmtDate, fromTZ, info)
                Log.e("local date2", date.toLocaleString())
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            formatted = getUnixTimeDifference(date)
            Log.i("formatDate", formatted)
            return formatted
        }

        /**
         * Same pattern as DATE_TIME_FORMAT, with English AM/PM text, in the default zone;
         * exceptions yield "".
         */
        fun parseDateTimeAMPM(date: Date): String {
            try {
                val dateFormat = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH)
                dateFormat.timeZone = TimeZone.getDefault()
                return dateFormat.format(date)
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

        /**
         * Time of day only, 12-hour with marker, in the default zone.
         */
        fun parseTimeAMPM(date: Date): String {
            try {
                val dateFormat = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
                dateFormat.timeZone = TimeZone.getDefault()
                return dateFormat.format(date)
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

        /**
         * The calendar steps feed only the log lines; the result is getUnixTimeDifference(date),
         * so callers get relative text, not a date string.
         */
        fun formatDate(date: Date): String {
            val cal1 = Calendar.getInstance()
            Log.oldLog("cal1.getTimeZone() BEFORE!!!  = ", "" + date.toString())
            cal1.time = date
            Log.oldLog("cal1.getTimeZone() AFTER!!!  = ", "" + cal1.timeZone.displayName)

            cal1.timeZone = Calendar.getInstance().timeZone

            Log.oldLog("cal1.getTime() AFTER>>>>  = ", "" + cal1.getTime().toString())


            return getUnixTimeDifference(date)
        }

        /**
         * True once at least 24 whole hours have passed; hours are truncated, so 23 h 59 min gives
         * 23 and false, and a future date gives a negative count and false.
         */
        fun checkDateDifference(date: Date): Boolean {

            val diff = Date().time - date.time
            val hours = diff / (1000 * 60 * 60)
            Log.oldLog("checkDateDifference", hours.toString() + "")

            return hours > 23
        }

        /**
         * Buckets the distance from now: under 30 s "Just now", 30-59 s "N s", under an hour "Nm
         * ago", under a day "Nh ago", 1-2 days a calendar label, 3-6 days "Nd ago", otherwise "MMM
         * dd".
         */
        fun getUnixTimeDifference(date: Date): String {


            // The absolute value means a future date gets the same label as a past one at the same
            // distance.
            val diffMilliseconds = Math.abs(System.currentTimeMillis() - date.time)

            // Seconds and minutes are remainders within the minute and hour, while hours are a
            // total; 3,725,000 ms gives seconds 5, minutes 2, hours 1 and so "1h ago".
            val diffSeconds = diffMilliseconds / 1000 % 60
            val diffMinutes = diffMilliseconds / (60 * 1000) % 60
            val diffHours = diffMilliseconds / (60 * 60 * 1000)
            val diffDays = diffHours / 24
            Log.oldLog("mill date ", "" + date)
            Log.oldLog(
                "getTimeDifference ",
                " diff " + diffMilliseconds + " diffSeconds " + diffSeconds + " diffMinutes " + diffMinutes + " diffHours " + diffHours + " diffDays " + diffDays
            )

            // "Just now" needs minutes and hours both zero, so 2 min 10 s skips to the minutes
            // branch and shows "2m ago".
            if (diffSeconds < 30L && diffMinutes == 0L && diffHours == 0L)
                return "Just now"
            else if (diffSeconds >= 30L && diffMinutes == 0L && diffHours == 0L)
                return diffSeconds.toString() + " s"
            else if (diffMinutes >= 1L && diffHours == 0L)
                return diffMinutes.toString() + "m ago"
            else if (diffHours >= 1L && diffDays == 0L)
                return diffHours.toString() + "h ago"
            else if (diffDays >= 1L && diffDays < 3L)
                return getDayDifference(date)
            else if (diffDays >= 3L && diffDays < 7L)
                return diffDays.toString() + "d ago"
            else
                return SimpleDateFormat("MMM dd").format(date)


        }

        /**
         * Same buckets as getUnixTimeDifference but takes epoch milliseconds; a change to one set
         * of thresholds has to be repeated in the other.
         */
        fun getTimeDifference(dateinmil: Long): String {


            val diffMilliseconds = Math.abs(System.currentTimeMillis() - dateinmil)

            val diffSeconds = diffMilliseconds / 1000 % 60
            val diffMinutes = diffMilliseconds / (60 * 1000) % 60
            val diffHours = diffMilliseconds / (60 * 60 * 1000)
            val diffDays = diffHours / 24
            Log.oldLog("mill date ", "" + dateinmil)
            Log.oldLog(
                "getTimeDifference ",
                " diff " + diffMilliseconds + " diffSeconds " + diffSeconds + " diffMinutes " + diffMinutes + " diffHours " + diffHours + " diffDays " + diffDays
            )

            if (diffSeconds < 30L && diffMinutes == 0L && diffHours == 0L)
                return "Just now"
            else if (diffSeconds >= 30L && diffMinutes == 0L && diffHours == 0L)
                return diffSeconds.toString() + " s"
            else if (diffMinutes >= 1L && diffHours == 0L)
                return diffMinutes.toString() + "m ago"
            else if (diffHours >= 1L && diffDays == 0L)
                return diffHours.toString() + "h ago"
            else if (diffDays >= 1L && diffDays < 3L)
                return getDayDifference(dateinmil)
            else if (diffDays >= 3L && diffDays < 7L)
                return diffDays.toString() + "d ago"
            else
                return SimpleDateFormat("MMM dd").format(dateinmil)


        }


        /**
         * Changing a Calendar's zone after setting its time keeps the instant, so the returned
         * Date holds the same instant as date.
         */
        private fun setUnixTimeZone(date: Date): Date {
            val calendar = Calendar.getInstance()
            calendar.time = date
            calendar.timeZone = TimeZone.getTimeZone("UTC")

            return calendar.time
        }

        /**
         * The instant comes from parsing in the default zone; setting GMT afterwards does not move
         * timeInMillis, and a null or unparseable input returns 0, which cannot be told apart from
         * the epoch itself.
         */
        fun getDateMille(dateS: String, format: String): Long {
            val calendar = Calendar.getInstance()
            val date = String2Date(dateS, format) ?: return 0
            calendar.time = date
            calendar.timeZone = TimeZone.getTimeZone("GMT")

            return calendar.timeInMillis
        }

        /**
         * Formats epoch seconds as "dd/MM/yyyy HH:mm:ss" in the default zone; the calendar's UTC
         * zone plays no part, because sdf renders the Date with its own zone.
         */
        private fun setUnixTimeZone(timestamp: Int): String {
            //*****Get current timezone
            val tz = Calendar.getInstance()
                .timeZone // get default time-zone, equivalent to TimeZone.getDefault();
            Log.oldLog("Time zone: ", tz.displayName)

            //get date, month, year, time.... from milliseconds.
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            sdf.timeZone = tz

            val curCalendar = Calendar.getInstance()
            curCalendar.timeInMillis = timestamp.toLong() * 1000
            curCalendar.timeZone = TimeZone.getTimeZone("UTC")
            val today = sdf.format(curCalendar.time).toString()
            Log.oldLog("Time: ", today)

            return today
        }

        /**
         * Labels by calendar day in the default zone, so an instant 30 hours back may read
         * "Yesterday" or "Two Days ago" depending on the current time of day; anything else,
         * including future days, falls through to "MMM dd".
         */
        fun getDayDifference(date: Long): String {
            val cal1 = Calendar.getInstance()
            cal1.timeInMillis = date
            return if (isToday(cal1)) {
                "Today"
            } else if (isYesterday(cal1)) {
                "Yesterday"
            } else if (isBeforeYesterday(cal1)) {
                "Two Days ago"
            } else
                SimpleDateFormat("MMM dd").format(date)
        }

        /**
         * Date overload of the day-label logic above, with the same rules.
         */
        fun getDayDifference(date: Date): String {

            val cal1 = Calendar.getInstance()
            cal1.time = date

            return if (isToday(cal1)) {
                "Today"
            } else if (isYesterday(cal1)) {
                "Yesterday"
            } else if (isBeforeYesterday(cal1)) {
                "Two Days ago"
            } else
                SimpleDateFormat("MMM dd").format(date)
        }

        /**
         * The pattern is chosen by String2Date; a null or unparseable string gives false, and a
         * match needs the same era, year and day of year as now in the default zone.
         */
        fun isToday(date: String): Boolean {
            val cal1 = Calendar.getInstance()
            val date1 = String2Date(date) ?: return false
            cal1.timeInMillis = date1.time
            val cal2 = Calendar.getInstance()
            return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(
                Calendar.YEAR
            ) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
        }

        /**
         * Same check as above, parsing with the caller's pattern.
         */
        fun isToday(date: String, format: String): Boolean {
            val cal1 = Calendar.getInstance()
            val date1 = String2Date(date, format) ?: return false
            cal1.timeInMillis = date1.time
            val cal2 = Calendar.getInstance()
            return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(
                Calendar.YEAR
            ) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
        }

        /**
         * Compares era, year and day of year, so a given day in another year is never "today".
         */
        fun isToday(cal1: Calendar): Boolean {
            val cal2 = Calendar.getInstance()
            return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                    cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR))
        }

        /**
         * Calendar.add rolls over year ends, so on a year's first day this matches the last day of
         * the previous year; the era is not compared.
         */
        fun isYesterday(c2: Calendar): Boolean {
            val calYesterday = Calendar.getInstance()
            calYesterday.add(Calendar.DAY_OF_YEAR, -1)
            return calYesterday.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                    calYesterday.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
        }

        /**
         * Same comparison as isYesterday, two calendar days back.
         */
        fun isBeforeYesterday(c2: Calendar): Boolean {
            val calYesterday = Calendar.getInstance()
            calYesterday.add(Calendar.DAY_OF_YEAR, -2)
            return calYesterday.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                    calYesterday.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
        }

        /**
         * True for any day in the current calendar month and year, not for a rolling 30-day
         * window; null or unparseable input gives false.
         */
        fun isInMonth(date: String, format: String): Boolean {
            val cal1 = Calendar.getInstance()
            val date1 = String2Date(date, format) ?: return false
            cal1.timeInMillis = date1.time
            val cal2 = Calendar.getInstance()
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(
                Calendar.MONTH
            )
        }

        /**
         * Shifts the instant so that a clock in fromTZ shows the wall time that date showed in
         * toTZ. The result is a different instant, not a relabelled one. Example: with fromTZ at
         * UTC+0 and toTZ at UTC+2 and no DST, 10:00 UTC becomes 12:00 UTC.
         */
        fun offsetTimeZone(date: Date, fromTZ: TimeZone, toTZ: TimeZone): Date {
            val calendar = Calendar.getInstance()
            calendar.timeZone = fromTZ
            calendar.time = date

            // Remove the source zone's raw offset, then its DST shift if active
            calendar.add(Calendar.MILLISECOND, fromTZ.rawOffset * -1)

            // calendar.timeZone is fromTZ at this point (set above), so the DST amount removed is
            // the source zone's.
            if (fromTZ.inDaylightTime(calendar.time)) {
                calendar.add(Calendar.MILLISECOND, calendar.timeZone.dstSavings * -1)
            }

            // Apply the target zone's raw offset, then its DST shift if active
            calendar.add(Calendar.MILLISECOND, toTZ.rawOffset)

            if (toTZ.inDaylightTime(calendar.time)) {
                calendar.add(Calendar.MILLISECOND, toTZ.dstSavings)
            }

            return calendar.time
        }

        /**
         * A null input gives "Error!!", and an unparseable one comes back unchanged, so callers
         * can receive the raw server text.
         */
        fun formatDateToView(date: String?, outFormat: String): String {
            if (date == null)
                return "Error!!"
            val inputSDF: SimpleDateFormat
            // Order matters. ISO strings with "T" also contain "-", so "T" is checked first.
            inputSDF = when {
                date.contains("T") -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                date.contains("-") -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // A slash means day-first "dd/MM/yyyy", never month-first.
                date.contains("/") -> SimpleDateFormat("dd/MM/yyyy")
                else -> SimpleDateFormat("yyyyMMdd")
            }
            val outputSDF = SimpleDateFormat(outFormat)
            var d: String? = date
            try {

                d = outputSDF.format(inputSDF.parse(d))

            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return d ?: ""
        }

        /**
         * Picks a pattern the same way as formatDateToView, plus a minute-only variant for dashed
         * strings; null or unparseable input returns null.
         */
        fun String2Date(date: String?): Date? {
            if (date == null)
                return null
            val inputSDF: SimpleDateFormat
            inputSDF = when {
                date.contains("T") -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                date.contains("-") -> {
                    // Only a 16-character string, the length of "yyyy-MM-dd HH:mm", uses the
                    // minute pattern; any other dashed string is tried with seconds.
                    if (date.toCharArray().size == "yyyy-MM-dd HH:mm".toCharArray().size)
                        SimpleDateFormat("yyyy-MM-dd HH:mm")
                    else
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                }
                date.contains("/") -> SimpleDateFormat("dd/MM/yyyy")
                else -> SimpleDateFormat("yyyyMMdd")
            }

            try {

                return inputSDF.parse(date)


            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * Parses with the caller's pattern in the default zone; null or unparseable input returns
         * null.
         */
        fun String2Date(date: String?, format: String): Date? {
            if (date == null)
                return null
            val inputSDF = SimpleDateFormat(format)


            try {

                return inputSDF.parse(date)


            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * DateFormat.parse(String) need not consume the whole string, so text after the seconds,
         * such as milliseconds, is ignored; null gives "" and a parse failure returns the input
         * unchanged.
         */
        fun formatServerDateToView(date: String?): String {
            if (date == null)
                return ""
            val inputSDF: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val outputSDF = SimpleDateFormat("dd/MM/yyyy")
            var d: String? = date
            try {

                Log.oldLog("date", d)
                d = outputSDF.format(inputSDF.parse(d))

            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return d ?: ""
        }

        /**
         * Formats then re-parses with the same pattern and zone, which drops every field the
         * pattern lacks; "dd/MM/yyyy" yields midnight of that day in timeZone. A null date throws
         * NullPointerException at the next line.
         */
        fun formatDate(date: Date?, to: String, timeZone: TimeZone): Date? {
            var d: Date? = null
            date!!
            Log.oldLog("date>>>>>>>>>>>", date.toString() + " format = " + to + " tz = " + timeZone.displayName)

            val sdf = SimpleDateFormat(to)
            sdf.timeZone = timeZone

            var dateString = sdf.format(date)

            try {
                d = sdf.parse(dateString)
                dateString = d.toString()
                Log.oldLog("date<<<<<<<<<<<", dateString + " tz = " + timeZone.displayName)
                return d
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return d
        }

        /**
         * The result depends only on today's weekday in the default zone; each loop pass reads the
         * same unchanged calendar.
         */
        fun isFriday(): Boolean {
            var isFriday = false
            val cal = Calendar.getInstance()

            val maxDays = 7
            for (i in 0 until maxDays) {
                if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                    isFriday = true
                }
            }
            Log.oldLog("isFriday", "" + isFriday)
            return isFriday
        }

        /**
         * Always returns a map: "Start" is seven days before now and "end" is today, both
         * "dd/MM/yyyy"; note the keys differ in case.
         */
        fun getLastWeek(): HashMap<String, String>? {
            val today = Date()

            var cal = Calendar.getInstance()
            cal.time = today
            cal.add(Calendar.DATE, -7)
            val pastDate = cal.time

            // Adding seven days back to pastDate returns to today, so the range ends now, not a
            // week ahead.
            cal.add(Calendar.DATE, 7)
            val nextDate = cal.time

            val interval = "$pastDate - $nextDate"
            println(interval)

            val starteDate = SimpleDateFormat("dd/MM/yyyy")

            val dateHashMap = HashMap<String, String>()
            dateHashMap["Start"] = starteDate.format(pastDate)
            dateHashMap["end"] = starteDate.format(nextDate)
            Log.oldLog("dateHashMap Start", dateHashMap["Start"] + " ")
            Log.oldLog("dateHashMap end", dateHashMap["end"] + " ")

            return dateHashMap
        }

        /**
         * Returns date2 minus date1, negative when date2 is earlier; TimeUnit.convert truncates
         * toward zero, so 90 minutes in HOURS gives 1.
         */
        fun getDateDif(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
            Log.oldLog(
                "getDateDif",
                " date1=$date1  date2=$date2"
            )
            val diffInMillies = date2.time - date1.time
            return timeUnit.convert(
                diffInMillies,
                TimeUnit.MILLISECONDS
            )
        }
    }

}
