/*
 * Binds the form layout R.layout.d, rooted in a ConstraintLayout, to typed fields. These are
 * images, TextViews, an EditText, a Button, an AppCompatCheckBox, constraint helpers (two Barriers
 * and a Group) and two nested bindings for included layouts. inflate creates the tree from
 * R.layout.d, optionally attaches it to a parent, and delegates to bind. bind can also be called
 * on a tree that already exists. bind looks up twenty-one children in a fixed order, casts each
 * one to its declared type, and builds the binding only when all of them are present. Otherwise it
 * throws a NullPointerException naming the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.renrelin.leadcenter.R;

import androidx.viewbinding.ViewBindings;

public final class FormLayoutBinding {
    /**
     * Returned by getRoot. bind passes its local contentLayout here, so this field and
     * contentLayout are one object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Barrier and Group are ConstraintLayout helpers rather than visible content. They are still
     * bound like any other child, so their absence fails binding.
     */
    @NonNull
    public final Barrier barrier;

    @NonNull
    public final ImageView imageView1;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final View spacerView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final Barrier barrier1;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final EditText editText;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final AppCompatCheckBox checkBox;

    @NonNull
    public final TextView textView1;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    @NonNull
    public final TextView textView4;

    /**
     * Built by MenuListBinding.bind from the child with R.id.w5, so the included layout's own
     * children are checked when this binding is made.
     */
    @NonNull
    public final MenuListBinding headerBinding;

    @NonNull
    public final Group group;

    @NonNull
    public final ImageView imageView4;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final ImageView imageView5;

    /**
     * Uses the same binding type and the same id, R.id.u6, as the footer in RecyclerListBinding
     * and SwipeRefreshListBinding.
     */
    @NonNull
    public final ToolbarSearchBinding footerBinding;

    /**
     * Performs no checks of its own. Only bind calls it, and only after every lookup and nested
     * bind has succeeded.
     */
    private FormLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
            @NonNull ImageView imageView1, @NonNull ImageView imageView2, @NonNull View spacerView, @NonNull TextView titleView,
            @NonNull LinearLayout linearLayout, @NonNull Barrier barrier1, @NonNull ConstraintLayout contentLayout,
            @NonNull ImageView imageView3, @NonNull EditText editText, @NonNull Button submitButton,
            @NonNull AppCompatCheckBox checkBox, @NonNull TextView textView1, @NonNull TextView textView2,
            @NonNull TextView textView3, @NonNull TextView textView4, @NonNull MenuListBinding headerBinding,
            @NonNull Group group, @NonNull ImageView imageView4, @NonNull TextView textView5,
            @NonNull ImageView imageView5, @NonNull ToolbarSearchBinding footerBinding) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.spacerView = spacerView;
        this.titleView = titleView;
        this.linearLayout = linearLayout;
        this.barrier1 = barrier1;
        this.contentLayout = contentLayout;
        this.imageView3 = imageView3;
        this.editText = editText;
        this.submitButton = submitButton;
        this.checkBox = checkBox;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.headerBinding = headerBinding;
        this.group = group;
        this.imageView4 = imageView4;
        this.textView5 = textView5;
        this.imageView5 = imageView5;
        this.footerBinding = footerBinding;
    }

    /**
     * Returns the root that inflate produced or that was passed to bind.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut with no parent and no attach. The returned root has no parent until the caller adds
     * it somewhere.
     */
    @NonNull
    public static FormLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FormLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching is requested. The parent only
        // shapes the root's layout params here, and addView does the actual attaching.
        View root = inflater.inflate(R.layout.d, parent, false);
        // A true attachToParent with a null parent fails at addView with a NullPointerException,
        // before any binding takes place.
        if (attachToParent) {
            parent.addView(root);
        }
        // If bind throws, the root has already been added to parent when attachToParent was true,
        // and no binding is returned.
        return bind(root);
    }

    @NonNull
    public static FormLayoutBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to the exception below, naming its id.
        int id;
        missingId: {
            id = R.id.l0;
            // The cast is checked at runtime. If R.id.l0 belonged to a view that is not a Barrier,
            // a ClassCastException is thrown instead of the missing-id error.
            Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.m0;
            ImageView imageView1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView1 == null) {
                break missingId;
            }

            id = R.id.p0;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
                break missingId;
            }

            id = R.id.n0;
            // Typed as a plain View, so this lookup only tests that the view is present.
            View spacerView = ViewBindings.findChildViewById(rootView, id);
            if (spacerView == null) {
                break missingId;
            }

            id = R.id.o0;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.Z0;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.x1;
            Barrier barrier1 = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrier1 == null) {
                break missingId;
            }

            // The root is cast between lookups without touching id. A root that is not a
            // ConstraintLayout throws ClassCastException here, after seven lookups have passed.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.b3;
            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView3 == null) {
                break missingId;
            }

            id = R.id.X3;
            EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.l4;
            Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.O4;
            // The child must be an AppCompatCheckBox or a subclass of it. A plain CheckBox
            // carrying R.id.O4 fails this cast.
            AppCompatCheckBox checkBox = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.P4;
            TextView textView1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.Q4;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.i5;
            TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            id = R.id.j5;
            TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            id = R.id.w5;
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            // An exception thrown inside MenuListBinding.bind propagates straight out of this
            // method and bypasses the missingId exit.
            MenuListBinding headerBinding = MenuListBinding.bind(headerView);

            id = R.id.g6;
            Group group = (Group) ViewBindings.findChildViewById(rootView, id);
            if (group == null) {
                break missingId;
            }

            id = R.id.h6;
            ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView4 == null) {
                break missingId;
            }

            id = R.id.i6;
            TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView5 == null) {
                break missingId;
            }

            id = R.id.j6;
            ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView5 == null) {
                break missingId;
            }

            // R.id.u6 is the final id checked. A layout missing both R.id.w5 and R.id.u6 therefore
            // reports only R.id.w5.
            id = R.id.u6;
            View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            ToolbarSearchBinding footerBinding = ToolbarSearchBinding.bind(footerView);

            // contentLayout is passed twice, first as rootView and again as contentLayout, because
            // both refer to the root.
            return new FormLayoutBinding(contentLayout, barrier, imageView1, imageView2, spacerView,
                    titleView, linearLayout, barrier1,
                    contentLayout, imageView3, editText, submitButton,
                    checkBox, textView1, textView2, textView3,
                    textView4, headerBinding, group, imageView4,
                    textView5, imageView5, footerBinding);
        }
        // Example: with R.id.X3 absent, eight lookups and the root cast succeed. The break leaves
        // id equal to R.id.X3, and the message is the fixed prefix followed by that id's resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
