/*
 * Listener contract: implementers receive a TwoFactorActivity instance through onTwoFactor.
 */
package com.renrelin.leadcenter.activities;

public interface TwoFactorListener
{
	void onTwoFactor(TwoFactorActivity activity);
}
