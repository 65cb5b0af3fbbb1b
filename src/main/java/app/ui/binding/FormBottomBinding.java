/*
 * Binds a layout with a LinearLayout, a text input and its label, two buttons and an included
 * toolbar, under a ConstraintLayout root. inflate creates the tree and forwards it to bind. bind
 * checks six ids in a fixed order and binds the toolbar include through ToolbarSearchBinding. It
 * casts the root only after every lookup has succeeded. An absent id raises a NullPointerException
 * naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.renrelin.leadcenter.R;

public final class FormBottomBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final EditText emailInput;

    @NonNull
    public final TextView emailLabel;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final Button primaryButton;

    /**
     * Same object as the private root, because bind casts the root once and passes it twice.
     */
    @NonNull
    public final ConstraintLayout bodyLayout;

    /**
     * Toolbar include found under R.id.u6, the id FabPagerBinding and ListPanelBinding also use
     * for a ToolbarSearchBinding include.
     */
    @NonNull
    public final ToolbarSearchBinding toolbarInclude;

    /**
     * The two Button parameters are adjacent, so swapping them in the bind call would compile and
     * silently exchange the primary and secondary fields.
     */
    private FormBottomBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull LinearLayout listContainer,
        @NonNull EditText emailInput,
        @NonNull TextView emailLabel,
        @NonNull Button secondaryButton,
        @NonNull Button primaryButton,
        @NonNull ToolbarSearchBinding toolbarInclude,
        @NonNull ConstraintLayout bodyLayout
    ) {
        this.rootView = rootView;
        this.listContainer = listContainer;
        this.emailInput = emailInput;
        this.emailLabel = emailLabel;
        this.secondaryButton = secondaryButton;
        this.primaryButton = primaryButton;
        this.toolbarInclude = toolbarInclude;
        this.bodyLayout = bodyLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FormBottomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FormBottomBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflated against parent but not attached, so layout params come from parent. Attaching
        // with a null parent throws in addView.
        android.view.View root = inflater.inflate(R.layout.p, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookup order is LinearLayout, input, label, secondary button, primary button, toolbar
     * include. For instance, if everything up to the primary button is found and R.id.u6 returns
     * null, the message names u6.
     */
    public static FormBottomBinding bind(@NonNull android.view.View rootView) {
        int id = R.id.Z0;
        LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
        if (listContainer != null) {
            id = R.id.U3;
            EditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput != null) {
                id = R.id.V3;
                TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
                if (emailLabel != null) {
                    id = R.id.W3;
                    Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
                    if (secondaryButton != null) {
                        id = R.id.Y4;
                        Button primaryButton = ViewBindings.findChildViewById(rootView, id);
                        if (primaryButton != null) {
                            id = R.id.u6;
                            android.view.View footerView = ViewBindings.findChildViewById(rootView, id);
                            if (footerView != null) {
                                // A view missing inside the toolbar include throws from
                                // ToolbarSearchBinding.bind with that binding's id, not one from
                                // this chain.
                                ToolbarSearchBinding toolbarInclude = ToolbarSearchBinding.bind(footerView);
                                // The root cast happens only here, after all six lookups. A wrong
                                // root type therefore shows up as ClassCastException only when
                                // every child is present.
                                ConstraintLayout bodyLayout = (ConstraintLayout) rootView;
                                return new FormBottomBinding((ConstraintLayout) rootView, listContainer, emailInput, emailLabel, secondaryButton, primaryButton, toolbarInclude, bodyLayout);
                            }
                        }
                    }
                }
            }
        }
        // id holds the last id assigned, which is the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
