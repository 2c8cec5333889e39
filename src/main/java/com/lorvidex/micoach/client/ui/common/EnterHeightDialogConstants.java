/*
 * Numeric limits and defaults shared by the height and weight dialogs, covering centimetres, feet,
 * inches, pounds and grams.
 */
package com.lorvidex.micoach.client.ui.common;

public class EnterHeightDialogConstants
{
	public static final int kDefaultHeightCm = 172;
	public static final int kMinHeightCm = 1;

	// Highest supported height in centimetres.
	public static final int  kMaxHeightCm = 302;

	public static final int kMinRangeFeet = 1;
	public static final int kMaxRangeFeet = 9;
	public static final int kMinRangeInches = 0;
	public static final int kMaxRangeInches = 11;
	public static final int kDefaultWeightLbs = 150;  
	public static final int kDefaultWeightGrams = 68039;
	public static final int kMinWeightLbs = 10;
	public static final int kMaxWeightLbs = 999;
	/**
	 * 10 * 1000 = 10000 g, a 10 kg floor; the ceiling below is 453000 g, or 453 kg.
	 */
	public static final int kMinWeightGrams = kMinWeightLbs*1000;
	public static final int kMaxWeightGrams = 453 * 1000;
	
}
