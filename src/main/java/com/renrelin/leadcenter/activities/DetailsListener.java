/*
 * Listener contract: implementers receive a DetailsActivity instance through onDetails.
 */
package com.renrelin.leadcenter.activities;

public interface DetailsListener
{
	void onDetails(DetailsActivity activity);
}
