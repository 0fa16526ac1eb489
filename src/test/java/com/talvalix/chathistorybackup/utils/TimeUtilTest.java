/*
 * Checks TimeUtil's formatting and parsing in a fixed zone, and its current-date getters against
 * Calendar. The default zone is JVM-wide, so it is saved when the instance is built and restored
 * after the test.
 */
package com.talvalix.chathistorybackup.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtilTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void formatsAndParsesInTheDeviceZoneAndFailedParsesGiveZero() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Epoch 0 in Asia/Shanghai, UTC+8, is 08:00 on the first day of 1970.
        assertEquals("1970-01-01 08:00:00", TimeUtil.formatTime(0L));
        long time = 1_700_000_000_000L;
        // 1,700,000,000,000 ms is 22:13:20 UTC; eight hours later in UTC+8 it is 06:13 on the
        // following day.
        assertEquals("2023-11-15 06:13", TimeUtil.formatTime(time, "yyyy-MM-dd HH:mm"));
        assertEquals(time, TimeUtil.string2Date("2023-11-15 06:13:20", "yyyy-MM-dd HH:mm:ss"));
        // A string that does not fit the pattern gives 0 instead of throwing.
        assertEquals(0L, TimeUtil.string2Date("15/11/2023", "yyyy-MM-dd HH:mm:ss"));

        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR), TimeUtil.getIntYear());
        // Calendar months start at 0, so 1 is added to compare with getIntMonth.
        assertEquals(now.get(Calendar.MONTH) + 1, TimeUtil.getIntMonth());
        assertEquals(now.get(Calendar.DAY_OF_MONTH), TimeUtil.getIntDay());
    }
}
