/*
 * Listener contract: implementers receive a LoginActivity instance through onLogin.
 */
package com.renrelin.leadcenter.activities;

public interface LoginListener
{
	void onLogin(LoginActivity activity);
}
