/*
 * DatePicker reports a tapped day to its listener only in SINGLE; in NONE taps are ignored.
 */
package com.app.tanklib.datepicker.cons;

/**
 * How a DatePicker picks: one day per tap, or not at all.
 */
public enum DPMode {
	SINGLE, NONE
}
