/*
 * Binds the layout R.layout.g, rooted in a ConstraintLayout, to a LinearLayout, a TextView, a
 * RecyclerView, a SwipeRefreshLayout and a nested ToolbarSearchBinding. inflate inflates the tree
 * and optionally attaches it to a parent, then bind resolves the five children by id in a fixed
 * order. The binding is built in one constructor call only when every child is found. Otherwise
 * bind throws a NullPointerException naming the first id not found.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renrelin.leadcenter.R;

import androidx.viewbinding.ViewBindings;

public final class SwipeRefreshListBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final ToolbarSearchBinding footer;

    private SwipeRefreshListBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout listContainer, @NonNull TextView emptyText,
            @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull ToolbarSearchBinding footer) {
        this.rootView = rootView;
        this.listContainer = listContainer;
        this.emptyText = emptyText;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.footer = footer;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwipeRefreshListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SwipeRefreshListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root itself. addView attaches it only on request, and
        // that requires a non-null parent.
        View root = inflater.inflate(R.layout.g, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SwipeRefreshListBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to the exception below, naming its id.
        int id;
        missingId: {
            // R.id.Z0 and R.id.u6 are shared with RecyclerListBinding, but here the TextView uses
            // R.id.H1 and the RecyclerView uses R.id.T4.
            id = R.id.Z0;
            LinearLayout listContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (listContainer == null) {
                break missingId;
            }

            id = R.id.H1;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.T4;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.T5;
            // A view of another type carrying R.id.T5 throws ClassCastException rather than
            // reaching the missing-id exit.
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.u6;
            View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            // Failures inside ToolbarSearchBinding.bind propagate directly, not through the
            // missingId exit.
            ToolbarSearchBinding footer = ToolbarSearchBinding.bind(footerView);

            // The root is cast last, so a wrong root type is reported only after all five lookups
            // succeed.
            return new SwipeRefreshListBinding((ConstraintLayout) rootView, listContainer, emptyText,
                    recyclerView, refreshLayout, footer);
        }
        // Example: with R.id.T4 absent, id holds R.id.T4 at the break, and R.id.T5 and R.id.u6 are
        // never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
