/*
 * Holds references to the required views of a large CoordinatorLayout screen, including seven
 * nested bindings for included sections. inflate creates the view tree from layout c and passes
 * its root to bind, and bind can also be called on a root inflated elsewhere. bind looks up each
 * child id in a fixed order, hands included sections to their own binding's bind, and on the first
 * missing id throws a NullPointerException naming it. Only after all lookups succeed is the root
 * cast to CoordinatorLayout and everything handed to the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.helpers.MenuEditText;

/**
 * Connector that connects the {@link CoordinatorLayout} and the references in it.
 */
public final class LeadCenterBinding {
  /**
   * The view passed to bind, kept as its CoordinatorLayout type and exposed only through getRoot.
   */
  private final CoordinatorLayout rootView;

  public final TextView textView1;

  public final ConstraintLayout constraintLayout1;

  public final SeekBar seekBar;

  public final TextView textView2;

  public final LinearLayout linearLayout1;

  public final View view1;

  public final Button button;

  public final View view2;

  /**
   * Barrier and Group fields hold ConstraintLayout helper views; they are looked up like any other
   * child, and bind fails if their ids are missing.
   */
  public final Barrier barrier1;

  public final View view3;

  /**
   * Typed as the androidx.legacy Space, so a view under this id of a different Space class fails
   * the cast in bind.
   */
  public final Space space1;

  public final View view4;

  public final ConstraintLayout constraintLayout2;

  /**
   * A Group changes the visibility of the views it references, but bind checks only that the Group
   * itself exists, not which views it references.
   */
  public final Group group1;

  public final View view5;

  public final LinearLayout linearLayout2;

  public final View view6;

  public final ImageView imageView1;

  public final Group group2;

  public final View view7;

  public final TextView textView3;

  public final View view8;

  public final View view9;

  public final ConstraintLayout constraintLayout3;

  /**
   * A nested binding rather than a view: bind hands the view found under id o1 to
   * FrameContainerBinding.bind, and this object holds whatever that binding exposes.
   */
  public final FrameContainerBinding frameContainer;

  public final ConstraintLayout constraintLayout4;

  /**
   * RecyclerView fields come from q1, s3 and e6; bind only finds them and sets no adapter or
   * layout manager.
   */
  public final RecyclerView recyclerView1;

  public final ScrollView scrollView;

  public final Group group3;

  public final View view10;

  public final Space space2;

  public final TextView textView4;

  public final ImageView imageView2;

  public final ToolbarButtonsBinding toolbarButtons;

  /**
   * FragmentContainerView fields come from g2 and E5; the cast fails if the layout uses another
   * container class under those ids.
   */
  public final FragmentContainerView fragmentContainer1;

  public final TextView textView5;

  public final ToolbarSearchBinding toolbarSearch;

  /**
   * Built by ButtonPanelBinding.bind from the view under id L2, so its nine fields point into that
   * section and its own root is that view, not this class's root.
   */
  public final ButtonPanelBinding buttonPanel;

  public final Barrier barrier2;

  public final ToggleButton toggleButton;

  public final ImageButton imageButton1;

  public final RecyclerView recyclerView2;

  public final ImageView imageView3;

  public final Barrier barrier3;

  public final TextView textView6;

  public final Barrier barrier4;

  public final TextView textView7;

  public final ImageView imageView4;

  public final Group group4;

  public final View view11;

  public final Barrier barrier5;

  public final TextView textView8;

  public final ImageButton imageButton2;

  /**
   * Nested bindings for ids p5 and B5; their inner views are reached through these objects, not
   * through fields of this class.
   */
  public final ButtonBarBinding buttonBar;

  public final InnerPanelBinding innerPanel;

  public final LinearLayoutCompat linearLayoutCompat;

  public final FragmentContainerView fragmentContainer2;

  public final Group group5;

  /**
   * Typed as the app's own MenuEditText class, so the layout must place that class under id A5 or
   * the cast in bind throws ClassCastException.
   */
  public final MenuEditText menuEditText;

  public final TextView textView9;

  public final Barrier barrier6;

  public final TextView textView10;

  public final Space space3;

  public final RecyclerView recyclerView3;

  public final Barrier barrier7;

  public final DetailPanelBinding detailPanel;

  public final ImageView imageView5;

  public final Barrier barrier8;

  public final EditText editText;

  public final TextView textView11;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor stores each reference without checks of its own.
   */
  private LeadCenterBinding(CoordinatorLayout rootView, TextView textView1,
      ConstraintLayout constraintLayout1, SeekBar seekBar, TextView textView2,
      LinearLayout linearLayout1, View view1, Button button, View view2, Barrier barrier1,
      View view3, Space space1, View view4, ConstraintLayout constraintLayout2, Group group1,
      View view5, LinearLayout linearLayout2, View view6, ImageView imageView1, Group group2,
      View view7, TextView textView3, View view8, View view9, ConstraintLayout constraintLayout3,
      FrameContainerBinding frameContainer, ConstraintLayout constraintLayout4,
      RecyclerView recyclerView1, ScrollView scrollView, Group group3, View view10, Space space2,
      TextView textView4, ImageView imageView2, ToolbarButtonsBinding toolbarButtons,
      FragmentContainerView fragmentContainer1, TextView textView5,
      ToolbarSearchBinding toolbarSearch, ButtonPanelBinding buttonPanel, Barrier barrier2,
      ToggleButton toggleButton, ImageButton imageButton1, RecyclerView recyclerView2,
      ImageView imageView3, Barrier barrier3, TextView textView6, Barrier barrier4,
      TextView textView7, ImageView imageView4, Group group4, View view11, Barrier barrier5,
      TextView textView8, ImageButton imageButton2, ButtonBarBinding buttonBar,
      InnerPanelBinding innerPanel, LinearLayoutCompat linearLayoutCompat,
      FragmentContainerView fragmentContainer2, Group group5, MenuEditText menuEditText,
      TextView textView9, Barrier barrier6, TextView textView10, Space space3,
      RecyclerView recyclerView3, Barrier barrier7, DetailPanelBinding detailPanel,
      ImageView imageView5, Barrier barrier8, EditText editText, TextView textView11) {
    // Assignments follow the parameter list, and the long positional argument list in bind must
    // keep that same order, because many neighbouring parameters share a type and a swap would
    // still compile.
    this.rootView = rootView;
    this.textView1 = textView1;
    this.constraintLayout1 = constraintLayout1;
    this.seekBar = seekBar;
    this.textView2 = textView2;
    this.linearLayout1 = linearLayout1;
    this.view1 = view1;
    this.button = button;
    this.view2 = view2;
    this.barrier1 = barrier1;
    this.view3 = view3;
    this.space1 = space1;
    this.view4 = view4;
    this.constraintLayout2 = constraintLayout2;
    this.group1 = group1;
    this.view5 = view5;
    this.linearLayout2 = linearLayout2;
    this.view6 = view6;
    this.imageView1 = imageView1;
    this.group2 = group2;
    this.view7 = view7;
    this.textView3 = textView3;
    this.view8 = view8;
    this.view9 = view9;
    this.constraintLayout3 = constraintLayout3;
    this.frameContainer = frameContainer;
    this.constraintLayout4 = constraintLayout4;
    this.recyclerView1 = recyclerView1;
    this.scrollView = scrollView;
    this.group3 = group3;
    this.view10 = view10;
    this.space2 = space2;
    this.textView4 = textView4;
    this.imageView2 = imageView2;
    this.toolbarButtons = toolbarButtons;
    this.fragmentContainer1 = fragmentContainer1;
    this.textView5 = textView5;
    this.toolbarSearch = toolbarSearch;
    this.buttonPanel = buttonPanel;
    this.barrier2 = barrier2;
    this.toggleButton = toggleButton;
    this.imageButton1 = imageButton1;
    this.recyclerView2 = recyclerView2;
    this.imageView3 = imageView3;
    this.barrier3 = barrier3;
    this.textView6 = textView6;
    this.barrier4 = barrier4;
    this.textView7 = textView7;
    this.imageView4 = imageView4;
    this.group4 = group4;
    this.view11 = view11;
    this.barrier5 = barrier5;
    this.textView8 = textView8;
    this.imageButton2 = imageButton2;
    this.buttonBar = buttonBar;
    this.innerPanel = innerPanel;
    this.linearLayoutCompat = linearLayoutCompat;
    this.fragmentContainer2 = fragmentContainer2;
    this.group5 = group5;
    this.menuEditText = menuEditText;
    this.textView9 = textView9;
    this.barrier6 = barrier6;
    this.textView10 = textView10;
    this.space3 = space3;
    this.recyclerView3 = recyclerView3;
    this.barrier7 = barrier7;
    this.detailPanel = detailPanel;
    this.imageView5 = imageView5;
    this.barrier8 = barrier8;
    this.editText = editText;
    this.textView11 = textView11;
  }

  /**
   * Returns the same view that bind received, so after inflate it is the top of the newly created
   * tree.
   */
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's own layout_ attributes are not turned into LayoutParams, since
   * the inflater has no parent to generate them from; use the three-argument form when the view
   * will sit in a known container.
   */
  public static LeadCenterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LeadCenterBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because with true LayoutInflater
    // returns the parent instead of the new root, and bind needs the new root; passing parent
    // still lets the inflater build fitting LayoutParams.
    View root = inflater.inflate(R.layout.c, parent, false);
    // attachToParent true requires a non-null parent; with null, addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so when bind throws for a missing id the inflated root has
    // already been added to parent.
    return LeadCenterBinding.bind(root);
  }

  /**
   * Lookups run in field order, not id order: J0 is checked before H0, t1 before n1, and s1 after
   * w1, so when several ids are missing the message names whichever comes first in this sequence.
   * Once one lookup fails, later ids are not looked at.
   */
  public static LeadCenterBinding bind(View rootView) {
    int id;
    missingId: {
      // Worked case: if C is absent, id already equals R.id.C when the null check breaks out of
      // the block, so the message built after it names C.
      id = R.id.C;
      TextView textView1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.D;
      // Each cast checks the found view's class; a view that exists under D but is not a
      // ConstraintLayout throws ClassCastException here instead of the missing-view message.
      ConstraintLayout constraintLayout1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout1 == null) {
        break missingId;
      }

      id = R.id.E;
      SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.F;
      TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.G0;
      LinearLayout linearLayout1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.J0;
      // Plain View fields have no cast, so any view class under J0 is accepted and only absence
      // fails.
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.H0;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.K0;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.L0;
      // Barrier extends View through ConstraintHelper, so the generic lookup finds it like any
      // widget.
      Barrier barrier1 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      id = R.id.M0;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.N0;
      Space space1 = (Space) ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.O0;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      id = R.id.P0;
      // This constraintLayout2 is a child found under P0, unlike ButtonPanelBinding's field of the
      // same name, which is that panel's root.
      ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.Q0;
      Group group1 = (Group) ViewBindings.findChildViewById(rootView, id);
      if (group1 == null) {
        break missingId;
      }

      id = R.id.R0;
      View view5 = ViewBindings.findChildViewById(rootView, id);
      if (view5 == null) {
        break missingId;
      }

      id = R.id.Z0;
      LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.b1;
      View view6 = ViewBindings.findChildViewById(rootView, id);
      if (view6 == null) {
        break missingId;
      }

      id = R.id.c1;
      ImageView imageView1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.d1;
      Group group2 = (Group) ViewBindings.findChildViewById(rootView, id);
      if (group2 == null) {
        break missingId;
      }

      id = R.id.e1;
      View view7 = ViewBindings.findChildViewById(rootView, id);
      if (view7 == null) {
        break missingId;
      }

      id = R.id.f1;
      TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.g1;
      View view8 = ViewBindings.findChildViewById(rootView, id);
      if (view8 == null) {
        break missingId;
      }

      id = R.id.t1;
      View view9 = ViewBindings.findChildViewById(rootView, id);
      if (view9 == null) {
        break missingId;
      }

      id = R.id.n1;
      ConstraintLayout constraintLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.o1;
      // Included sections are found as plain views first; the null check here covers only the
      // section's own root, and any checks inside it belong to the nested bind call below.
      View frameContainerView = ViewBindings.findChildViewById(rootView, id);
      if (frameContainerView == null) {
        break missingId;
      }
      // The nested bind runs before the remaining outer lookups, so any exception it throws
      // surfaces before ids such as p1 are tried.
      FrameContainerBinding frameContainer = FrameContainerBinding.bind(frameContainerView);

      id = R.id.p1;
      ConstraintLayout constraintLayout4 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout4 == null) {
        break missingId;
      }

      id = R.id.q1;
      RecyclerView recyclerView1 = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView1 == null) {
        break missingId;
      }

      id = R.id.r1;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.u1;
      Group group3 = (Group) ViewBindings.findChildViewById(rootView, id);
      if (group3 == null) {
        break missingId;
      }

      id = R.id.v1;
      View view10 = ViewBindings.findChildViewById(rootView, id);
      if (view10 == null) {
        break missingId;
      }

      id = R.id.w1;
      Space space2 = (Space) ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = R.id.s1;
      TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.K1;
      ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.d2;
      View toolbarButtonsView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarButtonsView == null) {
        break missingId;
      }
      // As with the frame container, the toolbar buttons section is bound from the found view; the
      // outer id variable keeps d2 and plays no part in errors from that call.
      ToolbarButtonsBinding toolbarButtons = ToolbarButtonsBinding.bind(toolbarButtonsView);

      id = R.id.g2;
      // Every lookup searches from rootView, not from the previous match, so after a nested
      // section the search continues over the whole screen again.
      FragmentContainerView fragmentContainer1 = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer1 == null) {
        break missingId;
      }

      id = R.id.p2;
      TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.G2;
      // The view under G2 goes to ToolbarSearchBinding.bind before L2 is looked up, so the search
      // section is bound before the button panel.
      View toolbarSearchView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchView == null) {
        break missingId;
      }
      ToolbarSearchBinding toolbarSearch = ToolbarSearchBinding.bind(toolbarSearchView);

      id = R.id.L2;
      View buttonPanelView = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanelView == null) {
        break missingId;
      }
      // ButtonPanelBinding.bind casts this view to ConstraintLayout and checks its own nine ids,
      // so a missing inner view is reported by that method with its inner id, such as K, not with
      // L2.
      ButtonPanelBinding buttonPanel = ButtonPanelBinding.bind(buttonPanelView);

      id = R.id.U2;
      Barrier barrier2 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier2 == null) {
        break missingId;
      }

      id = R.id.i3;
      // ToggleButton extends Button through CompoundButton, but the cast requires a ToggleButton
      // specifically, so a plain Button under i3 fails.
      ToggleButton toggleButton = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.r3;
      ImageButton imageButton1 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageButton1 == null) {
        break missingId;
      }

      id = R.id.s3;
      RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView2 == null) {
        break missingId;
      }

      id = R.id.H3;
      ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.I3;
      Barrier barrier3 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier3 == null) {
        break missingId;
      }

      id = R.id.J3;
      TextView textView6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.s4;
      Barrier barrier4 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier4 == null) {
        break missingId;
      }

      id = R.id.t4;
      TextView textView7 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.u4;
      ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.R4;
      Group group4 = (Group) ViewBindings.findChildViewById(rootView, id);
      if (group4 == null) {
        break missingId;
      }

      id = R.id.S4;
      View view11 = ViewBindings.findChildViewById(rootView, id);
      if (view11 == null) {
        break missingId;
      }

      id = R.id.b5;
      Barrier barrier5 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier5 == null) {
        break missingId;
      }

      id = R.id.h5;
      TextView textView8 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.k5;
      ImageButton imageButton2 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageButton2 == null) {
        break missingId;
      }

      id = R.id.p5;
      View buttonBarView = ViewBindings.findChildViewById(rootView, id);
      if (buttonBarView == null) {
        break missingId;
      }
      // buttonBar and innerPanel are bound in this order, B5's section after p5's, and y5 is
      // looked up only once both nested bind calls return.
      ButtonBarBinding buttonBar = ButtonBarBinding.bind(buttonBarView);

      id = R.id.B5;
      View innerPanelView = ViewBindings.findChildViewById(rootView, id);
      if (innerPanelView == null) {
        break missingId;
      }
      InnerPanelBinding innerPanel = InnerPanelBinding.bind(innerPanelView);

      id = R.id.y5;
      LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      id = R.id.E5;
      // bind only locates this container; nothing here adds a fragment to it.
      FragmentContainerView fragmentContainer2 = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer2 == null) {
        break missingId;
      }

      id = R.id.z5;
      Group group5 = (Group) ViewBindings.findChildViewById(rootView, id);
      if (group5 == null) {
        break missingId;
      }

      id = R.id.A5;
      // MenuEditText is checked after the Group under z5 and before the text under a6; only its
      // class and presence are verified here.
      MenuEditText menuEditText = (MenuEditText) ViewBindings.findChildViewById(rootView, id);
      if (menuEditText == null) {
        break missingId;
      }

      id = R.id.a6;
      TextView textView9 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.b6;
      Barrier barrier6 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier6 == null) {
        break missingId;
      }

      id = R.id.c6;
      TextView textView10 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.d6;
      Space space3 = (Space) ViewBindings.findChildViewById(rootView, id);
      if (space3 == null) {
        break missingId;
      }

      id = R.id.e6;
      RecyclerView recyclerView3 = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView3 == null) {
        break missingId;
      }

      id = R.id.f6;
      Barrier barrier7 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier7 == null) {
        break missingId;
      }

      id = R.id.u6;
      View detailPanelView = ViewBindings.findChildViewById(rootView, id);
      if (detailPanelView == null) {
        break missingId;
      }
      // The detail panel is the last nested section; only f7, j7, k7 and l7 remain after it.
      DetailPanelBinding detailPanel = DetailPanelBinding.bind(detailPanelView);

      id = R.id.f7;
      ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.j7;
      Barrier barrier8 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier8 == null) {
        break missingId;
      }

      id = R.id.k7;
      // Cast to the framework EditText, a separate check from the MenuEditText field under A5.
      EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.l7;
      TextView textView11 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only here, after every lookup succeeded, so a root
      // of another type passes all lookups and then throws ClassCastException.
      return new LeadCenterBinding((CoordinatorLayout) rootView, textView1, constraintLayout1,
          seekBar, textView2, linearLayout1, view1, button, view2, barrier1, view3, space1, view4,
          constraintLayout2, group1, view5, linearLayout2, view6, imageView1, group2, view7,
          textView3, view8, view9, constraintLayout3, frameContainer, constraintLayout4,
          recyclerView1, scrollView, group3, view10, space2, textView4, imageView2, toolbarButtons,
          fragmentContainer1, textView5, toolbarSearch, buttonPanel, barrier2, toggleButton,
          imageButton1, recyclerView2, imageView3, barrier3, textView6, barrier4, textView7,
          imageView4, group4, view11, barrier5, textView8, imageButton2, buttonBar, innerPanel,
          linearLayoutCompat, fragmentContainer2, group5, menuEditText, textView9, barrier6,
          textView10, space3, recyclerView3, barrier7, detailPanel, imageView5, barrier8, editText,
          textView11);
    }
    // id holds the id of the lookup that returned null; getResourceName turns it into the
    // package-qualified name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // In this method a missing view ends in NullPointerException with this prefix, while a present
    // view of the wrong class ends in ClassCastException from its cast instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
