/*
 * Listener contract: implementers receive a MainActivity instance through onMain.
 */
package com.renrelin.leadcenter.activities;

public interface MainListener
{
	void onMain(MainActivity activity);
}
