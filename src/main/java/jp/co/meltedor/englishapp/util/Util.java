package jp.co.meltedor.englishapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Util {

    /**
     * Parses SQLite's DateTime('now') text ("yyyy-MM-dd HH:mm:ss", UTC) as local time.
     */
    public static Date convertDateFromString(String text) throws ParseException {
        // A new format on each call, since SimpleDateFormat is not thread-safe; Locale.US keeps
        // the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
    }

    /**
     * Shifts a UTC wall-clock time parsed as local time to the true instant.
     */
    public static Date convertGmtFromUtc(Date date) {
        // In UTC+9, "12:00" parsed as local time is 03:00 UTC; adding the 9 h offset gives 12:00
        // UTC. The offset is read at the parsed instant.
        return new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
    }

    public static String removeCRLF(String text) {
        return text.replace("\r", "").replace("\n", "");
    }
}
