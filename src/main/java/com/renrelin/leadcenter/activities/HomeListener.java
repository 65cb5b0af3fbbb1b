/*
 * Listener contract: implementers receive a HomeActivity instance through onHome.
 */
package com.renrelin.leadcenter.activities;

public interface HomeListener
{
	void onHome(HomeActivity activity);
}
