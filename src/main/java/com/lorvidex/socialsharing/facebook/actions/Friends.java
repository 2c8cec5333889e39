/*
 * Three friend filters: everyone, only friends with the app installed, or only friends without it.
 */
package com.lorvidex.socialsharing.facebook.actions;

public enum Friends
{
	ALL,
	WITH_APP_INSTALLED,
	WITHOUT_APP_INSTALLED
}
