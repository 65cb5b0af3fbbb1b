/*
 * Binds a layout whose root is itself a ConstraintLayout, collecting six required children plus
 * that root into public fields. bind casts the root first, then resolves each id in a fixed chain.
 * It builds the binding only if all six children are present, and otherwise throws naming the id
 * that was not found. getRoot returns the same root object the caller supplied.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class CardHeaderBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView messageText;

    /**
     * Same object as the private root, because bind passes the cast root for both constructor
     * parameters.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final TextView timeText;

    /**
     * Three TextView parameters sit next to each other here, so their order in the bind call
     * decides which field gets which view.
     */
    private CardHeaderBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ConstraintLayout contentLayout,
        @NonNull View divider,
        @NonNull ImageView iconImage,
        @NonNull TextView messageText,
        @NonNull TextView durationText,
        @NonNull Button actionButton,
        @NonNull TextView timeText
    ) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.iconImage = iconImage;
        this.messageText = messageText;
        this.durationText = durationText;
        this.actionButton = actionButton;
        this.timeText = timeText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CardHeaderBinding bind(@NonNull android.view.View rootView) {
        // The cast runs before any lookup, so a root of another view type fails with
        // ClassCastException rather than the missing-view message.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;
        // id is overwritten before each search, so the throw below reports whichever lookup
        // returned null. If the divider and icon are found but the message text is not, it names
        // R.id.x3.
        int id = com.renrelin.leadcenter.R.id.y1;
        android.view.View divider = ViewBindings.findChildViewById(rootView, id);
        if (divider != null) {
            id = com.renrelin.leadcenter.R.id.B2;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage != null) {
                id = com.renrelin.leadcenter.R.id.x3;
                TextView messageText = ViewBindings.findChildViewById(rootView, id);
                if (messageText != null) {
                    id = com.renrelin.leadcenter.R.id.N3;
                    TextView durationText = ViewBindings.findChildViewById(rootView, id);
                    if (durationText != null) {
                        id = com.renrelin.leadcenter.R.id.U4;
                        Button actionButton = ViewBindings.findChildViewById(rootView, id);
                        if (actionButton != null) {
                            id = com.renrelin.leadcenter.R.id.k6;
                            TextView timeText = ViewBindings.findChildViewById(rootView, id);
                            if (timeText != null) {
                                return new CardHeaderBinding(contentLayout, contentLayout, divider, iconImage, messageText, durationText, actionButton, timeText);
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed check in the chain, using the last id assigned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
