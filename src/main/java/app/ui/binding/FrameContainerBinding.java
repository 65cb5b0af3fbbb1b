/*
 * Wraps a root that is itself a FrameLayout with no child lookups, so the private root and the
 * public frameLayout field are the same object.
 */
package app.ui.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public final class FrameContainerBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout frameLayout;

    private FrameContainerBinding(
        @NonNull FrameLayout rootView,
        @NonNull FrameLayout frameLayout
    ) {
        this.rootView = rootView;
        this.frameLayout = frameLayout;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FrameContainerBinding bind(@NonNull android.view.View rootView) {
        // A null root throws a NullPointerException with the message "rootView" instead of a
        // resource name, and a non-FrameLayout root fails the cast with ClassCastException.
        if (rootView != null) {
            FrameLayout frameLayout = (FrameLayout) rootView;
            return new FrameContainerBinding(frameLayout, frameLayout);
        }
        throw new NullPointerException("rootView");
    }
}
