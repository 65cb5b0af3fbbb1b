/*
 * Holds eight required child views of an already inflated tree in public final fields, so callers
 * reach each widget without their own lookups. The static bind method is the only way to get an
 * instance. It resolves the ids one after another and calls the private constructor only when
 * every lookup returned a view. The first id that comes back null stops the chain and raises a
 * NullPointerException naming that resource. No method here inflates a layout, so the caller must
 * pass a root that already contains these children.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

public final class BarrierGroupBinding {
    /**
     * Root handed to bind. It is kept privately, and no method in this class returns it.
     */
    @NonNull
    private final android.view.View rootView;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final View anchorView;

    @NonNull
    public final Group groupContainer;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final Space spacer;

    @NonNull
    public final View separatorView;

    @NonNull
    public final TextView labelTwo;

    /**
     * The parameter order differs from the field order above, so bind must pass views in this
     * sequence. Swapping two TextView or View arguments would still compile but wire the wrong
     * widgets.
     */
    private BarrierGroupBinding(
        @NonNull android.view.View rootView,
        @NonNull View anchorView,
        @NonNull Barrier barrier,
        @NonNull Space spacer,
        @NonNull View separatorView,
        @NonNull Group groupContainer,
        @NonNull TextView labelOne,
        @NonNull TextView labelTwo,
        @NonNull TextView labelThree
    ) {
        this.rootView = rootView;
        this.anchorView = anchorView;
        this.barrier = barrier;
        this.spacer = spacer;
        this.separatorView = separatorView;
        this.groupContainer = groupContainer;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
    }

    /**
     * Each step reassigns id before searching, so when a check fails id still holds the lookup
     * that returned null. For example, if the first four views are found and the Group lookup
     * returns null, the message names R.id.h.
     */
    public static BarrierGroupBinding bind(@NonNull android.view.View rootView) {
        int id = com.renrelin.leadcenter.R.id.d;
        android.view.View anchorView = ViewBindings.findChildViewById(rootView, id);
        if (anchorView != null) {
            id = com.renrelin.leadcenter.R.id.e;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier != null) {
                id = com.renrelin.leadcenter.R.id.f;
                Space spacer = ViewBindings.findChildViewById(rootView, id);
                if (spacer != null) {
                    id = com.renrelin.leadcenter.R.id.g;
                    android.view.View separatorView = ViewBindings.findChildViewById(rootView, id);
                    if (separatorView != null) {
                        id = com.renrelin.leadcenter.R.id.h;
                        Group groupContainer = ViewBindings.findChildViewById(rootView, id);
                        if (groupContainer != null) {
                            id = com.renrelin.leadcenter.R.id.i;
                            TextView labelOne = ViewBindings.findChildViewById(rootView, id);
                            if (labelOne != null) {
                                id = com.renrelin.leadcenter.R.id.j;
                                TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
                                if (labelTwo != null) {
                                    id = com.renrelin.leadcenter.R.id.Y0;
                                    TextView labelThree = ViewBindings.findChildViewById(rootView, id);
                                    if (labelThree != null) {
                                        return new BarrierGroupBinding(rootView, anchorView, barrier, spacer, separatorView, groupContainer, labelOne, labelTwo, labelThree);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the integer id into its package-qualified type/entry name, which
        // makes the exception readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
