/*
 * Backs a RecyclerView of ContactSummary rows and filters them by summary text. Entries go into
 * two lists: allItems keeps every entry, while items holds what is shown, and the Filter rebuilds
 * items from a locked copy of allItems. Each bind gets colors, icons, the agent id and the
 * placeholder and highlighted keys from the CallListListener host, which also receives row taps.
 * The call and details buttons launch screens through IntentNavigator.Launcher, and active calls
 * get a Chronometer whose base is set to when the interaction began.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.calls.DialerInfo;
import app.calls.PrefStore;
import app.calls.TimeFormatter;

import interfaces.CallListListener;
import app.navigation.IntentNavigator;

import com.renrelin.leadcenter.R;
import com.fullstory.FS;

import app.calls2.ContactSummary;
import app.calls2.DetailsIntentData;
import kotlin.Triple;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallListAdapter extends RecyclerView.Adapter<CallListAdapter.CallViewHolder> implements Filterable, IntentNavigator {

    /**
     * Looks up each row's child views once per inflated layout so binds don't search the tree
     * again; the chronometer and the status text share the trailing slot, and showChronometer or
     * showStatusText makes one of them visible at a time.
     */
    public static class CallViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView phoneText;
        TextView detailText;
        TextView statusText;
        ImageView iconImage;
        ConstraintLayout rowLayout;
        ConstraintLayout statusLayout;
        ImageView callButton;
        ImageView detailsButton;

        /**
         * Set by onCreateViewHolder to the RecyclerView the row was inflated into.
         */
        ViewGroup parent;

        Chronometer timer;

        public CallViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.p4);
            phoneText = itemView.findViewById(R.id.g5);
            detailText = itemView.findViewById(R.id.m6);
            statusText = itemView.findViewById(R.id.A6);
            rowLayout = itemView.findViewById(R.id.F2);
            statusLayout = itemView.findViewById(R.id.v4);
            iconImage = itemView.findViewById(R.id.P5);
            callButton = itemView.findViewById(R.id.w4);
            detailsButton = itemView.findViewById(R.id.x4);

            timer = itemView.findViewById(R.id.F0);
        }
    }

    /**
     * Cast from the constructor's context, so the host that creates the adapter is also the one
     * answering its callbacks.
     */
    private CallListListener listener;

    private Context context;

    /**
     * The visible list; every adapter position in this class indexes into it, and the filter
     * clears and refills it in place.
     */
    public ArrayList<ContactSummary> items;

    /**
     * Every entry ever added, kept unfiltered so an empty query can restore the full list.
     */
    public ArrayList<ContactSummary> allItems;

    /**
     * Passed unchanged as the last flag of both the dialer and the details launch data.
     */
    private boolean allowCallBack;

    /**
     * The row currently being bound, overwritten at the start of each bindItem and read through
     * the rest of that bind.
     */
    private ContactSummary selectedItem;

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread, so
     * the worker reads only a copy of allItems taken under the same adapter lock that addEntry and
     * initLists hold.
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            ArrayList<ContactSummary> filteredList = new ArrayList<>();
            ArrayList<ContactSummary> source;
            synchronized (CallListAdapter.this) {
                source = new ArrayList<>(allItems);
            }

            // A null or empty query restores every entry.
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(source);
            } else {
                // Matching is a case-insensitive substring test on summaryText, with spaces
                // trimmed from both ends of each side: the query " ANN " becomes "ann" and keeps
                // an item whose summaryText is "Joanne Smith".
                String filterPattern = charSequence.toString().toLowerCase().trim();

                for (ContactSummary item : source) {
                    if (item.summaryText.toLowerCase().trim().contains(filterPattern)) {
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
            // Replaces the contents of items rather than the reference, so allItems stays
            // untouched and a later empty query can bring everything back.
            items.clear();
            items.addAll((List)filterResults.values);
            notifyDataSetChanged();
        }
    };

    /**
     * The context must implement CallListListener, or this cast throws ClassCastException.
     * openDialer also needs the context to be a FragmentActivity.
     */
    public CallListAdapter(Context context, boolean allowCallBack) {
        this.listener = (CallListListener)context;
        this.context = context;
        this.allowCallBack = allowCallBack;

        // Starts with two separate empty lists; entries arrive later through addEntry.
        initLists();
    }

    /**
     * Appends to both lists under the adapter lock but doesn't notify the RecyclerView, so the
     * view updates only when the caller notifies or a filter publishes.
     */
    public void addEntry(ContactSummary contactSummary) {
        synchronized (this) {
            items.add(contactSummary);
            allItems.add(contactSummary);
        }
    }

    /**
     * Reads from items, the filtered list, so position must be a visible adapter position; returns
     * displayName, rid and interactedState in that order, the same three values openDialer and
     * openDetails pass on.
     */
    public Triple<String, String, String> getEntryFields(int position) {
        ContactSummary summary = items.get(position);

        String id = summary.displayName;
        String rid = summary.rid;
        String state = summary.interactedState;

        return new Triple<>(id, rid, state);
    }

    @Override
    public void onBindViewHolder(CallViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public CallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.z, parent, false);

        CallViewHolder holder = new CallViewHolder(view);
        holder.parent = parent;
        return holder;
    }

    /**
     * Row taps always report the contact, unlike icon taps through handleItemClick, which treat
     * the current user's row differently.
     */
    private void selectItem(int position, View view) {listener.onContactSelected(items.get(position));}

    /**
     * When the row's contactId equals the host's current user id the host gets
     * onCurrentCallSelected; otherwise it gets onContactSelected with the summary. contactId must
     * be non-null or the equals call throws.
     */
    public void handleItemClick(int position) {
        ContactSummary summary = items.get(position);

        String id = summary.contactId;
        String userId = listener.getCurrentUserId();

        if (id.equals(userId)) {
            listener.onCurrentCallSelected();
        } else {
            listener.onContactSelected(summary);
        }
    }

    /**
     * Builds DialerInfo from the row's displayName, rid and interactedState, with false and
     * allowCallBack as the last two flags; the context cast needs a FragmentActivity.
     */
    public void openDialer(int position) {
        ContactSummary summary = items.get(position);
        IntentNavigator.Launcher.launchDialer(new DialerInfo(summary.displayName, summary.rid, summary.interactedState, false, allowCallBack), (FragmentActivity)context);
    }

    /**
     * Uses the same three fields as openDialer, with null in the fourth slot, and launches from
     * the plain context.
     */
    public void openDetails(int position) {
        ContactSummary summary = items.get(position);
        DetailsIntentData data = new DetailsIntentData(summary.displayName, summary.rid, summary.interactedState, null, false, allowCallBack);
                IntentNavigator.Launcher.launchDetails(data, context);
    }

    /**
     * Swaps in two new empty lists under the lock that performFiltering and addEntry also use; it
     * doesn't notify, so the caller must refresh the view.
     */
    public void initLists() {
        synchronized (this) {
            items = new ArrayList<>();
            allItems = new ArrayList<>();
        }
    }

    /**
     * RecyclerView reuses holders, so both branches set the click listeners, padding, background
     * and the visibility of the icon, status and timer; a value left over from an earlier row
     * would otherwise show on this one.
     */
    public void bindItem(CallViewHolder holder, int position) {
        selectedItem = items.get(position);

        // Masking runs before any contact text is set.
        maskSensitiveViews(holder);
        
        // The host's trailing placeholder row shows no contact, buttons or actions, as the
        // agent's own row.
        boolean isPlaceholder = selectedItem.rid.equals(listener.getEmptyItemKey());
        // An empty contactName is replaced by the host's fallback text, except on the agent's own
        // row and on the placeholder row, which both stay blank.
        String name = selectedItem.contactName;

        if (name.isEmpty() && !listener.getAgentUserId().equals(selectedItem.contactId) && !isPlaceholder) {
            name = listener.getDisplayFallback();
        }

        holder.nameText.setText(name);
        holder.phoneText.setText(selectedItem.displayName);
        holder.detailText.setText(selectedItem.summary);

        holder.callButton.setVisibility(isPlaceholder ? View.GONE : View.VISIBLE);
        holder.detailsButton.setVisibility(isPlaceholder ? View.GONE : View.VISIBLE);

        // The row of the signed-in user gets no actions and a plain layout
        if (selectedItem.contactId.equals(listener.getAgentUserId()) || isPlaceholder) {
            // Listeners are cleared because a recycled holder would otherwise keep the click
            // handlers of the contact row it showed before.
            holder.rowLayout.setOnClickListener(null);
            holder.iconImage.setOnClickListener(null);
            holder.callButton.setOnClickListener(null);
            holder.detailsButton.setOnClickListener(null);
            // Padding of 60 px at top and bottom, against 20 px on contact rows, plus the
            // R.color.h background, set this row apart.
            holder.rowLayout.setPadding(0, 60, 0, 60);
            holder.rowLayout.setBackgroundColor(listener.getColor(R.color.h));

            holder.detailText.setVisibility(View.VISIBLE);
            holder.nameText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            holder.nameText.setTextColor(listener.getColor(R.color.x));

            holder.iconImage.setVisibility(View.GONE);

            holder.statusText.setVisibility(View.GONE);
            holder.timer.setVisibility(View.GONE);
        } else {
            holder.rowLayout.setOnClickListener((view) -> selectItem(position, view));
            holder.iconImage.setOnClickListener((view) -> selectItemWithView(position, view));
            holder.callButton.setOnClickListener((view) -> openDialer(position));
            holder.detailsButton.setOnClickListener((view) -> openDetails(position));

            holder.phoneText.setTextColor(listener.getColor(R.color.x));
            holder.detailText.setTextColor(listener.getColor(R.color.x));
            holder.statusText.setTextColor(listener.getColor(R.color.x));

            holder.iconImage.setVisibility(View.VISIBLE);

            // The host picks an icon key from interactedType and the whole summary, then turns
            // that key into a drawable.
            String iconKeySource = listener.getIconKey(selectedItem.interactedType, selectedItem);

            holder.iconImage.setImageDrawable(listener.getDrawable(iconKeySource));

            holder.rowLayout.setPadding(0, 20, 0, 20);
            // The host's highlighted row stands out.
            holder.rowLayout.setBackgroundColor(listener.getColor(selectedItem.rid.equals(listener.getHighlightedItemId()) ? R.color.h : R.color.z));

            // An empty summary hides the detail line so the row collapses; any other text shows
            // it.
            if (selectedItem.summary.equals("")) {
                holder.detailText.setVisibility(View.GONE);
            } else {
                holder.detailText.setVisibility(View.VISIBLE);
            }

            // Unviewed rows draw the name and status in bold and use R.color.i for name, status
            // and timer; viewed rows go back to normal weight and R.color.x, which a reused holder
            // needs.
            if (selectedItem.viewed) {
                holder.nameText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                holder.nameText.setTextColor(listener.getColor(R.color.x));

                holder.statusText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                holder.statusText.setTextColor(listener.getColor(R.color.x));

                holder.timer.setTextColor(listener.getColor(R.color.x));
            } else {
                holder.nameText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.nameText.setTextColor(listener.getColor(R.color.i));

                holder.statusText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.statusText.setTextColor(listener.getColor(R.color.i));

                holder.timer.setTextColor(listener.getColor(R.color.i));
            }
    
            // Chooses the trailing slot: inactive or incoming rows show status text, and any other
            // state shows the chronometer when the type is "call" and status text otherwise. For
            // example, "active" with "call" gets the chronometer, while "active" with any other
            // type gets status text that the next block sets empty.
            if (selectedItem.interactedState.equals("inactive") || selectedItem.interactedState.equals("incoming")) {
                showStatusText(holder);
            } else {
                if (selectedItem.interactedType.equals("call")) {
                    showChronometer(holder);
                } else {
                    showStatusText(holder);
                }
            }

            // Only active calls run the timer; active rows of any other type clear the status
            // text.
            if (selectedItem.interactedState.equals("active")) {
                if (selectedItem.interactedType.equals("call")) {
                    startTimer(holder, selectedItem.interactedAt);
                } else {
                    holder.statusText.setText("");
                }
            } else {
                // Stopping matters on reused holders, where a timer started for an earlier active
                // call would keep ticking; rows that aren't active show timeSince instead.
                holder.timer.stop();
                holder.statusText.setText(selectedItem.timeSince);
            }
        }
    }

    /**
     * Ignores the view and sends icon taps through handleItemClick.
     */
    private void selectItemWithView(int position, View view) {
        handleItemClick(position);
    }

    /**
     * Shows the timer in place of the status text and keeps statusLayout hidden; phone and detail
     * text get the same R.dimen.e end padding in either mode.
     */
    public void showChronometer(CallViewHolder holder) {
        holder.timer.setVisibility(View.VISIBLE);
        holder.statusLayout.setVisibility(View.GONE);
        holder.statusText.setVisibility(View.GONE);

        int padding_end = listener.getDimensionPixelSize(R.dimen.e);
        holder.phoneText.setPadding(0, 0, padding_end, 0);
        holder.detailText.setPadding(0, 0, padding_end, 0);
    }

    /**
     * Shows the status text and hides the timer and statusLayout, with the same end padding as
     * showChronometer.
     */
    public void showStatusText(CallViewHolder holder) {
        holder.timer.setVisibility(View.GONE);
        holder.statusLayout.setVisibility(View.GONE);
        holder.statusText.setVisibility(View.VISIBLE);

        int padding_end = listener.getDimensionPixelSize(R.dimen.e);
        holder.phoneText.setPadding(0, 0, padding_end, 0);
        holder.detailText.setPadding(0, 0, padding_end, 0);
    }

    // Runs the chronometer from the moment the interaction started
    public void startTimer(CallViewHolder holder, String interactedAt) {
        // interactedAt is read in the company time zone from PrefStore.
        String timeZone = PrefStore.getCompany().timeZone;
        Date endDate = TimeFormatter.parseDate(interactedAt, timeZone);
        long start = endDate.getTime();
        long currentTime = System.currentTimeMillis();

        // Moves wall-clock elapsed time onto the elapsedRealtime clock that Chronometer counts
        // from: if the interaction began 90,000 ms ago and elapsedRealtime is 500,000, the base is
        // 410,000 and the display starts at 01:30.
        long elapsedTime = currentTime - start;

        long base = SystemClock.elapsedRealtime() - elapsedTime;

        holder.timer.setBase(base);
        holder.timer.start();

        // Calls showChronometer again, so the timer is visible even when the caller skipped
        // choosing the slot.
        showChronometer(holder);
    }

    /**
     * Adds the FullStory fs-mask class to the three text views that carry contact data, so session
     * recordings mask their text; this runs on every bind, reused holders included.
     */
    private void maskSensitiveViews(CallViewHolder holder) {
        FS.addClass(holder.nameText, "fs-mask");
        FS.addClass(holder.phoneText, "fs-mask");
        FS.addClass(holder.detailText, "fs-mask");
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not allItems.
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
