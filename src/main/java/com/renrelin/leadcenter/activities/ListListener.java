/*
 * Listener contract: implementers receive a ListActivity instance through onList.
 */
package com.renrelin.leadcenter.activities;

public interface ListListener
{
	void onList(ListActivity activity);
}
