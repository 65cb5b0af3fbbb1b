/*
 * Binds the layout R.layout.f, rooted in a ConstraintLayout, to a LinearLayout, a nested
 * ActionButtonBinding, an inner ConstraintLayout, a RecyclerView, a TextView and a nested
 * ToolbarSearchBinding. inflate builds the tree and calls bind. bind checks six children by id in
 * a fixed order and throws a NullPointerException naming the first one not found. Unlike
 * FormLayoutBinding and ControlBarBinding, contentLayout here is a child found by R.id.q6 rather
 * than the root, so getRoot and contentLayout return different views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelin.leadcenter.R;

import androidx.viewbinding.ViewBindings;

public final class RecyclerListBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout listContainer;

    /**
     * Same nested type as DrawerMainBinding's toolbar. It is built by ActionButtonBinding.bind on
     * the child with R.id.G2, and any failure in that call propagates directly.
     */
    @NonNull
    public final ActionButtonBinding header;

    /**
     * Found by R.id.q6, so it is a separate view from rootView.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final ToolbarSearchBinding footer;

    private RecyclerListBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout listContainer, @NonNull ActionButtonBinding header,
            @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView recyclerView,
            @NonNull TextView emptyText, @NonNull ToolbarSearchBinding footer) {
        this.rootView = rootView;
        this.listContainer = listContainer;
        this.header = header;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
        this.footer = footer;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false. A non-null parent only shapes the root's layout params
        // until addView is called.
        View root = inflater.inflate(R.layout.f, parent, false);
        // When this is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerListBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to the exception below, naming its id.
        int id;
        missingId: {
            // R.id.Z0 is the same id that FormLayoutBinding and SwipeRefreshListBinding also bind
            // to a LinearLayout.
            id = R.id.Z0;
            LinearLayout listContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (listContainer == null) {
                break missingId;
            }

            id = R.id.G2;
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            ActionButtonBinding header = ActionButtonBinding.bind(headerView);

            id = R.id.q6;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.r6;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.s6;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.u6;
            View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            ToolbarSearchBinding footer = ToolbarSearchBinding.bind(footerView);

            // The root is cast only here, at the end. A root that is not a ConstraintLayout
            // therefore surfaces as ClassCastException only after all six lookups pass.
            return new RecyclerListBinding((ConstraintLayout) rootView, listContainer, header,
                    contentLayout, recyclerView, emptyText, footer);
        }
        // Example: if R.id.r6 is absent, the header has already been bound and is then discarded,
        // and the message names R.id.r6.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
