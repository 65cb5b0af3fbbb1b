/*
 * Binds the search bar, whose root must be a Toolbar, and its four required children: the close
 * and search buttons as plain Views, the input as an EditText and the title as a TextView.
 * HomeContentBinding.bind calls this on the view it finds under home_search_bar, so a failure here
 * also stops the home content binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;

import com.renrelin.leadcenter.R;

/**
 * Home search bar (home_search_bar): a Toolbar holding the title, the search field and its buttons.
 */
public final class SearchBarBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final View closeButton;

  @NonNull
  public final View searchButton;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final TextView title;

  private SearchBarBinding(@NonNull Toolbar rootView, @NonNull View closeButton, @NonNull View searchButton, @NonNull EditText searchInput, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.searchButton = searchButton;
    this.searchInput = searchInput;
    this.title = title;
  }

  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  /**
   * The first child not found is named in the thrown message.
   */
  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    // Set before each lookup so the throw below names the child that broke out of the block.
    int id;
    missingId: {
      id = R.id.search_close_button;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.search_button;
      View searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_input;
      // A view with this id that is not an EditText fails the cast here rather than reaching the
      // missing-view message.
      EditText searchInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached when all four children exist; the Toolbar cast of the root runs last, after the
      // children were found.
      return new SearchBarBinding((Toolbar) rootView, closeButton, searchButton, searchInput, title);
    }
    // For example, with the input missing, id holds search_input and getResourceName turns it into
    // the resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
