package com.renrelin.leadcenter.activities

import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.TimelineAdapter
import app.calls.ApiRequests
import app.calls.ApiResults
import app.calls.CallManager
import app.calls.Dialogs
import app.calls.InteractionStates
import app.calls.Log
import app.calls.PrefStore
import app.calls.ProgressOverlay
import app.calls.TimeFormatter
import app.calls.ToastHelper
import app.calls.UrlBuilder
import app.calls2.InteractionApi
import app.calls2.TimelineInteraction
import app.navigation.CallBarHost
import receivers.ActiveCallBarReceiver
import app.ui.binding.RecyclerListBinding
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.extensions.ActiveCallBarActivity
import com.fullstory.FS
import com.google.gson.JsonObject

/**
 * Displays the interaction timeline for a single lead.
 *
 * This activity handles:
 *   - Loading timeline interactions page by page
 *   - Managing the [TimelineAdapter] and binding data to [RecyclerListBinding]
 *   - Pagination via scroll listener (load next page when the last item is visible)
 *
 * Pagination design: [addScrollListener] attaches a listener to the [RecyclerView]. When
 * the last visible item index equals the last item index AND [nextPage] is non-empty,
 * it triggers a load for the next page. The adapter's identity is preserved across
 * pages by updating the adapter's interactions list directly rather than replacing
 * the adapter — with one exception: the first page creates the adapter.
 *
 * The "IS_SOFTPHONE_ENABLED" intent extra is read when the adapter is created and
 * passed to it.
 */
class LeadTimelineActivity : ActiveCallBarActivity(), CallBarHost {

    // ── UI ────────────────────────────────────────────────────────────────────

    private var timelineAdapter: TimelineAdapter? = null
    private lateinit var viewBinding: RecyclerListBinding

    // ── Data ──────────────────────────────────────────────────────────────────

    private var nextPage: String = ""
    private var isLoadingPage = false
    /**
     * Holds the rows of every page loaded since the last onStart. New pages append here; it is
     * cleared in onStart.
     */
    private var interactions: ArrayList<TimelineInteraction> = ArrayList()
    private var personId: String? = null
    private lateinit var companyMid: String

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.logTrace()
        super.onCreate(savedInstanceState)
        viewBinding = RecyclerListBinding.inflate(layoutInflater)
        FS.addClass(viewBinding.root, "fs-unmask")
        setupToolbar()
        setContentView(viewBinding.root)
        setupRecyclerView()
    }

    /**
     * onStart runs on every return to this screen. The list and token are reset so the timeline
     * always reloads from page 1. The overlay shown here is hidden in handleInteractionsResponse.
     */
    override fun onStart() {
        Log.logTrace()
        Dialogs.showPendingNotice(this)
        super.onStart()
        ProgressOverlay.showProgress(this)

        // Reset state between visits so a fresh open always loads fresh data.
        timelineAdapter = null
        interactions.clear()
        nextPage = ""

        loadInteractions()
    }

    // ── Menu ──────────────────────────────────────────────────────────────────

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Log.logTrace()
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    public override fun onBackPressed() {
        Log.logTrace()
        // Both the toolbar home button and system back give the caller result code 5 with an empty
        // Intent.
        setResult(5, Intent())
        finish()
    }

    // ── Setup ─────────────────────────────────────────────────────────────────

    private fun setupRecyclerView() {
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(this@LeadTimelineActivity)
        addScrollListener(viewBinding.recyclerView)
    }

    fun setupToolbar() {
        Log.logTrace()
        setSupportActionBar(viewBinding.footer.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * Attaches a scroll listener that triggers a next-page load when the user
     * reaches the last item and a next page token is present.
     */
    private fun addScrollListener(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = LinearLayoutManager::class.java.cast(recyclerView.layoutManager)
                // A load is only started while nextPage holds a token. It is empty before the
                // first response and after the reset in onStart.
                if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1 && nextPage != "" && !isLoadingPage) {
                    ProgressOverlay.showProgress(this@LeadTimelineActivity)
                    loadInteractions()
                }
            }
        })
    }

    // ── CallBarHost ───────────────────────────────────────────────────────────

    override fun updateCallBar() {
        Log.logTrace()
        val callManager = CallManager.Factory.peekInstance()
        val padding = if (callManager?.activeCall == null) {
            0
        } else {
            resources.getDimensionPixelSize(R.dimen.a)
        }
        viewBinding.listContainer.setPadding(0, padding, 0, 0)
    }

    override fun hideCallBar() {
        viewBinding.listContainer.setPadding(0, 0, 0, 0)
    }

    override fun createStopReceiver(): BroadcastReceiver {
        return ActiveCallBarReceiver(this)
    }

    // ── Data loading ──────────────────────────────────────────────────────────

    private fun loadInteractions() {
        Log.logTrace()
        Log.logIntentExtras(intent)
        // Person id and company MID are re-read on every page load, not only on the first one.
        personId = intent.getStringExtra("PHONY_PERSON_ID")
        companyMid = PrefStore.getPreferredCompanyMid(PrefStore.getPreferredAgencyId())
        // Guard: no company MID is available.
        if (companyMid.length <= 0) {
            ProgressOverlay.hideProgress(this@LeadTimelineActivity)
            return
        }
        isLoadingPage = true
        // Fetch: page 1 uses a built URL; subsequent pages use the next-page token as
        // a path starting from the host root. Single call covers both cases.
        ApiRequests.get(
            buildInteractionsUrl(),
            { response -> handleInteractionsResponse(response) },
            { _, _ ->
                isLoadingPage = false
                ProgressOverlay.hideProgress(this@LeadTimelineActivity)
            },
        )
    }

    /**
     * Returns the URL for the next interactions fetch.
     *
     * - Page 1: built from companyMid + personId via [UrlBuilder], limited to 30 items.
     * - Subsequent pages: the API's next-page token is appended to the host root
     *   to form a full URL.
     */
    private fun buildInteractionsUrl(): String {
        // An empty token means the first page: the initial open or the first load after onStart
        // reset it.
        if (nextPage == "") {
            // Page size is 30 interactions.
            return UrlBuilder.interactionsUrl(companyMid, personId, 30)
        } else {
            val apiRoot = com.renrelin.leadcenter.BuildConfig.host("https://app.service.example")
            return apiRoot + nextPage
        }
    }

    private fun handleInteractionsResponse(response: JsonObject) {
        // Each element of the "interactions" array becomes one row, appended in response order.
        for (interactionElement in response.get("interactions").asJsonArray) {
            val interactionJson = interactionElement.asJsonObject
            val interaction = InteractionApi(interactionJson)
            addInteraction(interaction)
        }

        // Create or update the adapter. The adapter instance is stable across pages —
        // only the data list is replaced.
        if (timelineAdapter == null) {
            // If the caller omits the extra, softphone actions are treated as enabled.
            val softphoneEnabled = intent.getBooleanExtra("IS_SOFTPHONE_ENABLED", true)
            // The first page gives the adapter a copy. Later pages reach it only through
            // updateTimeline.
            timelineAdapter = TimelineAdapter(this@LeadTimelineActivity, interactions.toMutableList(), softphoneEnabled)
            viewBinding.recyclerView.adapter = timelineAdapter
        } else {
            // Passes the whole accumulated list, not just the newly loaded page.
            timelineAdapter?.updateTimeline(interactions)
        }

        isLoadingPage = false
        ProgressOverlay.hideProgress(this@LeadTimelineActivity)
        // The token is read after the rows are bound. The scroll listener uses it to decide
        // whether another page exists.
        readNextPage(response)
    }

    /**
     * Parses one interaction JSON object, extracts display fields, and appends
     * a [TimelineInteraction] to [interactions].
     *
     * Also passes the contact name (or a default string when there is no contact)
     * to [ToastHelper].
     */
    private fun addInteraction(interaction: InteractionApi) {
        val interactedType = interaction.interactedType
        val stateVisual = interaction.interactionVisual

        // Icon and message come from the state entry chosen by interaction type and visual state.
        val stateJson = InteractionStates.getInteractionJson(interactedType, stateVisual)
        val icon = stateJson.get("stateIcon").asString
        val message = stateJson.get("stateMessage").asString

        val contact = interaction.contact

        if (contact != null) {
            ToastHelper.setToolbarTitle(contact.contactName, this@LeadTimelineActivity)
        } else {
            ToastHelper.setToolbarTitle(getString(R.string.R1), this@LeadTimelineActivity)
        }
        ToastHelper.refresh(this@LeadTimelineActivity)

        // The timestamp source depends on the type. Any type not listed here falls back to the
        // contact's interactedAt.
        val attachmentTime = when {
            interactedType == "call" -> {
                buildAttachmentText(interaction.callInfo?.startTime, interaction.companyTimeZone)
            }
            interactedType == "sms" -> {
                buildAttachmentText(interaction.smsThread?.startTime, interaction.companyTimeZone)
            }
            interactedType == "form_capture" -> {
                buildAttachmentText(interaction.formCapture.submitted_at, interaction.companyTimeZone)
            }
            interactedType == "chat" -> {
                buildAttachmentText(interaction.chat.startTime, interaction.companyTimeZone)
            }
            else -> {
                buildAttachmentText(contact?.interactedAt, interaction.companyTimeZone)
            }
        }

        // The state message fills both the message field and the last constructor field.
        interactions.add(
            TimelineInteraction(
                icon,
                message,
                attachmentTime,
                interactedType,
                contact?.formattedPhone ?: "",
                interaction.interactionId,
                message,
            )
        )
    }

    private fun readNextPage(response: JsonObject?) {
        if (response != null) {
            this@LeadTimelineActivity.nextPage = ApiResults.getString(response, "nextPage")
        }
    }

    /**
     * Formats the time string of a timeline row using the company's time zone.
     * Returns an empty string when the time is missing or blank, or the time zone is missing.
     */
    private fun buildAttachmentText(timeString: String?, timeZoneName: String?): String {
        // Missing or blank times, or a missing zone, give an empty string without calling the
        // formatter.
        if (timeString.isNullOrBlank() || timeZoneName == null) return ""
        return TimeFormatter.formatSmartDate(timeString, timeZoneName)!!
    }
}
