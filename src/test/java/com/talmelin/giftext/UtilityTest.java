/*
 * Checks ActivityUtilityClass's date helpers against a fixed Monday and a year boundary, and also
 * its email check, its file lookup and Common's stream reader.
 */
package com.talmelin.giftext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void dates() {
        // The deprecated Date constructor counts years from 1900 and months from 0, so (126, 0, 5)
        // is 5 January 2026.
        assertEquals("5 Jan 2026", ActivityUtilityClass.dateToString(new Date(126, 0, 5)));
        String[] months = new DateFormatSymbols().getMonths();
        for (int m = 0; m < 12; m++) {
            // The month name comes from the default locale and is cut to three letters, so the
            // check holds whatever that locale is.
            assertEquals("5 " + months[m].substring(0, 3) + " 2026", ActivityUtilityClass.dateToString(new Date(126, m, 5)));
        }
        assertEquals("", ActivityUtilityClass.dateToString(null));

        ActivityUtilityClass u = new ActivityUtilityClass();
        // getDate offsets of 0 and 1 days give the relative words; any later date falls back to
        // day, short month and year.
        assertEquals("Today", u.getDayViewDateString(u.getDate(0)));
        assertEquals("Tomorrow", u.getDayViewDateString(u.getDate(1)));
        Date later = u.getDate(5);
        assertEquals(new SimpleDateFormat("d MMM yyyy").format(later), u.getDayViewDateString(later));

        Date monday = new Date(126, 0, 5);
        assertEquals(2026, u.getYear(monday));
        assertEquals(0, u.getMonth(monday));
        assertEquals(5, u.getDayOfMonth(monday));
        assertEquals(Calendar.MONDAY, u.getDayOfWeek(monday));
        // With currentDate set to 31 December 2025, getDate must cross the year: +1 gives 1
        // January 2026 and -6 gives 25 December.
        u.currentDate = new Date(125, 11, 31);
        assertEquals(2026, u.getYear(u.getDate(1)));
        assertEquals(1, u.getDayOfMonth(u.getDate(1)));
        assertEquals(25, u.getDayOfMonth(u.getDate(-6)));
    }

    @Test
    public void emailFilesAndStreams() throws Exception {
        assertTrue(ActivityUtilityClass.IsEmail("someone@mail.example.com"));
        assertFalse(ActivityUtilityClass.IsEmail("someone at mail"));

        File file = File.createTempFile("giftext", ".gif");
        // The folder is passed with a trailing separator and the name separately, and the result
        // changes once the file is deleted.
        assertTrue(ActivityUtilityClass.fileExists(file.getParent() + File.separator, file.getName()));
        assertTrue(file.delete());
        assertFalse(ActivityUtilityClass.fileExists(file.getParent() + File.separator, file.getName()));

        // The expected text ends every line in "\n" and drops the "\r", so the reader works line
        // by line and adds a newline after the last line as well.
        assertEquals("a\nb\n", Common.convertStreamToString(new ByteArrayInputStream("a\r\nb".getBytes("UTF-8"))));
    }
}
