package common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /**
     * Whole days from date to today: 0 today, more than 0 for earlier dates, less for later ones.
     * A missing or unparsable date counts as old.
     */
    public static long getDaysDiff(String date, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Formatting and reparsing today cuts it to the format's precision, for example
            // midnight for "yyyy-MM-dd".
            Date today = sdf.parse(sdf.format(new Date()));
            // Rounding absorbs 23- and 25-hour days. For example, 47 hours over a clock change
            // still gives 2.
            return Math.round((today.getTime() - sdf.parse(date).getTime()) / 86400000.0);
        } catch (ParseException | NullPointerException e) {
            return Integer.MAX_VALUE;
        }
    }
}
