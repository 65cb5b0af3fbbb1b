/*
 * Shows CallerIdItem rows inside a ListActivity and filters them by name or number. Entries go
 * into both allItems and the displayed items; the Filter rebuilds items from allItems and tells
 * the ToggleListener whether the query matched nothing (onEnable) or something (onDisable). Each
 * bind asks the ListViewModel for the current list type: transfer targets get a status icon at a
 * fixed size, while other lists get a single drawable at its natural size. Row taps go back to
 * ListActivity.onItemSelected with the adapter position, so the context must be a ListActivity.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.calls.ParticipantRole;
import app.calls.StatusIcons;

import app.navigation.ToggleListener;

import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.ListActivity;
import com.renrelin.leadcenter.mvvm.ui.viewmodel.ListViewModel;
import com.fullstory.FS;

import app.calls2.CallerIdItem;

import java.util.ArrayList;
import java.util.List;

public class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder> implements Filterable {

    private final Context context;

    /**
     * Supplies the list type, which is read on every bind and in getSelectionVisibility, so a type
     * change shows only after the rows are bound again.
     */
    private final ListViewModel viewModel;

    /**
     * Told after each filter pass whether any item matched.
     */
    private final ToggleListener listener;

    /**
     * The visible list that positions index; the filter clears and refills it in place.
     */
    public ArrayList<CallerIdItem> items;

    /**
     * Every added entry, used as the source for each filter pass.
     */
    public ArrayList<CallerIdItem> allItems;

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            ArrayList<CallerIdItem> filteredList = new ArrayList<>();

            // A null or empty query shows everything.
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(allItems);
            } else {
                // Keeps items whose trimmed, lower-cased name or number contains the trimmed,
                // lower-cased query; " 55 " keeps an item whose number is "+1 555 0100".
                String filterPattern = charSequence.toString().toLowerCase().trim();

                for (CallerIdItem item : allItems) {
                    if ((item.name.toLowerCase().trim().contains(filterPattern)) || (item.number.toLowerCase().trim().contains(filterPattern))) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            List<CallerIdItem> results = (List)filterResults.values;

            // Zero matches call onEnable and any match calls onDisable, so a query that matches
            // nothing leaves the host in the enabled state.
            if (results.size() == 0) {
                listener.onEnable();
            } else {
                listener.onDisable();
            }

            items.clear();
            items.addAll(results);
            notifyDataSetChanged();
        }
    };


    public ParticipantAdapter(Context context, ToggleListener listener, ListViewModel viewModel) {
        this.context = context;
        this.listener = listener;
        this.viewModel = viewModel;

        initLists();
    }

    /**
     * Appends to both lists without notifying; the caller must refresh the view.
     */
    public void addEntry(CallerIdItem item) {
        items.add(item);
        allItems.add(item);
    }

    // Transfer targets always show the icon; other items only when selectable
    private int getSelectionVisibility(CallerIdItem item) {
        ListActivity activity = (ListActivity)context;

        // INVISIBLE rather than GONE keeps the icon's space in the row.
        if (ParticipantRole.TRANSFER_TARGET != viewModel.getListType().getValue() && !item.selected) {
            return View.INVISIBLE;
        }
        return View.VISIBLE;
    }

    /**
     * Only the position reaches the activity.
     */
    private static void selectFromActivity(ListActivity activity, int position, View view) {
        activity.onItemSelected(position);
    }

    @Override
    public ParticipantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.B, parent, false);

            ParticipantViewHolder holder = new ParticipantViewHolder(view);
            holder.parent = parent;
            return holder;
    }

    @Override
    public void onBindViewHolder(ParticipantViewHolder holder, int position) {
        // Text is masked in FullStory recordings only for transfer-target and caller-id lists.
        if (ParticipantRole.TRANSFER_TARGET == viewModel.getListType().getValue() || ParticipantRole.CALLER_ID == viewModel.getListType().getValue()) {
            FS.addClass(holder.titleText, "fs-mask");
            FS.addClass(holder.subtitleText, "fs-mask");
        }
        
        CallerIdItem item = items.get(position);
    
        holder.titleText.setText(item.name);
        
        ListActivity activity = (ListActivity)context;

        if (ParticipantRole.TRANSFER_TARGET == viewModel.getListType().getValue()) {

            // Transfer targets show the status icon for the item's iconKey at a square size from
            // R.dimen.b; other types use R.drawable.i and reset to WRAP_CONTENT, which a reused
            // holder needs after showing a transfer target.
            holder.iconImage.setImageResource(StatusIcons.getIconId(item.iconKey));

            holder.iconImage.getLayoutParams().width = activity.getResources().getDimensionPixelSize(R.dimen.b);
            holder.iconImage.getLayoutParams().height = activity.getResources().getDimensionPixelSize(R.dimen.b);
        } else {
            holder.iconImage.setImageResource(R.drawable.i);
            holder.iconImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.iconImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // A row whose trimmed number equals the R.string.V text gets the R.dimen.d height and no
        // subtitle; every other row gets R.dimen.c and shows its number.
        if (item.number.trim().equals(context.getString(R.string.V))) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.container.getLayoutParams();

            params.height = holder.parent.getContext().getResources().getDimensionPixelSize(R.dimen.d);

            holder.container.setLayoutParams(params);

            holder.subtitleText.setVisibility(View.GONE);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.container.getLayoutParams();

            params.height = holder.parent.getContext().getResources().getDimensionPixelSize(R.dimen.c);

            holder.container.setLayoutParams(params);

            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.subtitleText.setText(item.number);
        }

        holder.iconImage.setVisibility(getSelectionVisibility(item));

        // The lambda captures the position at bind time.
        holder.container.setOnClickListener((view) -> selectFromActivity(activity, position, view));
    }

    /**
     * Creates two separate empty lists, so the filter can clear items without losing allItems.
     */
    public void initLists() {
        items = new ArrayList<>();
        allItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Looks up the row's views once; onCreateViewHolder fills in parent, which binding uses to
     * read dimensions.
     */
    public static class ParticipantViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView subtitleText;
        ImageView iconImage;
        ConstraintLayout container;

        ViewGroup parent;

        public ParticipantViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.p4);
            subtitleText = itemView.findViewById(R.id.g5);
            container = itemView.findViewById(R.id.Z2);
            iconImage = itemView.findViewById(R.id.C2);
        }
    }
}
