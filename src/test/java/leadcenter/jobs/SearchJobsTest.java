/*
 * Drives one Home session through a search: it picks a tab of Home's first tab bar, checks a known
 * number is listed, searches for "Jane" so that only matching entries remain, then closes the
 * search and expects the full list and a hidden input again. AppDriver.settle follows each action
 * so that the screen's work finishes before texts are read.
 */
package leadcenter.jobs;

import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.google.android.material.tabs.TabLayout;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The agent searches the Recents list from Home's search bar, then clears the search. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  @Test
  public void searchThenClear() throws Exception {
    HomeActivity home = HomeSteps.home();
    List<TabLayout> tabs = new ArrayList<>();
    AppDriver.collect(home.getWindow().getDecorView(), TabLayout.class, tabs);
    // Index 2 is the third tab of the first TabLayout found in the view tree.
    tabs.get(0).getTabAt(2).select();
    AppDriver.settle();
    assertTrue(HomeSteps.texts(home).contains("(512) 555-0144"));

    home.findViewById(R.id.search_button).performClick();
    EditText input = home.findViewById(R.id.search_input);
    assertTrue(input.isShown());
    input.setText("Jane");
    // Sends the keyboard's Done action, the step that submits the typed query.
    input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    AppDriver.settle();
    List<String> found = HomeSteps.texts(home);
    // The message lists every text on screen if the filter fails.
    assertTrue(found.toString(), found.contains("Jane Cooper") && !found.contains("(512) 555-0144"));

    home.findViewById(R.id.search_close_button).performClick();
    AppDriver.settle();
    assertTrue(HomeSteps.texts(home).contains("(512) 555-0144"));
    assertTrue(!input.isShown());
  }
}
