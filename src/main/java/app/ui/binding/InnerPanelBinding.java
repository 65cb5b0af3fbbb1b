package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Binding for the inner panel included in LeadCenterBinding. No child view is looked up, so
 * the root is kept as a plain View and bind() places no type requirement on it. There is no
 * inflate(); instances come only from bind().
 */
public final class InnerPanelBinding {
    @NonNull
    private final View rootView;

    private InnerPanelBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static InnerPanelBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at runtime, so a null root fails here with a named message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new InnerPanelBinding(rootView);
    }
}
