/*
 * Wraps an existing view tree rooted in a ConstraintLayout that holds three ImageButtons, a
 * Barrier, an ImageView and a TextView. There is no inflate or getRoot here, so callers obtain an
 * instance only through bind. bind finds the six children by id in a fixed order, casts each one,
 * and stops with a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrelin.leadcenter.R;

import androidx.viewbinding.ViewBindings;

public final class ToolbarButtonsBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton firstButton;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final ImageButton secondButton;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ImageButton thirdButton;

    /**
     * Performs no checks of its own. bind calls it only after all six lookups have returned views.
     */
    private ToolbarButtonsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton firstButton,
            @NonNull Barrier barrier, @NonNull ImageButton secondButton, @NonNull ImageView imageView,
            @NonNull TextView titleView, @NonNull ImageButton thirdButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.barrier = barrier;
        this.secondButton = secondButton;
        this.imageView = imageView;
        this.titleView = titleView;
        this.thirdButton = thirdButton;
    }

    @NonNull
    public static ToolbarButtonsBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to the exception below, naming its id.
        int id;
        missingId: {
            id = R.id.S0;
            ImageButton firstButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.F1;
            // A Barrier is a layout helper rather than visible content, yet its absence still
            // fails binding like any other child.
            Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.J1;
            ImageButton secondButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.O2;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.P2;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.w3;
            ImageButton thirdButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            // The root is cast only here, so a root that is not a ConstraintLayout throws
            // ClassCastException after all six lookups.
            return new ToolbarButtonsBinding((ConstraintLayout) rootView, firstButton, barrier,
                    secondButton, imageView, titleView, thirdButton);
        }
        // Example: if only R.id.P2 is absent, four lookups succeed, the message names R.id.P2, and
        // R.id.w3 is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
