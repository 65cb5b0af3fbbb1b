/*
 * Binds an included toolbar whose root must be a Toolbar, holding a text field, an ImageButton and
 * three ImageViews. FabPagerBinding, FormBottomBinding and ListPanelBinding each call bind on the
 * view they find under R.id.u6. bind checks four children, casts the root, checks the fifth, and
 * passes the Toolbar both as the root and as the toolbar field.
 */
package app.ui.binding;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

public final class ToolbarSearchBinding {
    @NonNull
    private final Toolbar rootView;

    @NonNull
    public final EditText searchField;

    @NonNull
    public final ImageButton clearButton;

    @NonNull
    public final ImageView startIcon;

    @NonNull
    public final ImageView endIcon;

    /**
     * Same object as the private root, because bind passes the cast Toolbar twice.
     */
    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ImageView badgeIcon;

    private ToolbarSearchBinding(
        @NonNull Toolbar rootView,
        @NonNull EditText searchField,
        @NonNull ImageButton clearButton,
        @NonNull ImageView startIcon,
        @NonNull ImageView endIcon,
        @NonNull Toolbar toolbar,
        @NonNull ImageView badgeIcon
    ) {
        this.rootView = rootView;
        this.searchField = searchField;
        this.clearButton = clearButton;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.toolbar = toolbar;
        this.badgeIcon = badgeIcon;
    }

    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }

    /**
     * Lookups run a3, l3, c5, d5, then the cast, then v6. A root that is not a Toolbar but has the
     * first four children fails with ClassCastException before the last id is checked.
     */
    public static ToolbarSearchBinding bind(@NonNull android.view.View rootView) {
        int id = com.renrelin.leadcenter.R.id.a3;
        EditText searchField = ViewBindings.findChildViewById(rootView, id);
        if (searchField != null) {
            id = com.renrelin.leadcenter.R.id.l3;
            ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton != null) {
                id = com.renrelin.leadcenter.R.id.c5;
                ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
                if (startIcon != null) {
                    id = com.renrelin.leadcenter.R.id.d5;
                    ImageView endIcon = ViewBindings.findChildViewById(rootView, id);
                    if (endIcon != null) {
                        Toolbar toolbar = (Toolbar) rootView;
                        id = com.renrelin.leadcenter.R.id.v6;
                        ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
                        if (badgeIcon != null) {
                            return new ToolbarSearchBinding(toolbar, searchField, clearButton, startIcon, endIcon, toolbar, badgeIcon);
                        }
                    }
                }
            }
        }
        // Reached from any failed check; the message carries the resource name of the last id
        // assigned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
