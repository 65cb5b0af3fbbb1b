/*
 * Runs the home screen. It has a navigation drawer for picking the user's availability, agency and
 * company, and a tab strip. Each tab shows either a dashboard of call charts or a paged list of
 * interactions, and two bottom sheets sit over the content. HomeViewModel does the loading. The
 * activity observes its LiveData events, consuming each once through getContentIfNotHandled, and
 * turns them into view updates. List paging lives in interactions, nextPageToken, searchQuery and
 * shouldRefresh: clearInteractions resets them, loadInteractions or reload asks for a page, and
 * onInteractionsLoaded stores it with a trailing placeholder row. onCreate must run bindViews
 * before any other setup, because nearly every method reaches views through the nullable bindings
 * and quietly does nothing while they are null.
 */
package com.renrelin.leadcenter.activities

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.text.bold
import androidx.core.text.underline
import androidx.core.view.GravityCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calls.ToastHelper as ActionBarHelper
import app.calls.AgentStatus
import app.calls.AvailabilityChannel
import app.calls.ButtonSwipeHelper
import app.calls.CallListNavigator
import app.calls.CallManager
import app.calls.Log
import app.calls.DialerInfo
import app.calls.Dialogs
import app.calls.ErrorReporter
import app.calls.PeopleInteractionChannel
import app.calls.InteractionStates
import app.calls.ApiResults
import app.calls.KeyboardUtils
import app.calls.ParticipantRole
import app.calls.PermissionManager
import app.calls.PermissionType
import app.calls.PhoneFormatter
import app.calls.PrefStore
import app.calls.RestrictionLevel
import app.calls.StatusIcons
import app.calls.SwipeListener
import app.navigation.CallBarHost
import app.navigation.ActionCallback
import app.navigation.IntentNavigator
import app.navigation.InteractionMessageListener
import interfaces.CallListListener
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.fragments.PermissionsOverviewDialogFragment
import com.renrelin.leadcenter.fragments.TenDLCAlertFragment
import com.renrelin.leadcenter.mvvm.ui.viewmodel.HomeViewModel
import com.renrelin.leadcenter.services.ActiveCallNotificationService
import com.fullstory.FS
import com.fullstory.instrumentation.InstrumentInjector
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.twilio.voice.Call
import app.calls2.AgentStatus as AgentStatusApi
import app.calls2.AlertConfig
import app.calls2.ContactSummary
import app.calls2.DetailsIntentData
import app.calls2.Contact
import app.calls2.InteractionApi
import app.calls2.InteractionInfo
import app.calls2.PushRegistration
import app.calls2.UserProfile
import dagger.hilt.android.AndroidEntryPoint
import api.model.AttributionMetric as AttributionSource
import api.model.HomeTabData
import api.model.Interaction as TopSource
import agent.AgentListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.chart.PercentChange as PercentChangeType
import receivers.ActiveCallBarReceiver
import event.Event
import o5.combineLatest
import app.utils.AgentMapper.dpToPx
import okhttp3.ResponseBody
import r5.AnalyticsTracker
import sdk.pendo.io.Pendo
import app.adapters.CallListAdapter
import app.adapters.InteractionAdapter
import app.ui.binding.ActivityHomeBinding
import app.ui.binding.CallAttributionBinding
import app.ui.binding.CallSummaryBinding
import app.ui.binding.CompanyHeaderBinding
import app.ui.binding.DailyCallsBinding
import app.ui.binding.DashboardBinding
import app.ui.binding.FirstTimeCallersBinding
import app.ui.binding.HomeContentBinding
import app.ui.binding.TopSourcesBinding
import app.ui.binding.TotalCallsBinding
import app.ui.binding.TrafficBinding
import kotlin.math.roundToInt

@AndroidEntryPoint
class HomeActivity : Hilt_HomeActivity(), NavigationView.OnNavigationItemSelectedListener, CallBarHost,
    CallListListener, IntentNavigator {

    /**
     * Set by showTraffic when the calls-by-number metrics are null or empty.
     * updateTrafficVisibility reads it to choose the empty view over the chart on the home tab.
     */
    private var hasNoTrafficData: Boolean = false
    /**
     * Registered near the end of onCreate and handed to PermissionManager in onStart. The results
     * come back in onPermissionResult.
     */
    private var permissionRequest: ActivityResultLauncher<Array<String>>? = null
    /**
     * Replaced by setupSwipeHelper, which detaches the previous helper before building a new one
     * on the interaction list.
     */
    private var swipeHelper: ButtonSwipeHelper? = null
    /**
     * Root binding, assigned in bindViews. Every view access goes through it with ?. calls, so any
     * method called before onCreate binds the views changes nothing.
     */
    private var binding: ActivityHomeBinding? = null
    /**
     * Bound on the dashboard include. The eight section bindings below are all bound on this same
     * root view.
     */
    private var dashboardBinding: DashboardBinding? = null
    /**
     * Six attribution colors, filled by setupChartColors during onCreate. Reading it before then
     * throws, because it is lateinit. Pie slices and the attribution labels both take their colors
     * from it.
     */
    private lateinit var callAttributionColors: List<Int>
    private var companyHeaderBinding: CompanyHeaderBinding? = null
    private var totalCallsBinding: TotalCallsBinding? = null
    private var firstTimeCallersBinding: FirstTimeCallersBinding? = null
    private var topSourcesBinding: TopSourcesBinding? = null
    private var callSummaryBinding: CallSummaryBinding? = null
    private var callAttributionBinding: CallAttributionBinding? = null
    private var trafficBinding: TrafficBinding? = null
    private var dailyCallsBinding: DailyCallsBinding? = null
    /**
     * The last intent sent to ListActivity, built for either the agency list or the company list.
     */
    private var listIntent: Intent? = null
    /**
     * Created in onCreate from the new-interaction sheet root. Stays null, and sheet calls do
     * nothing, until then.
     */
    private var newInteractionSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    /**
     * Created in onCreate from the registration sheet root. Shown from the restriction banner and
     * hidden by tap, swipe or drag.
     */
    private var tenDlcSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    private var listAdapter: CallListAdapter? = null
    /**
     * Scroll figures refreshed on each downward scroll by addPaginationListener to decide when the
     * next page is due.
     */
    private var firstVisibleItem: Int = 0
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    private var drawerToggle: ActionBarDrawerToggle? = null
    /**
     * Alternates in checkOfflineStatus. After the offline prompt is shown once, the next check
     * only clears the flag instead of prompting again.
     */
    private var offlineNoticeShown: Boolean = false
    /**
     * True from openCompanyList until onCompanyListResult. While it is set, the drawer's close
     * callback skips loadCompany.
     */
    private var companyListOpen: Boolean = false
    /**
     * Empty means the next request is for the first page. A non-empty token both allows the
     * pagination listener to fire and makes onInteractionsLoaded append instead of replace.
     */
    private var nextPageToken: String = ""
    /**
     * Rows shown in the list. When it is non-empty, its last entry is the placeholder keyed by
     * emptyItemKey.
     */
    private var interactions = arrayListOf<ContactSummary>()
    /**
     * True while a list page is pending. The pagination listener waits for it to be false, and
     * delaySetRefreshing shows the spinner only if it is still true.
     */
    private var shouldRefresh = true
    /**
     * rid given to the placeholder row. getEmptyItemKey exposes it so the adapter can tell that
     * row apart.
     */
    private val emptyItemKey: String = "emptyItem"
    /**
     * Returned as the highlighted item id and reset by clearHighlightedItem.
     */
    private var currentFilter: String = ""
    /**
     * Set from the search field on Enter or Done, and passed to every loadNextPage call. Empty
     * means no search.
     */
    private var searchQuery: String = ""
    /**
     * Makes the analytics identification in loadCompany run once per activity instance.
     */
    private var isFirstLoad: Boolean = true
    private val viewModel: HomeViewModel by viewModels()
    /**
     * Replaced by each showAlert event. It is passed as isSoftPhoneEnabled to the dialer and
     * details screens, gates the new-interaction sheet and changes the home button's drawer
     * behavior.
     */
    private var showMaskedNumbers: Boolean = true
    /**
     * Lazy, so it is built on first use. It is null when the activity has no window.
     */
    private val windowInsetsController: WindowInsetsControllerCompat? by lazy {
        window?.let { WindowInsetsControllerCompat(it, it.decorView) }
    }
    /**
     * Registered as a field initializer so that registration happens before the activity starts.
     * Results go to onAgencyListResult.
     */
    private val agencyListLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onAgencyListResult(result)
        }
    /**
     * Results go to onCompanyListResult, which runs even when the list is cancelled and so always
     * clears companyListOpen.
     */
    private val companyListLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCompanyListResult(result)
        }

    /**
     * Overload for callers that need no notice when the status refresh completes.
     */
    private fun refreshAgentStatus() {
        refreshAgentStatus(null)
    }

    /**
     * Acts by SMS restriction level. After the trial it shows the alert dialog fragment. Before
     * registration it opens the registration sheet. After registration it opens a web form, for
     * admins only. Other levels, and non-admins at that last level, do nothing.
     */
    private fun onRestrictionBannerClicked() {
        if (PrefStore.getSmsRestrictionType() == RestrictionLevel.AFTER_TEN_DLC_TRIAL_RESTRICTION) {
            TenDLCAlertFragment().show(supportFragmentManager, "TenDLCAlertFragment")
        } else if (PrefStore.getSmsRestrictionType() == RestrictionLevel.BEFORE_TEN_DLC_RESTRICTION) {
            // Locks the drawer closed so it cannot open under the sheet. hideTenDlcSheet unlocks
            // it again.
            binding?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            tenDlcSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            binding?.overlay?.root?.visibility = View.VISIBLE
        } else if (PrefStore.getSmsRestrictionType() == RestrictionLevel.AFTER_TEN_DLC_RESTRICTION &&
            viewModel.isAdmin()
        ) {
            startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://docs.google.com/forms/d/e/1FAIpQLSeVGisj5NJf3mFi6VvLHl6Y1-PifhItaVKaQSF2plFFRPTYNQ/viewform")
                )
            )
        }
    }

    /**
     * The availability handler is installed even when the channel id is empty. In that case
     * nothing is subscribed and no message arrives.
     */
    private fun subscribeAgentStatusChannel() {
        Log.logTrace()
        val channel = AvailabilityChannel.getInstance()
        channel.onAvailable = ActionCallback { onAgentStatusMessage() }
        val channelId = viewModel.getAgentChannelId()
        if (channelId.isNotEmpty()) {
            channel.subscribe(channelId)
        }
    }

    /**
     * Gives the view model a listener. When it runs, the drawer and status icons are redrawn, the
     * offline check runs only when a status is known, and the optional callback fires last. That
     * order lets callers such as showError see the updated status.
     */
    private fun refreshAgentStatus(callback: Callback?) {
        Log.logTrace()
        viewModel.addListener {
            updateAgentStatus()
            if (viewModel.getAgentStatus().isNotEmpty()) {
                checkOfflineStatus()
            }
            callback?.onComplete()
        }
    }

    /**
     * The flag is set right after closeDrawer. The drawer reports closing only when its animation
     * ends, and by then the flag keeps onDrawerClosed from calling loadCompany.
     */
    private fun openCompanyList() {
        closeDrawer()
        companyListOpen = true
        listIntent = Intent(this, ListActivity::class.java).apply {
            putExtra("DATA_TYPE", ParticipantRole.COMPANY)
        }
        listIntent?.putExtra("LIST_TITLE", getString(R.string.company))
        listIntent?.let { companyListLauncher.launch(it) }
    }

    /**
     * Returns false so the event is not consumed and the editor keeps its default handling. A
     * matching key or action replaces the query, empties the list and loads page one.
     */
    private fun handleSearchAction(input: EditText, actionId: Int, event: KeyEvent?): Boolean {
        // && binds tighter than ||, so this is a hardware Enter key-down or, independently, the
        // IME Done action.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN ||
            actionId == EditorInfo.IME_ACTION_DONE
        ) {
            searchQuery = input.text?.toString() ?: ""
            clearInteractions()
            loadInteractions()
        }
        return false
    }

    /**
     * Null events from the channel are dropped. The company mid is used as the channel id, and an
     * empty mid leaves the channel unsubscribed.
     */
    private fun subscribeInteractionChannel() {
        Log.logTrace()
        val channel = PeopleInteractionChannel.getInstance()
        channel.transferListener = InteractionMessageListener { event ->
            if (event != null) {
                onInteractionEvent(event)
            }
        }
        val channelId = viewModel.getCompanyMid()
        if (channelId.isNotEmpty()) {
            channel.subscribe(channelId)
        }
    }

    private fun refreshAgentStatusIfNeeded() {
        Log.logTrace()
        // Skips the refresh once the view model reports that the initial availability has been
        // fetched.
        if (!viewModel.hasFetchedInitialAvailability()) {
            refreshAgentStatus()
        }
    }

    /**
     * Only the microphone and notification results are handled. Each records the time of the
     * request. A denied result asks again through PermissionManager. A granted microphone goes on
     * to checkNotificationSettings.
     */
    private fun onPermissionResult(results: Map<String, Boolean>) {
        for ((permission, granted) in results) {
            if (permission == "android.permission.RECORD_AUDIO") {
                viewModel.updatePermission(System.currentTimeMillis(), PermissionType.MICROPHONE)
                if (granted) {
                    checkNotificationSettings()
                    continue
                }
                PermissionManager.launchPermissionRequest(PermissionType.MICROPHONE, this)
                continue
            }
            if (permission == "android.permission.POST_NOTIFICATIONS") {
                viewModel.updatePermission(System.currentTimeMillis(), PermissionType.NOTIFICATION)
                if (!granted) {
                    PermissionManager.launchPermissionRequest(PermissionType.NOTIFICATION, this)
                }
            }
        }
    }

    /**
     * The banner is shown only for a known level other than UNRESTRICTED or TRIAL_RESTRICTED, and
     * only when the home tab is not selected. Every other case hides it.
     */
    private fun updateRestrictionBanner(restriction: Pair<RestrictionLevel?, String>) {
        val level = restriction.first
        if (level != null && level != RestrictionLevel.UNRESTRICTED && level != RestrictionLevel.TRIAL_RESTRICTED &&
            !isHomeTabSelected()
        ) {
            showRestrictionBanner(restriction)
        } else {
            binding?.content?.restrictionBanner?.visibility = View.GONE
        }
    }

    /**
     * The whole screen is unmasked for session capture, then the user button, which shows the
     * user's name, is masked again.
     */
    private fun applyFullStoryMasks() {
        FS.addClass(binding?.root, "fs-unmask")
        FS.addClass(binding?.drawerMenu?.userButton, "fs-mask")
    }

    /**
     * Has two paths. With a stored company, it loads the user and account in the background and
     * then unlocks the drawer, shows the list, picks a tab and runs onLoaded right away. Without
     * one, it clears the list, shows the progress overlay and loads user, account and company,
     * ending in onCompanyLoaded. onLoaded is not called on that second path.
     */
    private fun loadCompany(onLoaded: () -> Unit) {
        Log.logTrace()
        val company = viewModel.refreshCompany()
        if (company != null) {
            // The swipe helper is rebuilt whether or not an agency came back. The account fetch
            // runs only for a non-null agency.
            viewModel.loadCurrentUser { agency ->
                if (agency != null) {
                    viewModel.fetchAccount(agency) { viewModel.updateAgentAvailability() }
                }
                setupSwipeHelper()
            }
            lockDrawerOpen()
            binding?.content?.swipeRefresh?.visibility = View.VISIBLE
            selectInitialTab()
            onLoaded()
            // Starts the Pendo session and identifies the visitor to AnalyticsTracker with the
            // visitor and account data as traits, once, when call settings exist.
            if (isFirstLoad) {
                val session = viewModel.getCallSettings()
                if (session != null) {
                    Pendo.startSession(session.visitorId, session.accountId, session.visitorData, session.accountData)
                    AnalyticsTracker.identify(
                        session.visitorId,
                        traits = mapOf(
                            session.VISITOR_DATA to session.visitorData,
                            session.ACCOUNT_DATA to session.accountData
                        )
                    )
                }
                // Identifies the user to FullStory only when the softphone flag is true and the
                // user is not an internal employee.
                if (viewModel.softphoneFlag.value == true && !viewModel.isInternalEmployee()) {
                    viewModel.identifyUserInFullStory()
                }
                isFirstLoad = false
            }
        } else {
            clearInteractions()
            binding?.loadingOverlay?.progress?.visibility = View.VISIBLE
            viewModel.loadCurrentUser { agency ->
                viewModel.fetchAccount(agency) { viewModel.updateAgentAvailability() }
                // Unlike the first path, the account fetch here is not guarded against a null
                // agency.
                viewModel.loadCompanyFor(agency) { onCompanyLoaded() }
            }
        }
    }

    private fun setupToolbar() {
        setupHeaderButtons()
    }

    /**
     * Builds a new adapter on each call. The list is passed both to the constructor and to
     * setInteractions.
     */
    private fun setupTopSources(sourcesBinding: TopSourcesBinding, sources: MutableList<TopSource>) {
        val layoutManager = LinearLayoutManager(this)
        val list = sourcesBinding.sourcesList
        val adapter = InteractionAdapter(this, sources, showMaskedNumbers)
        adapter.setInteractions(sources)
        list.adapter = adapter
        list.layoutManager = layoutManager
    }

    private fun showCompanyHeader(headerBinding: CompanyHeaderBinding) {
        val company = viewModel.refreshCompany()
        // Without a company, the header keeps whatever visibility and text it had.
        if (company != null) {
            headerBinding.headerGroup.visibility = View.VISIBLE
            headerBinding.companyName.text = company.name
            headerBinding.companyName.setOnClickListener { openCompanyList() }
        }
    }

    /**
     * Shown only off the home tab. An agent with feature 130 gets a generic error and keeps the
     * tabs usable. A non-agent without it gets a message chosen after a user fetch, admin or not.
     * Everyone else gets the agent-permission message. The last two cases also hide drawer
     * controls and disable the tabs.
     */
    private fun HomeContentBinding.showError() {
        if (viewModel.getTabNameForIndex(tabs.selectedTabPosition) != "home") {
            clearInteractions()
            val agency = PrefStore.getAgency()
            // A missing agency or feature list counts as lacking feature 130.
            val hasPermission = agency?.features?.contains(130) == true
            val isAgent: Boolean = PrefStore.isUserAnAgent()
            if (isAgent && hasPermission) {
                // Clears the spinner only if it has not already been stopped, and leaves
                // shouldRefresh false.
                if (shouldRefresh) {
                    shouldRefresh = false
                    swipeRefresh.isRefreshing = false
                }
                showMessage("Sorry, something went wrong.\n Please try again later or contact support.")
                return
            }
            if (!PrefStore.isUserAnAgent() && !hasPermission) {
                // The stored role is blanked before the fetch, so until the fetch answers,
                // anything reading it sees an empty role.
                PrefStore.setUserRole("")
                UserProfile.fetchUser(PrefStore.getUserId(), PrefStore.getPreferredAgencyId(), { user ->
                    PrefStore.setUserRole(user.role)
                    if (PrefStore.getUserRole() == "admin") {
                        message.text = HtmlCompat.fromHtml(
                            "<h1>You need permission to use <br>Lead Center</h1><p>Uh oh! You do not have Lead Center added to your account. Sign in to your account and set up Lead Center or visit our product page to learn more.</p><p><a href=\"http://app.acme.example/lead-center-setup\">Sign in</a></p><p><a href=\"https://www.acme.example/lead-center\">Learn more</a></p>",
                            0
                        )
                    } else {
                        // Any role other than admin, including an empty one, gets the message
                        // without the sign-in link.
                        message.text = HtmlCompat.fromHtml(
                            "<h1>You need permission to use <br>Lead Center</h1><p>Your Acme account does not have access to Lead Center. Ask your administrator to add Lead Center to your account or visit our product page to learn more.</p><p><a href=\"https://www.acme.example/lead-center\">Learn more</a></p>",
                            0
                        )
                    }
                }, {
                    // On a failed fetch the role stays empty and the non-admin message is shown.
                    PrefStore.setUserRole("")
                    message.text = HtmlCompat.fromHtml(
                        "<h1>You need permission to use <br>Lead Center</h1><p>Your Acme account does not have access to Lead Center. Ask your administrator to add Lead Center to your account or visit our product page to learn more.</p><p><a href=\"https://www.acme.example/lead-center\">Learn more</a></p>",
                        0
                    )
                })
            } else {
                message.text = HtmlCompat.fromHtml(
                    "<h1>You need permission to use <br>Lead Center</h1><p>An account administrator can turn on your agent permissions in Acme to give you access.</p><p><a href=\"https://www.acme.example/lead-center\">Learn more</a></p>",
                    0
                )
            }
            // These steps run at once, while the message text may still be filled in later by the
            // fetch callbacks above.
            restrictionBanner.visibility = View.GONE
            binding?.drawerMenu?.settingsButton?.visibility = View.GONE
            binding?.drawerMenu?.statusIcon?.visibility = View.INVISIBLE
            binding?.drawerMenu?.statusBadge?.visibility = View.INVISIBLE
            // The message is HTML with anchors, and LinkMovementMethod makes those links tappable.
            message.movementMethod = LinkMovementMethod.getInstance()
            message.visibility = View.VISIBLE
            shouldRefresh = false
            // Disabling the tabs keeps the user on the message. clearInteractions is what turns
            // them back on.
            setTabsEnabled(false)
        }
    }

    /**
     * Runs once loadCompany's second path has a company. Without both an account and a company it
     * opens the drawer, which openDrawer then locks open so one can be picked. updateDataReady
     * leads to the dataReady observer, which loads the profile and checks notification settings.
     */
    private fun onCompanyLoaded() {
        setupSwipeHelper()
        updateHeader()
        binding?.loadingOverlay?.progress?.visibility = View.GONE
        if (viewModel.hasAccountAndCompany()) {
            lockDrawerOpen()
            binding?.content?.swipeRefresh?.visibility = View.VISIBLE
            selectInitialTab()
        } else {
            openDrawer()
        }
        viewModel.updateDataReady()
    }

    private fun openCallList() {
        viewModel.loadAccountInfo {}
        CallListNavigator.open(this)
    }

    private fun checkForNotice() {
        // Failures and error responses are ignored. Only a non-empty notice_msg in a success opens
        // NoticeActivity with that text.
        viewModel.fetchPreferences(object : AgentListener {
            override fun onFailure(t: Throwable) {
            }

            override fun onError(code: Int, body: ResponseBody?) {}

            override fun onSuccess(json: JsonObject?) {
                val notice = ApiResults.getString(json, "notice_msg")!!
                if (notice.isNotEmpty()) {
                    val intent = Intent(this@HomeActivity, NoticeActivity::class.java)
                    intent.putExtra("UPDATE_NOTICE", notice)
                    this@HomeActivity.startActivity(intent)
                }
            }
        })
    }

    /**
     * Resets paging and swaps in a new empty list; it does not load anything. The message is
     * hidden, the tabs are re-enabled and the adapter is cleared. The spinner appears after a
     * delay only if a load starts meanwhile.
     */
    private fun clearInteractions() {
        nextPageToken = ""
        interactions = ArrayList()
        binding?.content?.message?.visibility = View.INVISIBLE
        setTabsEnabled(true)
        listAdapter?.initLists()
        listAdapter?.notifyDataSetChanged()
        delaySetRefreshing()
    }

    private fun openAvailability() {
        // With no stored availability the tap is ignored and the drawer stays open.
        if (PrefStore.getPreferredAvailability().isEmpty()) {
            return
        }
        closeDrawer()
        startActivity(Intent(this, AvailabilityActivity::class.java))
    }

    private fun showMessage(text: String) {
        binding?.content?.message?.text = text
        binding?.content?.message?.visibility = View.VISIBLE
    }

    /**
     * Labels are added both to the dashboard layout and to the Flow, so each is removed from both.
     * Without this, every dashboard refresh would add another set.
     */
    private fun clearAttributionLabels(attributionBinding: CallAttributionBinding) {
        val referencedIds = attributionBinding.labelsFlow.referencedIds
        for (id in referencedIds) {
            val label = findViewById<TextView>(id)
            attributionBinding.labelsFlow.removeView(label)
            dashboardBinding?.dashboardLayout?.removeView(label)
        }
    }

    private fun showNewInteractionSheet() {
        // When showMaskedNumbers is false the sheet never opens, so the filter button does
        // nothing.
        if (!showMaskedNumbers) {
            return
        }
        binding?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        newInteractionSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        binding?.overlay?.root?.visibility = View.VISIBLE
    }

    /**
     * Only for agents. When the status is offline and the view model has not yet shown its alert,
     * the prompt appears and the flag is set. The next check then clears the flag without
     * prompting, so prompts are at least one check apart.
     */
    private fun checkOfflineStatus() {
        Log.logTrace()
        if (viewModel.isUserAnAgent()) {
            if (offlineNoticeShown) {
                offlineNoticeShown = false
            } else if (viewModel.getAgentStatus() == AgentStatus.offline.label &&
                !viewModel.hasShownOfflineAlert()
            ) {
                offlineNoticeShown = true
                Dialogs.showOfflinePrompt(this)
            }
        }
    }

    private fun hideNewInteractionSheet() {
        binding?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        newInteractionSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        binding?.overlay?.root?.visibility = View.GONE
    }

    /**
     * Hides the keyboard first. Without an account and company, the drawer is locked open, so the
     * user cannot dismiss it until onCompanyLoaded or lockDrawerOpen changes the lock.
     */
    private fun openDrawer() {
        Log.logTrace()
        KeyboardUtils.hideKeyboard(this)
        binding?.drawerLayout?.openDrawer(GravityCompat.START)
        if (!viewModel.hasAccountAndCompany()) {
            binding?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
        }
    }

    /**
     * For example, on the home tab with no traffic data the container and empty view show and the
     * chart is gone. Off the home tab all three are gone.
     */
    private fun updateTrafficVisibility(trafficBinding: TrafficBinding) {
        trafficBinding.container.visibility = if (isHomeTabSelected()) View.VISIBLE else View.GONE
        trafficBinding.emptyView.visibility = if (isHomeTabSelected() && hasNoTrafficData) View.VISIBLE else View.GONE
        trafficBinding.chartView.visibility = if (!isHomeTabSelected() || hasNoTrafficData) View.GONE else View.VISIBLE
    }

    private fun closeDrawer() {
        Log.logTrace()
        binding?.drawerLayout?.closeDrawer(GravityCompat.START)
    }

    /**
     * Uses the Boolean returned by viewModel.updateAgentAvailability. When it is true and the
     * strip has fewer than four tabs, a home tab is inserted at index 0 and selected, and the
     * header is shown.
     */
    private fun setupDashboardTab(tabs: TabLayout) {
        if (viewModel.updateAgentAvailability()) {
            if (tabs.tabCount < 4) {
                tabs.addTab(tabs.newTab().setText(R.string.home_tab), 0, true)
                companyHeaderBinding?.let { showCompanyHeader(it) }
            }
            viewModel.setAgentAvailable(true)
        } else {
            // With no tab selected, selectedTabPosition is -1. getSelectedTabPosition and
            // loadCurrentTab then fall back to viewModel.getAvailabilityIndex.
            tabs.selectTab(null)
            viewModel.setAgentAvailable(false)
        }
    }

    /**
     * On the home tab, each section's visibility is worked out again from data already in its
     * views. Off the home tab, every section is hidden.
     */
    private fun updateDashboardVisibility() {
        if (isHomeTabSelected()) {
            companyHeaderBinding?.let { showCompanyHeader(it) }
            totalCallsBinding?.let {
                // Blank percent-change text is read as no change to show. For example, after
                // showPercentChange hid a zero change, the chip stays hidden here.
                updateTotalCallsVisibility(it, !it.totalCallsPercentChange?.text.isNullOrBlank())
            }
            firstTimeCallersBinding?.let {
                updateFirstTimeCallersVisibility(it, !it.firstTimeCallersPercentChange?.text.isNullOrBlank())
            }
            // A missing list or adapter counts as zero sources, which shows the empty view.
            val hasSources = (topSourcesBinding?.sourcesList?.adapter?.itemCount ?: 0) > 0
            topSourcesBinding?.let { updateTopSourcesVisibility(it, hasSources) }
            callSummaryBinding?.contentGroup?.visibility = View.VISIBLE
            callAttributionBinding?.let { updateAttributionVisibility(it, it.pieChart.data == null) }
            trafficBinding?.let { updateTrafficVisibility(it) }
            dailyCallsBinding?.let { updateDailyCallsVisibility(it, it.barChart.data == null) }
        } else {
            companyHeaderBinding?.headerGroup?.visibility = View.GONE
            totalCallsBinding?.let { updateTotalCallsVisibility(it, false, false) }
            firstTimeCallersBinding?.let { updateFirstTimeCallersVisibility(it, false, false) }
            topSourcesBinding?.let { updateTopSourcesVisibility(it, false) }
            callSummaryBinding?.contentGroup?.visibility = View.GONE
            callAttributionBinding?.let { updateAttributionVisibility(it, true) }
            trafficBinding?.let { updateTrafficVisibility(it) }
            dailyCallsBinding?.let { updateDailyCallsVisibility(it, true) }
        }
    }

    private fun hideTenDlcSheet() {
        binding?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        tenDlcSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        binding?.overlay?.root?.visibility = View.GONE
    }

    private fun clearTabBadge(tab: ViewState) {
        Log.logTrace()
        // Tab indexes come from viewModel.getTabOffset, which allows for the home tab being
        // present or not.
        val index = viewModel.getTabOffset(tab)
        binding?.content?.tabs?.getTabAt(index)?.removeBadge()
    }

    /**
     * The container follows the home tab, and on the home tab exactly one of the chart and the
     * empty view is visible.
     */
    private fun updateDailyCallsVisibility(dailyBinding: DailyCallsBinding, isEmpty: Boolean) {
        dailyBinding.container.visibility = if (isHomeTabSelected()) View.VISIBLE else View.GONE
        dailyBinding.chartView.visibility = if (isHomeTabSelected() && !isEmpty) View.VISIBLE else View.GONE
        dailyBinding.emptyView.visibility = if (!isHomeTabSelected() || !isEmpty) View.GONE else View.VISIBLE
    }

    /**
     * Entry labels, legend and touch are off. holeRadius is a percentage of the pie radius, so 65
     * leaves a ring. The hole takes the pie_hole color.
     */
    private fun configurePieChart(attributionBinding: CallAttributionBinding) {
        attributionBinding.pieChart.setDrawEntryLabels(false)
        attributionBinding.pieChart.setTransparentCircleAlpha(1)
        attributionBinding.pieChart.legend.isEnabled = false
        val description = Description()
        description.text = getString(R.string.empty)
        attributionBinding.pieChart.description = description
        attributionBinding.pieChart.setHoleColor(getHoleColor())
        attributionBinding.pieChart.holeRadius = 65.0f
        attributionBinding.pieChart.legend.textColor = getChartTextColor()
        attributionBinding.pieChart.setTouchEnabled(false)
        // Applied after the data is set, so the container follows the home tab.
        attributionBinding.container.visibility = if (!isHomeTabSelected()) View.GONE else View.VISIBLE
    }

    /**
     * Needs an agency id; without one it only reloads the current user and does not retry. When
     * notifications are allowed, the device token is synced. If the setting was still empty, a
     * default alert config is also created: alert_type missed_and_vm, with SMS and calls enabled.
     */
    private fun checkNotificationSettings() {
        val agencyId = viewModel.getAgencyId()
        if (agencyId.isNotEmpty()) {
            val allowNotificationsStore = viewModel.getAllowNotificationsSetting()
            // An empty setting counts as allowed, and so does "yes". Any other value skips the
            // token sync entirely.
            if (allowNotificationsStore.isEmpty() || allowNotificationsStore == "yes") {
                PermissionManager.syncDeviceToken { enabled, error ->
                    if (error == null && enabled && allowNotificationsStore.isEmpty()) {
                        val config = JsonObject()
                        config.addProperty("alert_type", "missed_and_vm")
                        config.addProperty("sms_enabled", true)
                        config.addProperty("call_enabled", true)
                        AlertConfig.ensureAlert(AlertConfig(config), agencyId, viewModel.getUserId())
                    }
                }
            }
        } else {
            viewModel.loadCurrentUser {}
        }
    }

    /**
     * The keyboard opens only when there is no query yet. Coming back to a tab with a query shows
     * the field without raising the keyboard.
     */
    private fun showSearchField(content: HomeContentBinding) {
        val searchBar = content.searchBar
        searchBar.searchInput.visibility = View.VISIBLE
        searchBar.closeButton.visibility = View.VISIBLE
        searchBar.title.visibility = View.GONE
        searchBar.searchButton.visibility = View.INVISIBLE
        val input = searchBar.searchInput
        if (searchQuery.isEmpty()) {
            KeyboardUtils.showKeyboard(input, this)
        }
    }

    private fun configureBarChart(dailyBinding: DailyCallsBinding) {
        val description = Description()
        description.text = getString(R.string.empty)
        dailyBinding.barChart.description = description
        dailyBinding.barChart.setFitBars(true)
        // Extra offsets of 20 on the left and 16 at the bottom, in the chart's density-independent
        // units.
        dailyBinding.barChart.setExtraOffsets(20.0f, 0.0f, 0.0f, 16.0f)
        dailyBinding.barChart.legend.isEnabled = false
        dailyBinding.barChart.setTouchEnabled(false)
    }

    /**
     * One-shot: after the notice is shown, the stored message is cleared, so the next resume shows
     * nothing.
     */
    private fun showPendingNotice() {
        if (viewModel.getTransferredCallAlertMessage().isEmpty()) {
            return
        }
        Dialogs.showPendingNotice(this)
        viewModel.setTransferredCallAlertMessage("")
    }

    /**
     * The no-data text and general options are set before the axes, and the x-axis formatter reads
     * the labels map given here.
     */
    private fun setupBarChart(dailyBinding: DailyCallsBinding, labels: Map<Int, String?>, maximum: Float) {
        setupBarNoData(dailyBinding)
        configureBarChart(dailyBinding)
        configureYAxes(dailyBinding, maximum)
        configureXAxis(dailyBinding, labels)
    }

    /**
     * Runs only until the agent has been set initially available, and only with no active call and
     * a non-empty company id. In that case it sends an availability update for that id.
     */
    private fun reconnectActiveCall() {
        Log.logTrace()
        val callSid = viewModel.getCompanyId()
        if (!viewModel.hasSetAgentAsInitiallyAvailable()) {
            if (CallManager.getInstance()?.activeCall == null && callSid.isNotEmpty()) {
                viewModel.updateAvailability(callSid, false, false, false, false, true)
            }
        }
    }

    /**
     * A cancelled or empty result changes nothing. Otherwise the previous agency id from the
     * result is compared with the account's current one. A change clears the saved company and
     * reloads account info, then push registration. In every OK case the drawer closes and the
     * company is loaded.
     */
    private fun onAgencyListResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK && result.data != null) {
            val previousId = result.data?.getStringExtra("PREV_MODEL_ID_KEY") ?: ""
            val currentId = viewModel.loadAccount()?.agencyId ?: ""
            updateAgencyName()
            if (previousId != currentId) {
                viewModel.saveCompany(null)
                viewModel.loadAccountInfo { onAgencyChanged() }
            }
            closeDrawer()
            loadCompany {}
        }
    }

    private fun configureXAxis(dailyBinding: DailyCallsBinding, labels: Map<Int, String?>) {
        dailyBinding.barChart.xAxis?.valueFormatter = object : ValueFormatter() {
            // The x value is truncated to an index into labels; for example, 3.0 and 3.7 both read
            // labels[3]. A missing index, or a null label, draws an empty string.
            override fun getFormattedValue(value: Float): String = labels[value.toInt()] ?: ""
        }
        // At most eight labels, placed below the bars and turned -45 degrees.
        dailyBinding.barChart.xAxis.setLabelCount(8)
        dailyBinding.barChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        dailyBinding.barChart.xAxis.setDrawGridLines(false)
        dailyBinding.barChart.xAxis.textColor = getChartTextColor()
        dailyBinding.barChart.xAxis.labelRotationAngle = -45.0f
    }

    private fun updateAgencyName() {
        binding?.drawerMenu?.agencyName?.text = viewModel.loadAccount()?.name ?: getString(R.string.agency)
    }

    /**
     * Re-registers the stored push token before loading the profile. With no token, the profile
     * loads directly.
     */
    private fun onAgencyChanged() {
        val pushToken = viewModel.getRegisteredPushToken()
        if (pushToken.isNotEmpty()) {
            PushRegistration.registerToken(pushToken) { viewModel.loadProfile() }
        } else {
            viewModel.loadProfile()
        }
    }

    /**
     * Both y axes start at zero and end at the given maximum. The right axis keeps its range but
     * draws no labels.
     */
    private fun configureYAxes(dailyBinding: DailyCallsBinding, maximum: Float) {
        setAxisMaximum(dailyBinding, maximum)
        dailyBinding.barChart.axisLeft.axisMinimum = 0.0f
        dailyBinding.barChart.axisLeft.spaceTop = 50.0f
        dailyBinding.barChart.axisLeft.setDrawAxisLine(false)
        dailyBinding.barChart.axisLeft.textColor = getChartTextColor()
        dailyBinding.barChart.axisRight.setDrawLabels(false)
        dailyBinding.barChart.axisRight.axisMinimum = 0.0f
        dailyBinding.barChart.axisRight.spaceTop = 50.0f
        dailyBinding.barChart.axisRight.setDrawAxisLine(false)
        dailyBinding.barChart.axisRight.textColor = getChartTextColor()
    }

    private fun updateAgentStatus() {
        Log.logTrace()
        val status = viewModel.getAgentStatus()
        updateDrawerIcon(status)
        updateStatusIcon(status)
    }

    /**
     * Waits 250 ms before showing the spinner, so a load that finishes (clearing shouldRefresh)
     * within that time never shows it. The coroutine runs in lifecycleScope, so it is dropped if
     * the activity is destroyed first.
     */
    private fun delaySetRefreshing() {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(250L)
            if (shouldRefresh) {
                binding?.content?.swipeRefresh?.isRefreshing = true
            }
        }
    }

    /**
     * Without an account, the company row is dimmed to half opacity and its name is disabled, so a
     * company cannot be picked before an agency.
     */
    private fun updateCompanyName() {
        binding?.drawerMenu?.companyName?.text = viewModel.refreshCompany()?.name ?: getString(R.string.company)
        val companyRow = binding?.drawerMenu?.companyRow
        if (viewModel.loadAccount() == null) {
            companyRow?.alpha = 0.5f
            binding?.drawerMenu?.companyName?.isEnabled = false
        } else {
            companyRow?.alpha = 1.0f
            binding?.drawerMenu?.companyName?.isEnabled = true
        }
    }

    private fun onCompanyListResult(result: ActivityResult) {
        // Cleared before the result check, so a cancelled list also lets later drawer closes call
        // loadCompany.
        companyListOpen = false
        if (result.resultCode == RESULT_OK && result.data != null) {
            updateCompanyName()
            companyHeaderBinding?.companyName?.text =
                viewModel.refreshCompany()?.name ?: getString(R.string.company)
            updateMenuButton()
            closeDrawer()
            // After a company change: reconnect, redraw the status icons, fetch availability if
            // not yet fetched, and finally mark the data as ready.
            reconnectActiveCall()
            updateAgentStatus()
            refreshAgentStatusIfNeeded()
            viewModel.updateDataReady()
        }
    }

    /**
     * The filter button and the toolbar menu follow enabled. The selected-tab color drops to the
     * normal color only when the tabs are disabled and the dashboard is unavailable.
     */
    private fun setTabsEnabled(enabled: Boolean) {
        val normalColor = ContextCompat.getColor(this, R.color.tab_text)
        // Called for its Boolean result, which says whether the dashboard tab is available.
        val dashboardEnabled = viewModel.updateAgentAvailability()
        val selectedColor =
            ContextCompat.getColor(this, if (!enabled && !dashboardEnabled) R.color.tab_text else R.color.tab_text_selected)
        val content = binding?.content
        content?.filterButton?.isEnabled = enabled
        if (content != null) {
            val tabs = content.tabs
            tabs.setTabTextColors(normalColor, selectedColor)
            // Tab clicks are changed only when enabling or when the dashboard is unavailable. For
            // example, disabling with the dashboard available leaves tabs clickable, so the user
            // can still reach the home tab.
            if (!dashboardEnabled || enabled) {
                // TabLayout's first child is its tab strip, and each of that strip's children is
                // one tab view.
                val tabStrip = tabs.getChildAt(0) as? LinearLayout
                if (tabStrip != null) {
                    tabStrip.isEnabled = enabled
                    for (i in 0 until tabStrip.childCount) {
                        tabStrip.getChildAt(i)?.isClickable = enabled
                    }
                }
            }
            ActionBarHelper.setMenuEnabled(this, enabled)
        }
    }

    /**
     * Refreshes the drawer's user, agency and company texts, the dashboard header's company name
     * and the settings button.
     */
    private fun updateHeader() {
        updateUserName()
        updateAgencyName()
        updateCompanyName()
        companyHeaderBinding?.companyName?.text = viewModel.refreshCompany()?.name ?: getString(R.string.company)
        updateMenuButton()
    }

    private fun stopActiveCallNotification() {
        Log.logTrace()
        // Stops the ongoing-call notification service only when CallManager reports no active
        // call.
        if (CallManager.getInstance()?.activeCall == null) {
            val intent = Intent(this, ActiveCallNotificationService::class.java)
            intent.action = "ACTION_STOP_ACTIVE_CALL_NOTIFICATION"
            startService(intent)
        }
    }

    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap. The resource must
     * exist and have a positive intrinsic size, because Bitmap.createBitmap rejects zero or
     * negative dimensions.
     */
    private fun drawableToBitmap(resId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(this, resId)
        val bitmap = Bitmap.createBitmap(
            drawable?.intrinsicWidth ?: 0,
            drawable?.intrinsicHeight ?: 0,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable?.setBounds(0, 0, canvas.width, canvas.height)
        drawable?.draw(canvas)
        return bitmap
    }

    /**
     * Replaces the attribution labels under the pie: one label per named source, colored from
     * callAttributionColors and showing the source's share of total.
     */
    private fun addAttributionLabels(
        attributionBinding: CallAttributionBinding,
        sources: List<AttributionSource>?,
        total: Float
    ) {
        clearAttributionLabels(attributionBinding)
        // Sources without a name get no label, but the index still advances, so later labels keep
        // the color of their position in the list.
        sources?.forEachIndexed { index, source ->
            dashboardBinding?.dashboardLayout?.let { container ->
                val label = LayoutInflater.from(this).inflate(R.layout.item_attribution_label, container, false) as? TextView
                if (label != null && source.name != null) {
                    label.layoutParams = ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // A source with no current count counts as 0 toward its percentage.
                    val percent = viewModel.percentOf(source.current ?: 0, total)
                    label.setTextColor(callAttributionColors[viewModel.moduloOrSelf(index)])
                    label.text = getString(R.string.attribution_label_format, source.name, percent.toString())
                    // The Flow places views by id, so each label needs a generated id. It must be
                    // in the same ConstraintLayout before the Flow takes it.
                    label.id = View.generateViewId()
                    container.addView(label)
                    attributionBinding.labelsFlow.addView(label)
                }
            }
        }
    }

    private fun toggleNewInteractionSheet() {
        // Any state other than hidden, including expanded or dragging, counts as open and closes
        // the sheet.
        if (newInteractionSheetBehavior?.state != BottomSheetBehavior.STATE_HIDDEN) {
            hideNewInteractionSheet()
        } else {
            showNewInteractionSheet()
        }
    }

    /**
     * Linear search by rid that returns the first match. The placeholder row can match only
     * emptyItemKey.
     */
    private fun findInteraction(id: String): ContactSummary? {
        for (item in interactions) {
            if (item.rid == id) {
                return item
            }
        }
        return null
    }

    private fun setLightStatusBars(light: Boolean) {
        // True asks for dark status-bar icons over a light background. Nothing changes when there
        // is no window.
        windowInsetsController?.isAppearanceLightStatusBars = light
    }

    /**
     * Sets LOCK_MODE_UNDEFINED, which drops any lock set earlier, such as the locked-open state
     * from openDrawer, so the drawer can open and close freely.
     */
    private fun lockDrawerOpen() {
        Log.logTrace()
        binding?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED)
    }

    /**
     * An empty status hides the icon and badge. Any other status shows both and picks the icon
     * through StatusIcons.
     */
    private fun updateStatusIcon(status: String) {
        Log.logTrace()
        if (status.isEmpty()) {
            binding?.drawerMenu?.statusIcon?.visibility = View.INVISIBLE
            binding?.drawerMenu?.statusBadge?.visibility = View.INVISIBLE
        } else {
            binding?.drawerMenu?.statusIcon?.visibility = View.VISIBLE
            binding?.drawerMenu?.statusBadge?.visibility = View.VISIBLE
            binding?.drawerMenu?.statusIcon?.let {
                InstrumentInjector.Resources_setImageResource(it, StatusIcons.getIconId(status))
            }
        }
    }

    /**
     * Off the home tab, the banner waits until both restrictionStatus and role have values. Until
     * then its visibility is left as it was.
     */
    private fun updateRestrictionBannerForTab(content: HomeContentBinding, isHome: Boolean) {
        if (isHome) {
            content.restrictionBanner.visibility = View.GONE
        } else {
            val level = viewModel.restrictionStatus.value
            if (level != null) {
                val role = viewModel.role.value
                if (role != null) {
                    updateRestrictionBanner(Pair(level, role))
                }
            }
        }
    }

    /**
     * Returns the selected tab, or viewModel.getAvailabilityIndex when there is no tab strip or no
     * selection (-1).
     */
    private fun getSelectedTabPosition(): Int {
        val tabs = binding?.content?.tabs
        if (tabs != null) {
            val selectedTabPosition = tabs.selectedTabPosition
            return if (selectedTabPosition == -1) viewModel.getAvailabilityIndex() else selectedTabPosition
        }
        return viewModel.getAvailabilityIndex()
    }

    /**
     * Also runs setupDrawerToggle, so the drawer icon and its close callback are set up along with
     * the drawer buttons.
     */
    private fun setupHeaderButtons() {
        setupDrawerToggle()
        binding?.drawerMenu?.userButton?.setOnClickListener { openAvailability() }
        binding?.drawerMenu?.agencyName?.setOnClickListener { openAgencyList() }
        binding?.drawerMenu?.companyName?.setOnClickListener { openCompanyList() }
        binding?.drawerMenu?.settingsButton?.setOnClickListener { openSettings() }
        binding?.drawerMenu?.supportButton?.setOnClickListener {
            startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://support.acme.example/hc/en-us")))
        }
    }

    /**
     * Visibility is set first. Null sources return after that, keeping any earlier pie data.
     * Otherwise the view model builds pie entries and a total, labels are rebuilt from the same
     * metrics, and the chart gets new data with slice gaps and no drawn values.
     */
    private fun showCallAttribution(attributionBinding: CallAttributionBinding, data: HomeTabData) {
        val sources = data.attributionBySource?.metrics
        updateAttributionVisibility(attributionBinding, sources.isNullOrEmpty())
        if (sources != null) {
            setupPieNoData(attributionBinding)
            val (entries, total) = viewModel.buildCallCounts(sources)
            addAttributionLabels(attributionBinding, data.attributionBySource?.metrics, total.toFloat())
            val dataSet = PieDataSet(entries, getString(R.string.empty))
            dataSet.colors = callAttributionColors
            dataSet.sliceSpace = 3.0f
            val pieData = PieData(dataSet)
            pieData.setDrawValues(false)
            attributionBinding.pieChart.data = pieData
            configurePieChart(attributionBinding)
        }
    }

    // Resolves the hole color from its color resource.
    private fun getHoleColor(): Int {
        return ContextCompat.getColor(this, R.color.pie_hole)
    }

    /**
     * The count views come from the section bindings, not the dashboard argument, and a missing
     * view ends the call. A count of exactly 1 takes the singular label, so 1 reads as the
     * singular string and 0 or 5 take the plural. A null count shows not_available with the plural
     * label.
     */
    private fun updateCountLabel(dashboard: DashboardBinding, count: Int?, isTotalCalls: Boolean) {
        val countView = (if (isTotalCalls) totalCallsBinding?.count else firstTimeCallersBinding?.count) ?: return
        val labelView = (if (isTotalCalls) totalCallsBinding?.label else firstTimeCallersBinding?.label) ?: return
        count?.let {
            countView.text = viewModel.formatNumber(it)
            val label = if (it == 1) {
                getString(if (isTotalCalls) R.string.total_call else R.string.first_time_caller)
            } else {
                getString(if (isTotalCalls) R.string.total_calls else R.string.first_time_callers)
            }
            labelView.text = label
        } ?: run {
            countView.text = getString(R.string.not_available)
            labelView.text = getString(if (isTotalCalls) R.string.total_calls else R.string.first_time_callers)
        }
    }

    /**
     * White chart text in night mode. Day mode and an undefined mode both use black.
     */
    private fun getChartTextColor(): Int =
        if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            Color.WHITE
        } else {
            Color.BLACK
        }

    private fun showCallSummary(summaryBinding: CallSummaryBinding, data: HomeTabData) {
        // The summary is a Compose view rebuilt from each new HomeTabData, with this activity
        // passed for access to the view model.
        summaryBinding.composeView.setContent { CallStatusScaffold(data, this@HomeActivity)() }
        summaryBinding.contentGroup.visibility = if (isHomeTabSelected()) View.VISIBLE else View.GONE
    }

    /**
     * The flag is set before any rendering, so updateTrafficVisibility sees the new state. Null
     * metrics leave the previous Compose content in place.
     */
    private fun showTraffic(trafficBinding: TrafficBinding, data: HomeTabData) {
        hasNoTrafficData = data.callsByNumber?.metrics.isNullOrEmpty()
        val items = data.callsByNumber?.metrics
        if (items != null) {
            val (series, colors) = viewModel.buildCallsByNumberChart(items)
            trafficBinding.composeView.setContent { CallsByNumberScaffold(series.orEmpty(), colors)() }
        }
        updateTrafficVisibility(trafficBinding)
    }

    /**
     * Shows the progress overlay and asks for the online status for the current preferred company.
     * When the callback runs, the online label is stored, the icons are redrawn and the overlay is
     * hidden.
     */
    fun goOnline() {
        Log.logTrace()
        val agentId = PrefStore.getCurrentPreferredCompanyId()
        binding?.loadingOverlay?.progress?.visibility = View.VISIBLE
        AgentStatusApi.updateStatus(false, false, true, false, false, agentId) {
            PrefStore.setPreferredAvailability(AgentStatus.online.label)
            updateAgentStatus()
            binding?.loadingOverlay?.progress?.visibility = View.GONE
        }
    }

    /**
     * Calls updateHeader when the drawer's agency text differs from the account name, or when the
     * company text differs from the company name. A missing company text view skips the company
     * check.
     */
    private fun refreshHeaderIfChanged() {
        val agencyText = binding?.drawerMenu?.agencyName?.text
        val companyText = binding?.drawerMenu?.companyName?.text
        if (agencyText != null && agencyText != viewModel.loadAccount()?.name) {
            updateHeader()
            return
        }
        if (companyText == null) {
            return
        }
        if (companyText == viewModel.refreshCompany()?.name) {
            return
        }
        updateHeader()
    }

    private fun showFirstTimeCallers(callersBinding: FirstTimeCallersBinding, data: HomeTabData) {
        // The percentage is rounded before the check. For example, 0.4 rounds to 0 and hides the
        // chip, while 2.6 becomes 3 and shows it. A null keeps the chip allowed, and
        // showPercentChange then hides it when there is no text.
        val percentChange = data.firstTimeCallers?.percentChange?.roundToInt()
        updateFirstTimeCallersVisibility(callersBinding, percentChange == null || percentChange != 0)
        val percentView = callersBinding.firstTimeCallersPercentChange
        showPercentChange(percentChange, percentView)
        dashboardBinding?.let {
            updateCountLabel(it, data.firstTimeCallers?.current?.roundToInt(), false)
        }
    }

    /**
     * Ignores positions outside the adapter's items. When launchDialer returns false, the list is
     * redrawn, which re-binds the swiped row.
     */
    private fun startInteraction(position: Int, type: String) {
        if (position >= 0) {
            if (position < (listAdapter?.items?.size ?: 0)) {
                val info = listAdapter?.getEntryFields(position)
                val phoneNumber = info?.first
                val contactName = info?.second
                if (!IntentNavigator.launchDialer(
                        DialerInfo(phoneNumber, contactName, type, isSoftPhoneEnabled = showMaskedNumbers),
                        this
                    )
                ) {
                    listAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The toggle's own indicator is turned off. The toolbar's navigation click opens the drawer,
     * and the icon reflects the agent status. Each drawer close reloads the company unless the
     * company list is open.
     */
    private fun setupDrawerToggle() {
        val drawer = binding?.drawerLayout
        val toolbar = binding?.content?.searchBar?.root
        drawerToggle = object : ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close
        ) {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                if (!companyListOpen) {
                    loadCompany {}
                }
            }
        }
        binding?.navigationView?.setNavigationItemSelectedListener(this)
        drawerToggle?.let { toggle ->
            binding?.drawerLayout?.addDrawerListener(toggle)
            toggle.isDrawerIndicatorEnabled = false
            toggle.setToolbarNavigationClickListener { openDrawer() }
        }
        updateDrawerIcon(viewModel.getAgentStatus())
    }

    /**
     * Keeps the tab strip in step with dashboard availability. Four tabs means the home tab sits
     * at index 0: it is added when available and missing, and removed, along with the header, when
     * unavailable.
     */
    private fun updateDashboardTab(content: HomeContentBinding) {
        val tabs = content.tabs
        if (viewModel.updateAgentAvailability()) {
            if (tabs.tabCount < 4) {
                tabs.addTab(tabs.newTab().setText(R.string.home_tab), 0, true)
                companyHeaderBinding?.let { showCompanyHeader(it) }
            }
        } else if (tabs.tabCount == 4) {
            tabs.removeTabAt(0)
            companyHeaderBinding?.headerGroup?.visibility = View.GONE
        }
    }

    private fun openSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    /**
     * Resets only the token. The list is kept until the first page arrives and replaces it,
     * because an empty token means replace.
     */
    private fun reload() {
        Log.logTrace()
        nextPageToken = ""
        loadInteractions()
    }

    /**
     * Badges the active tab when any recent interaction is active, has a known agent and belongs
     * to the current user. Otherwise the badge is cleared. Without a stored company it loads one
     * instead and leaves the badge alone.
     */
    private fun onActiveInteractions(event: Event<JsonObject?>) {
        val json = event.getContentIfNotHandled()
        if (json != null) {
            val recent = ApiResults.getArray(json, "recent")
            val company = viewModel.refreshCompany()
            if (company == null) {
                loadCompany {}
            } else if (recent != null) {
                val loaded = ArrayList<Contact>()
                for (i in 0 until recent.size()) {
                    // Elements that are not JSON objects are skipped here.
                    if (recent.get(i).isJsonObject) {
                        loaded.add(Contact(recent.get(i).asJsonObject, company))
                    }
                }
                val userId = viewModel.getUserId()
                var hasOwnActiveCall = false
                for (interaction in loaded) {
                    if ("active" == interaction.interactedState && interaction.agent?.unknown == false) {
                        if (interaction.agent?.userRid == userId) {
                            hasOwnActiveCall = true
                        }
                    }
                }
                if (hasOwnActiveCall) {
                    showTabBadge(ViewState.ACTIVE)
                } else {
                    clearTabBadge(ViewState.ACTIVE)
                }
            }
        }
    }

    /**
     * syncState redraws the toggle so the new indicator for the status shows at once.
     */
    private fun updateDrawerIcon(status: String) {
        Log.logTrace()
        drawerToggle?.let { toggle ->
            toggle.setHomeAsUpIndicator(ContextCompat.getDrawable(this, StatusIcons.getNavIconId(status)))
            toggle.syncState()
        }
    }

    /**
     * Fetches the interaction the channel announced. The list is emptied and reloaded when that
     * interaction is already listed or counts as visible per isVisibleInCurrentTab. Fetch errors
     * are ignored, and without a stored company nothing is fetched.
     */
    private fun onInteractionEvent(event: InteractionInfo) {
        Log.logTrace()
        val company = PrefStore.getCompany()
        if (company != null) {
            InteractionApi.fetchInteractionWith(false, event.interactionId, company.accountId, "", { details ->
                val isListed = findInteraction(details.interactionId) != null
                val isVisible = isVisibleInCurrentTab(details)
                if (isListed || isVisible) {
                    clearInteractions()
                    reload()
                }
            }, {})
        }
    }

    /**
     * Both branches stop the spinner and clear shouldRefresh. A non-null body refreshes the agent
     * status first, and showError then decides the message. A null one shows the generic error
     * right away.
     */
    private fun onInteractionsError(event: Event<ResponseBody?>) {
        val body = event.getContentIfNotHandled()
        body?.let {
            shouldRefresh = false
            binding?.content?.swipeRefresh?.isRefreshing = false
            refreshAgentStatus(object : Callback {
                override fun onComplete() {
                    binding?.content?.showError()
                }
            })
        } ?: run {
            shouldRefresh = false
            binding?.content?.swipeRefresh?.isRefreshing = false
            showMessage("Sorry, something went wrong.\n Please try again later or contact support.")
        }
    }

    /**
     * A null json keeps the previous token. Otherwise the response's nextPage value replaces it.
     */
    private fun updateNextPage(json: JsonObject?) {
        if (json != null) {
            nextPageToken = ApiResults.getString(json, "nextPage")
        }
    }

    /**
     * Turns one page of results into rows. The stale placeholder is dropped, rows are kept only if
     * their state matches the selected tab, and they are added to or replace the list. A new
     * placeholder or an empty-tab message follows, then the token is stored and the list is
     * redrawn. A missing recent array shows the generic error and reports it.
     */
    private fun onInteractionsLoaded(event: Event<JsonObject?>) {
        val json = event.getContentIfNotHandled()
        if (json != null) {
            val recent = ApiResults.getArray(json, "recent")
            if (recent != null) {
                refreshAgentStatus()
                val loaded = ArrayList<Contact>()
                for (i in 0 until recent.size()) {
                    // Each element is cast to JsonObject, so a non-object element throws here,
                    // while onActiveInteractions skips such elements.
                    val element = recent.get(i) as JsonObject
                    loaded.add(Contact(element, viewModel.refreshCompany()))
                }
                // Drop the trailing placeholder item before appending the next page.
                if (interactions.isNotEmpty()) {
                    interactions.removeAt(interactions.size - 1)
                }
                val items = ArrayList<ContactSummary>()
                for (interaction in loaded) {
                    // The selected tab decides the kept state: the incoming tab keeps "incoming",
                    // the active tab "active" and the recents tab "inactive".
                    val selected = binding?.content?.tabs?.selectedTabPosition
                    if (selected == viewModel.getTabOffset(ViewState.INCOMING) && interaction.interactedState == "incoming" ||
                        selected == viewModel.getTabOffset(ViewState.ACTIVE) && interaction.interactedState == "active" ||
                        selected == viewModel.getTabOffset(ViewState.RECENTS) && interaction.interactedState == "inactive"
                    ) {
                        items.add(ContactSummary(interaction))
                    }
                }
                // Uses the token from the request, since updateNextPage runs later. For example,
                // page one with "" replaces the list and stores the response's token "t". The next
                // scroll loads with "t" and appends. A response with no further token then stops
                // paging.
                if (nextPageToken.isNotEmpty()) {
                    interactions.addAll(items)
                } else {
                    interactions = items
                }
                binding?.content?.message?.visibility = View.INVISIBLE
                if (interactions.isEmpty()) {
                    val selected = binding?.content?.tabs?.selectedTabPosition
                    if (selected == viewModel.getTabOffset(ViewState.INCOMING)) {
                        showMessage(getString(R.string.no_incoming_interactions))
                    } else if (selected == viewModel.getTabOffset(ViewState.ACTIVE)) {
                        showMessage(getString(R.string.no_active_interactions))
                    } else if (selected != viewModel.getTabOffset(ViewState.HOME)) {
                        showMessage(getString(R.string.no_recent_interactions))
                    }
                } else {
                    binding?.content?.message?.visibility = View.INVISIBLE
                    setTabsEnabled(true)
                    // The placeholder is built from an empty JSON object and keyed by
                    // emptyItemKey. It stays last so the next page can remove it.
                    val placeholder = ContactSummary(Contact(JsonObject(), viewModel.refreshCompany()))
                    placeholder.rid = emptyItemKey
                    placeholder.summary = ""
                    placeholder.displayName = ""
                    interactions.add(placeholder)
                }
                updateNextPage(json)
                shouldRefresh = false
                showInteractions()
                binding?.content?.swipeRefresh?.isRefreshing = false
            } else {
                shouldRefresh = false
                binding?.content?.swipeRefresh?.isRefreshing = false
                showMessage("Sorry, something went wrong.\n Please try again later or contact support.")
                ErrorReporter.recordException(Exception("missing inbox"))
            }
            // Runs whenever the event had content, including the missing-inbox case.
            updateMenuButton()
            viewModel.updateAgentAvailability()
        }
    }

    private fun setupPieNoData(attributionBinding: CallAttributionBinding) {
        // The no-data text and its color show whenever the pie has no data set.
        attributionBinding.pieChart.setNoDataText(getString(R.string.no_attribution_data))
        attributionBinding.pieChart.setNoDataTextColor(ContextCompat.getColor(this, R.color.chart_primary))
        attributionBinding.pieChart.invalidate()
    }

    /**
     * Badges the incoming tab when the response lists any element and clears the badge when it
     * lists none. Elements are cast to JsonObject, as in onInteractionsLoaded. Without a stored
     * company it loads one instead.
     */
    private fun onIncomingInteractions(event: Event<JsonObject?>) {
        val json = event.getContentIfNotHandled()
        if (json != null) {
            val recent = ApiResults.getArray(json, "recent")
            val company = viewModel.refreshCompany()
            if (company == null) {
                loadCompany {}
            } else if (recent != null) {
                val loaded = ArrayList<Contact>()
                for (i in 0 until recent.size()) {
                    val element = recent.get(i) as JsonObject
                    loaded.add(Contact(element, company))
                }
                if (loaded.isNotEmpty()) {
                    showTabBadge(ViewState.INCOMING)
                } else {
                    clearTabBadge(ViewState.INCOMING)
                }
            }
        }
    }

    private fun setupBarNoData(dailyBinding: DailyCallsBinding) {
        dailyBinding.barChart.setNoDataText(getString(R.string.no_call_data))
        dailyBinding.barChart.setNoDataTextColor(ContextCompat.getColor(this, R.color.chart_primary))
        dailyBinding.barChart.invalidate()
    }

    /**
     * The view model returns a change type and text. Missing text hides the view. Positive and
     * negative changes get their own background, text color and arrow icon with 4 dp padding. Any
     * other type clears the text, background and icons.
     */
    private fun showPercentChange(value: Int?, view: TextView) {
        val change = viewModel.buildPercentChange(value)
        val background = when (change.first) {
            PercentChangeType.POSITIVE_PERCENT_CHANGE -> R.drawable.percent_positive_bg
            PercentChangeType.NEGATIVE_PERCENT_CHANGE -> R.drawable.percent_negative_bg
            else -> null
        }
        val text = change.second
        val visibility = if (text != null) {
            view.text = getString(R.string.percent_change_format, text)
            View.VISIBLE
        } else {
            View.GONE
        }
        view.visibility = visibility
        when (background) {
            R.drawable.percent_positive_bg -> {
                view.background = ContextCompat.getDrawable(this, R.drawable.percent_positive_bg)
                view.setTextColor(ContextCompat.getColor(this, R.color.percent_positive))
                view.compoundDrawablePadding = dpToPx(4)
                view.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.ic_arrow_up), null, null, null
                )
            }
            R.drawable.percent_negative_bg -> {
                view.background = ContextCompat.getDrawable(this, R.drawable.percent_negative_bg)
                view.setTextColor(ContextCompat.getColor(this, R.color.percent_negative))
                view.compoundDrawablePadding = dpToPx(4)
                view.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.ic_arrow_down), null, null, null
                )
            }
            else -> {
                view.text = getString(R.string.empty)
                view.background = null
                view.setTextColor(ContextCompat.getColor(this, R.color.percent_neutral))
                view.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    /**
     * Without a company the settings button is only disabled, and its visibility is left alone.
     * With one it is shown again, undoing showError's hiding, and enabled.
     */
    private fun updateMenuButton() {
        if (viewModel.refreshCompany() == null) {
            binding?.drawerMenu?.settingsButton?.isEnabled = false
        } else {
            binding?.drawerMenu?.settingsButton?.visibility = View.VISIBLE
            binding?.drawerMenu?.settingsButton?.isEnabled = true
        }
    }

    private fun showTopSources(sourcesBinding: TopSourcesBinding, data: HomeTabData) {
        // The section is shown as having data when the recent-activity interactions are non-empty.
        // Null interactions keep the previous list adapter.
        updateTopSourcesVisibility(sourcesBinding, !data.recentActivity?.interactions.isNullOrEmpty())
        val items = data.recentActivity?.interactions
        if (items != null) {
            @Suppress("UNCHECKED_CAST")
            setupTopSources(sourcesBinding, items as MutableList<TopSource>)
        }
    }

    /**
     * setSearchMode is told whether the home tab is selected. The title is hidden on the home tab
     * and shown elsewhere, and the search field and close button are hidden in both cases.
     */
    private fun hideSearchField(content: HomeContentBinding, isHome: Boolean) {
        ActionBarHelper.setSearchMode(this, isHome)
        val searchBar = content.searchBar
        searchBar.title.visibility = if (isHome) View.GONE else View.VISIBLE
        searchBar.searchInput.visibility = View.GONE
        searchBar.closeButton.visibility = View.GONE
        KeyboardUtils.hideKeyboard(this)
    }

    private fun setupBottomSheets() {
        // Sheets must be hideable before hide*Sheet sets STATE_HIDDEN, because BottomSheetBehavior
        // does not enter the hidden state otherwise.
        tenDlcSheetBehavior?.isHideable = true
        newInteractionSheetBehavior?.isHideable = true
        hideNewInteractionSheet()
        hideTenDlcSheet()
        // Hiding a sheet by dragging goes through the same hide method, so the drawer unlocks and
        // the overlay disappears as it does on a tap.
        newInteractionSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(view: View, slideOffset: Float) {
            }

            override fun onStateChanged(view: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    hideNewInteractionSheet()
                }
            }
        })
        tenDlcSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(view: View, slideOffset: Float) {
            }

            override fun onStateChanged(view: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    hideTenDlcSheet()
                }
            }
        })
    }

    /**
     * Off the home tab, the search field stays open when it was already visible or holds text. A
     * null text counts as holding text. On the home tab the field is always hidden.
     */
    private fun updateSearchField(content: HomeContentBinding, isHome: Boolean) {
        val isSearchVisible = content.searchBar.searchInput.visibility == View.VISIBLE
        val text = content.searchBar.searchInput.text
        val isTextEmpty = text != null && text.isEmpty()
        if (!isHome && (isSearchVisible || !isTextEmpty)) {
            showSearchField(content)
        } else {
            hideSearchField(content, isHome)
        }
    }

    /**
     * The adapter is made with the current showMaskedNumbers value, and pagination is attached
     * only when the list view exists.
     */
    private fun setupInteractionList() {
        val list = binding?.content?.interactionList
        val adapter = CallListAdapter(this, showMaskedNumbers)
        listAdapter = adapter
        list?.adapter = adapter
        val layoutManager = LinearLayoutManager(this)
        list?.layoutManager = layoutManager
        if (list != null) {
            addPaginationListener(list, layoutManager)
        }
    }

    /**
     * A tap or a downward swipe on the overlay closes both sheets. The tap reports itself handled.
     */
    private fun setupOverlayTouch() {
        binding?.overlay?.root?.setOnTouchListener(object : SwipeListener(this) {
            override fun isTapHandled(): Boolean {
                hideNewInteractionSheet()
                hideTenDlcSheet()
                return true
            }

            override fun onSwipeDown() {
                hideNewInteractionSheet()
                hideTenDlcSheet()
            }
        })
    }

    private fun selectTabAt(index: Int) {
        val tabs = binding?.content?.tabs
        if (tabs != null) {
            val tab = tabs.getTabAt(index)
            // Does nothing for a missing index or an already selected tab.
            if (tab != null && !tab.isSelected) {
                tabs.selectTab(tabs.getTabAt(index))
            }
        }
    }

    /**
     * One data set with no drawn values or highlight, whose bars take the three colors in turn. A
     * bar width of 0.5 fills half of each x step.
     */
    private fun createBarData(entries: List<BarEntry>): BarData {
        val dataSet = BarDataSet(entries, "")
        dataSet.setDrawValues(false)
        dataSet.isHighlightEnabled = false
        dataSet.colors = listOf(
            ContextCompat.getColor(this, R.color.chart_primary),
            ContextCompat.getColor(this, android.R.color.transparent),
            ContextCompat.getColor(this, R.color.chart_secondary)
        )
        val barData = BarData(arrayListOf<IBarDataSet>(dataSet))
        barData.barWidth = 0.5f
        return barData
    }

    /**
     * Dark status-bar icons in day mode or an undefined mode, light icons in night mode.
     */
    private fun setupStatusBarAppearance() {
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_UNDEFINED -> setLightStatusBars(true)
            Configuration.UI_MODE_NIGHT_NO -> setLightStatusBars(true)
            Configuration.UI_MODE_NIGHT_YES -> setLightStatusBars(false)
        }
    }

    private fun showTotalCalls(callsBinding: TotalCallsBinding, data: HomeTabData) {
        // Same rule as showFirstTimeCallers: a change that rounds to 0 hides the chip, and a null
        // leaves the decision to showPercentChange.
        val percentChange = data.totalCalls?.percentChange?.roundToInt()
        updateTotalCallsVisibility(callsBinding, percentChange == null || percentChange != 0)
        val percentView = callsBinding.totalCallsPercentChange
        showPercentChange(percentChange, percentView)
        dashboardBinding?.let {
            updateCountLabel(it, data.totalCalls?.current?.roundToInt(), true)
        }
    }

    /**
     * Must run before any dashboard data arrives, since showCallAttribution and
     * addAttributionLabels read these colors.
     */
    private fun setupChartColors() {
        callAttributionColors = listOf(
            ContextCompat.getColor(this, R.color.attribution_1),
            ContextCompat.getColor(this, R.color.attribution_2),
            ContextCompat.getColor(this, R.color.attribution_3),
            ContextCompat.getColor(this, R.color.attribution_4),
            ContextCompat.getColor(this, R.color.attribution_5),
            ContextCompat.getColor(this, R.color.attribution_6)
        )
        callAttributionBinding?.let { setupPieNoData(it) }
        dailyCallsBinding?.let { setupBarNoData(it) }
    }

    /**
     * Icons are drawn into bitmaps on every rebuild. The previous helper is detached so only one
     * handles swipes on the list.
     */
    private fun setupSwipeHelper() {
        val callIcon = drawableToBitmap(R.drawable.ic_swipe_call)
        val textIcon = drawableToBitmap(R.drawable.ic_swipe_text)
        swipeHelper?.detachHelper()
        val list = binding?.content?.interactionList
        swipeHelper = object : ButtonSwipeHelper(this, list) {
            override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val info = listAdapter?.getEntryFields(viewHolder.adapterPosition)
                val phoneNumber = info?.first
                // Only inactive rows with a valid phone number can be swiped. Returning 0 disables
                // swiping for every other row, including the placeholder.
                return if (info?.third == "inactive" && PhoneFormatter.isValidNumber(phoneNumber)) {
                    super.getSwipeDirs(recyclerView, viewHolder)
                } else {
                    0
                }
            }

            override fun createButtons(
                viewHolder: RecyclerView.ViewHolder,
                underlayButtons: MutableList<SwipeButton>
            ) {
                // The position is captured when the buttons are made, and startInteraction checks
                // it against the adapter again when tapped.
                val position = viewHolder.adapterPosition
                underlayButtons.add(SwipeButton(callIcon) { _ -> startInteraction(position, "call") })
                underlayButtons.add(SwipeButton(textIcon) { _ -> startInteraction(position, "text") })
            }
        }
    }

    /**
     * On the home tab, the list and filter button are hidden. Off it, they are shown, and the
     * banner and search field are updated for the tab.
     */
    private fun updateTabContent(position: Int) {
        val isHome = viewModel.getTabNameForIndex(position) == "home"
        val content = binding?.content
        if (content != null) {
            updateRestrictionBannerForTab(content, isHome)
            updateSearchField(content, isHome)
            content.listContainer.visibility = if (isHome) View.GONE else View.VISIBLE
            content.filterButton.visibility = if (!isHome) View.VISIBLE else View.GONE
        }
    }

    /**
     * Any incoming, inactive or active interaction counts as visible. A "recent" one counts only
     * while the tab at index 2 is selected.
     */
    private fun isVisibleInCurrentTab(details: InteractionApi): Boolean {
        if ("incoming" == details.interactedState || "inactive" == details.interactedState || "active" == details.interactedState) {
            return true
        }
        val onRecentsTab = binding?.content?.tabs?.selectedTabPosition == 2
        return onRecentsTab && "recent" == details.interactedState
    }

    private fun showTabBadge(tab: ViewState) {
        Log.logTrace()
        val index = viewModel.getTabOffset(tab)
        // Creates the badge if needed and colors it with the badge color.
        binding?.content?.tabs?.getTabAt(index)?.orCreateBadge?.setBackgroundColor(getColorCompat(R.color.badge))
    }

    /**
     * Updates the daily bar chart. When a bar data set already exists, only its entries and the
     * axis maximum change. Otherwise a new chart is set up with labels and maximum from the view
     * model.
     */
    private fun showDailyCalls(dailyBinding: DailyCallsBinding, data: HomeTabData) {
        // Null when there are no metrics. It is true only when every day has zero answered and
        // zero missed calls.
        val allZero = data.unansweredCalls?.metrics?.all { it.answeredCount == 0 && it.missedCount == 0 }
        val isEmpty = data.unansweredCalls?.metrics.isNullOrEmpty()
        val days = data.unansweredCalls?.metrics
        if (days != null) {
            val (entries, labels, maximum) = viewModel.buildUnansweredChart(days)
            if (dailyBinding.barChart.data != null && dailyBinding.barChart.data.dataSetCount > 0) {
                setAxisMaximum(dailyBinding, maximum.toFloat())
                val dataSet = dailyBinding.barChart.data.getDataSetByIndex(0) as? BarDataSet
                dataSet?.setEntries(entries)
                dailyBinding.barChart.data.notifyDataChanged()
                dailyBinding.barChart.notifyDataSetChanged()
            } else {
                val barData = createBarData(entries)
                dailyBinding.barChart.data = barData
                dailyBinding.barChart.invalidate()
                setupBarChart(dailyBinding, labels, maximum.toFloat())
            }
        }
        // Shows the empty view when metrics are missing or empty, or when every day is zero. For
        // example, a week of 0/0 days hides the chart.
        updateDailyCallsVisibility(dailyBinding, isEmpty || allZero == true)
    }

    private fun isHomeTabSelected(): Boolean =
        viewModel.getTabNameForIndex(getSelectedTabPosition()) == "home"

    private fun setupTabListener() {
        binding?.content?.tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            // Only selection is forwarded to the view model. Reselecting or leaving a tab does
            // nothing here.
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewModel.onTabSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Off the home tab the whole container is hidden. On it, either the chart group or the empty
     * view shows, depending on isEmpty.
     */
    private fun updateAttributionVisibility(attributionBinding: CallAttributionBinding, isEmpty: Boolean) {
        val isHome = isHomeTabSelected()
        attributionBinding.container.visibility = if (isHome) View.VISIBLE else View.GONE
        attributionBinding.chartGroup.visibility = if (isHome && !isEmpty) View.VISIBLE else View.GONE
        attributionBinding.emptyView.visibility = if (!isHome || !isEmpty) View.GONE else View.VISIBLE
    }

    /**
     * shouldRefresh goes true first, so the pagination listener cannot request the same page again
     * until onInteractionsLoaded or an error clears it.
     */
    private fun loadInteractions() {
        Log.logTrace()
        shouldRefresh = true
        binding?.content?.message?.visibility = View.INVISIBLE
        setTabsEnabled(true)
        delaySetRefreshing()
        viewModel.loadCallLists()
        loadCurrentTab()
    }

    /**
     * Builds the banner for the level. After the trial it has a bold title, role-specific text and
     * an underlined link. Before registration it has an info style, and it also fills the
     * registration sheet, with a form button for admins only. Every other level gets a warning
     * style with an action that only admins can tap.
     */
    private fun showRestrictionBanner(restriction: Pair<RestrictionLevel?, String>) {
        val level = restriction.first
        val isAdmin = restriction.second == "admin"
        val text = SpannableStringBuilder()
        val textColor: Int
        val backgroundColor: Int
        if (level == RestrictionLevel.AFTER_TEN_DLC_TRIAL_RESTRICTION) {
            textColor = getColor(R.color.banner_warning_text)
            backgroundColor = getColor(R.color.banner_warning_background)
            text.bold { append(getString(R.string.trial_restricted_title)) }
            text.append(" ")
            // SpannableStringBuilder.append returns the same builder, so builder is text and the
            // underlined link is added to the banner text.
            val builder = (if (isAdmin) {
                text.append(getString(R.string.trial_restricted_admin))
            } else {
                text.append(getString(R.string.trial_restricted_agent))
            }).append(" ")
            builder.underline { append(getString(R.string.trial_restricted_link)) }
            binding?.content?.restrictionBanner?.isClickable = true
            binding?.content?.restrictionBanner?.text = text
        } else if (level == RestrictionLevel.BEFORE_TEN_DLC_RESTRICTION) {
            textColor = getColor(R.color.banner_info_text)
            backgroundColor = getColor(R.color.banner_info_background)
            val builder = text.append(getString(R.string.registration_required)).append(" ")
            builder.bold { append(getString(R.string.registration_deadline)) }
            binding?.content?.restrictionBanner?.isClickable = true
            // The link is HTML parsed into spans, and LinkMovementMethod below makes them tappable
            // inside the sheet.
            val formLink = HtmlCompat.fromHtml(getString(R.string.registration_form_link), 0)
            val sheetText = SpannableStringBuilder()
            sheetText.append(getString(R.string.registration_info))
                .append(getString(R.string.registration_separator))
                .append(formLink)
            binding?.tenDlcSheet?.message?.text = sheetText
            binding?.tenDlcSheet?.message?.movementMethod = LinkMovementMethod.getInstance()
            if (isAdmin) {
                binding?.tenDlcSheet?.formButton?.visibility = View.VISIBLE
            } else {
                binding?.tenDlcSheet?.formButton?.visibility = View.GONE
            }
        } else {
            textColor = getColor(R.color.banner_warning_text)
            backgroundColor = getColor(R.color.banner_warning_background)
            text.bold { append(getString(R.string.restricted_title)) }
            text.append(getString(R.string.restricted_message)).append(" ")
            if (isAdmin) {
                text.underline { append(getString(R.string.restricted_admin_action)) }
            } else {
                text.append(getString(R.string.restricted_agent_action))
            }
            // In the general restricted case only admins get a clickable banner.
            // onRestrictionBannerClicked acts only for admins at AFTER_TEN_DLC_RESTRICTION.
            binding?.content?.restrictionBanner?.isClickable = isAdmin
        }
        binding?.content?.restrictionBanner?.setTextColor(textColor)
        binding?.content?.restrictionBanner?.setBackgroundColor(backgroundColor)
        binding?.content?.restrictionBanner?.text = text
        binding?.content?.restrictionBanner?.visibility = View.VISIBLE
    }

    /**
     * The chip needs both showChange and the home tab. showContent set to false hides the body
     * even on the home tab.
     */
    private fun updateFirstTimeCallersVisibility(
        callersBinding: FirstTimeCallersBinding,
        showChange: Boolean,
        showContent: Boolean = true
    ) {
        val isHome = isHomeTabSelected()
        callersBinding.firstTimeCallersPercentChange.visibility = if (showChange && isHome) View.VISIBLE else View.GONE
        callersBinding.contentView.visibility = if (!isHome || !showContent) View.GONE else View.VISIBLE
    }

    /**
     * Sends the load for the selected tab. With no selection, it selects the availability tab and
     * loads its page. On the home tab, it stops the spinner and asks for the company overview. On
     * a list tab, it loads the next page unless the list already looks complete.
     */
    private fun loadCurrentTab() {
        val tabs = binding?.content?.tabs
        val selected = tabs?.selectedTabPosition
        updateDashboardVisibility()
        // A null selection, meaning there is no tab strip, is treated as a list tab.
        if (selected == null || selected != -1) {
            if (selected == null || selected != viewModel.getTabOffset(ViewState.HOME)) {
                if (interactions.isNotEmpty()) {
                    // A non-empty list with no next page and no search counts as complete. Only a
                    // refresh already in progress, as after a pull-to-refresh, gets past this.
                    // Otherwise the call stops, refreshes the status and shows the error if no
                    // status came back.
                    if (nextPageToken.isEmpty() && searchQuery.isEmpty()) {
                        val isRefreshing = binding?.content?.swipeRefresh?.isRefreshing == true
                        if (!isRefreshing) {
                            shouldRefresh = false
                            binding?.content?.swipeRefresh?.isRefreshing = false
                            refreshAgentStatus(object : Callback {
                                override fun onComplete() {
                                    if (viewModel.getAgentStatus().isNullOrEmpty()) {
                                        binding?.content?.showError()
                                    }
                                }
                            })
                            return
                        }
                    }
                }
                // Falls back to the availability index when the selection is missing.
                val position = if (selected != null && selected != -1) selected else viewModel.getAvailabilityIndex()
                val state = viewModel.getTabNameForIndex(position)
                viewModel.loadNextPage(state, searchQuery, false, nextPageToken)
            } else {
                shouldRefresh = false
                binding?.content?.swipeRefresh?.isRefreshing = false
                val company = viewModel.refreshCompany()
                // Without a company, the overview is not requested, and the dashboard keeps its
                // current content.
                if (company != null) {
                    viewModel.loadCompanyOverview(company.maskedId, company.timeZone)
                }
            }
        } else {
            val position = viewModel.getAvailabilityIndex()
            tabs?.let { it.selectTab(it.getTabAt(position)) }
            val state = viewModel.getTabNameForIndex(position)
            viewModel.loadNextPage(state, searchQuery, false, nextPageToken)
        }
    }

    /**
     * Picks the tab to open and then reloads it. An INTERACTION_STATE extra maps to the incoming,
     * active or recents tab, with any unknown value going to recents. The extra is removed so
     * later calls keep the user's own selection.
     */
    private fun selectInitialTab() {
        Log.logTrace()
        Log.logIntentExtras(intent)
        val interactionState = intent.getStringExtra("INTERACTION_STATE")
        // Starts from the current selection, which can be -1 when nothing is selected, or from the
        // availability index without a tab strip.
        var position = binding?.content?.tabs?.selectedTabPosition ?: viewModel.getAvailabilityIndex()
        if (interactionState != null) {
            position = when (interactionState) {
                viewModel.getTabName(ViewState.INCOMING) -> viewModel.getTabOffset(ViewState.INCOMING)
                viewModel.getTabName(ViewState.ACTIVE) -> viewModel.getTabOffset(ViewState.ACTIVE)
                else -> viewModel.getTabOffset(ViewState.RECENTS)
            }
            intent.removeExtra("INTERACTION_STATE")
        }
        val tabs = binding?.content?.tabs
        if (tabs != null) {
            val tab = tabs.getTabAt(position)
            if (tab != null && !tab.isSelected) {
                tabs.selectTab(tabs.getTabAt(position))
            }
        }
        updateTabContent(position)
        clearInteractions()
        reload()
    }

    /**
     * Off the home tab all three views are hidden. On it, either the list or the empty view shows.
     */
    private fun updateTopSourcesVisibility(sourcesBinding: TopSourcesBinding, hasData: Boolean) {
        val isHome = isHomeTabSelected()
        sourcesBinding.container.visibility = if (isHome) View.VISIBLE else View.GONE
        sourcesBinding.emptyView.visibility = if (isHome && !hasData) View.VISIBLE else View.GONE
        sourcesBinding.sourcesList.visibility = if (!isHome || !hasData) View.GONE else View.VISIBLE
    }

    /**
     * The view model's failure stream delivers the HomeTabData that fills every dashboard section.
     * requestError hides each section's content or shows its empty state instead.
     */
    private fun observeHomeData() {
        viewModel.failure.observe(this) { event ->
            if (event != null) {
                val data = event.getContentIfNotHandled()
                if (data != null) {
                    totalCallsBinding?.let { showTotalCalls(it, data) }
                    firstTimeCallersBinding?.let { showFirstTimeCallers(it, data) }
                    topSourcesBinding?.let { showTopSources(it, data) }
                    callSummaryBinding?.let { showCallSummary(it, data) }
                    trafficBinding?.let { showTraffic(it, data) }
                    callAttributionBinding?.let { showCallAttribution(it, data) }
                    dailyCallsBinding?.let { showDailyCalls(it, data) }
                }
            }
        }
        viewModel.requestError.observe(this) { event ->
            if (event != null && event.getContentIfNotHandled() != null) {
                totalCallsBinding?.let { updateTotalCallsVisibility(it, false, false) }
                firstTimeCallersBinding?.let { updateFirstTimeCallersVisibility(it, false, false) }
                topSourcesBinding?.let { updateTopSourcesVisibility(it, false) }
                callSummaryBinding?.contentGroup?.visibility = View.GONE
                trafficBinding?.let { updateTrafficVisibility(it) }
                callAttributionBinding?.let { updateAttributionVisibility(it, true) }
                dailyCallsBinding?.let { updateDailyCallsVisibility(it, true) }
            }
        }
    }

    private fun updateUserName() {
        binding?.drawerMenu?.userButton?.text = viewModel.getUserName()
    }

    private fun updateTotalCallsVisibility(
        callsBinding: TotalCallsBinding,
        showChange: Boolean,
        showContent: Boolean = true
    ) {
        val isHome = isHomeTabSelected()
        callsBinding.totalCallsPercentChange.visibility = if (showChange && isHome) View.VISIBLE else View.GONE
        callsBinding.contentView.visibility = if (!isHome || !showContent) View.GONE else View.VISIBLE
    }

    private fun showInteractions() {
        // Rebuilds the adapter from the whole list on every page, placeholder included.
        listAdapter?.initLists()
        for (i in 0 until interactions.size) {
            val item = interactions[i]
            listAdapter?.addEntry(item)
        }
        listAdapter?.notifyDataSetChanged()
    }

    /**
     * Each change of role re-checks whether the home tab should be present.
     */
    private fun observeUserRole(content: HomeContentBinding) {
        viewModel.role.observe(this) {
            updateDashboardTab(content)
        }
    }

    /**
     * Inflates the root binding, then binds every dashboard section on the dashboard's root view,
     * so each section finds its views inside it. A missing dashboard leaves the section bindings
     * null.
     */
    private fun bindViews() {
        val homeBinding = ActivityHomeBinding.inflate(layoutInflater)
        binding = homeBinding
        val dashboardRoot = homeBinding?.content?.dashboard?.root
        if (dashboardRoot != null) {
            val dashboard = DashboardBinding.bind(dashboardRoot)
            dashboardBinding = dashboard
            val layout = dashboard?.root
            if (layout != null) {
                companyHeaderBinding = CompanyHeaderBinding.bind(layout)
                totalCallsBinding = TotalCallsBinding.bind(layout)
                firstTimeCallersBinding = FirstTimeCallersBinding.bind(layout)
                topSourcesBinding = TopSourcesBinding.bind(layout)
                callSummaryBinding = CallSummaryBinding.bind(layout)
                callAttributionBinding = CallAttributionBinding.bind(layout)
                trafficBinding = TrafficBinding.bind(layout)
                dailyCallsBinding = DailyCallsBinding.bind(layout)
            }
        }
    }

    /**
     * Fires only while scrolling down. For example, with 10 rows visible from index 40 of 50, 40 +
     * 10 >= 50 loads more, but only when no load is pending and a next-page token exists. The
     * count includes the placeholder row.
     */
    private fun addPaginationListener(list: RecyclerView, layoutManager: LinearLayoutManager) {
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    visibleItemCount = layoutManager.childCount
                    totalItemCount = layoutManager.itemCount
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    if (!shouldRefresh && visibleItemCount + firstVisibleItem >= totalItemCount &&
                        nextPageToken.isNotEmpty()
                    ) {
                        loadInteractions()
                    }
                }
            }
        })
    }

    private fun openAgencyList() {
        closeDrawer()
        // companyListOpen stays false here, so closing the drawer for the agency list still runs
        // loadCompany.
        listIntent = Intent(this, ListActivity::class.java).apply {
            putExtra("DATA_TYPE", ParticipantRole.AGENCY)
        }
        listIntent?.putExtra("LIST_TITLE", getString(R.string.agency))
        listIntent?.let { agencyListLauncher.launch(it) }
    }

    /**
     * Wires every view-model stream to its handler, except the dashboard observers, which are
     * added only when the fullStoryFlag event says the dashboard is visible. Events read with
     * getContentIfNotHandled act once.
     */
    private fun observeViewModel() {
        viewModel.dataReady.observe(this) { event ->
            event.getContentIfNotHandled()?.let {
                viewModel.loadProfile()
                checkNotificationSettings()
            }
        }
        // combineLatest pairs restriction status with role, so the banner is recalculated when
        // either changes.
        combineLatest(viewModel.restrictionStatus, viewModel.role).observe(this) { restriction ->
            updateRestrictionBanner(restriction)
        }
        // settingsResult carries the list pages, and errorBody carries the failures.
        viewModel.settingsResult.observe(this) { event ->
            onInteractionsLoaded(event)
        }
        viewModel.errorBody.observe(this) { event ->
            onInteractionsError(event)
        }
        viewModel.incomingCalls.observe(this) { event ->
            onIncomingInteractions(event)
        }
        viewModel.activeCalls.observe(this) { event ->
            onActiveInteractions(event)
        }
        // A tab change re-applies tab content, empties the list and loads page one for the new
        // tab.
        viewModel.tabsChanged.observe(this) { event ->
            event.getContentIfNotHandled()?.let {
                updateTabContent(getSelectedTabPosition())
                clearInteractions()
                reload()
            }
        }
        viewModel.showAlert.observe(this) { event ->
            event.getContentIfNotHandled()?.let {
                showMaskedNumbers = it
            }
        }
        viewModel.fullStoryFlag.observe(this) { event ->
            event.getContentIfNotHandled()?.let { visible ->
                val content = binding?.content
                if (content != null) {
                    if (visible) {
                        observeUserRole(content)
                        observeHomeData()
                    } else {
                        updateDashboardTab(content)
                    }
                }
            }
        }
    }

    /**
     * Any availability message from the channel triggers a full status refresh.
     */
    private fun onAgentStatusMessage() {
        Log.logTrace()
        refreshAgentStatus()
    }

    /**
     * Both axes share one maximum so they stay aligned.
     */
    private fun setAxisMaximum(dailyBinding: DailyCallsBinding, maximum: Float) {
        dailyBinding.barChart.axisLeft.axisMaximum = maximum
        dailyBinding.barChart.axisRight.axisMaximum = maximum
    }

    override fun createStopReceiver(): BroadcastReceiver =
        ActiveCallBarReceiver(this)

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        return true
    }

    fun getScreenTitle(): String =
        getString(R.string.screen_name)

    fun getColorCompat(colorRes: Int): Int =
        ContextCompat.getColor(this, colorRes)

    /**
     * With no active call, the call-list button is enabled and the drawer has no top margin. With
     * an active call, the button is disabled and the drawer layout moves down by the call bar's
     * height.
     */
    override fun updateCallBar() {
        val call: Call? = CallManager.getInstance()?.activeCall
        var topMargin = 0
        if (call == null) {
            binding?.drawerMenu?.callListButton?.isEnabled = true
            binding?.drawerMenu?.callListButton?.setOnClickListener { openCallList() }
        } else {
            binding?.drawerMenu?.callListButton?.isEnabled = false
            binding?.drawerMenu?.callListButton?.setOnClickListener(null)
            topMargin = resources.getDimensionPixelSize(R.dimen.call_bar_height)
        }
        val params = binding?.drawerLayout?.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null) {
            params.topMargin = topMargin
            // The params are reassigned so the layout applies the new margin.
            binding?.drawerLayout?.layoutParams = params
        }
    }

    override fun getDimensionPixelSize(dimenRes: Int): Int =
        resources.getDimensionPixelSize(dimenRes)

    /**
     * Clears the query, resets the tab's content and loads page one without a search.
     */
    fun onSearchCleared() {
        searchQuery = ""
        updateTabContent(getSelectedTabPosition())
        clearInteractions()
        loadInteractions()
    }

    /**
     * Looks the drawable up by name. An unknown name gives id 0, which ContextCompat.getDrawable
     * rejects by throwing.
     */
    override fun getDrawable(name: String): Drawable? =
        ContextCompat.getDrawable(this, resources.getIdentifier(name, "drawable", packageName))

    override fun getHighlightedItemId(): String =
        currentFilter

    /**
     * The margin and the call-list button change only when the drawer has margin layout params.
     */
    override fun hideCallBar() {
        val params = binding?.drawerLayout?.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null) {
            params.topMargin = 0
            binding?.drawerLayout?.layoutParams = params
            binding?.drawerMenu?.callListButton?.isEnabled = true
            binding?.drawerMenu?.callListButton?.setOnClickListener { openCallList() }
        }
    }

    override fun getEmptyItemKey(): String = emptyItemKey

    /**
     * super is not called, so Back leaves this activity where it is.
     */
    override fun onBackPressed() {
        Log.logTrace()
    }

    /**
     * Sets up the screen in order. Views are bound before setContentView, the sheet behaviors
     * exist before setupBottomSheets hides them, and the permissions launcher is registered before
     * the activity starts. Observers are attached last, after every view they touch is ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.logTrace()
        super.onCreate(savedInstanceState)
        bindViews()
        setContentView(binding?.root)
        setupStatusBarAppearance()
        applyFullStoryMasks()
        ActionBarHelper.setupToolbar(this)
        ActionBarHelper.setupStatusBar(this)
        val searchInput = binding?.content?.searchBar?.searchInput
        if (searchInput != null) {
            searchInput.setOnEditorActionListener { _, actionId, event ->
                handleSearchAction(searchInput, actionId, event)
            }
        }
        // Runs before the observers, so the home tab is in place before the first tab-driven load.
        binding?.content?.tabs?.let { setupDashboardTab(it) }
        stopActiveCallNotification()
        binding?.tenDlcSheet?.root?.let { tenDlcSheetBehavior = BottomSheetBehavior.from(it) }
        binding?.newInteractionSheet?.root?.let { newInteractionSheetBehavior = BottomSheetBehavior.from(it) }
        // A pull runs reload. loadCurrentTab lets it through even for a complete list because the
        // spinner is already refreshing.
        binding?.content?.swipeRefresh?.setOnRefreshListener { reload() }
        viewModel.loadFeatureFlags()
        setupChartColors()
        setupTabListener()
        setupBottomSheets()
        setupOverlayTouch()
        binding?.content?.restrictionBanner?.setOnClickListener { onRestrictionBannerClicked() }
        binding?.tenDlcSheet?.formButton?.setOnClickListener {
            startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://docs.google.com/forms/d/e/1FAIpQLSeVGisj5NJf3mFi6VvLHl6Y1-PifhItaVKaQSF2plFFRPTYNQ/viewform")
                )
            )
        }
        binding?.content?.filterButton?.setOnClickListener { toggleNewInteractionSheet() }
        binding?.newInteractionSheet?.callButton?.setOnClickListener {
            hideNewInteractionSheet()
            // A new call or text opens the dialer with an empty number and name.
            IntentNavigator.launchDialer(DialerInfo("", "", "call", isSoftPhoneEnabled = showMaskedNumbers), this)
        }
        binding?.newInteractionSheet?.textButton?.setOnClickListener {
            hideNewInteractionSheet()
            IntentNavigator.launchDialer(DialerInfo("", "", "text", isSoftPhoneEnabled = showMaskedNumbers), this)
        }
        setupToolbar()
        setupInteractionList()
        reconnectActiveCall()
        updateAgentStatus()
        refreshAgentStatusIfNeeded()
        permissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            onPermissionResult(results)
        }
        observeViewModel()
    }

    override fun onDestroy() {
        Log.logTrace()
        super.onDestroy()
    }

    /**
     * A push-notification type selects a tab. An SMS notification goes to index 0 while the
     * dashboard is available, and every other type goes to recents.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val notificationType = intent?.getStringExtra("PUSH_NOTIFICATION_TYPE")
        if (notificationType != null) {
            selectTabAt(
                if (notificationType == "sms" && viewModel.updateAgentAvailability()) 0
                else viewModel.getTabOffset(ViewState.RECENTS)
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Log.logTrace()
        // While showMaskedNumbers is true the home button toggles the drawer. Otherwise it always
        // opens it.
        if (item.itemId == android.R.id.home) {
            if (showMaskedNumbers) {
                if (binding?.drawerLayout?.isDrawerOpen(GravityCompat.START) == true) {
                    closeDrawer()
                } else {
                    openDrawer()
                }
            } else {
                openDrawer()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {}

    /**
     * The drawer and header texts are refreshed every time the options menu is prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        updateHeader()
        return true
    }

    /**
     * Both channels are subscribed again on every resume. The company is loaded here only when none
     * is selected; otherwise onResumeFragments, which always follows, reloads it.
     */
    override fun onResume() {
        Log.logTrace()
        subscribeAgentStatusChannel()
        subscribeInteractionChannel()
        showPendingNotice()
        if (viewModel.refreshCompany() == null) {
            loadCompany {}
        }
        refreshHeaderIfChanged()
        super.onResume()
    }

    /**
     * Loads the company on every fragment resume. When the view model asks for it, the permissions
     * overview dialog is shown and both permissions are marked as asked. This step runs only when
     * loadCompany takes its stored-company path.
     */
    override fun onResumeFragments() {
        Log.logTrace()
        super.onResumeFragments()
        loadCompany {
            if (viewModel.shouldShowPermissionsOverview()) {
                PermissionsOverviewDialogFragment()
                    .show(supportFragmentManager, "PermissionsOverviewDialogFragment")
                viewModel.updatePermission(System.currentTimeMillis(), PermissionType.MICROPHONE)
                viewModel.updatePermission(System.currentTimeMillis(), PermissionType.NOTIFICATION)
            }
        }
    }

    /**
     * Both sheets start hidden on every start, and the call lists and any notice are requested
     * again.
     */
    override fun onStart() {
        Log.logTrace()
        hideTenDlcSheet()
        viewModel.loadCallLists()
        hideNewInteractionSheet()
        checkForNotice()
        // The search bar gets 30 px of start padding while started. onStop sets it back to 0.
        binding?.content?.searchBar?.root?.setPadding(30, 0, 0, 0)
        // The direct permission request and the overview dialog never both run. The request waits
        // while the overview is still due.
        if (!viewModel.shouldShowPermissionsOverview() && viewModel.shouldRequestPermissions()) {
            PermissionManager.requestRequiredPermissions(this, permissionRequest)
        }
        super.onStart()
    }

    override fun onStop() {
        Log.logTrace()
        binding?.content?.searchBar?.root?.setPadding(0, 0, 0, 0)
        super.onStop()
    }

    fun getSearchQuery(): String = searchQuery

    fun clearHighlightedItem() {
        currentFilter = ""
        listAdapter?.notifyDataSetChanged()
    }

    /**
     * Opens the details screen with the row's name, rid and interaction type.
     */
    override fun onContactSelected(item: ContactSummary) {
        val request = DetailsIntentData(
            item.displayName,
            item.rid,
            item.interactedType,
            isSoftPhoneEnabled = showMaskedNumbers
        )
        IntentNavigator.launchDetails(request, this)
    }

    fun onSearchQueryChanged(queryText: String) {
    }

    /**
     * Reads the stateIcon key from the state JSON that InteractionStates returns for this state
     * and the item's visual.
     */
    override fun getIconKey(state: String, item: ContactSummary): String {
        val visualState = state ?: ""
        return InteractionStates.getInteractionJson(visualState, item.visual).get("stateIcon").asString
    }

    /**
     * The list row of the user's own call leads back to the call screen.
     */
    override fun onCurrentCallSelected() {
        val intent = Intent(this, ActiveCallActivity::class.java)
        intent.action = "ACTION_SHOW_ANSWERED_CALL_UI"
        startActivity(intent)
    }

    /**
     * Both user-id accessors return the same view-model user id.
     */
    override fun getCurrentUserId(): String = viewModel.getUserId()

    override fun getAgentUserId(): String = viewModel.getUserId()

    override fun getDisplayFallback(): String = getString(R.string.unknown)

    /**
     * The dashboard's Compose sections read the view model through this.
     */
    fun viewModelOf(): HomeViewModel = viewModel

    /**
     * Completion hook for refreshAgentStatus, used to show the error view once the status is
     * known.
     */
    interface Callback {
        fun onComplete()
    }

    /**
     * Tab identities. This activity turns them into indexes and names through
     * viewModel.getTabOffset and getTabName.
     */
    enum class ViewState(val position: Int) {
        HOME(0),
        INCOMING(1),
        ACTIVE(2),
        RECENTS(3);

        companion object
    }

    companion object
}
