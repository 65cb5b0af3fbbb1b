/*
 * Builds and shows the app's alert dialogs: error and success messages, the pending transfer
 * notice, and the offline, permission and call-permission prompts. Each dialog is shown first and
 * then passed to maskDialog or unmaskDialog, which find the live title, message and two standard
 * buttons and tag them with FS classes. Only showPendingNotice and showSuccessMessage mask the
 * message text. Permission prompts take their strings from a PermissionType, can open the app's
 * system settings page, and then run a DismissAction. The call-permission prompt's negative button
 * rejects the CallInvite and removes CallManager's pending invite.
 */
package app.calls;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.calls2.CallData;
import app.navigation.DismissAction;

import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.HomeActivity;
import com.renrelin.leadcenter.extensions.LCApp;
import com.fullstory.FS;
import com.twilio.voice.CallInvite;

import java.util.Map;

public class Dialogs {
  /**
   * AlertDialog buttons close the dialog by themselves, so the OK handlers need no body.
   */
  private static void onCancelClicked(DialogInterface dialogInterface, int which) {

  }

  private static void onDismissClicked(DialogInterface dialogInterface, int which) {

  }

  private static void onCloseClicked(DialogInterface dialogInterface, int which) {

  }

  /**
   * Must run after show(), because the views exist only once the dialog is created. button1 is the
   * positive button and button2 the negative one. Each null check covers a dialog that lacks that
   * view.
   */
  private static void maskDialog(AlertDialog dialog) {
    TextView title = dialog.findViewById(android.R.id.title);
    TextView message = dialog.findViewById(android.R.id.message);
    Button cancelButton = dialog.findViewById(android.R.id.button1);
    Button dismissButton = dialog.findViewById(android.R.id.button2);

    if (title != null) {
      FS.addClass(title, "fs-unmask");
    }
    if (message != null) {
      // The message is tagged fs-mask while the title and buttons stay unmasked.
      FS.addClass(message, "fs-mask");
    }
    if (cancelButton != null) {
      FS.addClass(cancelButton, "fs-unmask");
    }
    if (dismissButton != null) {
      FS.addClass(dismissButton, "fs-unmask");
    }
  }

  /**
   * Tags all four views fs-unmask.
   */
  private static void unmaskDialog(AlertDialog dialog) {
    TextView title = dialog.findViewById(android.R.id.title);
    TextView message = dialog.findViewById(android.R.id.message);
    Button cancelButton = dialog.findViewById(android.R.id.button1);
    Button dismissButton = dialog.findViewById(android.R.id.button2);

    if (title != null) {
      FS.addClass(title, "fs-unmask");
    }
    if (message != null) {
      FS.addClass(message, "fs-unmask");
    }
    if (cancelButton != null) {
      FS.addClass(cancelButton, "fs-unmask");
    }
    if (dismissButton != null) {
      FS.addClass(dismissButton, "fs-unmask");
    }
  }

  /**
   * Removes CallManager's pending invite from its call map, keyed by call SID, and from its
   * pending list. It then broadcasts a stop request for the active-call notification and rejects
   * the given invite.
   */
  private static void rejectCallAndStop(Context context, CallInvite invite) {
    CallManager manager = CallManager.getInstance();
    if (manager != null) {
      Map<String, CallData> calls = manager.getCallsById();
      CallInvite callInvite = manager.getPendingInvite();
      if (callInvite != null) {
        calls.remove(callInvite.getCallSid());
        manager.getPendingInvites().remove(callInvite);
      }
    }
    // A local broadcast reaches only receivers registered with LocalBroadcastManager in this
    // process.
    Intent stopIntent = new Intent("ACTION_STOP_ACTIVE_CALL_NOTIFICATION");
    LocalBroadcastManager.getInstance(context).sendBroadcast(stopIntent);
    invite.reject(context);
  }

  /**
   * Null or empty values fall back to the defaults, e.g. showError(a, "", null) shows "Something
   * went wrong" with the "Please try again..." text.
   */
  public static void showError(AppCompatActivity context, String message, String title) {
    // Load values if not sent
    if (message == null || message.equals("")) {
      message = "Please try again or contact support for help.";
    }
    if (title == null || title.equals("")) {
      title = "Something went wrong";
    }

    final AlertDialog dialog = new AlertDialog.Builder(context, R.style.a)
                                 .setTitle(title)
                                 .setMessage(message)
                                 .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> { onCancelClicked(dialogInterface, which); }).show();
    unmaskDialog(dialog);
  }

  /**
   * Going through the launcher lets the caller's activity-result callback run when the user comes
   * back from settings.
   */
  private static void openSettingsFromLauncher(ActivityResultLauncher<Intent> launcher, DialogInterface dialog, int which) {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
      Uri.fromParts("package", LCApp.getAppContext().getPackageName(), null));
    launcher.launch(intent);
  }

  private static void rejectIncomingCall(Context context, CallInvite invite, DialogInterface dialog, int which) {
    rejectCallAndStop(context, invite);
  }

  /**
   * Not cancelable, so the user must pick either settings or rejecting the call. Both button
   * labels come from string resources.
   */
  public static void showCallPermissionPrompt(Context context, ActivityResultLauncher<Intent> launcher, CallInvite invite) {
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.a);
    builder
      .setTitle(context.getString(R.string.B0))
      .setMessage(context.getString(R.string.A0))
      .setPositiveButton(context.getString(R.string.o1).toUpperCase(),
        (DialogInterface dialog, int which) -> openSettingsFromLauncher(launcher, dialog, which))
      .setNegativeButton(context.getString(R.string.T0),
        (DialogInterface dialog, int which) -> rejectIncomingCall(context, invite, dialog, which))
      .setCancelable(false);
    AlertDialog dialog = builder.show();
    unmaskDialog(dialog);
  }


  private static void goOnline(HomeActivity context, DialogInterface dialog, int which) {
    context.goOnline();
  }

  /**
   * "Stay offline" has no listener and just closes the dialog. The shown flag is stored whichever
   * button is chosen.
   */
  public static void showOfflinePrompt(HomeActivity context) {
    Log.logTrace();
    AlertDialog dialog = new AlertDialog.Builder(context, R.style.a).setTitle(R.string.u1).setMessage(R.string.v1).setNegativeButton("Stay offline", null)
                                                                    .setPositiveButton("Go online", (DialogInterface dialogInterface, int which) -> goOnline(context, dialogInterface, which)).show();
    unmaskDialog(dialog);
    PrefStore.setHasShownOfflineAlert(true);
  }

  /**
   * DENIED adds a settings button. RATIONALE shows only the negative button.
   */
  public enum PermissionState { DENIED, RATIONALE }

  /**
   * Uri.fromParts builds "package:<this app's package>", which points the settings screen at this
   * app's details page.
   */
  public static Intent buildAppSettingsIntent() {
    Intent appSettingsIntent = new Intent(
      Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
      Uri.fromParts("package",
        LCApp.getAppContext().getPackageName(), null)
    );
    return appSettingsIntent;
  }

  /**
   * Tolerates a null action, so callers may pass none.
   */
  private static void dismissAction(DismissAction dismissAction, DialogInterface dialog, int which) {
    if (dismissAction != null) {
      dismissAction.onDismiss();
    }
  }

  /**
   * Settings opens first and the dismiss action then runs, so the caller's flow continues while
   * the settings screen is up.
   */
  private static void openSettingsThenDismiss(AppCompatActivity context, DismissAction dismissAction, DialogInterface dialog, int which) {
    Intent appSettingsIntent = buildAppSettingsIntent();
    context.startActivity(appSettingsIntent);
    // run the dismiss action
    dismissAction(dismissAction, dialog, which);
  }

  /**
   * Both states share the non-cancelable setting and a negative button that runs dismissAction.
   * Only DENIED adds a positive button that opens settings.
   */
  public static void showPermissionPrompt(AppCompatActivity context, PermissionState state, PermissionType type, DismissAction dismissAction) {
    // Get the permission rationale attributes
    PermissionAttributes attributes = type.getAttributes();

    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.a);
    if (state == PermissionState.DENIED) {
      // permission denied, display permission denied message w/ settings button
      builder
        .setTitle(attributes.getDeniedTitleResId())
        .setMessage(attributes.getDeniedMsgResId())
        .setPositiveButton(
          context.getString(R.string.o1).toUpperCase(),
          (DialogInterface dialog, int which) -> openSettingsThenDismiss(context, dismissAction, dialog, which)
        );
    } else {
      // display permission rationale message
      builder
        .setTitle(attributes.getRationaleTitleResId())
        .setMessage(attributes.getRationaleMsgResId());
    }

    // positive button handled above, just set cancelable & negative button
    builder
      .setCancelable(false)
      .setNegativeButton(R.string.T0, (DialogInterface dialog, int which) -> dismissAction(dismissAction, dialog, which));

    AlertDialog dialog = builder.show();
    unmaskDialog(dialog);
  }

  /**
   * The single button uses the R.string.T0 label and only closes the dialog.
   */
  public static void showNoticeDialog(Context context) {
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.a);
    builder
      .setTitle(context.getString(R.string.w0))
      .setMessage(context.getString(R.string.s1))
      .setPositiveButton(context.getString(R.string.T0), null);
    AlertDialog dialog = builder.show();
    unmaskDialog(dialog);
  }

  public static void showPendingNotice(AppCompatActivity context) {
    // Nothing is stored, so there is no notice to show.
    if (PrefStore.getTransferredCallAlertMessage().equals("")) {
      return;
    }

    final AlertDialog dialog = new AlertDialog.Builder(context, R.style.a).setTitle("All set!").setMessage(PrefStore.getTransferredCallAlertMessage())
                                                                          .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> { onDismissClicked(dialogInterface, which); }).show();
    // Cleared right after showing, so the notice appears once and later calls return early.
    PrefStore.setTransferredCallAlertMessage("");

    maskDialog(dialog);
  }

  /**
   * Shows the caller's text under "All set!", with the message masked.
   */
  public static void showSuccessMessage(AppCompatActivity context, String message) {
    final AlertDialog dialog = new AlertDialog.Builder(context, R.style.a).setTitle("All set!").setMessage(message)
                                                                          .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> { onCloseClicked(dialogInterface, which); }).show();

    maskDialog(dialog);
  }
}
