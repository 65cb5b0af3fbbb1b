/*
 * Binds a ConstraintLayout root holding a button, two ImageButtons, a RecyclerView, a nested
 * ConstraintLayout and a MenuEditText. There is no inflate method or getRoot accessor, so callers
 * supply an inflated root and reach views only through the public fields. bind casts the root
 * after the first lookup, resolves the remaining ids in order, and throws a NullPointerException
 * naming the first absent id.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.renrelin.leadcenter.helpers.MenuEditText;

public final class MenuListBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final Button submitButton;

    /**
     * Same object as the private root, produced by the cast in bind.
     */
    @NonNull
    public final ConstraintLayout bodyLayout;

    /**
     * A separate ConstraintLayout found by id, unlike bodyLayout, which is the root itself.
     */
    @NonNull
    public final ConstraintLayout menuLayout;

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final MenuEditText menuInput;

    /**
     * The two ImageButton parameters are not adjacent here, but passing them in the wrong slots in
     * bind would still compile.
     */
    private MenuListBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull Button submitButton,
        @NonNull ConstraintLayout bodyLayout,
        @NonNull ImageButton backButton,
        @NonNull RecyclerView itemList,
        @NonNull ImageButton closeButton,
        @NonNull ConstraintLayout menuLayout,
        @NonNull MenuEditText menuInput
    ) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.submitButton = submitButton;
        this.bodyLayout = bodyLayout;
        this.menuLayout = menuLayout;
        this.itemList = itemList;
        this.menuInput = menuInput;
    }

    /**
     * If the first lookup fails, the root is never cast and only the missing-view message appears.
     * If it succeeds and the root is not a ConstraintLayout, ClassCastException follows before the
     * second lookup.
     */
    public static MenuListBinding bind(@NonNull android.view.View rootView) {
        int id = com.renrelin.leadcenter.R.id.I0;
        Button submitButton = ViewBindings.findChildViewById(rootView, id);
        if (submitButton != null) {
            ConstraintLayout bodyLayout = (ConstraintLayout) rootView;
            // Each later step reassigns id first, so a null from, say, the RecyclerView lookup
            // leaves id at R.id.s3 for the message.
            id = com.renrelin.leadcenter.R.id.r3;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton != null) {
                id = com.renrelin.leadcenter.R.id.s3;
                RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
                if (itemList != null) {
                    id = com.renrelin.leadcenter.R.id.k5;
                    ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
                    if (closeButton != null) {
                        id = com.renrelin.leadcenter.R.id.x5;
                        ConstraintLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
                        if (menuLayout != null) {
                            id = com.renrelin.leadcenter.R.id.A5;
                            MenuEditText menuInput = ViewBindings.findChildViewById(rootView, id);
                            if (menuInput != null) {
                                return new MenuListBinding((ConstraintLayout) rootView, submitButton, bodyLayout, backButton, itemList, closeButton, menuLayout, menuInput);
                            }
                        }
                    }
                }
            }
        }
        // Names the last id assigned, which is the one not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
