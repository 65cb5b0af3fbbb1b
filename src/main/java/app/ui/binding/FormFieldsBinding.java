/*
 * Binds a form section made of a ConstraintLayout root with twelve required children: two text
 * inputs, three TextViews, three Buttons, two ImageViews, a checkbox and a RelativeLayout. There
 * is no inflate method. ContentFormBinding reaches this binding by passing the view of its
 * include. bind resolves the ids in a single chain, casting the root partway through. It builds
 * the binding only when all twelve children are found, and otherwise throws naming the first
 * absent id.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class FormFieldsBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView noteLabel;

    @NonNull
    public final TextView footerText;

    /**
     * Same object as the private root, obtained by the cast inside bind.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * The only RelativeLayout in the chain and the last id checked.
     */
    @NonNull
    public final RelativeLayout panelLayout;

    @NonNull
    public final EditText noteInput;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button confirmButton;

    /**
     * Typed as AppCompatCheckBox, so the view under its id must be that class or a subclass, or
     * the assignment fails with ClassCastException.
     */
    @NonNull
    public final AppCompatCheckBox checkBox;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final ImageView clearIcon;

    /**
     * Fourteen parameters, including pairs and triples of the same type (EditText, TextView,
     * Button, ImageView), so only their order in the bind call ties each view to the right field.
     */
    private FormFieldsBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull EditText searchInput,
        @NonNull TextView titleText,
        @NonNull Button cancelButton,
        @NonNull Button confirmButton,
        @NonNull ImageView closeIcon,
        @NonNull ConstraintLayout contentLayout,
        @NonNull ImageView clearIcon,
        @NonNull EditText noteInput,
        @NonNull TextView noteLabel,
        @NonNull AppCompatCheckBox checkBox,
        @NonNull TextView footerText,
        @NonNull Button actionButton,
        @NonNull RelativeLayout panelLayout
    ) {
        this.rootView = rootView;
        this.searchInput = searchInput;
        this.titleText = titleText;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.closeIcon = closeIcon;
        this.contentLayout = contentLayout;
        this.clearIcon = clearIcon;
        this.noteInput = noteInput;
        this.noteLabel = noteLabel;
        this.checkBox = checkBox;
        this.footerText = footerText;
        this.actionButton = actionButton;
        this.panelLayout = panelLayout;
    }

    /**
     * The twelve ids are tried in the order D1, E1, Z1, h2, b3, g3, Y3, Z3, V4, W4, q5, r5. If the
     * first eight are found and the checkbox id V4 returns null, the chain stops and the message
     * names V4.
     */
    public static FormFieldsBinding bind(android.view.View rootView) {
        int id = com.renrelin.leadcenter.R.id.D1;
        EditText searchInput = ViewBindings.findChildViewById(rootView, id);
        if (searchInput != null) {
            id = com.renrelin.leadcenter.R.id.E1;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = com.renrelin.leadcenter.R.id.Z1;
                Button cancelButton = ViewBindings.findChildViewById(rootView, id);
                if (cancelButton != null) {
                    id = com.renrelin.leadcenter.R.id.h2;
                    Button confirmButton = ViewBindings.findChildViewById(rootView, id);
                    if (confirmButton != null) {
                        id = com.renrelin.leadcenter.R.id.b3;
                        ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
                        if (closeIcon != null) {
                            // The cast sits between the fifth and sixth lookups. A
                            // non-ConstraintLayout root that has the first five children fails
                            // here with ClassCastException; one lacking an earlier child gets the
                            // missing-view message instead.
                            ConstraintLayout contentLayout = (ConstraintLayout) rootView;
                            id = com.renrelin.leadcenter.R.id.g3;
                            ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
                            if (clearIcon != null) {
                                id = com.renrelin.leadcenter.R.id.Y3;
                                EditText noteInput = ViewBindings.findChildViewById(rootView, id);
                                if (noteInput != null) {
                                    id = com.renrelin.leadcenter.R.id.Z3;
                                    TextView noteLabel = ViewBindings.findChildViewById(rootView, id);
                                    if (noteLabel != null) {
                                        id = com.renrelin.leadcenter.R.id.V4;
                                        AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
                                        if (checkBox != null) {
                                            id = com.renrelin.leadcenter.R.id.W4;
                                            TextView footerText = ViewBindings.findChildViewById(rootView, id);
                                            if (footerText != null) {
                                                id = com.renrelin.leadcenter.R.id.q5;
                                                Button actionButton = ViewBindings.findChildViewById(rootView, id);
                                                if (actionButton != null) {
                                                    id = com.renrelin.leadcenter.R.id.r5;
                                                    RelativeLayout panelLayout = ViewBindings.findChildViewById(rootView, id);
                                                    if (panelLayout != null) {
                                                        // The root is cast again for the private field; both
                                                        // casts yield the same object as contentLayout.
                                                        return new FormFieldsBinding((ConstraintLayout) rootView, searchInput, titleText, cancelButton, confirmButton, closeIcon, contentLayout, clearIcon, noteInput, noteLabel, checkBox, footerText, actionButton, panelLayout);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed check, and names the last id assigned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
