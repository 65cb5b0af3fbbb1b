/*
 * Shows one SMS conversation on the details screen, loads it from the server page by page, and
 * lets the agent claim or release it. onViewCreated takes the interaction from the activity-shared
 * DetailsViewModel and installs a listener on the shared PeopleInteractionChannel. For sms
 * interactions it then fetches the first page and passes it to displaySmsConversation, which
 * builds the adapter and, unless the interaction is incoming, a scroll listener that fetches older
 * pages. The view model carries caller values and claim or unclaim triggers in, and carries
 * visibility changes and detail events out. isLoadingMore is shared with SmsLayoutManager and the
 * adapter callback, and it gates paging.
 */
package com.renrelin.leadcenter.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapters.SmsConversationAdapter
import app.calls.ApiRequests
import app.calls.ErrorReporter
import app.calls.Dialogs
import app.calls.Log
import app.calls.PeopleInteractionChannel
import app.calls.PhoneFormatter
import app.calls.PrefStore
import app.calls.RestrictionLevel
import app.calls.ToastHelper
import app.calls.UrlBuilder
import app.calls2.Interaction
import app.calls2.InteractionApi
import app.calls2.InteractionInfo
import app.calls2.SmsInteractions
import app.calls2.SmsMessage
import app.navigation.InteractionMessageListener
import app.ui.binding.ResultsScreenBinding
import app.utils.AgentMapper

import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.activities.DetailsActivity
import com.renrelin.leadcenter.viewmodels.DetailsViewModel
import com.fullstory.FS
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SmsFragment : Fragment() {
    /**
     * Scoped to the activity, so this fragment and DetailsActivity read and post through the same
     * view model instance.
     */
    private val viewModel: DetailsViewModel by activityViewModels()
    private var binding: ResultsScreenBinding? = null
    /**
     * Read once in onViewCreated; its interactedType decides whether anything loads, and its
     * interactedState ("incoming" or not) decides page size, paging and which buttons show.
     */
    private var interaction: Interaction? = null
    /**
     * Starts from callerNumber and follows that LiveData. A successful first-page fetch replaces
     * it with the first item's id. It is passed to the URL, to claim and unclaim, and to the event
     * match.
     */
    private var conversationId: String? = null
    /**
     * Starts from callerName; if blank when a fetch starts it becomes the preferred company id,
     * and claimSms compares against that same id to decide on a refresh.
     */
    private var phoneNumber: String? = ""
    private var adapter: SmsConversationAdapter? = null
    /**
     * Handed to the adapter by reference; when page > 1, its current contents are appended after
     * the newly fetched older messages.
     */
    private val messages: MutableList<SmsMessage> = mutableListOf()
    /**
     * 1-based page of the last request; pageCount comes from the response's totalPages (1 when
     * absent), and paging stops once page reaches it.
     */
    private var page = 1
    /**
     * Overwritten on every fetch: 1 for incoming interactions, 10 otherwise.
     */
    private var pageSize = 10
    private var pageCount = 1
    private var canClaim = true
    /**
     * Evaluated once when the fragment is constructed, so a role change is seen only by a new
     * fragment instance.
     */
    private val isAdmin = PrefStore.getUserRole() == "admin"
    /**
     * True while a fetch or a layout is pending; fetchMessages, the adapter's onImagesLoaded and
     * SmsLayoutManager all clear it, and the scroll listener will not page while it is set.
     */
    internal var isLoadingMore: Boolean = false
    /**
     * Remembers the listener this fragment installed, so onDestroy removes it only if the channel
     * still holds this exact object.
     */
    private var peopleListener: InteractionMessageListener? = null

    private val detailsViewModel
        get() = viewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ResultsScreenBinding.inflate(inflater, container, false)
        // Returns the inflated root; the super call is only reached when binding is null.
        return binding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tags the root view with FullStory's fs-unmask class.
        FS.addClass(binding?.root, "fs-unmask")
        // The interaction must be read before the type check below; the people listener is
        // registered right after, before any fetch.
        interaction = detailsViewModel.interactionDetails.value
        registerPusher()
        // Initial values only; observeViewModel keeps both fields in step with later changes.
        conversationId = detailsViewModel.callerNumber.value
        phoneNumber = detailsViewModel.callerName.value
        observeViewModel()
        if (interaction?.interactedType == "sms") {
            updateInputViews()
            isLoadingMore = true
            // updateInputViews has already run, so the first success only has to build the list.
            fetchMessages(object : MessagesListener {
                override fun onSuccess(messages: List<SmsMessage>) {
                    displaySmsConversation(messages)
                }

                override fun onFailure() {
                    // On a first-load failure, the list, loading indicator and SMS input are
                    // hidden and a message with a tappable caption is shown instead.
                    isLoadingMore = false
                    binding?.contentGroup?.visibility = View.GONE
                    binding?.recyclerView?.visibility = View.GONE
                    binding?.loadingGroup?.visibility = View.GONE
                    detailsViewModel.setViewVisibility(
                        Pair(
                            DetailsViewModel.SmsView.SMS_INPUT,
                            false
                        )
                    )
                    binding?.subtitleText?.visibility = View.VISIBLE
                    binding?.subtitleText?.text =
                        activity?.getString(R.string.q1)
                    binding?.captionText?.visibility = View.VISIBLE
                    binding?.captionText?.setOnClickListener {
                        isLoadingMore = true
                        // Retry path: a success here calls updateInputViews again, because the
                        // failure above hid the input. A second failure hides the caption, so no
                        // further retry is offered.
                        fetchMessages(object : MessagesListener {
                            override fun onSuccess(messages: List<SmsMessage>) {
                                updateInputViews()
                                displaySmsConversation(messages)
                            }

                            override fun onFailure() {
                                isLoadingMore = false
                                binding?.subtitleText?.visibility = View.VISIBLE
                                binding?.subtitleText?.text =
                                    activity?.getString(R.string.r1)
                                binding?.captionText?.visibility = View.GONE
                            }
                        })
                    }
                }
            })
        } else {
            // Non-sms interactions show no list and also hide the SMS input and the
            // close-conversation button.
            binding?.contentGroup?.visibility = View.GONE
            binding?.recyclerView?.visibility = View.GONE
            binding?.loadingGroup?.visibility = View.GONE
            detailsViewModel.setViewVisibility(Pair(DetailsViewModel.SmsView.SMS_INPUT, false))
            detailsViewModel.setViewVisibility(
                Pair(
                    DetailsViewModel.SmsView.CLOSE_CONVERSATION_BTN,
                    false
                )
            )
        }

    }

    /**
     * All observers use viewLifecycleOwner, so they stop when the view is destroyed. trigger leads
     * to the unclaim confirmation, smsEvents to claimSms, and loading toggles the loading group.
     * Each event is acted on only when getContentIfNotHandled yields content.
     */
    private fun observeViewModel() {
        detailsViewModel.callerNumber.observe(viewLifecycleOwner) {
            conversationId = it
        }
        detailsViewModel.callerName.observe(viewLifecycleOwner) {
            phoneNumber = it
        }
        detailsViewModel.trigger.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.run {
                showConfirmDialog()
            }
        }
        detailsViewModel.smsEvents.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.run {
                claimSms()
            }
        }
        detailsViewModel.loading.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.run {
                binding?.loadingGroup?.visibility = if (this) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Shows the restriction banner for either 10DLC level, otherwise hides the header. Incoming
     * interactions keep contentGroup and the claim button. For others, the claim button goes away,
     * the list gets a 4 dp bottom margin, and contentGroup, made visible first, is hidden again at
     * the end.
     */
    private fun updateInputViews() {
        when (PrefStore.getSmsRestrictionType()) {
            RestrictionLevel.AFTER_TEN_DLC_TRIAL_RESTRICTION,
            RestrictionLevel.AFTER_TEN_DLC_RESTRICTION -> setupRestrictionBanner()
            else -> binding?.headerText?.visibility = View.GONE
        }
        binding?.contentGroup?.visibility = View.VISIBLE
        binding?.recyclerView?.visibility = View.VISIBLE
        // Tells the activity to set up its SMS input views, which live outside this fragment's
        // binding.
        detailsViewModel.postDetailsEvent(DetailsViewModel.DetailsEvent.SET_SMS_INPUT_VIEWS)

        if (interaction?.interactedState == "incoming") {
            detailsViewModel.setViewVisibility(
                Pair(
                    DetailsViewModel.SmsView.CLAIM_SMS_BTN,
                    true
                )
            )
            binding?.contentGroup?.visibility = View.VISIBLE
            binding?.titleText?.visibility = View.VISIBLE
        } else {
            detailsViewModel.setViewVisibility(
                Pair(
                    DetailsViewModel.SmsView.CLAIM_SMS_BTN,
                    false
                )
            )
            // Bottom margin of 4 dp, converted to pixels by AgentMapper.
            val params = binding?.recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = AgentMapper.dpToPx(4)
            binding?.recyclerView?.layoutParams = params
            binding?.contentGroup?.visibility = View.GONE
        }
    }

    /**
     * Builds the banner as spanned text. Each span runs from content.length minus the appended
     * piece's length to content.length, covering only the piece just appended. For example, with
     * 20 characters already present and a 6-character piece, it covers 20 to 26.
     */
    private fun setupRestrictionBanner() {
        val content = SpannableStringBuilder()
        when (PrefStore.getSmsRestrictionType()) {
            // Trial level: bold heading, role-dependent sentence and an underlined link text,
            // always clickable.
            RestrictionLevel.AFTER_TEN_DLC_TRIAL_RESTRICTION -> {
                val boldText = StyleSpan(Typeface.BOLD)
                content.append(
                    getString(R.string.K1),
                ).setSpan(
                    boldText,
                    content.length - getString(R.string.K1).length,
                    content.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                content.append(" ")
                if (isAdmin) content.append(getString(R.string.I1)) else content.append(
                    getString(R.string.J1)
                )
                content.append(" ")
                val underlineText: UnderlineSpan = UnderlineSpan()
                content.append(
                    getString(R.string.L1)
                ).setSpan(
                    underlineText,
                    content.length - getString(R.string.L1).length,
                    content.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                binding?.headerText?.isClickable = true
            }

            else -> {
                // Remaining level (only AFTER_TEN_DLC_RESTRICTION reaches here from
                // updateInputViews): the underlined link text and clickability are given to admins
                // only.
                val boldText = StyleSpan(Typeface.BOLD)
                content.append(
                    getString(R.string.C1)
                ).setSpan(
                    boldText,
                    content.length - getString(R.string.C1).length,
                    content.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                content.append(getString(R.string.D1)).append(" ")
                if (isAdmin) {
                    val underlineText: UnderlineSpan = UnderlineSpan()
                    content.append(
                        getString(R.string.A1)
                    ).setSpan(
                        underlineText,
                        content.length - getString(R.string.A1).length,
                        content.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                } else {
                    content.append(getString(R.string.B1))
                }
                binding?.headerText?.isClickable = isAdmin
            }
        }
        // The click handler re-reads the restriction type at click time rather than reusing the
        // one the text was built from.
        binding?.headerText?.setOnClickListener {
            handleRestrictionClick(PrefStore.getSmsRestrictionType())
        }
        binding?.headerText?.text = content
        binding?.headerText?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.a
            )
        )
        binding?.headerText?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.b
            )
        )
        binding?.headerText?.visibility = View.VISIBLE
    }

    /**
     * Does nothing unless hosted by DetailsActivity. Stack-from-end anchors the list at its
     * bottom, so the newest message sits at the end. A fresh adapter is bound to the fragment's
     * messages list each time this runs.
     */
    private fun displaySmsConversation(messages: List<SmsMessage>) {
        (activity as? DetailsActivity)?.run {
            binding?.subtitleText?.visibility = View.GONE
            binding?.captionText?.visibility = View.GONE
            val layoutManager = SmsLayoutManager(this, this@SmsFragment)
            layoutManager.setStackFromEnd(true)
            binding?.recyclerView?.layoutManager = layoutManager
            adapter = SmsConversationAdapter(
                context = this,
                messages = this@SmsFragment.messages,
                listener = object : ImageSaveListener {
                    override fun saveImage(imageToSave: Bitmap) {
                        detailsViewModel.saveImage(imageToSave)
                    }

                    // Once every pending image has loaded, the loading flag is cleared.
                    override fun onImagesLoaded() {
                        isLoadingMore = false
                    }
                }
            )
            binding?.recyclerView?.adapter = adapter
            // Incoming interactions fetch a single message and get no paging, so any scroll
            // listener is removed.
            if (interaction?.interactedState == "incoming") {
                binding?.recyclerView?.clearOnScrollListeners()
            } else {
                binding?.recyclerView?.let { attachScrollListener(it) }
            }

            detailsViewModel.postDetailsEvent(DetailsViewModel.DetailsEvent.SET_MMS_ADAPTER)
            // The parameter holds what fetchMessages produced; the adapter decides how it is
            // stored.
            adapter?.updateMessages(messages)
            this@SmsFragment.lifecycleScope.launch(
                Dispatchers.Main
            ) {
                // Deferred on the fragment's lifecycleScope, so the scroll is cancelled if the
                // fragment is destroyed within the 100 ms.
                delay(100L)
                // This is the parameter, not the field: a 10-message page scrolls to position 9.
                binding?.recyclerView?.scrollToPosition(messages.size - 1)
            }
        }
    }

    /**
     * Requests page `page` with the current pageSize. It parses the result, sets the toolbar title
     * and stamps each message with its interaction's id, display name and start time. It then
     * returns the flattened list, with older history appended for later pages. Only
     * JsonParseException is caught; both failure paths call onFailure and clear the loading state.
     */
    private fun fetchMessages(listener: MessagesListener) {
        isLoadingMore = true
        val conversations: MutableList<SmsMessage> = mutableListOf()
        pageSize = if (interaction?.interactedState == "incoming") 1 else 10
        if (phoneNumber.isNullOrBlank()) {
            phoneNumber = PrefStore.getPreferredCompanyId(PrefStore.getPreferredAgencyId())
        }
        // conversationId is passed in two argument positions of the URL builder.
        val url = UrlBuilder.smsConversationUrl(
            phoneNumber,
            conversationId,
            page,
            pageSize,
            conversationId
        )
        binding?.loadingGroup?.visibility = View.VISIBLE
        ApiRequests.get(
            url,
            {
                try {
                    // The exclusion keeps the three locally stamped fields from being read out of
                    // the JSON.
                    val response = GsonBuilder().addDeserializationExclusionStrategy(SmsFieldExclusion()).create()
                        .fromJson(it, SmsInteractions::class.java)
                    pageCount = response?.totalPages ?: 1
                    val personName = response?.smsInteractions?.let { items ->
                        if (items.isNotEmpty()) {
                            // Only the first page re-keys the conversation; the new id is also
                            // pushed to callerNumber, whose observer writes it back here.
                            if (page == 1) {
                                conversationId = items[0].id
                                detailsViewModel.setCallerNumber(conversationId)
                            }
                            items[0].personName
                        } else null
                    }
                    val detailsActivity = activity as? DetailsActivity
                    if (personName != null && detailsActivity != null) {
                        // The title is only reset when it differs from the first item's person
                        // name.
                        if (ToastHelper.getTitle(detailsActivity) != personName) {
                            ToastHelper.setToolbarTitle(personName, detailsActivity)
                        }
                    } else {
                        var name = interaction?.customerName
                        // Placeholder names are replaced by the formatted number or the default label
                        if (name.isNullOrEmpty()
                            || name == activity?.getString(R.string.R1)
                            || name == activity?.getString(R.string.T1)
                        ) {
                            // For example, an empty name with a stored phone number becomes the
                            // formatted number, and with no number it becomes the R1 label.
                            name =
                                if (interaction?.customerPhoneNumber.isNullOrEmpty()) activity?.getString(
                                    R.string.R1
                                )
                                else PhoneFormatter.formatForDisplay(interaction?.customerPhoneNumber)
                        }
                        (activity as? DetailsActivity)?.run {
                            ToastHelper.setToolbarTitle(
                                name,
                                this
                            )
                        }
                    }
                    // Items are walked from last to first, and each item's messages in their own
                    // order. For items [A, B] with A holding a1, a2 and B holding b1, the result
                    // is b1, a1, a2.
                    response?.smsInteractions?.lastIndex?.let { index ->
                        for (i in index downTo 0) {
                            response.smsInteractions?.get(i)?.run {
                                sms?.messages?.forEach outer@{ message ->
                                    message.interactionId = id
                                    message.interactionPersonName =
                                        if (message.direction == "outbound") {
                                            // Outbound messages show the agent name and inbound
                                            // ones the item's person name, each falling back to
                                            // the R1 label when null.
                                            message.agentName ?: activity?.getString(
                                                R.string.R1
                                            )
                                        } else {
                                            this.personName ?: activity?.getString(
                                                R.string.R1
                                            )
                                        }
                                    message.interactionStartTime = sms?.startTime
                                    conversations.add(message)
                                }
                            }
                        }
                    }
                    if (page > 1) {
                        // Earlier pages go after the new page, so the list returned for page 2 is
                        // page 2 followed by everything already shown.
                        conversations.addAll(this@SmsFragment.messages)
                    }
                    // The flag is cleared before onSuccess; the adapter and layout manager clear
                    // it again once images load and layout completes.
                    isLoadingMore = false
                    binding?.loadingGroup?.visibility = View.GONE
                    listener.onSuccess(conversations)
                } catch (exception: JsonParseException) {
                    ErrorReporter.recordException(exception)
                    listener.onFailure()
                    isLoadingMore = false
                    binding?.loadingGroup?.visibility = View.GONE
                }
            },
            { _, _ ->
                listener.onFailure()
                isLoadingMore = false
                binding?.loadingGroup?.visibility = View.GONE
            },
        )
    }

    /**
     * Runs on an smsEvents event. On success it posts SMS_CLAIMED, hides the title and
     * contentGroup and applies the 4 dp margin. It asks for a details refresh unless phoneNumber
     * equals the preferred company id used as fetchMessages' fallback. On failure it shows an
     * error dialog.
     */
    private fun claimSms() {
        Log.logTrace()
        InteractionApi.fetchById(
            conversationId,
            phoneNumber,
            {
                detailsViewModel.postDetailsEvent(DetailsViewModel.DetailsEvent.SMS_CLAIMED)
                binding?.titleText?.visibility = View.GONE
                binding?.contentGroup?.visibility = View.GONE
                val params = binding?.recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = AgentMapper.dpToPx(4)
                binding?.recyclerView?.layoutParams = params
                if (phoneNumber != PrefStore.getPreferredCompanyId(PrefStore.getPreferredAgencyId())) {
                    detailsViewModel.postDetailsEvent(DetailsViewModel.DetailsEvent.REFRESH_DETAILS)
                }
            },
            {
                (activity as? DetailsActivity)?.run {
                    Dialogs.showError(this, "", null)
                }
            }
        )
    }

    /**
     * The negative button only closes the dialog; OK calls unclaimSms.
     */
    private fun showConfirmDialog() {
        (activity as? DetailsActivity)?.run {
            AlertDialog.Builder(this, R.style.a).setTitle(
                this.getString(
                    R.string.k
                )
            ).setMessage(
                this.getString(
                    R.string.l
                )
            ).setNegativeButton(this.getString(R.string.H), null).setPositiveButton(
                android.R.string.ok
            ) { _, _ ->
                unclaimSms()
            }.show()
        }
    }

    /**
     * The channel listener is removed before the request so no transfer events arrive meanwhile.
     * Success closes DetailsActivity; failure reinstalls the listener and shows an error.
     */
    private fun unclaimSms() {
        canClaim = false
        val peopleInteractionChannel = PeopleInteractionChannel.getInstance()
        peopleInteractionChannel.transferListener = null
        InteractionApi.fetchByRid(
            conversationId,
            phoneNumber,
            {
                (activity as? DetailsActivity)?.finish()
            },
            {
                registerPeopleListener(PeopleInteractionChannel.getInstance())
                (activity as? DetailsActivity)?.run {
                    Dialogs.showError(this, "", null)
                }
            }
        )
    }

    /**
     * Trial level opens the 10DLC alert as a child dialog; the full restriction opens a web form
     * only for admins; other levels do nothing.
     */
    private fun handleRestrictionClick(type: RestrictionLevel) {
        when (type) {
            RestrictionLevel.AFTER_TEN_DLC_TRIAL_RESTRICTION -> {
                TenDLCAlertFragment().show(childFragmentManager, "TenDLCAlertFragment")
            }

            RestrictionLevel.AFTER_TEN_DLC_RESTRICTION -> {
                if (isAdmin) {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform")
                    )
                    startActivity(intent)
                }
            }

            else -> {
            }
        }
    }

    /**
     * The pending notice is shown each time the fragment starts, before super.onStart.
     */
    override fun onStart() {
        Log.logTrace()
        (activity as? DetailsActivity)?.run {
            Dialogs.showPendingNotice(this)
        }
        super.onStart()
    }

    override fun onDestroy() {
        val peopleInteractionChannel = PeopleInteractionChannel.getInstance()
        // Identity check: if another screen has since installed its own listener, it is left in
        // place.
        if (peopleListener != null && peopleInteractionChannel.transferListener === peopleListener) {
            peopleInteractionChannel.transferListener = null
        }
        peopleListener = null
        super.onDestroy()
    }

    /**
     * The channel holds a single transferListener, so this replaces whatever was there. Events are
     * moved onto the main thread through the activity's lifecycleScope before handling.
     */
    private fun registerPeopleListener(peopleInteractionChannel: PeopleInteractionChannel) {
        peopleInteractionChannel.transferListener = InteractionMessageListener { peopleInteractingEvent ->
            activity?.lifecycleScope?.launch(
                Dispatchers.Main
            ) {
                refreshOnPeopleEvent(peopleInteractingEvent)
            }
        }
        peopleListener = peopleInteractionChannel.transferListener
    }

    /**
     * Installs the people listener, then subscribes the channel to the stored preferred company
     * mid.
     */
    private fun registerPusher() {
        Log.logTrace()
        val peopleInteractionChannel = PeopleInteractionChannel.getInstance()
        registerPeopleListener(peopleInteractionChannel)
        val currentPreferredCompanyMid = PrefStore.getCurrentPreferredCompanyMid()
        if (currentPreferredCompanyMid != "") {
            peopleInteractionChannel.subscribe(currentPreferredCompanyMid)
        }
    }

    private fun refreshOnPeopleEvent(event: InteractionInfo) {
        Log.logTrace()
        // Only events for the shown conversation count; a refresh is requested when visible is
        // false, and nothing happens when it is true or null.
        if (conversationId == event.interactionId) {
            val visible = detailsViewModel.visible.value as Boolean?
            visible?.let {
                if (!it) detailsViewModel.postDetailsEvent(DetailsViewModel.DetailsEvent.REFRESH_DETAILS)
            }
        }
    }

    /**
     * Fires on every scroll. It pages only when row 0 is visible, more pages exist and no load is
     * pending; for example, with pageCount 3 it loads pages 2 and 3 and then stops. page is
     * incremented before the request and rolled back on failure.
     */
    private fun attachScrollListener(view: RecyclerView) {
        view.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    layoutManager?.findLastVisibleItemPosition()

                    // Loads the next page once the top of the conversation is reached
                    if (layoutManager?.findFirstVisibleItemPosition() == 0 && page < pageCount && !isLoadingMore) {
                        binding?.loadingGroup?.visibility = View.VISIBLE
                        page++
                        fetchMessages(object : MessagesListener {
                            override fun onFailure() {
                                page--
                                binding?.loadingGroup?.visibility = View.GONE
                            }

                            override fun onSuccess(messages: List<SmsMessage>) {
                                // The merged list, new page first, is handed to the same adapter.
                                adapter?.updateMessages(messages)
                                binding?.loadingGroup?.visibility = View.GONE
                            }
                        })
                    }
                }
            }
        )
    }

    /**
     * onSuccess receives the full list to show, which for later pages already includes earlier
     * messages.
     */
    interface MessagesListener {
        fun onSuccess(messages: List<SmsMessage>)
        fun onFailure()
    }

    /**
     * Implemented in displaySmsConversation; saved images go to the view model.
     */
    interface ImageSaveListener {
        fun saveImage(imageToSave: Bitmap)
        fun onImagesLoaded()
    }

    companion object

    // Keeps the locally filled message fields out of the parsed response
    class SmsFieldExclusion : ExclusionStrategy {
        /**
         * No class is skipped; filtering is per field only.
         */
        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }

        override fun shouldSkipField(attributes: FieldAttributes?): Boolean {
            // Matches by name and only on SmsMessage, so these three fields are never filled from
            // JSON, even when the server sends them.
            return attributes != null && attributes.declaringClass == SmsMessage::class.java && (attributes.name == "interactionId" || attributes.name == "interactionPersonName" || attributes.name == "interactionStartTime")
        }
    }
}
