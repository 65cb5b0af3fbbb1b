/*
 * Wraps an already inflated button panel: bind finds nine required children by id under the given
 * root, in a fixed order, and keeps them in public final fields next to the root itself. The first
 * missing id stops the search and is reported by name in a NullPointerException, while a child of
 * the wrong class fails its cast with a ClassCastException instead. LeadCenterBinding calls bind
 * on the view it finds under its own id L2.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.renrelin.leadcenter.R;

/**
 * Connector that connects the {@link ConstraintLayout} and the references in it.
 */
public final class ButtonPanelBinding {
  private final ConstraintLayout rootView;

  public final Button callsBtn;

  public final RelativeLayout callsLayout;

  public final View callsView;

  public final View replyView;

  /**
   * Same object as rootView, taken by casting the root in bind rather than by an id lookup.
   */
  public final ConstraintLayout constraintLayout2;

  public final Button leadBtn;

  public final RelativeLayout leadLayout;

  public final View leadView;

  public final Button messagesBtn;

  public final RelativeLayout messagesLayout;

  private ButtonPanelBinding(ConstraintLayout rootView, Button callsBtn,
      RelativeLayout callsLayout, View callsView, View replyView, ConstraintLayout constraintLayout2,
      Button leadBtn, RelativeLayout leadLayout, View leadView, Button messagesBtn,
      RelativeLayout messagesLayout) {
    this.rootView = rootView;
    this.callsBtn = callsBtn;
    this.callsLayout = callsLayout;
    this.callsView = callsView;
    this.replyView = replyView;
    this.constraintLayout2 = constraintLayout2;
    this.leadBtn = leadBtn;
    this.leadLayout = leadLayout;
    this.leadView = leadView;
    this.messagesBtn = messagesBtn;
    this.messagesLayout = messagesLayout;
  }

  /**
   * Each lookup first stores its id in id, so when a lookup returns null and breaks out of the
   * labeled block, id still names the view that was not found; for example, if M is absent, K and
   * L pass and the message names M.
   */
  public static ButtonPanelBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.K;
      Button callsBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (callsBtn == null) {
        break missingId;
      }

      id = R.id.L;
      RelativeLayout callsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (callsLayout == null) {
        break missingId;
      }

      id = R.id.M;
      View callsView = ViewBindings.findChildViewById(rootView, id);
      if (callsView == null) {
        break missingId;
      }

      id = R.id.i1;
      View replyView = ViewBindings.findChildViewById(rootView, id);
      if (replyView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout in the middle of the lookups, so a root of another
      // type throws ClassCastException only after K through i1 were found.
      ConstraintLayout constraintLayout2 = (ConstraintLayout) rootView;

      id = R.id.t5;
      Button leadBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (leadBtn == null) {
        break missingId;
      }

      id = R.id.u5;
      RelativeLayout leadLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (leadLayout == null) {
        break missingId;
      }

      id = R.id.v5;
      View leadView = ViewBindings.findChildViewById(rootView, id);
      if (leadView == null) {
        break missingId;
      }

      id = R.id.o6;
      Button messagesBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (messagesBtn == null) {
        break missingId;
      }

      id = R.id.p6;
      RelativeLayout messagesLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (messagesLayout == null) {
        break missingId;
      }

      return new ButtonPanelBinding((ConstraintLayout) rootView, callsBtn, callsLayout, callsView,
          replyView, constraintLayout2, leadBtn, leadLayout, leadView, messagesBtn, messagesLayout);
    }
    // getResourceName turns the numeric id into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
