/*
 * Describes a device screen with one or two metrics; a simple screen has no top metric and shows
 * only the bottom one, and ordinal getters map null to 0.
 */
package com.lorvidex.micoach.batelli.controller;

public class BatelliScreen {

	private BatelliScreenMetric metricOnTop;
	private BatelliScreenMetric metricOnBottom;

	public BatelliScreen() {
		// With no arguments the screen is simple and its bottom slot is EMPTY.
		this.metricOnBottom = BatelliScreenMetric.EMPTY;
	}

	public BatelliScreen(BatelliScreenMetric metricFullScreen) {
		// A single metric goes into the bottom slot while top stays null, so isSimple returns
		// true.
		this.metricOnBottom = metricFullScreen;
	}

	public BatelliScreen(BatelliScreenMetric metricOnTop, BatelliScreenMetric metricOnBottom) {
		this.metricOnTop = metricOnTop;
		this.metricOnBottom = metricOnBottom;
	}

	public boolean isSimple() {
		// The two-argument constructor with a null top also yields a simple screen.
		return metricOnTop == null;
	}

	public BatelliScreenMetric getMetricOnTop() {
		return metricOnTop;
	}

	public int getMetricOnTopOrdinal() {
		// Null and EMPTY both give 0 because EMPTY is the first constant of BatelliScreenMetric.
		return metricOnTop == null ? 0 : metricOnTop.ordinal();
	}

	public void setMetricOnTop(BatelliScreenMetric metricOnTop) {
		this.metricOnTop = metricOnTop;
	}

	public BatelliScreenMetric getMetricOnBottom() {
		return metricOnBottom;
	}

	public int getMetricOnBottomOrdinal() {
		return metricOnBottom == null ? 0 : metricOnBottom.ordinal();
	}

	public void setMetricOnBottom(BatelliScreenMetric metricOnBottom) {
		this.metricOnBottom = metricOnBottom;
	}

}
