package com.evviza.superboys.utils;

import java.util.Calendar;

/**
 * Chinese resident ID number check.
 */
public class IDUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    /**
     * 18 characters (17 digits and an ISO 7064 MOD 11-2 check digit or X) or 15 digits, with a real
     * birth date that is not in the future.
     */
    public static boolean isIDNumber(String id) {
        if (id == null) {
            return false;
        }
        if (id.matches("\\d{17}[\\dX]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            return id.charAt(17) == CHECK_CHARS.charAt(sum % 11)
                    && isBirthDate(Integer.parseInt(id.substring(6, 10)),
                    Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)));
        }
        if (id.matches("\\d{15}")) {
            return isBirthDate(1900 + Integer.parseInt(id.substring(6, 8)),
                    Integer.parseInt(id.substring(8, 10)), Integer.parseInt(id.substring(10, 12)));
        }
        return false;
    }

    private static boolean isBirthDate(int year, int month, int day) {
        Calendar birth = Calendar.getInstance();
        birth.clear();
        birth.setLenient(false);
        birth.set(year, month - 1, day);
        try {
            return birth.getTimeInMillis() <= System.currentTimeMillis();
        } catch (IllegalArgumentException e) {
            return false; // no such date
        }
    }
}
