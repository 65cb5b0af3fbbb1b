package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J14-J20: a lead's details opened from the inbox: its timeline, recording, form, text thread, replies and MMS. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeadDetailsJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  /** Logs in, opens the inbox tab and taps the row with that text; returns the details screen. */
  static DetailsActivity openFromInbox(String tab, String row) throws Exception {
    Activity home = HomeSteps.home();
    List<TabLayout> tabs = new ArrayList<>();
    AppDriver.collect(home.getWindow().getDecorView(), TabLayout.class, tabs);
    for (int i = 0; i < tabs.get(0).getTabCount(); i++) {
      if (tab.contentEquals(tabs.get(0).getTabAt(i).getText())) {
        tabs.get(0).getTabAt(i).select();
      }
    }
    AppDriver.settle();
    while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
      // The lists the drawer started are done with.
    }
    HomeSteps.click(home, row);
    Activity details = AppDriver.follow(home);
    assertTrue(String.valueOf(details), details instanceof DetailsActivity);
    return (DetailsActivity) layOut(details);
  }

  /** Measures and lays the screen out as a phone's window does, so that lists bind their rows. */
  static Activity layOut(Activity activity) {
    View root = activity.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 2400);
    return activity;
  }

  @Test
  public void formLeadOpensWithItsDetailsAndSubmittedForm() throws Exception {
    DetailsActivity details = openFromInbox("Incoming", "Priya Patel");
    List<String> texts = HomeSteps.texts(details);
    assertTrue(texts.toString(), texts.contains("(512) 555-0133"));
    assertTrue(texts.toString(), texts.contains("Facebook"));
    assertTrue(texts.toString(), texts.contains("Quote for a full roof replacement, 2400 sq ft."));
  }

  @Test
  public void callLeadOpensWithItsDetails() throws Exception {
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
    View play = details.findViewById(R.id.details_play_button);
    assertTrue(play.isEnabled());
    play.performClick();
    AppDriver.settle();
    assertEquals(22000, ((SeekBar) details.findViewById(R.id.details_seek_bar)).getMax());
    assertTrue(((TextView) details.findViewById(R.id.details_player_time)).getText().toString().endsWith("/ 22s"));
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
    HomeSteps.click(details, "Claim conversation");
    AppDriver.settle();
    layOut(details);
    assertTrue(HomeSteps.texts(details).toString(), HomeSteps.texts(details).contains("Close conversation"));
    HomeSteps.click(details, "Close conversation");
    AppDriver.settle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.settle();
    assertTrue(details.isFinishing());
  }

  @Test
  public void timelineListsTheLeadsInteractionsAndOpensOne() throws Exception {
    DetailsActivity details = openFromInbox("Recents", "Jane Cooper");
    HomeSteps.click(details, "Timeline");
    Activity timeline = layOut(AppDriver.follow(details));
    List<String> texts = HomeSteps.texts(timeline);
    assertTrue(texts.toString(), texts.contains("Inbound Text") && texts.contains("Missed Call"));
    HomeSteps.click(timeline, "Inbound Call");
    Activity call = layOut(AppDriver.follow(timeline));
    assertTrue(String.valueOf(call), call instanceof DetailsActivity);
    assertTrue(HomeSteps.texts(call).toString(), HomeSteps.texts(call).contains("3m 4s"));
  }

  @Test
  public void textReplyIsSentAndJoinsTheThread() throws Exception {
    DetailsActivity details = openFromInbox("Recents", "Jane Cooper");
    MenuListBinding.bind(details.findViewById(R.id.details_sms_input)).menuInput.setText("Running 10 minutes late.");
    HomeSteps.click(details, "Send");
    AppDriver.settle();
    layOut(details);
    assertTrue(HomeSteps.texts(details).toString(), HomeSteps.texts(details).contains("Running 10 minutes late."));
  }

  @Test
  public void mmsReplyWithAPictureIsSentAndItsPictureOpens() throws Exception {
    DetailsActivity details = openFromInbox("Recents", "Jane Cooper");
    MenuListBinding input = MenuListBinding.bind(details.findViewById(R.id.details_sms_input));
    input.backButton.performClick();
    layOut(details);
    input.itemList.getChildAt(1).performClick();
    // The system photo picker, the host's part: the user picks a picture.
    File picture = File.createTempFile("roof", ".png");
    try (FileOutputStream out = new FileOutputStream(picture)) {
      Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    ShadowActivity shadow = Shadows.shadowOf(details);
    ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
    shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    input.menuInput.setText("Photo of the leak.");
    HomeSteps.click(details, "Send");
    AppDriver.settle();
    layOut(details);
    List<String> texts = HomeSteps.texts(details);
    assertTrue(texts.toString(), texts.contains("Photo of the leak."));
    AppDriver.settle();
    layOut(details);
    List<ImageView> images = new ArrayList<>();
    AppDriver.collect(details.getWindow().getDecorView(), ImageView.class, images);
    for (ImageView image : images) {
      if (image.getId() == R.id.m3 && image.isShown() && image.hasOnClickListeners()) {
        image.performClick();
        break;
      }
    }
    Activity preview = layOut(AppDriver.follow(details));
    assertTrue(String.valueOf(preview), preview instanceof MmsPreviewActivity);
    // The save button is armed only with the downloaded picture.
    View save = preview.findViewById(R.id.k);
    assertTrue(save.isEnabled() && save.hasOnClickListeners());
  }
}
