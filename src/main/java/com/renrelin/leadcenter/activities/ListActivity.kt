package com.renrelin.leadcenter.activities

import app.adapters.ParticipantAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.mvvm.ui.viewmodel.ListViewModel
import com.fullstory.FS
import app.calls.AvailabilityChannel
import app.calls.CallManager
import app.calls.Dialogs
import app.calls.KeyboardUtils
import app.calls.Log
import app.calls.ParticipantRole
import app.calls.PeopleInteractionChannel
import app.calls.ToastHelper
import dagger.hilt.android.AndroidEntryPoint
import api.model.CallerId
import app.ui.binding.SwipeRefreshListBinding
import event.Event
import app.navigation.CallBarHost
import app.navigation.CallerIdSource
import interfaces.SearchQueryHandler
import app.navigation.ToggleListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.calls2.Account
import app.calls2.Agency
import app.calls2.CallerIdItem
import app.calls2.TransferTarget
import receivers.ActiveCallBarReceiver

@AndroidEntryPoint
class ListActivity : Hilt_ListActivity(), SearchQueryHandler, CallBarHost {
    private var binding: SwipeRefreshListBinding? = null
    private var adapter: ParticipantAdapter? = null
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var finishReceiver: BroadcastReceiver? = null
    private var searchJob: Job? = null
    private val viewModel: ListViewModel by viewModels()

    /**
     * Updates the adapter by converting each item of the incoming list
     * into a [CallerIdItem] using the current [Intent],
     * then adding them to the adapter.
     *
     * @param list List of items to be added to the adapter. Each item must implement [CallerIdSource].
     */
    private fun <T> populateAdapter(list: List<T>) {
        // An empty list gives the empty range 0..-1, so nothing is added.
        val size = list.size
        (0..size - 1).forEach { i ->
            val callerIdSourceItem = (list[i] as CallerIdSource).toCallerIdItem(intent)

            // Entries are appended, so pages accumulate. Only resetAndReload clears them.
            adapter?.addEntry(callerIdSourceItem)
        }
    }

    /**
     * Handles pagination scrolling for the recycler view .
     * Loads the next page when the user scrolls near the end of the list.
     *
     * @param layoutManager The [LinearLayoutManager] associated with the recycler view.
     */
    private fun addPaginationScroll(layoutManager: LinearLayoutManager) {
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {  // Only load on scrolling downward
                    // These three values feed the check below: rows currently laid out, total
                    // items in the adapter, and the first visible position.
                    viewModel.setTargetIndex(layoutManager.childCount)
                    viewModel.setLimit(layoutManager.itemCount)
                    viewModel.setSelectedPosition(layoutManager.findFirstVisibleItemPosition())

                    // available is true while a load is in flight, so no further page is requested
                    // until onDataLoaded or displayError sets it back to false.
                    if (viewModel.available.value != true) {
                        val targetIndex = viewModel.targetIndex.value ?: 0
                        val selectedPos = viewModel.selectedPosition.value ?: 0
                        val limit = viewModel.limit.value ?: 0

                        // Trigger next page load when nearing the end of the list
                        if ((targetIndex + selectedPos) >= limit) {
                            val pageCount = viewModel.pageCount.value ?: 1
                            val currentPage = viewModel.page.value ?: 1
                            // Stops at the last page. With pageCount 3 and page 3, no request is
                            // made.
                            if (pageCount > currentPage) {
                                // The page is advanced before loadCurrentType so the load reads
                                // the new page number.
                                viewModel.setPage((viewModel.page.value ?: 1) + 1)
                                loadCurrentType()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Shows the refresh spinner after a short delay (250ms),
     * but only if data is marked as still loading.
     */
    private fun showRefreshDelayed() {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(250)  // Wait for short delay
            // If the result or error arrived within 250 ms, available is already false and the
            // spinner never appears. This avoids a flicker on fast loads.
            if (viewModel.available.value == true) {
                // Show the loading spinner only if still loading after delay
                binding?.refreshLayout?.setRefreshing(true)
            }
        }
    }

    /**
     * Loads data based on the currently selected list type using the ViewModel.
     * Marks the list as loading and shows the refresh spinner after a delay.
     */
    private fun loadCurrentType() {
        // Set before showRefreshDelayed so the check after the delay sees it. It also blocks
        // pagination until the load ends.
        viewModel.setAvailable(true)
        showRefreshDelayed()
        val listType = viewModel.listType.value
        // Only these four roles start a load. Any other value, including null, starts none.
        when (listType) {
            ParticipantRole.CALLER_ID -> viewModel.loadItems()
            ParticipantRole.AGENCY -> viewModel.loadAgencies()
            ParticipantRole.COMPANY -> viewModel.loadCompanies()
            ParticipantRole.TRANSFER_TARGET -> viewModel.loadTransferTargets()
            else -> {}
        }

    }

    /**
     * Finds the matching item in the given list that corresponds to the given [CallerIdItem].
     *
     * The function looks for the first item whose [CallerIdSource] key matches the
     * `key` of the given [CallerIdItem].
     *
     * @param list        The list of items of type [T] to search through.
     * @param callerItem  The [CallerIdItem] representing the item to match.
     *
     * @return A [CallerIdSource] object from the list that matches the key of [callerItem],
     *         or `null` if no match is found.
     */
    private fun <T> findMatchingItem(list: List<T>, callerItem: CallerIdItem): CallerIdSource? {
        // Elements that are not CallerIdSource are skipped rather than cast. With duplicate keys,
        // the first match wins.
        return list.firstOrNull { (it as? CallerIdSource)?.key == callerItem.key } as? CallerIdSource
    }

    /**
     * Creates a [BroadcastReceiver] that listens for a specific broadcast
     * with the action `ACTION_FINISH_LIST_ACTIVITY`. When the broadcast is received,
     * it finishes the current activity and unregisters itself from the [LocalBroadcastManager].
     *
     * @param activity The [AppCompatActivity] whose [LocalBroadcastManager] the receiver is unregistered from.
     *
     * @return A [BroadcastReceiver] instance that listens for the `ACTION_FINISH_LIST_ACTIVITY`
     *         intent and performs the finish action on the activity.
     */
    private fun createFinishReceiver(activity: AppCompatActivity): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // The receiver finishes the activity and unregisters itself, so it acts at most
                // once.
                if (intent?.action == "ACTION_FINISH_LIST_ACTIVITY") {
                    this@ListActivity.finish()
                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(this)
                }
            }
        }
    }

    /**
     * Initializes the RecyclerView with an adapter and layout manager.
     * Also adds pagination scrolling to the recycler view.
     * Called during activity creation to set up UI components.
     */
    private fun setupRecycler() {
        adapter = ParticipantAdapter(this, object : ToggleListener {
            override fun onEnable() {
                showEmptyState()
            }

            override fun onDisable() {
                binding?.emptyText?.visibility = View.GONE
            }
        }, viewModel)
        binding?.recyclerView?.setAdapter(adapter)
        val layoutManager = LinearLayoutManager(this)
        binding?.recyclerView?.setLayoutManager(layoutManager)
        addPaginationScroll(layoutManager)
    }

    /**
     * Checks if the current list type is set to COMPANY.
     * Returns `true` if the data type is COMPANY, `false` otherwise.
     *
     * @return `true` if in company mode, `false` otherwise.
     */
    private fun isCompanyMode(): Boolean {
        val dataType = viewModel.listType.value
        return ParticipantRole.COMPANY == dataType
    }

    /**
     * Handles the refresh action by resetting the list and reloading data.
     * Called when the user triggers a refresh (e.g., pull-to-refresh).
     */
    private fun onRefreshRequested() {
        resetAndReload()
    }

    /**
     * Shows the empty state UI with a message indicating "no results".
     * The message is changed based on the current data type.
     */
    private fun showEmptyState() {
        binding?.emptyText?.setVisibility(View.VISIBLE)
        val dataType = viewModel.listType.value
        when (dataType) {
            ParticipantRole.CALLER_ID -> binding?.emptyText?.setText(getString(R.string.empty_caller_ids))

            ParticipantRole.AGENCY -> binding?.emptyText?.setText(getString(R.string.empty_agencies))

            ParticipantRole.COMPANY -> binding?.emptyText?.setText(getString(R.string.empty_companies))

            ParticipantRole.TRANSFER_TARGET -> binding?.emptyText?.setText(getString(R.string.empty_transfer_targets))

            else -> {}
        }
    }

    /**
     * Shows the error UI with a given message.
     * Refreshes the list, hides the refresh spinner
     * and marks loading as finished.
     *
     * @param message The message to show in the UI.
     */
    private fun displayError(message: String?) {
        // Marking loading as finished also re-enables pagination and suppresses a pending delayed
        // spinner.
        binding?.emptyText?.setVisibility(View.VISIBLE)
        binding?.emptyText?.setText(message)
        adapter?.notifyDataSetChanged()
        binding?.refreshLayout?.setRefreshing(false)
        viewModel.setAvailable(false)
    }

    /**
     * Handles what to do after data is loaded successfully.
     * Hides error messages, shows the empty state when the list is empty,
     * stops loading spinners, and marks loading as finished.
     */
    private fun onDataLoaded() {
        binding?.emptyText?.setVisibility(View.GONE)
        // The empty state is chosen from the adapter's count after this page has been appended.
        if (adapter?.itemCount == 0) {
            showEmptyState()
        }
        adapter?.notifyDataSetChanged()
        binding?.refreshLayout?.setRefreshing(false)
        viewModel.setAvailable(false)
    }

    /**
     * Resets the list and reloads data.
     * Called on creation, on refresh and when the company search changes.
     */
    private fun resetAndReload() {
        // Order matters here. The paging state is reset first, then the entries are cleared and
        // the view notified, so no stale rows stay bound before page one loads.
        viewModel.clearLists()
        adapter?.initLists()
        adapter?.notifyDataSetChanged()
        loadCurrentType()
    }

    /**
     * Sets up all observers for the ViewModel's LiveData.
     * These observers respond to changes in:
     * - error
     * - itemsResult
     * - loading
     * - agencyResult
     * - companyResult
     * - transferTargetResult
     *
     * They update the UI based on data results and errors.
     */
    private fun observeViewModel() {
        viewModel.error.observe(this) { event: Event<Pair<ParticipantRole, String>?> ->
            val result = event.getContentIfNotHandled()
            if (result != null) {
                val listType = result.first
                val error = result.second
                // Only transfer-target errors show the message that came with the error. Every
                // other role gets the generic text, and the raw message is logged in all cases.
                if (listType == ParticipantRole.TRANSFER_TARGET) {
                    displayError(error)
                } else {
                    displayError("Sorry, something went wrong.\n Please try again later or contact support.")
                }
                Log.logDebug(error)
            }
        }
        viewModel.itemsResult.observe(this) { items: Event<List<CallerId?>?>? ->
            val result = items?.getContentIfNotHandled()
            if (result != null) {
                populateAdapter(result)
                onDataLoaded()
            }
        }
        // Any delivered content, true or false, is shown as the generic error.
        viewModel.loading.observe(this) { loading: Event<Boolean?>? ->
            if (loading?.getContentIfNotHandled() != null) {
                displayError("Sorry, something went wrong.\n Please try again later or contact support.")
            }
        }
        viewModel.agencyResult.observe(this) { items: Event<List<Agency?>?>? ->
            items?.getContentIfNotHandled()?.let {
                populateAdapter(it)
                onDataLoaded()
            }
        }
        viewModel.companyResult.observe(this) { items: Event<List<Account?>?>? ->
            items?.getContentIfNotHandled()?.let {
                populateAdapter(it)
                onDataLoaded()
            }
        }
        viewModel.transferTargetResult.observe(this) { items: Event<List<TransferTarget?>?>? ->
            items?.getContentIfNotHandled()?.let {
                populateAdapter(it)
                onDataLoaded()
            }
        }
    }

    override fun onBackPressed() {
        Log.logTrace()
        super.onBackPressed()
    }

    /**
     * Called when the activity is first created.
     * Initializes views, toolbars, adapters, observers, and receivers.
     * @param savedInstanceState Bundle containing the last saved instance state, if any.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.logTrace()

        super.onCreate(savedInstanceState)

        binding = SwipeRefreshListBinding.inflate(
            layoutInflater
        )
        setContentView(binding?.root)
        FS.addClass(binding?.root, "fs-unmask")
        // This is null when the extra is missing or is not a ParticipantRole. In that case
        // loadCurrentType loads nothing.
        val listType = intent?.getSerializableExtra("DATA_TYPE") as? ParticipantRole
        viewModel.setListType(listType)

        ToastHelper.setupToolbar(this)

        ToastHelper.setToolbarTitle(intent.getStringExtra("LIST_TITLE"), this)

        ToastHelper.refresh(this)

        val finishIntentFilter = IntentFilter("ACTION_FINISH_LIST_ACTIVITY")
        // Registered once per activity instance. The receiver removes itself when the finish
        // broadcast arrives, or is removed when the activity is destroyed.
        finishReceiver = createFinishReceiver(this)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(finishReceiver!!, finishIntentFilter)

        binding?.refreshLayout?.setOnRefreshListener { onRefreshRequested() }

        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_STOP_ACTIVE_CALL_NOTIFICATION")
        localBroadcastManager?.registerReceiver(stopCallReceiver, intentFilter)

        // Observers are attached before initialize. The adapter is created before resetAndReload
        // because both the clearing and the result handlers go through adapter?, and would
        // silently do nothing while it is null.
        observeViewModel()
        viewModel.reset()
        setupRecycler()
        resetAndReload()
    }

    /**
     * Called when the activity is being destroyed.
     */
    override fun onDestroy() {
        Log.logTrace()
        finishReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        finishReceiver = null
        localBroadcastManager?.unregisterReceiver(stopCallReceiver)
        super.onDestroy()
    }

    /**
     * Handles the action when a menu item (e.g., back button) is selected.
     * @param item The selected menu item.
     * @return True if the event was handled, otherwise false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            // This calls the superclass directly, so the trace in this class's onBackPressed is
            // not logged for the toolbar home button.
            super.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called when the activity starts.
     * Shows a success message if there is an account ID present.
     */
    override fun onStart() {
        super.onStart()
        // Runs on every start, so the message reappears each time the activity returns to the
        // foreground while accountId is non-empty.
        if (viewModel.getAccountId().isEmpty()) {
            return
        }
        Dialogs.showSuccessMessage(this, viewModel.getAccountId())
    }

    /**
     * Retrieves the current search query from the ViewModel's LiveData.
     *
     * If the search query is `null`, an empty string is returned.
     *
     * @return The current search query as a [String] or an empty string if it is `null`.
     */
    override fun getSearchQuery(): String? = viewModel.searchText.value as String? ?: ""

    /**
     * Handles changes to the search query.
     *
     * This function is triggered when the user types in the search field.
     * If the list is showing companies, it reloads the list after a short delay.
     * Otherwise, it filters the local list immediately.
     *
     * @param q The updated search text entered by the user, or null if no valid input is found.
     */
    override fun onSearchQueryTextChange(q: String?) {
        if (q == null) {
            return
        }
        viewModel.setSearchText(q)
        // Company search reloads from the server after 500 ms. Each keystroke cancels the
        // pending reload and schedules a new one.
        if (isCompanyMode()) {
            searchJob?.cancel()
            searchJob = lifecycleScope.launch(Dispatchers.Main) {
                delay(500)
                resetAndReload()
            }
        } else {
            // Other roles filter the entries already loaded, without a new load.
            adapter?.filter?.filter(viewModel.searchText.value as CharSequence?)
        }
    }

    fun showTitle() {
        val title = intent
            ?.getStringExtra("LIST_TITLE")
        if (title != null) {
            ToastHelper.setToolbarTitle(title, this)
        }
    }

    fun onItemSelected(position: Int) {
        val item = adapter?.items?.get(position) ?: return
        KeyboardUtils.hideKeyboard(this)
        when (viewModel.listType.value) {
            ParticipantRole.CALLER_ID -> {
                val callerIdList = viewModel.items.value
                if (callerIdList != null) {
                    // The previous phone number is read before the extra is overwritten, so the
                    // result carries both the old and the new value. It is an empty string when
                    // the extra was absent.
                    val modelId = intent
                        .getStringExtra("CALLER_ID_PHONE_NUMBER")
                        ?: ""
                    val updatedCallerId = findMatchingItem(callerIdList, item) as? CallerId

                    if (updatedCallerId != null) {
                        intent.putExtra(
                            "CALLER_ID_PHONE_NUMBER",
                            updatedCallerId.phoneNumber
                        )
                        intent.putExtra("PREV_MODEL_ID_KEY", modelId)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            }

            ParticipantRole.AGENCY -> {
                val agencyList = viewModel.agencies.value
                if (agencyList != null) {
                    // Captured before selectAgency runs, so the result carries the value from
                    // before the selection.
                    val modelId = viewModel.getApiToken()
                    val updatedAgency = findMatchingItem(agencyList, item) as? Agency

                    if (updatedAgency != null) {
                        viewModel.setAgency(updatedAgency)
                        AvailabilityChannel.getInstance()
                            .subscribe(updatedAgency.maskedId)
                        intent.putExtra("PREV_MODEL_ID_KEY", modelId)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            }

            ParticipantRole.COMPANY -> {
                val companyList = viewModel.companies.value
                if (companyList != null) {
                    // Captured before selectCompany runs, so the result carries the value from
                    // before the selection.
                    val modelId = viewModel.getApiSecret()
                    val updatedCompany = findMatchingItem(companyList, item) as? Account

                    if (updatedCompany != null) {
                        viewModel.setCompany(updatedCompany)
                        PeopleInteractionChannel
                            .getInstance()
                            .subscribe(updatedCompany.maskedId)
                        intent.putExtra("PREV_MODEL_ID_KEY", modelId)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            }

            // Unlike the other roles, this opens the next screen without setting a result or
            // finishing.
            ParticipantRole.TRANSFER_TARGET -> {
                val transferTargets = viewModel.transferTargets.value
                if (transferTargets != null) {
                    val updatedTarget = findMatchingItem(transferTargets, item) as? TransferTarget
                    if (updatedTarget != null) {
                        viewModel.transfer(updatedTarget)
                        // This local shadows the activity's intent inside this branch.
                        val intent = Intent(this, TransferTypeActivity::class.java)
                        startActivity(intent)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Creates the receiver used for the active call bar.
     * @return An [ActiveCallBarReceiver] bound to this activity.
     */
    override fun createStopReceiver(): BroadcastReceiver = ActiveCallBarReceiver(this)

    override fun updateCallBar() {
        // Leaves room for the active call bar only while a call is active.
        val topPadding = if (CallManager.Factory.peekInstance()?.activeCall == null) {
            0
        } else {
            resources.getDimensionPixelSize(R.dimen.active_call_bar_height)
        }
        binding?.listContainer?.setPadding(0, topPadding, 0, 0)
    }

    override fun hideCallBar() {
        binding?.listContainer?.setPadding(0, 0, 0, 0)
    }

    /**
     * Receives broadcast to end active call notification.
     * If active list is transfer targets it will exit upon broadcast.
     * The receiver unregisters itself after the first broadcast.
     */
    private val stopCallReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.logTrace()
            // Only the transfer-target list closes when the active call notification stops.
            if (intent?.action == "ACTION_STOP_ACTIVE_CALL_NOTIFICATION" && ParticipantRole.TRANSFER_TARGET == viewModel.listType.value) {
                finish()
            }
            // Unregisters after the first broadcast of any kind, even when the role is not a
            // transfer target and nothing is finished.
            localBroadcastManager?.unregisterReceiver(this)
        }
    }

    companion object
}
