/*
 * Inflates or binds a form screen whose root ConstraintLayout holds two included layouts, and
 * wraps each include in its own binding. The form section goes through FormFieldsBinding and the
 * footer through FrameContainerBinding. inflate builds the view tree and delegates to bind, which
 * finds each include by id and hands that subtree to the nested bind. A failure inside a nested
 * bind surfaces as that binding's own exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class ContentFormBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as the private root; bind casts the root once and passes it for both.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final FormFieldsBinding formInclude;

    @NonNull
    public final FrameContainerBinding footerInclude;

    private ContentFormBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ConstraintLayout container,
        @NonNull FormFieldsBinding formInclude,
        @NonNull FrameContainerBinding footerInclude
    ) {
        this.rootView = rootView;
        this.container = container;
        this.formInclude = formInclude;
        this.footerInclude = footerInclude;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ContentFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ContentFormBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating against parent without attaching lets the root take its layout params from
        // parent, and attachment happens separately below. parent must be non-null whenever
        // attachToParent is true, or addView throws.
        android.view.View root = inflater.inflate(com.renrelin.leadcenter.R.layout.h, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ContentFormBinding bind(@NonNull android.view.View rootView) {
        // A root that is not a ConstraintLayout fails here with ClassCastException before any id
        // is searched.
        ConstraintLayout container = (ConstraintLayout) rootView;
        int id = com.renrelin.leadcenter.R.id.a1;
        android.view.View formView = ViewBindings.findChildViewById(rootView, id);
        if (formView != null) {
            // The form subtree is bound right after its lookup. A child missing inside it
            // therefore throws from FormFieldsBinding before the footer id is even checked.
            FormFieldsBinding formInclude = FormFieldsBinding.bind(formView);
            id = com.renrelin.leadcenter.R.id.p5;
            android.view.View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView != null) {
                // FrameContainerBinding.bind casts the footer view to FrameLayout, so the view
                // under R.id.p5 must be one.
                FrameContainerBinding footerInclude = FrameContainerBinding.bind(footerView);
                return new ContentFormBinding((ConstraintLayout) rootView, container, formInclude, footerInclude);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
