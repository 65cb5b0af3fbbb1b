/*
 * Binds a screen whose ConstraintLayout root holds a floating action button, a LinearLayout, a
 * ViewPager2 and two included layouts, each wrapped in its own nested binding. inflate creates the
 * tree from the layout and passes it to bind. bind resolves five ids in order, binding each
 * include as soon as it is found. The first absent id ends the chain with a NullPointerException
 * naming it. The root is cast to ConstraintLayout only when the binding is finally constructed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.renrelin.leadcenter.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabPagerBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final LinearLayout contentList;

    @NonNull
    public final ViewPager2 pager;

    /**
     * Built by ActionButtonBinding.bind from the view found under R.id.G2, the same id
     * ListPanelBinding uses for its header include.
     */
    @NonNull
    public final ActionButtonBinding headerInclude;

    /**
     * Built from the view under R.id.u6. ToolbarSearchBinding.bind casts that view to Toolbar and
     * looks up its own five children.
     */
    @NonNull
    public final ToolbarSearchBinding footerInclude;

    private FabPagerBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull FloatingActionButton fab,
        @NonNull LinearLayout contentList,
        @NonNull ActionButtonBinding headerInclude,
        @NonNull ViewPager2 pager,
        @NonNull ToolbarSearchBinding footerInclude
    ) {
        this.rootView = rootView;
        this.fab = fab;
        this.contentList = contentList;
        this.headerInclude = headerInclude;
        this.pager = pager;
        this.footerInclude = footerInclude;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FabPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FabPagerBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflates without attaching so the root gets layout params from parent. parent must not
        // be null when attachToParent is true.
        View root = inflater.inflate(R.layout.j, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FabPagerBinding bind(@NonNull View rootView) {
        // Lookups run fab, LinearLayout, header include, pager, footer include. If the pager id
        // R.id.o3 returns null, the header include has already been bound, and the message names
        // o3.
        int id = R.id.k;
        FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
        if (fab != null) {
            id = R.id.Z0;
            LinearLayout contentList = ViewBindings.findChildViewById(rootView, id);
            if (contentList != null) {
                id = R.id.G2;
                View headerView = ViewBindings.findChildViewById(rootView, id);
                if (headerView != null) {
                    ActionButtonBinding headerInclude = ActionButtonBinding.bind(headerView);
                    id = R.id.o3;
                    ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
                    if (pager != null) {
                        id = R.id.u6;
                        View footerView = ViewBindings.findChildViewById(rootView, id);
                        if (footerView != null) {
                            ToolbarSearchBinding footerInclude = ToolbarSearchBinding.bind(footerView);
                            // The cast comes after all lookups, so a root of the wrong type with
                            // every child present throws ClassCastException here.
                            return new FabPagerBinding((ConstraintLayout) rootView, fab, contentList, headerInclude, pager, footerInclude);
                        }
                    }
                }
            }
        }
        // Uses the id of the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
