/*
 * Exercises the PreferenceManager wrapper over the app's default shared preferences. It covers
 * numbers saved as strings, defaults on missing or non-numeric values, numbers stored natively,
 * the config on/off rule, per-task tickets and start times, and timestamps kept in app files.
 */
package com.com.bralefen.sdk.hjbase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.sdk.hjbase.plugin.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;

// The app context stays the one the SDK init set in the first test, so its preferences and
// files are shared by all methods here: each method uses keys of its own.
@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

    @Test
    public void appStartSetsVideoCaptureAndNumbersRoundTripAsStrings() {
        // Init at app start has already set this flag, so reading true against a default of false
        // shows it ran.
        assertTrue(PreferenceManager.getBoolean("key_video_capture", false));
        PreferenceManager.setInt("pm_int", -42);
        PreferenceManager.setLong("pm_long", 8000000000L);
        // The raw preference holds the string "8000000000". Setters store numbers as text, and
        // this value, above the int range, keeps all its digits.
        assertEquals("8000000000", android.preference.PreferenceManager
                .getDefaultSharedPreferences(AppConfig.getAppContext()).getString("pm_long", null));
        assertEquals(-42, PreferenceManager.getInt("pm_int", 0));
        assertEquals(8000000000L, PreferenceManager.getLong("pm_long", 0));
    }

    @Test
    public void noNumberGivesDefaultAndNativeNumbersAreRead() {
        PreferenceManager.setString("pm_word", "abc");
        // Non-numeric text gives back the caller's default instead of throwing, for int and long
        // alike.
        assertEquals(5, PreferenceManager.getInt("pm_word", 5));
        assertEquals(6L, PreferenceManager.getLong("pm_word", 6L));
        assertEquals(7, PreferenceManager.getInt("pm_missing", 7));
        // Values put natively rather than as strings must still be read by the same getters.
        PreferenceManager.getSharedPreferences().edit().putInt("pm_nint", 3).putLong("pm_nlong", 4L).commit();
        assertEquals(3, PreferenceManager.getInt("pm_nint", 0));
        assertEquals(4L, PreferenceManager.getLong("pm_nlong", 0));
    }

    @Test
    public void configStateIsOffOnlyForANumberOtherThanOne() {
        // The empty string, "1" and the non-numeric "on" all count as on; only the number 0 here
        // turns it off.
        PreferenceManager.setString("pm_cfg", "");
        assertTrue(PreferenceManager.getConfigState("pm_cfg"));
        PreferenceManager.setString("pm_cfg", "1");
        assertTrue(PreferenceManager.getConfigState("pm_cfg"));
        PreferenceManager.setString("pm_cfg", "0");
        assertFalse(PreferenceManager.getConfigState("pm_cfg"));
        PreferenceManager.setString("pm_cfg", "on");
        assertTrue(PreferenceManager.getConfigState("pm_cfg"));
    }

    @Test
    public void taskKeepsItsTicketAndRunsOnlyAfterItsNextStartTime() {
        // With task 9's next start at 1000, times 999 and 1000 are refused and 1001 is the first
        // allowed, so the check needs a strictly later time.
        PreferenceManager.setTaskTicketByTaskId(9, "ticket9");
        PreferenceManager.setNextStartTimeByTaskId(9, 1000L);
        assertEquals("ticket9", PreferenceManager.getTaskTicketByTaskId(9));
        assertFalse(PreferenceManager.isCanExecTaskByTaskId(9, 999L));
        assertFalse(PreferenceManager.isCanExecTaskByTaskId(9, 1000L));
        assertTrue(PreferenceManager.isCanExecTaskByTaskId(9, 1001L));
    }

    @Test
    public void fileTimestampRoundTripsAndMissingOrBadReadsZero() throws Exception {
        PreferenceManager.setFileTimestamp("pm_ts", 1234567890123L);
        assertEquals(1234567890123L, PreferenceManager.getFileTimestamp("pm_ts"));
        assertEquals(0L, PreferenceManager.getFileTimestamp("pm_ts_missing"));
        // The timestamp for key pm_bad is expected in the private file pm_bad.timestamp. Text that
        // is not a number there reads as 0, as a missing key does.
        try (OutputStream out = AppConfig.getAppContext().openFileOutput("pm_bad.timestamp", 0)) {
            out.write("soon".getBytes("UTF-8"));
        }
        assertEquals(0L, PreferenceManager.getFileTimestamp("pm_bad"));
    }
}
