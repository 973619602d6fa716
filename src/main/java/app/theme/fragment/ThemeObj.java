/*
 * Holds a parsed theme list: data carries one entry per theme, and each entry works out from its
 * date string t whether to show a "new" mark, which cancelFlag can switch off for good.
 */
package app.theme.fragment;

import common.DateUtil;

public class ThemeObj {
    protected int len, err;
    public ThemeData[] data;

    public static class ThemeData {
        public String n, d, k, t, id, zip, cin;
        public boolean installed; // 是否已经安装了

        int newFlag; // 1 new, 2 old

        public int getNewFlag() {
            // Only the value 2 is cached, while 0 (unset) and 1 are recomputed on each call. A day
            // difference of 0 gives 1 and is checked again next time; 3 gives 2, which then
            // sticks.
            if (newFlag > 1) {
                return newFlag;
            }
            int newDays = (int) DateUtil.getDaysDiff(t, "yyyy-MM-dd");
            newFlag = (newDays <= 0) ? 1
                    : 2;

            return newFlag;
        }

        /** 不再显示new了。 */
        public void cancelFlag() {
            newFlag = 2;
        }

        @Override
        public String toString() {
            return "n:" + n + " d:" + d + " k:" + k + " t:" + t + " cin:" + cin;
        }

    }

}
