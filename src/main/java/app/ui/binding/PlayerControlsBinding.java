/*
 * Wraps a large ConstraintLayout-based control panel: it either inflates the panel from a layout
 * resource or binds an existing root, then exposes every required child as a public final field.
 * bind checks thirty-nine children one by one in a fixed order and wraps one included child in a
 * nested ControlBarBinding. It throws a NullPointerException naming the first absent ID, so
 * callers get either a complete binding or none. Both inflate overloads route through bind, so
 * freshly inflated views pass the same checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.renrelin.leadcenter.R;

import androidx.viewbinding.ViewBindings;

public final class PlayerControlsBinding {
  /**
   * Returned by getRoot(); this is the same object that footerLayout holds.
   */
  private final ConstraintLayout rootView;

  public final ConstraintLayout bodyLayout;

  /**
   * A ConstraintLayout Barrier: a layout helper that positions itself against the views it
   * references, not a visible widget.
   */
  public final Barrier barrier;

  public final ImageButton closeButton;

  public final TextView titleText;

  public final ConstraintLayout controlsLayout;

  /**
   * The same object as the root view: bind assigns the cast root here without a child lookup, so
   * it always equals getRoot().
   */
  public final ConstraintLayout footerLayout;

  public final ConstraintLayout headerLayout;

  public final ConstraintLayout infoLayout;

  /**
   * A ConstraintLayout Group; changing its visibility changes that of every view it references.
   */
  public final Group group;

  /**
   * Nested binding built from the child at R.id.Q2; its own bind runs inside this class's bind.
   */
  public final ControlBarBinding includedLayout;

  public final TextView infoOne;

  public final TextView infoTwo;

  public final TextView labelOne;

  public final TextView labelThree;

  public final TextView labelTwo;

  public final TextView rewindText;

  public final TextView forwardText;

  public final ImageButton forwardButton;

  public final ImageButton rewindButton;

  public final View spacerView;

  public final TextView timeText;

  public final TextView subtitleText;

  public final Chronometer timer;

  public final ImageButton playButton;

  public final TextView statusText;

  public final View dividerView;

  public final ImageButton pauseButton;

  public final TextView durationText;

  public final ImageButton skipButton;

  public final ImageButton replayButton;

  public final TextView speedText;

  public final ImageButton muteButton;

  public final TextView volumeText;

  public final ConstraintLayout progressLayout;

  public final ImageButton stopButton;

  public final TextView stopText;

  public final ImageButton recordButton;

  public final TextView recordText;

  public final ImageButton shareButton;

  public final TextView shareText;

  /**
   * Private, so instances come only from bind. Argument order here matches the call in bind, not
   * the field declaration order, so any reordering must change both.
   */
  private PlayerControlsBinding(ConstraintLayout rootView, ImageButton closeButton,
      TextView titleText, ConstraintLayout headerLayout, ConstraintLayout bodyLayout,
      ConstraintLayout footerLayout, TextView subtitleText, TextView timeText, Chronometer timer,
      ImageButton playButton, TextView statusText, View dividerView, ImageButton pauseButton,
      TextView durationText, ImageButton skipButton, ImageButton replayButton, TextView speedText,
      ImageButton muteButton, TextView volumeText, ConstraintLayout controlsLayout,
      ConstraintLayout progressLayout, ControlBarBinding includedLayout, ImageButton forwardButton,
      TextView forwardText, ImageButton rewindButton, TextView rewindText, View spacerView,
      Barrier barrier, Group group, TextView labelOne, TextView labelTwo, TextView labelThree,
      ConstraintLayout infoLayout, TextView infoOne, TextView infoTwo, ImageButton stopButton,
      TextView stopText, ImageButton recordButton, TextView recordText, ImageButton shareButton,
      TextView shareText) {
    // Plain one-to-one stores; the fields reference the live views in the hierarchy that bind
    // found.
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.footerLayout = footerLayout;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.timer = timer;
    this.playButton = playButton;
    this.statusText = statusText;
    this.dividerView = dividerView;
    this.pauseButton = pauseButton;
    this.durationText = durationText;
    this.skipButton = skipButton;
    this.replayButton = replayButton;
    this.speedText = speedText;
    this.muteButton = muteButton;
    this.volumeText = volumeText;
    this.controlsLayout = controlsLayout;
    this.progressLayout = progressLayout;
    this.includedLayout = includedLayout;
    this.forwardButton = forwardButton;
    this.forwardText = forwardText;
    this.rewindButton = rewindButton;
    this.rewindText = rewindText;
    this.spacerView = spacerView;
    this.barrier = barrier;
    this.group = group;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.infoLayout = infoLayout;
    this.infoOne = infoOne;
    this.infoTwo = infoTwo;
    this.stopButton = stopButton;
    this.stopText = stopText;
    this.recordButton = recordButton;
    this.recordText = recordText;
    this.shareButton = shareButton;
    this.shareText = shareText;
  }

  /**
   * Overload with no parent: the inflater has no parent to generate layout params from, and the
   * root is attached nowhere.
   */
  public static PlayerControlsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PlayerControlsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates unattached so that bind sees the new root. When attachToParent is true, the
    // root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing-view failure leaves the root already added to
    // parent.
    return bind(root);
  }

  /**
   * Returns the view that bind received or that inflate created, cast to ConstraintLayout.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout, since both footerLayout and the returned root are casts
   * of it.
   */
  public static PlayerControlsBinding bind(View rootView) {
    View includedLayout;

    // Holds the ID being looked up; on break it still names the missing view, which the error
    // message reports.
    int id;
    // Labeled block: any failed lookup breaks out to the throw below, and the only normal exit is
    // the return at its end.
    missingId: {
      // Lookups run in exactly this order, so when several views are missing the error names the
      // earliest one in this sequence.
      id = R.id.a;
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.b;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.c;
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.n;
      ConstraintLayout bodyLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      // No lookup or null check here: the root itself serves as footerLayout, so this step cannot
      // fail.
      ConstraintLayout footerLayout = (ConstraintLayout) rootView;

      // Every lookup follows the same pattern: set id, find the child, break on null. A newly
      // added child must also set id, or its failure would report the previous ID.
      id = R.id.r;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.a0;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.F0;
      // A view under this ID that is not a Chronometer throws ClassCastException from the cast,
      // before the null check, instead of the missing-view error.
      Chronometer timer = (Chronometer) ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.k1;
      ImageButton playButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.l1;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Typed as plain View, so any view class under this ID is accepted; only absence fails.
      id = R.id.y1;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.j2;
      ImageButton pauseButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.k2;
      TextView durationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.n2;
      ImageButton skipButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.s2;
      ImageButton replayButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (replayButton == null) {
        break missingId;
      }

      id = R.id.t2;
      TextView speedText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.u2;
      ImageButton muteButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.v2;
      TextView volumeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (volumeText == null) {
        break missingId;
      }

      id = R.id.E2;
      ConstraintLayout controlsLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.H2;
      ConstraintLayout progressLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.Q2;
      // The included root is found as a raw View first and is handed to ControlBarBinding.bind
      // only after the null check.
      includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      // A failure inside the nested bind propagates out from here, ahead of the remaining lookups
      // below.
      ControlBarBinding binding_includedLayout = ControlBarBinding.bind(includedLayout);

      id = R.id.R2;
      ImageButton forwardButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.S2;
      TextView forwardText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (forwardText == null) {
        break missingId;
      }

      id = R.id.z3;
      ImageButton rewindButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.A3;
      TextView rewindText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rewindText == null) {
        break missingId;
      }

      id = R.id.O3;
      // A plain View like dividerView; only a missing view fails here.
      View spacerView = ViewBindings.findChildViewById(rootView, id);
      if (spacerView == null) {
        break missingId;
      }

      id = R.id.P3;
      // Barrier and Group are ConstraintLayout helpers, yet they are looked up and null-checked
      // like any other child.
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.Q3;
      Group group = (Group) ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.R3;
      TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.S3;
      TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.j4;
      TextView labelThree = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.I5;
      ConstraintLayout infoLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.J5;
      TextView infoOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoOne == null) {
        break missingId;
      }

      id = R.id.K5;
      TextView infoTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoTwo == null) {
        break missingId;
      }

      id = R.id.L5;
      ImageButton stopButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.M5;
      TextView stopText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stopText == null) {
        break missingId;
      }

      id = R.id.R5;
      ImageButton recordButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.S5;
      TextView recordText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recordText == null) {
        break missingId;
      }

      id = R.id.O6;
      ImageButton shareButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.P6;
      TextView shareText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      // Reached only after all thirty-nine lookups succeed; arguments follow the constructor's
      // parameter order.
      return new PlayerControlsBinding((ConstraintLayout) rootView, closeButton, titleText,
          headerLayout, bodyLayout, footerLayout, subtitleText, timeText, timer, playButton,
          statusText, dividerView, pauseButton, durationText, skipButton, replayButton, speedText,
          muteButton, volumeText, controlsLayout, progressLayout, binding_includedLayout,
          forwardButton, forwardText, rewindButton, rewindText, spacerView, barrier, group,
          labelOne, labelTwo, labelThree, infoLayout, infoOne, infoTwo, stopButton, stopText,
          recordButton, recordText, shareButton, shareText);
    }
    // Reached only by break: the resource name of the ID that failed, in package:type/entry form,
    // is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
