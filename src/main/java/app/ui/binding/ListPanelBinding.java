/*
 * Binds a panel whose ConstraintLayout root holds a button, a RecyclerView, a LinearLayout, a
 * label, a text input, an image and two included layouts. inflate creates the tree from the layout
 * and delegates to bind. bind walks eight ids in order and binds each include through its own
 * binding class as soon as it is found. The first absent id raises a NullPointerException naming
 * it. The root is cast to ConstraintLayout only when the binding is constructed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.renrelin.leadcenter.R;

public final class ListPanelBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final RecyclerView recyclerList;

    @NonNull
    public final LinearLayout linearContent;

    @NonNull
    public final TextView titleLabel;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final EditText detailInput;

    /**
     * Built by ActionButtonBinding.bind from the view under R.id.G2, the same include id
     * FabPagerBinding reads.
     */
    @NonNull
    public final ActionButtonBinding headerInclude;

    /**
     * Built by ToolbarSearchBinding.bind from the view under R.id.u6. That bind requires the
     * included root to be a Toolbar.
     */
    @NonNull
    public final ToolbarSearchBinding toolbarInclude;

    /**
     * The parameter order differs from the field order, so bind has to pass views in this
     * sequence.
     */
    private ListPanelBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull Button actionButton,
        @NonNull RecyclerView recyclerList,
        @NonNull LinearLayout linearContent,
        @NonNull ActionButtonBinding headerInclude,
        @NonNull TextView titleLabel,
        @NonNull EditText detailInput,
        @NonNull ImageView avatarImage,
        @NonNull ToolbarSearchBinding toolbarInclude
    ) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.recyclerList = recyclerList;
        this.linearContent = linearContent;
        this.headerInclude = headerInclude;
        this.titleLabel = titleLabel;
        this.detailInput = detailInput;
        this.avatarImage = avatarImage;
        this.toolbarInclude = toolbarInclude;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ListPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ListPanelBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflated without attaching so layout params come from parent. parent must be non-null if
        // attachToParent is true.
        android.view.View root = inflater.inflate(R.layout.n, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The order is button B, RecyclerView H, LinearLayout Z0, header include G2, label G3, input
     * e5, image f5, toolbar include u6. If the label id G3 returns null, the header include has
     * already been bound and the message names G3.
     */
    public static ListPanelBinding bind(@NonNull android.view.View rootView) {
        int id = R.id.B;
        Button actionButton = ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            id = R.id.H;
            RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerList != null) {
                id = R.id.Z0;
                LinearLayout linearContent = ViewBindings.findChildViewById(rootView, id);
                if (linearContent != null) {
                    id = R.id.G2;
                    android.view.View headerView = ViewBindings.findChildViewById(rootView, id);
                    if (headerView != null) {
                        // A child missing inside the header include throws from
                        // ActionButtonBinding.bind before the label lookup runs.
                        ActionButtonBinding headerInclude = ActionButtonBinding.bind(headerView);
                        id = R.id.G3;
                        TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
                        if (titleLabel != null) {
                            id = R.id.e5;
                            EditText detailInput = ViewBindings.findChildViewById(rootView, id);
                            if (detailInput != null) {
                                id = R.id.f5;
                                ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
                                if (avatarImage != null) {
                                    id = R.id.u6;
                                    android.view.View footerView = ViewBindings.findChildViewById(rootView, id);
                                    if (footerView != null) {
                                        // The last include is bound only after the seven earlier
                                        // lookups have all succeeded.
                                        ToolbarSearchBinding toolbarInclude = ToolbarSearchBinding.bind(footerView);
                                        // Casting the root here means a wrong root type is
                                        // reported only after all eight children were found.
                                        return new ListPanelBinding((ConstraintLayout) rootView, actionButton, recyclerList, linearContent, headerInclude, titleLabel, detailInput, avatarImage, toolbarInclude);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the lookup that returned null, turned into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
