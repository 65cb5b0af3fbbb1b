/*
 * Binds the layout R.layout.e, whose root is a CoordinatorLayout, to typed references. These are
 * plain widgets such as the DrawerLayout and NavigationView, plus seven nested binding objects for
 * included sub-layouts. Callers either use inflate, which inflates R.layout.e, optionally adds it
 * to a parent and then binds it, or call bind on a tree they inflated themselves. bind finds each
 * child by id in a fixed order. For an included layout, it passes the found view to that layout's
 * own bind, so checks run at both levels before the constructor receives every reference.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renrelin.leadcenter.R;
import com.google.android.material.navigation.NavigationView;

import androidx.viewbinding.ViewBindings;

public final class DrawerMainBinding {
    /**
     * Returned by getRoot. It is the same object as coordinatorLayout, since bind casts the root
     * for both.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final DialogButtonsBinding navHeader;

    @NonNull
    public final ActionButtonBinding toolbar;

    @NonNull
    public final CardHeaderBinding content;

    @NonNull
    public final BottomBarBinding bottomBar;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final MainScreenBinding appBar;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    /**
     * FrameLayoutBinding.bind only casts the view it is given, so the child with R.id.e3 must
     * itself be a FrameLayout.
     */
    @NonNull
    public final FrameLayoutBinding fragmentContainer;

    @NonNull
    public final NavigationView navigationView;

    @NonNull
    public final FrameContainerBinding footer;

    private DrawerMainBinding(@NonNull CoordinatorLayout rootView,
            @NonNull DialogButtonsBinding navHeader, @NonNull ActionButtonBinding toolbar,
            @NonNull CardHeaderBinding content, @NonNull BottomBarBinding bottomBar,
            @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout frameLayout,
            @NonNull ConstraintLayout constraintLayout, @NonNull MainScreenBinding appBar,
            @NonNull CoordinatorLayout coordinatorLayout, @NonNull FrameLayoutBinding fragmentContainer,
            @NonNull NavigationView navigationView, @NonNull FrameContainerBinding footer) {
        this.rootView = rootView;
        this.navHeader = navHeader;
        this.toolbar = toolbar;
        this.content = content;
        this.bottomBar = bottomBar;
        this.drawerLayout = drawerLayout;
        this.frameLayout = frameLayout;
        this.constraintLayout = constraintLayout;
        this.appBar = appBar;
        this.coordinatorLayout = coordinatorLayout;
        this.fragmentContainer = fragmentContainer;
        this.navigationView = navigationView;
        this.footer = footer;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflating with no parent and no attach. The root therefore gets no layout params
     * generated from a parent.
     */
    @NonNull
    public static DrawerMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawerMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here. A non-null parent only supplies layout params for the
        // root, and the addView below does the attaching.
        View root = inflater.inflate(R.layout.e, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on parent
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any addView. If a child cannot be found, the exception is thrown
        // while the root stays attached to parent.
        return bind(root);
    }

    @NonNull
    public static DrawerMainBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to the exception below, naming its id.
        int id;
        // id is reassigned before each search, so after a break it names the child that was not
        // found.
        missingId: {
            id = R.id.l;
            // Included layouts are fetched as plain Views and then handed to their own binding
            // class, whose bind checks that layout's children.
            View navHeaderView = ViewBindings.findChildViewById(rootView, id);
            if (navHeaderView == null) {
                break missingId;
            }
            // An exception thrown inside DialogButtonsBinding.bind leaves this method directly and
            // does not go through the missingId exit below.
            DialogButtonsBinding navHeader = DialogButtonsBinding.bind(navHeaderView);

            id = R.id.q;
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            ActionButtonBinding toolbar = ActionButtonBinding.bind(toolbarView);

            id = R.id.J;
            View contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }
            CardHeaderBinding content = CardHeaderBinding.bind(contentView);

            id = R.id.z1;
            View bottomBarView = ViewBindings.findChildViewById(rootView, id);
            if (bottomBarView == null) {
                break missingId;
            }
            BottomBarBinding bottomBar = BottomBarBinding.bind(bottomBarView);

            // Unlike coordinatorLayout, the DrawerLayout is a child and must be found by R.id.B1.
            id = R.id.B1;
            DrawerLayout drawerLayout = (DrawerLayout) ViewBindings.findChildViewById(rootView, id);
            if (drawerLayout == null) {
                break missingId;
            }

            id = R.id.f2;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.w2;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = R.id.x2;
            View appBarView = ViewBindings.findChildViewById(rootView, id);
            if (appBarView == null) {
                break missingId;
            }
            MainScreenBinding appBar = MainScreenBinding.bind(appBarView);

            // The root is cast without changing id. A root of another type throws
            // ClassCastException here, after eight lookups have already run.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = R.id.e3;
            View fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainerView == null) {
                break missingId;
            }
            // This nested binding needs no further lookups, because FrameLayoutBinding stores the
            // found view for both of its fields.
            FrameLayoutBinding fragmentContainer = FrameLayoutBinding.bind(fragmentContainerView);

            id = R.id.B3;
            NavigationView navigationView = (NavigationView) ViewBindings.findChildViewById(rootView, id);
            if (navigationView == null) {
                break missingId;
            }

            // This is the last id checked. Reaching the return means all eleven children and every
            // nested bind succeeded.
            id = R.id.p5;
            View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            FrameContainerBinding footer = FrameContainerBinding.bind(footerView);

            return new DrawerMainBinding((CoordinatorLayout) rootView, navHeader, toolbar,
                    content, bottomBar, drawerLayout, frameLayout, constraintLayout, appBar, coordinatorLayout,
                    fragmentContainer, navigationView, footer);
        }
        // Example: if R.id.J is absent, navHeader and toolbar have already been bound but are
        // discarded, and the message carries R.id.J's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
