package com.lorvidex.micoach.x_cell.service.sensor.xcell.math;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.constant.XCellSensorConstants;

/**
 * Class with static methods used to convert BCDConstants notation to int, long etc. and vice versa.
 */
public class BCD {

	private static final double BASE_D = 10.0;
	private static final int BASE_I = 10;
	private static final int SHIFT = 4;

	private static final String ERROR_INT_NOT_ENOUGH = "BCDConstants number %s is bigger than "
			+ "the int type can represent %s.";

	private static final String ERROR_LONG_NOT_ENOUGH = "BCDConstants number %s is bigger than "
			+ "the long type can represent %s.";

	/**
	 * Converts byte that represents BCDConstants number to int decimal value.
	 * 
	 * @param bcd
	 *            byte
	 * @return int
	 */
	public static int byteToInt(byte bcd) {
		int number = 0;
		// The high nibble is the tens digit and the low nibble the units. For example, 0x47 gives
		// 4 * 10 + 7 = 47. Nibbles above 9 are not rejected.
		number += ((bcd & XCellSensorConstants.BCD_HIGHER_DIGIT) >>> SHIFT) * BASE_I;
		number += bcd & XCellSensorConstants.BCD_LOWER_DIGIT;

		return number;
	}

	/**
	 * Converts BCDConstants represented as byte array to int decimal value.
	 * 
	 * @param bcd
	 *            byte array
	 * @return int
	 */
	public static int byteArrayToInt(byte[] bcd) {
		// This counts bytes, not decimal digits. Each byte holds two digits, so byte i contributes
		// at powers (digits - i) * 2 - 1 and (digits - i - 1) * 2.
		int digits = bcd.length;
		int number = 0;

		// The range check comes before the sum, so oversized input throws instead of silently
		// overflowing the int.
		if (!isIntEnough(bcd)) {
			throw new IllegalArgumentException(String.format(
					ERROR_INT_NOT_ENOUGH, toString(bcd), toString(XCellSensorConstants.BCD_MAX_INT)));
		}

		for (int i = 0; i < digits; i++) {
			// For {0x12, 0x34}: 1 * 1000 + 2 * 100 + 3 * 10 + 4 = 1234.
			number += ((bcd[i] & XCellSensorConstants.BCD_HIGHER_DIGIT) >>> SHIFT)
					* (int) Math.pow(BASE_D, (digits - i) * 2.0 - 1.0);
			number += (bcd[i] & XCellSensorConstants.BCD_LOWER_DIGIT)
					* (int) Math.pow(BASE_D, (digits - i - 1) * 2.0);
		}

		return number;
	}

	/**
	 * Checks if int type is long enough to represent this BCDConstants int number.
	 * 
	 * @param bcd
	 *            byte array
	 * @return true if int is long enough, false otherwise
	 */
	public static boolean isIntEnough(byte[] bcd) {
		int digits = bcd.length;
		boolean isIntEnough = false;

		// Fewer than 5 bytes means at most 8 digits, which always fits. More than 5 bytes returns
		// false.
		if (bcd.length < XCellSensorConstants.BCD_MAX_INT_LENGTH) {
			isIntEnough = true;
		}
		if (digits == XCellSensorConstants.BCD_MAX_INT_LENGTH) {
			// Same length, so the numbers are compared from the most significant byte down. The
			// first differing byte decides, and a full match equals the maximum and still fits.
			for (int i = 0; i < XCellSensorConstants.BCD_MAX_INT_LENGTH; i++) {
				// BCD bytes are compared as unsigned values
				int value = bcd[i] & XCellSensorConstants.LAST_BYTE_MASK;
				int max = XCellSensorConstants.BCD_MAX_INT[i] & XCellSensorConstants.LAST_BYTE_MASK;
				if (value < max) {
					return true;
				}
				if (value > max) {
					return false;
				}
				if (i == XCellSensorConstants.BCD_MAX_INT_LENGTH - 1) {
					isIntEnough = true;
				}
			}
		}

		return isIntEnough;
	}

	/**
	 * Converts BCDConstants represented as byte array to long decimal value.
	 * 
	 * @param bcd
	 *            byte array
	 * @return long
	 */
	public static long byteArrayToLong(byte[] bcd) {
		int digits = bcd.length;
		long number = 0;

		// Rejected input throws IllegalArgumentException with both numbers printed as decimal
		// strings.
		if (!isLongEnough(bcd)) {
			throw new IllegalArgumentException(String.format(ERROR_LONG_NOT_ENOUGH,
					toString(bcd), toString(XCellSensorConstants.BCD_MAX_LONG)));
		}

		for (int i = 0; i < digits; i++) {
			// Casting to long before multiplying keeps large place values from overflowing int.
			number += ((long) (bcd[i] & XCellSensorConstants.BCD_HIGHER_DIGIT) >>> SHIFT)
					* (long) Math.pow(BASE_D, (digits - i) * 2.0 - 1.0);
			number += ((long) bcd[i] & XCellSensorConstants.BCD_LOWER_DIGIT)
					* (long) Math.pow(BASE_D, (digits - i - 1) * 2.0);
		}

		return number;
	}

	/**
	 * Checks if long type is long enough to represent this BCDConstants number.
	 * 
	 * @param bcd
	 *            byte array
	 * @return true if long is long enough, false otherwise
	 */
	public static boolean isLongEnough(byte[] bcd) {
		int digits = bcd.length;
		boolean isLongEnough = false;

		if (bcd.length < XCellSensorConstants.BCD_MAX_LONG_LENGTH) {
			isLongEnough = true;
		}
		if (digits == XCellSensorConstants.BCD_MAX_LONG_LENGTH) {
			for (int i = 0; i < XCellSensorConstants.BCD_MAX_LONG_LENGTH; i++) {
				// BCD bytes are compared as unsigned values
				int value = bcd[i] & XCellSensorConstants.LAST_BYTE_MASK;
				int max = XCellSensorConstants.BCD_MAX_LONG[i] & XCellSensorConstants.LAST_BYTE_MASK;
				if (value < max) {
					return true;
				}
				if (value > max) {
					return false;
				}
				if (i == XCellSensorConstants.BCD_MAX_LONG_LENGTH - 1) {
					isLongEnough = true;
				}
			}
		}

		return isLongEnough;
	}

	/**
	 * Converts from int decimal value to byte that represents this number in BCDConstants format.
	 * 
	 * @param number
	 *            int
	 * @return byte
	 */
	public static byte intToByte(int number) {
		byte bcd;

		// Only the last two decimal digits are kept. For example, 123 gives 0x23.
		bcd = (byte) ((byte) (number % 100 / BASE_I) << SHIFT);
		bcd |= (byte) (number % BASE_I);

		return bcd;
	}

	/**
	 * Converts from int decimal value to byte array that represents this number in BCDConstants format.
	 * 
	 * @param origNumber
	 *            int
	 * @return byte array
	 */
	public static byte[] intToByteArray(int origNumber) {
		long number = origNumber;
		long base = 1;
		int digits = 0;
		byte[] bcd;

		// Counts the decimal digits and leaves base at 10^digits. For 0 the loop does not run, so
		// the result is an empty array.
		while (number / base > 0) {
			base = base * BASE_I;
			digits++;
		}
		// Two digits per byte, rounded up. An odd digit count puts a leading zero in the first
		// high nibble.
		bcd = new byte[(digits + 1) / 2];

		// With an even count, the first digit is read at 10^(digits-1). With an odd count, the
		// first division by 10^digits yields the padding zero. For example, 123 gives {0x01, 0x23}
		// and 1234 gives {0x12, 0x34}.
		if (digits % 2 == 0) {
			base = base / BASE_I;
		}
		for (int i = 0; i < (digits + 1) / 2; i++) {
			byte digit = (byte) (number / base);
			number = number - ((number / base) * base);

			digit = (byte) (digit << SHIFT);
			base = base / BASE_I;
			digit |= (byte) (number / base);
			number = number - ((number / base) * base);

			base = base / BASE_I;
			bcd[i] = digit;
		}

		return bcd;
	}

	/**
	 * Gets string representation of BCDConstants representation.
	 * 
	 * @param bcd
	 *            byte array
	 * @return string form
	 */
	public static String toString(byte[] bcd) {
		// Leading zero digits are skipped. For example, {0x00, 0x12} prints "12".
		StringBuffer buffer = new StringBuffer();
		boolean firstValuableDigitFound = false;

		for (int i = 0; i < bcd.length; i++) {
			int digit = (bcd[i] & XCellSensorConstants.BCD_HIGHER_DIGIT) >>> SHIFT;
			if (digit > 0 || firstValuableDigitFound) {
				buffer.append(digit);
				firstValuableDigitFound = true;
			}
			digit = bcd[i] & XCellSensorConstants.BCD_LOWER_DIGIT;
			if (digit > 0 || firstValuableDigitFound) {
				buffer.append(digit);
				firstValuableDigitFound = true;
			}
		}

		return buffer.toString();
	}

}
