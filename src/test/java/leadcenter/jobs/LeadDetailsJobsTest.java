/*
 * Drives a lead's details screen end to end under Robolectric, against the backend that AppDriver
 * starts before the class's tests run. Every test enters through openFromInbox, which logs in
 * through HomeSteps, selects an inbox tab by its title, taps a row by its text and follows the
 * started intent to DetailsActivity. layOut then measures and lays the screen out at a fixed 1080
 * by 2400 size, so that lists bind rows whose text HomeSteps.texts can read. After each tap the
 * tests call AppDriver.settle, and they lay the screen out again before reading it, so that loaded
 * data shows up in bound views.
 */
package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.adapters.SmsConversationAdapter;
import app.ui.binding.MenuListBinding;
import com.google.android.material.tabs.TabLayout;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.DetailsActivity;
import com.renrelin.leadcenter.activities.MmsPreviewActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** A lead's details opened from the inbox: its timeline, recording, form, text thread, replies and MMS. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeadDetailsJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    // Runs once before any test in the class, so every openFromInbox call has a backend to log in
    // against.
    AppDriver.backend();
  }

  /** Logs in, opens the inbox tab and taps the row with that text; returns the details screen. */
  static DetailsActivity openFromInbox(String tab, String row) throws Exception {
    Activity home = HomeSteps.home();
    // Only the first TabLayout found under the decor view is searched for the tab.
    List<TabLayout> tabs = new ArrayList<>();
    AppDriver.collect(home.getWindow().getDecorView(), TabLayout.class, tabs);
    for (int i = 0; i < tabs.get(0).getTabCount(); i++) {
      // getText returns a CharSequence, hence contentEquals. Every tab whose title matches is
      // selected; if none matches, the current tab stays.
      if (tab.contentEquals(tabs.get(0).getTabAt(i).getText())) {
        tabs.get(0).getTabAt(i).select();
      }
    }
    // The selected tab's list has to load and bind its rows before a row can be found by its text
    // and clicked.
    AppDriver.settle();
    layOut(home);
    // getNextStartedActivity takes one queued intent per call, so this loop empties the queue and
    // leaves the row tap's intent as the next one follow sees.
    while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
      // The lists the drawer started are done with.
    }
    HomeSteps.click(home, row);
    Activity details = AppDriver.follow(home);
    // When the result is not a details screen, the failure message prints the activity, or "null".
    assertTrue(String.valueOf(details), details instanceof DetailsActivity);
    return (DetailsActivity) layOut(details);
  }

  /** Measures and lays the screen out as a phone's window does, so that lists bind their rows. */
  static Activity layOut(Activity activity) {
    View root = activity.getWindow().getDecorView();
    // EXACTLY specs force the size whatever the content wants, giving a phone-sized window of 1080
    // by 2400 pixels.
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 2400);
    // Returns its argument so that calls chain, as in (DetailsActivity) layOut(details).
    return activity;
  }

  @Test
  public void formLeadOpensWithItsDetailsAndSubmittedForm() throws Exception {
    DetailsActivity details = openFromInbox("Incoming", "Priya Patel");
    List<String> texts = HomeSteps.texts(details);
    // The lead's number is expected in display format, next to its source and the submitted form's
    // answer.
    assertTrue(texts.toString(), texts.contains("(512) 555-0133"));
    assertTrue(texts.toString(), texts.contains("Facebook"));
    assertTrue(texts.toString(), texts.contains("Quote for a full roof replacement, 2400 sq ft."));
  }

  @Test
  public void callLeadOpensWithItsDetails() throws Exception {
    // This Recents row is found by its phone number text, not by a name.
    DetailsActivity details = openFromInbox("Recents", "(512) 555-0144");
    List<String> texts = HomeSteps.texts(details);
    assertTrue(texts.toString(), texts.contains("Duration"));
    assertTrue(texts.toString(), texts.contains("41s"));
    assertTrue(texts.toString(), texts.contains("Direct"));
  }

  @Test
  public void recordingPlaysAndShowsItsTranscript() throws Exception {
    // The phone's media decoder, the host's part: the recording lasts 22 seconds.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(22000, 0));
    DetailsActivity details = openFromInbox("Recents", "(512) 555-0144");
    layOut(details);
    List<String> texts = HomeSteps.texts(details);
    assertTrue(texts.toString(), texts.contains("Caller: Hi, please call me back about a storm damage estimate."));
    // The button has to be enabled before the click; after the settle, the seek bar's max is the
    // duration in milliseconds (22000) and the time label ends with 22000 / 1000 = 22 seconds.
    View play = details.findViewById(R.id.details_play_button);
    assertTrue(play.isEnabled());
    play.performClick();
    AppDriver.settle();
    assertEquals(22000, ((SeekBar) details.findViewById(R.id.details_seek_bar)).getMax());
    assertTrue(((TextView) details.findViewById(R.id.details_player_time)).getText().toString().endsWith("/ 22s"));
  }

  @Test
  public void recordingWithOnlySpeakerSegmentsShowsThemBySpeaker() throws Exception {
    DetailsActivity details = openFromInbox("Recents", "Olivia Grant");
    List<String> texts = HomeSteps.texts(layOut(details));
    // The speaker's label is a text view of its own, apart from the segment's words.
    assertTrue(texts.toString(), texts.contains("Caller"));
    assertTrue(texts.toString(), texts.contains("It's Olivia, the gutter on the north side came loose again."));
  }

  @Test
  public void textThreadLoadsItsOlderPageAtTheTop() throws Exception {
    DetailsActivity details = openFromInbox("Recents", "Henry Alvarez");
    List<RecyclerView> lists = new ArrayList<>();
    AppDriver.collect(details.getWindow().getDecorView(), RecyclerView.class, lists);
    RecyclerView thread = null;
    for (RecyclerView list : lists) {
      // The last list whose adapter is an SmsConversationAdapter is taken as the thread.
      if (list.getAdapter() instanceof SmsConversationAdapter) {
        thread = list;
      }
    }
    // The user scrolls up to the first message of the newest ten conversations; the older page comes in above.
    for (int i = 0; i < 3 && thread.getAdapter().getItemCount() < 11; i++) {
      thread.scrollToPosition(0);
      layOut(details);
      AppDriver.settle();
    }
    assertEquals(11, thread.getAdapter().getItemCount());
    // Scrolls to the top again so that the row added above gets bound and its text becomes
    // readable.
    thread.scrollToPosition(0);
    List<String> texts = HomeSteps.texts(layOut(details));
    assertTrue(texts.toString(), texts.contains("Do you install gutter guards?"));
  }

  @Test
  public void textThreadShowsItsMessages() throws Exception {
    DetailsActivity details = openFromInbox("Recents", "Jane Cooper");
    List<String> texts = HomeSteps.texts(details);
    assertTrue(texts.toString(), texts.contains("Is 9am still good for tomorrow?"));
    assertTrue(texts.toString(), texts.contains("Yes, see you at 9."));
  }

  @Test
  public void incomingTextIsClaimedThenReleased() throws Exception {
    DetailsActivity details = openFromInbox("Incoming", "Marcus Lee");
    // Claiming swaps the screen's action to "Close conversation", which is read only after a
    // settle and a new layout.
    HomeSteps.click(details, "Claim conversation");
    AppDriver.settle();
    layOut(details);
    assertTrue(HomeSteps.texts(details).toString(), HomeSteps.texts(details).contains("Close conversation"));
    HomeSteps.click(details, "Close conversation");
    AppDriver.settle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The positive button of the confirmation dialog closes the conversation, and the details
    // screen then finishes.
    AppDriver.settle();
    assertTrue(details.isFinishing());
  }

  @Test
  public void timelineListsTheLeadsInteractionsAndOpensOne() throws Exception {
    DetailsActivity details = openFromInbox("Recents", "Jane Cooper");
    HomeSteps.click(details, "Timeline");
    // The "Timeline" tap starts another activity; follow opens it and layOut makes its list bind
    // its rows.
    Activity timeline = layOut(AppDriver.follow(details));
    List<String> texts = HomeSteps.texts(timeline);
    assertTrue(texts.toString(), texts.contains("Inbound Text") && texts.contains("Missed Call"));
    // Opening a timeline row gives a new details screen for that interaction, recognised by its
    // duration "3m 4s".
    HomeSteps.click(timeline, "Inbound Call");
    Activity call = layOut(AppDriver.follow(timeline));
    assertTrue(String.valueOf(call), call instanceof DetailsActivity);
    assertTrue(HomeSteps.texts(call).toString(), HomeSteps.texts(call).contains("3m 4s"));
  }

  @Test
  public void timelineLoadsItsNextPageAndOpensAnOlderInteraction() throws Exception {
    DetailsActivity details = openFromInbox("Recents", "Olivia Grant");
    HomeSteps.click(details, "Timeline");
    Activity timeline = layOut(AppDriver.follow(details));
    List<RecyclerView> lists = new ArrayList<>();
    AppDriver.collect(timeline.getWindow().getDecorView(), RecyclerView.class, lists);
    // The first RecyclerView found on the timeline screen is taken as the timeline list.
    RecyclerView list = lists.get(0);
    // The user scrolls to the end of the first 30 rows; the next page comes in below them.
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    layOut(timeline);
    AppDriver.settle();
    // After the settle the list holds the new row, so a second scroll and layout bring it into
    // view before the count is checked: 30 + 1 = 31.
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    layOut(timeline);
    assertEquals(31, list.getAdapter().getItemCount());
    // This "Inbound Call" row can be clicked only once the second page is in view; its duration,
    // "1m 35s", tells it apart.
    HomeSteps.click(timeline, "Inbound Call");
    Activity call = layOut(AppDriver.follow(timeline));
    assertTrue(HomeSteps.texts(call).toString(), HomeSteps.texts(call).contains("1m 35s"));
  }

  /** Another agent (the manager, on their own phone) claims the interaction through the backend. */
  private static void claimElsewhere(String interactionId) throws Exception {
    // Signs in with the manager's credentials as JSON and POSTs an empty JSON body to the
    // interaction's claim path.
    AppDriver.elsewhere("{\"email\":\"manager@example.com\",\"password\":\"Passw0rd!\"}", "POST",
        "/cc/c/11/mobile/interactions/" + interactionId + "/claim", "{}");
  }


  @Test
  public void textClaimedByAnotherAgentUpdatesTheOpenConversation() throws Exception {
    DetailsActivity details = openFromInbox("Incoming", "Grace Kim");
    assertTrue(HomeSteps.texts(details).toString(), HomeSteps.texts(details).contains("Claim conversation"));
    claimElsewhere("9551");
    // The realtime event reaches the screen through PeopleInteractionChannel's transfer listener.
    for (int i = 0; i < 20 && HomeSteps.texts(layOut(details)).contains("Claim conversation"); i++) {
      AppDriver.settle();
    }
    List<String> texts = HomeSteps.texts(layOut(details));
    assertFalse(texts.toString(), texts.contains("Claim conversation"));
    // The state label reads "active" once the claim has reached this screen.
    assertEquals("active", ((TextView) details.findViewById(R.id.details_state)).getText().toString());
    assertTrue(texts.toString(), texts.contains("Can someone quote a skylight repair?"));
  }

  @Test
  public void textReplyIsSentAndJoinsTheThread() throws Exception {
    DetailsActivity details = openFromInbox("Recents", "Jane Cooper");
    // The text is set directly on the bound input, with no typing, and "Send" is then found by its
    // text.
    MenuListBinding.bind(details.findViewById(R.id.details_sms_input)).menuInput.setText("Running 10 minutes late.");
    HomeSteps.click(details, "Send");
    AppDriver.settle();
    layOut(details);
    assertTrue(HomeSteps.texts(details).toString(), HomeSteps.texts(details).contains("Running 10 minutes late."));
  }

  @Test
  public void mmsReplyWithTwoPicturesIsSentOpenedAndSaved() throws Exception {
    DetailsActivity details = openFromInbox("Recents", "Jane Cooper");
    MenuListBinding input = MenuListBinding.bind(details.findViewById(R.id.details_sms_input));
    ShadowActivity shadow = Shadows.shadowOf(details);
    // Attaches two pictures, 40 and 20 pixels wide and 30 high, so the saved width at the end can
    // show which picture was saved.
    for (int width : new int[] {40, 20}) {
      // These clicks must start an activity for result, which getNextStartedActivityForResult
      // takes below; layOut before the second click gives itemList its children.
      input.backButton.performClick();
      layOut(details);
      input.itemList.getChildAt(1).performClick();
      // The system photo picker, the host's part: the user picks a picture.
      File picture = File.createTempFile("roof", ".png");
      try (FileOutputStream out = new FileOutputStream(picture)) {
        Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
      // Hands the file's Uri back with RESULT_OK for the same intent, as a returning picker would.
      shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
    input.menuInput.setText("Photo of the leak.");
    HomeSteps.click(details, "Send");
    AppDriver.settle();
    layOut(details);
    List<String> texts = HomeSteps.texts(details);
    assertTrue(texts.toString(), texts.contains("Photo of the leak."));
    // Another settle and layout come before the search for the thread's images.
    AppDriver.settle();
    layOut(details);
    List<ImageView> images = new ArrayList<>();
    AppDriver.collect(details.getWindow().getDecorView(), ImageView.class, images);
    for (ImageView image : images) {
      // Takes the first image with that id that is shown and clickable, then breaks, so the long
      // press raises exactly one toast.
      if (image.getId() == R.id.m3 && image.isShown() && image.hasOnClickListeners()) {
        // A long press saves the picture from the thread.
        image.performLongClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(details.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
        image.performClick();
        break;
      }
    }
    // Following the click opens the preview, which counts the two pictures: "1 of 2".
    Activity preview = layOut(AppDriver.follow(details));
    assertTrue(String.valueOf(preview), preview instanceof MmsPreviewActivity);
    // The save button is armed only with the downloaded picture.
    View save = preview.findViewById(R.id.k);
    assertTrue(save.isEnabled() && save.hasOnClickListeners());
    assertTrue(HomeSteps.texts(preview).toString(), HomeSteps.texts(preview).contains("1 of 2"));
    // The user swipes to the second picture and saves that one.
    ((ViewPager2) preview.findViewById(R.id.o3)).setCurrentItem(1, false);
    assertTrue(HomeSteps.texts(preview).toString(), HomeSteps.texts(preview).contains("2 of 2"));
    save.performClick();
    // Two toasts in all: one from the long press in the thread, one from this save.
    assertEquals(2, ShadowToast.shownToastCount());
    assertEquals(preview.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
    List<ShadowContentResolver.InsertStatement> saved = Shadows.shadowOf(preview.getContentResolver()).getInsertStatements();
    ShadowContentResolver.InsertStatement last = saved.get(saved.size() - 1);
    // The last insert into the content resolver is this save; it goes to the external primary
    // Downloads collection.
    assertEquals(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), last.getUri());
    // A width of 20 is the second picture's, which shows the save took the current page and not
    // the first one.
    assertEquals(20, (int) last.getContentValues().getAsInteger(MediaStore.Images.Media.WIDTH));
  }

  @Test
  public void pictureThatCannotBeOpenedTellsSo() throws Exception {
    DetailsActivity details = openFromInbox("Recents", "Jane Cooper");
    MenuListBinding input = MenuListBinding.bind(details.findViewById(R.id.details_sms_input));
    input.backButton.performClick();
    layOut(details);
    input.itemList.getChildAt(1).performClick();
    // The picker hands back a picture that was removed meanwhile.
    File removed = File.createTempFile("roof", ".png");
    // Deleting the new file leaves a Uri that points to nothing, for the picker to hand back.
    removed.delete();
    ShadowActivity shadow = Shadows.shadowOf(details);
    shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(removed)));
    AppDriver.settle();
    List<String> shown = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    // The failure is reported in the latest dialog, with the attachment-failed string.
    assertTrue(shown.toString(), shown.contains(details.getString(R.string.details_attachment_failed)));
  }
}
