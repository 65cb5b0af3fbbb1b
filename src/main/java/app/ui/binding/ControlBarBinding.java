/*
 * Wraps an existing view tree whose root is a ConstraintLayout, keeping typed references to its
 * spacer view, two TextViews and twelve ImageButtons so callers avoid repeated lookups. The only
 * entry point is the static bind. It resolves fifteen children by their R.id values in a fixed
 * order, casts each one to its declared type, and hands them all to the private constructor in one
 * call. Nothing is looked up after construction, so every public field is final and set once. A
 * child that cannot be found stops binding with a NullPointerException that names the first id not
 * found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrelin.leadcenter.R;

import androidx.viewbinding.ViewBindings;

public final class ControlBarBinding {
    /**
     * This is the same object as contentLayout, because bind casts the root view to
     * ConstraintLayout for both.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View spacerView;

    @NonNull
    public final ImageButton playButton;

    @NonNull
    public final ImageButton rewindButton;

    @NonNull
    public final ImageButton forwardButton;

    @NonNull
    public final TextView titleView;

    /**
     * This field is not a child lookup. It is the root view itself, so it needs no id and can
     * never trigger the missing-id exit.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final ImageButton settingsButton;

    @NonNull
    public final ImageButton shareButton;

    @NonNull
    public final ImageButton saveButton;

    @NonNull
    public final ImageButton deleteButton;

    @NonNull
    public final ImageButton editButton;

    @NonNull
    public final ImageButton refreshButton;

    @NonNull
    public final ImageButton helpButton;

    @NonNull
    public final ImageButton menuButton;

    @NonNull
    public final ImageButton backButton;

    /**
     * Stores each reference as given and performs no checks of its own, so bind must verify every
     * child before calling it.
     */
    private ControlBarBinding(@NonNull ConstraintLayout rootView, @NonNull View spacerView,
            @NonNull ImageButton playButton, @NonNull ImageButton rewindButton,
            @NonNull ImageButton forwardButton, @NonNull TextView titleView,
            @NonNull ConstraintLayout contentLayout, @NonNull TextView subtitleView,
            @NonNull ImageButton settingsButton, @NonNull ImageButton shareButton,
            @NonNull ImageButton saveButton, @NonNull ImageButton deleteButton,
            @NonNull ImageButton editButton, @NonNull ImageButton refreshButton,
            @NonNull ImageButton helpButton, @NonNull ImageButton menuButton,
            @NonNull ImageButton backButton) {
        this.rootView = rootView;
        this.spacerView = spacerView;
        this.playButton = playButton;
        this.rewindButton = rewindButton;
        this.forwardButton = forwardButton;
        this.titleView = titleView;
        this.contentLayout = contentLayout;
        this.subtitleView = subtitleView;
        this.settingsButton = settingsButton;
        this.shareButton = shareButton;
        this.saveButton = saveButton;
        this.deleteButton = deleteButton;
        this.editButton = editButton;
        this.refreshButton = refreshButton;
        this.helpButton = helpButton;
        this.menuButton = menuButton;
        this.backButton = backButton;
    }

    /**
     * Each cast is checked at runtime. For example, if the view carrying R.id.C1 were a TextView
     * rather than an ImageButton, a ClassCastException is thrown instead of the missing-id error.
     */
    @NonNull
    public static ControlBarBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to the exception below, naming its id.
        int id;
        // id is assigned just before each search, so when a check breaks out of this labeled
        // block, id still holds the id whose lookup returned null.
        missingId: {
            id = R.id.y1;
            // Typed as a plain View with no cast, so this lookup only tests that a view with
            // R.id.y1 is present.
            View spacerView = ViewBindings.findChildViewById(rootView, id);
            if (spacerView == null) {
                break missingId;
            }

            id = R.id.C1;
            ImageButton playButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.Y1;
            ImageButton rewindButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (rewindButton == null) {
                break missingId;
            }

            id = R.id.e2;
            ImageButton forwardButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (forwardButton == null) {
                break missingId;
            }

            id = R.id.r2;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The root is cast here without changing id. A root that is not a ConstraintLayout
            // throws ClassCastException at this point, after the first five lookups have already
            // succeeded.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.T2;
            TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = R.id.D3;
            ImageButton settingsButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }

            id = R.id.T3;
            ImageButton shareButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.m4;
            ImageButton saveButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.o5;
            ImageButton deleteButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.s5;
            ImageButton editButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            id = R.id.O5;
            ImageButton refreshButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (refreshButton == null) {
                break missingId;
            }

            id = R.id.n6;
            ImageButton helpButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (helpButton == null) {
                break missingId;
            }

            id = R.id.Q6;
            ImageButton menuButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (menuButton == null) {
                break missingId;
            }

            id = R.id.q7;
            ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            // The root is cast again for the rootView argument, which yields the same object
            // already held in contentLayout.
            return new ControlBarBinding((ConstraintLayout) rootView, spacerView, playButton,
                    rewindButton, forwardButton, titleView,
                    contentLayout, subtitleView, settingsButton,
                    shareButton, saveButton, deleteButton,
                    editButton, refreshButton, helpButton, menuButton,
                    backButton);
        }
        // Reached only through a break. Example: if R.id.C1 and R.id.e2 are both absent, the
        // search stops at C1, id still holds R.id.C1, and only that id's resource name appears in
        // the message. Later ids are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
