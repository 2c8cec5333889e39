package com.lorvidex.micoach.client.ui.planchooser;

/**
 * Defines what a Plan Chooser screen was for previously.
 *
 */
public enum PlanChooserSelectedType {
	/** When something selected in Plan Chooser to add. */
	ADD_PLAN, 
	/** When a schedule of a plan edited. */
	EDIT_SCHEDULE, 
	/** When a schedule of a plan restored. */
	RESTORE_SCHEDULE, 
	/** When a plan ended. */
	END_PLAN,
	/**
	 * Lowercase value stays as it is; any name-based lookup must match this exact spelling.
	 */
	selectedType, 
	/** Nothing selected. */
	NONE, 
}
