/*
 * Callback contract: implementers receive an ActiveCallActivity instance through onActiveCall.
 */
package com.renrelin.leadcenter.activities;

public interface ActiveCallCallback
{
	void onActiveCall(ActiveCallActivity activity);
}
