/*
 * Shows the call lists in one RecyclerView. onCreate finds the views and sets up the adapter, and
 * observers on the view model's incoming and active call events each replace one cached list and
 * then rebuild the adapter from both. onResume asks the view model to reload, so each return to
 * the screen fetches fresh data. The activity is also the adapter's CallListListener, supplying
 * user ids, drawables, icon keys and sizes, and the CallBarHost that shows the active call bar in
 * the content view.
 */
package com.renrelin.leadcenter.activities

import android.content.BroadcastReceiver
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CallListAdapter
import app.calls.ApiResults
import app.calls.InteractionStates
import app.calls.Log
import app.calls.PrefStore
import app.calls.ToastHelper
import app.calls2.Contact
import app.calls2.ContactSummary
import app.calls2.DetailsIntentData
import app.navigation.CallBarHost
import app.navigation.IntentNavigator
import app.navigation.showCallBar
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.extensions.ActiveCallBarActivity
import com.renrelin.leadcenter.mvvm.ui.viewmodel.HomeViewModel
import com.fullstory.FS
import com.google.gson.JsonObject
import event.Event
import interfaces.CallListListener
import receivers.ActiveCallBarReceiver

/**
 * The drawer's call list: the company's incoming and active calls, incoming first, loaded by
 * HomeViewModel.loadCallLists each time the screen shows. A row opens the interaction's details;
 * the user's own call leads back to the call screen.
 */
class CallListActivity : ActiveCallBarActivity(), CallListListener, CallBarHost {
    companion object

    /**
     * The views are nullable because they are only found in onCreate; content is the view the call
     * bar is shown in.
     */
    private var content: View? = null
    private var recyclerView: RecyclerView? = null
    private var emptyText: TextView? = null
    private var progress: ProgressBar? = null
    private var adapter: CallListAdapter? = null

    /**
     * The last list read from each event; showCalls merges both, so an update to one list keeps
     * the other list's rows.
     */
    private var incomingCalls: List<ContactSummary> = emptyList()
    private var activeCalls: List<ContactSummary> = emptyList()
    /**
     * Starts as true and is replaced in onCreate by the IS_SOFTPHONE_ENABLED extra, which also
     * falls back to true when absent.
     */
    private var isSoftPhoneEnabled = true

    private val viewModel: HomeViewModel by viewModels()

    /**
     * The stop receiver the base class asks for is an ActiveCallBarReceiver built on this
     * activity.
     */
    override fun createStopReceiver(): BroadcastReceiver = ActiveCallBarReceiver(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.logTrace()
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_call_list)

        content = findViewById(R.id.call_list_content)
        recyclerView = findViewById(R.id.call_list_recycler)
        emptyText = findViewById(R.id.call_list_empty)
        progress = findViewById(R.id.call_list_progress)
        FS.addClass(findViewById(R.id.call_list_root), "fs-unmask")

        ToastHelper.setupToolbar(this)
        ToastHelper.setToolbarTitle(getString(R.string.call_list_title), this)
        // Read before the adapter is built, because the adapter receives the flag in its
        // constructor.
        isSoftPhoneEnabled = intent.getBooleanExtra("IS_SOFTPHONE_ENABLED", true)

        val listAdapter = CallListAdapter(this, isSoftPhoneEnabled)
        adapter = listAdapter
        // The adapter is attached before the observers are registered, so showCalls finds it set
        // when results arrive.
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = listAdapter

        // Each observer ignores events for which readCalls returns null, leaving the cached list
        // and the display as they were.
        viewModel.incomingCalls.observe(this) { event ->
            readCalls(event)?.let {
                incomingCalls = it
                showCalls()
            }
        }
        viewModel.activeCalls.observe(this) { event ->
            readCalls(event)?.let {
                activeCalls = it
                showCalls()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads both lists on every resume; the results arrive through the observers registered
        // in onCreate.
        viewModel.loadCallLists()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow behaves the same as back.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The rows of one response's "recent" people; null when the event was handled or carries no
     * list. Elements that are not objects are skipped.
     */
    private fun readCalls(event: Event<JsonObject?>): List<ContactSummary>? {
        // A null from getContentIfNotHandled ends reading with null, so the caller keeps its
        // previous list.
        val json = event.getContentIfNotHandled() ?: return null
        // A response without a "recent" array also gives null and leaves the shown rows unchanged,
        // while an empty array gives an empty list and clears that list's rows.
        val recent = ApiResults.getArray(json, "recent") ?: return null
        // Read once per response and passed to every Contact built from it.
        val company = PrefStore.getCompany()
        val calls = ArrayList<ContactSummary>()
        for (element in recent) {
            // For example, a "recent" array holding two objects and one JSON null yields two rows.
            if (element.isJsonObject) {
                calls.add(ContactSummary(Contact(element.asJsonObject, company)))
            }
        }
        return calls
    }

    private fun showCalls() {
        // The spinner is hidden on the first result from either list, even before the other list
        // has arrived.
        progress?.visibility = View.GONE
        val listAdapter = adapter ?: return
        // The adapter is reset with initLists before adding, and incoming rows are added before
        // active ones, which puts incoming calls first.
        listAdapter.initLists()
        incomingCalls.forEach { listAdapter.addEntry(it) }
        activeCalls.forEach { listAdapter.addEntry(it) }
        // The whole list is redrawn because the rows are rebuilt without a diff.
        listAdapter.notifyDataSetChanged()
        // The empty text shows only when the adapter reports no items after both lists were added.
        emptyText?.visibility = if (listAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    // ── CallBarHost ───────────────────────────────────────────────────────────

    override fun updateCallBar() = showCallBar(content)

    override fun hideCallBar() = showCallBar(content, false)

    // ── CallListListener ──────────────────────────────────────────────────────

    override fun onContactSelected(contact: ContactSummary) {
        // Opens details with the row's name, rid and interacted state, and passes on the soft
        // phone flag read in onCreate.
        IntentNavigator.Launcher.launchDetails(
            DetailsIntentData(
                contact.displayName,
                contact.rid,
                contact.interactedState,
                isSoftPhoneEnabled = isSoftPhoneEnabled
            ),
            this
        )
    }

    /**
     * The row of the user's own call leads back to the call screen.
     */
    override fun onCurrentCallSelected() {
        val intent = Intent(this, ActiveCallActivity::class.java)
        // The intent is explicit, so only ActiveCallActivity receives this action.
        intent.action = "ACTION_SHOW_ANSWERED_CALL_UI"
        startActivity(intent)
    }

    /**
     * The current and agent user ids both come from the same view model call, so the adapter sees
     * them as equal.
     */
    override fun getCurrentUserId(): String = viewModel.getUserId()

    override fun getAgentUserId(): String = viewModel.getUserId()

    override fun getDisplayFallback(): String = getString(R.string.unknown)

    /**
     * The drawable is resolved by name at runtime; getIdentifier returns 0 for an unknown name,
     * and ContextCompat.getDrawable with 0 throws Resources.NotFoundException rather than
     * returning null.
     */
    override fun getDrawable(name: String): Drawable? =
        ContextCompat.getDrawable(this, resources.getIdentifier(name, "drawable", packageName))

    override fun getDimensionPixelSize(dimenRes: Int): Int =
        resources.getDimensionPixelSize(dimenRes)

    /**
     * Reads stateIcon from the state's JSON; if that key is absent, get returns null and reading
     * it as a string fails with a NullPointerException.
     */
    override fun getIconKey(interactedType: String, contact: ContactSummary): String =
        InteractionStates.getInteractionJson(interactedType, contact.visual).get("stateIcon").asString

    /**
     * No row is highlighted here, and the list has no placeholder row.
     */
    override fun getHighlightedItemId(): String = ""

    override fun getEmptyItemKey(): String = ""
}
