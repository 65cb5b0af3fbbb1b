/*
 * Starts the details screen for a logged-in agent with an interaction id and the company the app
 * switched to, then checks that the latest dialog quotes that company. AppDriver's backend is
 * started once for the class, before any test logs in.
 */
package com.renrelin.leadcenter.activities;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** DetailsActivity's rules: an interaction that can't be loaded after a change of company says where it went. */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  @Test
  public void interactionOfTheCompanySwitchedToTellsItsCompany() throws Exception {
    AppDriver.logIn(AppDriver.launch(), "agent@example.com", "Passw0rd!");
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class);
    intent.putExtra("INTERACTION_RID", "9101");
    intent.putExtra("COMPANY_CHANGED_TO", "Summit Plumbing");
    AppDriver.start(intent);
    AppDriver.settle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    String shown = AppDriver.texts(dialog.getWindow().getDecorView()).toString();
    // Passing the collected texts as the assertion message shows what the dialog held when the
    // expected sentence is missing.
    assertTrue(shown, shown.contains("This interaction belongs to Summit Plumbing."));
  }
}
