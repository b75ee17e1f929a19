/*
 * Number helpers for showing doubles, rounding them to two decimals and turning byte counts into
 * megabytes.
 */
package com.driver.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DigitalUtil {
	public static String formatDouble(double d) {
		String str = String.valueOf(d);
		// Whole non-negative values lose ".0": 2.0 becomes "2", while 2.5 and -3.0 stay as they
		// are.
		if ((d > 0 || d == 0) && str.endsWith("0")) {
			str = str.substring(0, str.indexOf("."));
		}
		return str;
	}

	public static double byte2Mb(long byteLength) {
		// Integer division cuts before rounding: 1,600,000 bytes gives 16,000,000/1024/1024 = 15,
		// which is 1.5.
		return Math.round(byteLength * 10 / 1024 / 1024) / 10.0;
	}
	/**
	 * double 两位小数
	 *
	 * @param input
	 */
	public static double left2Count(double input) {
		// BigDecimal holds the exact binary value, so 2.675 rounds to 2.67.
		return new BigDecimal(input).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}


    /**
     * double 两位小数
     *
     * @param d
     */
	public static Double getDouble(double d) {
		// Locale.US keeps '.' as the separator so Double.valueOf can parse it, e.g. 3.14159
		// becomes "3.14".
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.valueOf(df.format(d));
	}
}
