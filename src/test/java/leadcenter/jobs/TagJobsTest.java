package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.ui.binding.ListPanelBinding;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.DetailsActivity;
import com.renrelin.leadcenter.activities.TagsActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Tag an interaction in TagsActivity (search, add and remove), then remove a tag inline on the details screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TagJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  /** Opens TagsActivity from the details screen, taps the tags with those names, saves and hands the result back. */
  private static void editTags(DetailsActivity details, String... names) {
    // The click must come before the next started-for-result intent is taken, because that intent
    // is the one reused below as the request that receiveResult answers.
    HomeSteps.click(details, "Add tag");
    ShadowActivity shadow = Shadows.shadowOf(details);
    ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
    Activity tags = LeadDetailsJobsTest.layOut(AppDriver.start(forResult.intent));
    assertTrue(String.valueOf(tags), tags instanceof TagsActivity);
    AppDriver.settle();
    // Laid out again after settling, so that the rows loaded while settling are measured and shown
    // before they are clicked by name.
    LeadDetailsJobsTest.layOut(tags);
    // Each click toggles a tag, so naming one that is already on the interaction removes it; the
    // second editTags call relies on this to drop "Booked".
    for (String name : names) {
      HomeSteps.click(tags, name);
    }
    save(tags);
    assertTrue(tags.isFinishing());
    // Only the result code is handed back; the result data is null.
    shadow.receiveResult(forResult.intent, Shadows.shadowOf(tags).getResultCode(), null);
    AppDriver.settle();
    // The details screen is laid out again so that HomeSteps.texts sees the chips as they are
    // after the refresh.
    LeadDetailsJobsTest.layOut(details);
  }

  /** Opens TagsActivity from the details screen of the unnamed caller's interaction. */
  private static Activity openTags() throws Exception {
    DetailsActivity details = LeadDetailsJobsTest.openFromInbox("Recents", "(512) 555-0144");
    HomeSteps.click(details, "Add tag");
    // No result is ever handed back to the details screen here.
    Activity tags = AppDriver.start(Shadows.shadowOf(details).getNextStartedActivityForResult().intent);
    AppDriver.settle();
    return tags;
  }

  private static void save(Activity tags) {
    List<Button> buttons = new ArrayList<>();
    AppDriver.collect(tags.getWindow().getDecorView(), Button.class, buttons);
    for (Button button : buttons) {
      // Every visible button that is not a CompoundButton is clicked, so switches and checkboxes
      // are skipped; if more than one plain button is shown, each one is clicked in view-tree
      // order.
      if (button.isShown() && !(button instanceof CompoundButton)) {
        button.performClick();
      }
    }
    // Settling lets the backend's answer to the save arrive before the caller checks isFinishing.
    AppDriver.settle();
  }

  private static TextView chip(Activity screen, String name) {
    List<TextView> views = new ArrayList<>();
    AppDriver.collect(screen.getWindow().getDecorView(), TextView.class, views);
    for (TextView view : views) {
      // contentEquals compares the shown CharSequence directly, so styled text matches without
      // being converted first, and only an exact match counts.
      if (view.isShown() && name.contentEquals(view.getText())) {
        return view;
      }
    }
    // The message lists the visible texts, to show which chips were on screen instead.
    throw new AssertionError("no tag " + name + " in " + HomeSteps.texts(screen));
  }

  @Test
  public void tagIsAddedSwappedThenRemovedInline() throws Exception {
    DetailsActivity details = LeadDetailsJobsTest.openFromInbox("Recents", "(512) 555-0144");
    editTags(details, "Booked");
    // The chip takes the tag's colour.
    assertEquals(details.getColor(R.color.green), chip(details, "Booked").getBackgroundTintList().getDefaultColor());
    // One save that removes a tag and adds another: the removal goes first, then the addition.
    editTags(details, "Booked", "Spam");
    List<String> texts = HomeSteps.texts(details);
    assertTrue(texts.toString(), texts.contains("Spam") && !texts.contains("Booked"));

    // Clicking a chip asks for confirmation; only the dialog's positive button removes the tag.
    HomeSteps.click(details, "Spam");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.settle();
    LeadDetailsJobsTest.layOut(details);
    assertFalse(HomeSteps.texts(details).toString(), HomeSteps.texts(details).contains("Spam"));
  }

  @Test
  public void tagThatCannotBeSavedTellsSoAndIsSentAgain() throws Exception {
    Activity tags = openTags();
    LeadDetailsJobsTest.layOut(tags);
    HomeSteps.click(tags, "Hot lead");
    // Someone deletes the tag in the web app meanwhile, so the save fails.
    JsonArray all = AppDriver.backend().data().getAsJsonArray("tags");
    // This asserts that the first stored tag is "Hot lead" before removing it, so a reordered data
    // file fails here rather than with a misleading save result.
    JsonElement hot = all.get(0);
    assertEquals("Hot lead", hot.getAsJsonObject().get("name").getAsString());
    // The stored tag is gone, so the lead_actions handler answers 422 for its id and the save
    // fails.
    all.remove(hot);
    save(tags);
    assertFalse(tags.isFinishing());
    Dialog error = ShadowDialog.getLatestDialog();
    assertTrue(AppDriver.texts(error.getWindow().getDecorView()).contains("Something went wrong"));
    ((AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The tag is back, and saving again sends it again.
    all.add(hot);
    save(tags);
    assertTrue(tags.isFinishing());
  }

  @Test
  public void tagSearchNarrowsTheListAndSaysWhenNothingMatches() throws Exception {
    Activity tags = openTags();
    // The panel is bound to the first child of the content view, which is the activity's root
    // layout.
    ListPanelBinding panel = ListPanelBinding.bind(((ViewGroup) tags.findViewById(android.R.id.content)).getChildAt(0));
    panel.detailInput.setText("SP");
    // The rows filtered out fade away first.
    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    List<String> texts = HomeSteps.texts(LeadDetailsJobsTest.layOut(tags));
    assertTrue(texts.toString(), texts.contains("Spam") && !texts.contains("Booked"));
    panel.detailInput.setText("roof");
    LeadDetailsJobsTest.layOut(tags);
    // With no match, the title label is shown as the empty-state text and the list is hidden.
    assertTrue(panel.titleLabel.isShown() && !panel.recyclerList.isShown());
  }
}
