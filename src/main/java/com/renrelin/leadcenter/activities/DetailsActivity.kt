/*
 * Loads one interaction and keeps the screen in step with it. loadInteraction turns on the loading
 * state and calls Interaction.requestInteraction with listener objects built around this activity.
 * A result either redraws only the tags, when refreshPending is set, or redraws the whole screen,
 * the recording player and the hosted fragment. The activity-scoped DetailsViewModel works in both
 * directions: the activity posts interaction data, SMS events and recording events to it, and
 * observeViewModel reacts to its reload, SMS view, MMS adapter and player-release events. The
 * attachments list backs ImageAdapter, one MediaPlayer has its own progress coroutine, and
 * permissionAction is run once after a permission grant.
 */
package com.renrelin.leadcenter.activities

import android.content.BroadcastReceiver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.DetailAdapter
import app.adapters.ImageAdapter
import app.adapters.TagListAdapter
import app.calls.ApiRequests
import app.calls.CallManager
import app.calls.DialerInfo
import app.calls.Dialogs
import app.calls.ErrorReporter
import app.calls.ImageSaver
import app.calls.KeyboardUtils
import app.calls.Log
import app.calls.MediaPicker
import app.calls.PhoneFormatter
import app.calls.PrefStore
import app.calls.TimeFormatter
import app.calls.ToastHelper
import app.calls.UrlBuilder
import app.calls2.Interaction
import app.calls2.InteractionApi
import app.calls2.Recording
import app.calls2.TagData
import app.calls2.TagType
import app.navigation.CallBarHost
import app.navigation.IntentNavigator
import app.navigation.showCallBar
import app.ui.binding.MenuListBinding
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.fragments.FormFragment
import com.renrelin.leadcenter.fragments.RecordingFragment
import com.renrelin.leadcenter.fragments.SmsFragment
import com.renrelin.leadcenter.viewmodels.DetailsViewModel
import com.fullstory.FS
import com.google.gson.JsonObject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import receivers.ActiveCallBarReceiver
import java.io.File
import java.io.IOException

/**
 * Details of one interaction (call, text or form), named by the INTERACTION_RID extra: its
 * details and tags, the recording player, the Sms/Form/Recording fragment its type asks for and
 * the SMS reply bar with MMS attachments.
 */
class DetailsActivity : Hilt_DetailsActivity(), CallBarHost {
    companion object

    /**
     * Views are looked up once in onCreate and are all nullable. Every use goes through a safe
     * call, so a view missing from the layout is skipped instead of failing.
     */
    private var content: View? = null
    private var numberView: TextView? = null
    private var stateView: TextView? = null
    private var infoList: RecyclerView? = null
    private var tagsList: RecyclerView? = null
    private var playerView: View? = null
    private var playButton: ImageButton? = null
    private var seekBar: SeekBar? = null
    private var playerTime: TextView? = null
    private var claimButton: Button? = null
    private var closeConversationButton: Button? = null
    private var attachmentsList: RecyclerView? = null
    private var smsInput: View? = null
    private var smsInputBinding: MenuListBinding? = null
    private var progress: ProgressBar? = null

    /**
     * Comes from the INTERACTION_RID extra and is the id each load asks for. The dialer also uses
     * it as the interaction id until the interaction itself has loaded.
     */
    private var interactionRid: String? = null
    /**
     * Comes from the OUTBOUND_NUMBER extra. The title, the number view and the dialer fall back to
     * it when the loaded interaction has no customer number.
     */
    private var outboundNumber: String? = null
    /**
     * checkCompanyChangedFrom puts this into its error message when it is not blank.
     */
    private var companyChangedTo: String? = null
    /**
     * The timeline falls back to this person id when the loaded interaction carries none.
     */
    private var personId: String? = null
    /**
     * Passed on to the dialer and the timeline. It is true when the extra is absent.
     */
    private var isSoftPhoneEnabled = true
    /**
     * Holds the last loaded interaction and stays null until the first load returns. Until then
     * the dialer uses the extras, tag removal sends a null id, and sendReply returns without
     * sending.
     */
    private var interaction: Interaction? = null

    /**
     * Ids of the tags the interaction has; handed to TagsActivity as its selection.
     */
    val tagIds = ArrayList<Int>()

    /**
     * Set when only the tags changed: the next loaded interaction refreshes the tags and leaves
     * the rest of the screen as it is.
     */
    var refreshPending = false

    /**
     * Created by the first showTags and kept afterwards, so later loads only hand it new rows.
     */
    private var tagAdapter: TagListAdapter? = null
    /**
     * Holds the images queued for the next MMS reply. ImageAdapter is given this same list
     * instance, so every add, remove or clear must be followed by notifyDataSetChanged.
     */
    private val attachments = ArrayList<Bitmap>()
    private var imageAdapter: ImageAdapter? = null

    /**
     * The single player for the current recording. setupPlayer replaces it and releasePlayer nulls
     * it. The progress loop compares against it to know when to stop.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Moves the seek bar while audio plays. It is cancelled on pause, on completion, on release
     * and before a new loop starts, so only one loop runs at a time.
     */
    private var progressJob: Job? = null

    /**
     * The temporary file the camera writes into. cameraLauncher decodes it once the capture is
     * reported saved.
     */
    private var photoFile: File? = null
    /**
     * The picker step to repeat after a permission request. permissionLauncher clears it before
     * running it, so one grant runs it at most once and a denial drops it.
     */
    private var permissionAction: (() -> Unit)? = null
    /**
     * Built in onCreate around permissionLauncher. Every camera and gallery request goes through
     * it.
     */
    private var mediaPicker: MediaPicker? = null

    /**
     * An activity-scoped view model. This activity posts to it and also observes its event streams
     * in observeViewModel.
     */
    private val viewModel: DetailsViewModel by viewModels()

    // Launchers are registered as property initializers, before the activity starts.
    private val tagsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // TagsActivity answers 6 after saving.
            if (result.resultCode == 6) {
                refreshPending = true
                reloadTags()
            }
        }
    /**
     * MediaPicker is given this launcher. Whatever permission it asks for comes back here, and a
     * grant replays the step stored in permissionAction.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            val action = permissionAction
            permissionAction = null
            if (isGranted) action?.invoke()
        }
    /**
     * A cancelled capture, a missing photoFile or a file BitmapFactory cannot decode adds nothing.
     */
    private val cameraLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
            val file = photoFile
            if (saved && file != null) {
                BitmapFactory.decodeFile(file.path)?.let { addMmsAttachment(it) }
            }
        }
    /**
     * A null uri means the picker was closed without a choice, so nothing is added.
     */
    private val photoPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            uri?.let { addMmsAttachment(it) }
        }
    /**
     * Serves both the gallery fallback of pickFromGalleryOrPermission and pickFromGallery.
     */
    private val documentLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            uri?.let { addMmsAttachment(it) }
        }

    override fun createStopReceiver(): BroadcastReceiver = ActiveCallBarReceiver(this)

    /**
     * The order of steps matters. Views are bound and listeners set before observeViewModel and
     * loadInteraction, so the first events and the first load result find the views in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.logTrace()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        Log.logIntentExtras(intent)

        content = findViewById(R.id.details_content)
        numberView = findViewById(R.id.details_number)
        stateView = findViewById(R.id.details_state)
        infoList = findViewById(R.id.details_info_list)
        tagsList = findViewById(R.id.details_tags_list)
        playerView = findViewById(R.id.details_player)
        playButton = findViewById(R.id.details_play_button)
        seekBar = findViewById(R.id.details_seek_bar)
        playerTime = findViewById(R.id.details_player_time)
        claimButton = findViewById(R.id.details_claim_button)
        closeConversationButton = findViewById(R.id.details_close_conversation)
        attachmentsList = findViewById(R.id.details_attachments)
        smsInput = findViewById(R.id.details_sms_input)
        // When the reply bar view is missing, the binding stays null, and both setupSmsInput and
        // sendReply return at once.
        smsInputBinding = smsInput?.let { MenuListBinding.bind(it) }
        progress = findViewById(R.id.details_progress)
        // FullStory records the screen unmasked but masks the reply text field.
        FS.addClass(findViewById(R.id.details_root), "fs-unmask")
        FS.addClass(smsInputBinding?.menuInput, "fs-mask")

        ToastHelper.setupToolbar(this)
        interactionRid = intent.getStringExtra("INTERACTION_RID")
        outboundNumber = intent.getStringExtra("OUTBOUND_NUMBER")
        companyChangedTo = intent.getStringExtra("COMPANY_CHANGED_TO")
        personId = intent.getStringExtra("PHONY_PERSON_ID")
        isSoftPhoneEnabled = intent.getBooleanExtra("IS_SOFTPHONE_ENABLED", true)
        // Until the interaction loads, the title is the formatted outbound number, or empty
        // without one. onInteractionLoaded replaces it later.
        ToastHelper.setToolbarTitle(outboundNumber?.let { PhoneFormatter.formatForDisplay(it) } ?: "", this)
        stateView?.text = intent.getStringExtra("INTERACTION_STATE") ?: ""

        // The first MediaPicker argument is passed as null. Permissions it requests return through
        // permissionLauncher.
        mediaPicker = MediaPicker(null, permissionLauncher, this)
        infoList?.layoutManager = LinearLayoutManager(this)
        tagsList?.layoutManager = LinearLayoutManager(this)
        // The attachments strip scrolls horizontally. The info list and the tag list are vertical.
        attachmentsList?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<View>(R.id.details_call_button)?.setOnClickListener { openDialer("call") }
        findViewById<View>(R.id.details_text_button)?.setOnClickListener { openDialer("text") }
        findViewById<View>(R.id.details_timeline_button)?.setOnClickListener { openTimeline() }
        claimButton?.setOnClickListener {
            // Claiming goes through the view model. Showing the reply views is left to the
            // SMS_CLAIMED case of onDetailsEvent.
            viewModel.postSmsEvent(DetailsViewModel.SmsEvent.CLAIM_SMS_BTN_PRESSED)
        }
        // SmsFragment asks for confirmation before closing the conversation.
        closeConversationButton?.setOnClickListener { viewModel.triggerUpdate() }
        setupSmsInput()
        setupPlayerControls()

        observeViewModel()
        loadInteraction()
    }

    /**
     * Playback is paused, not released, so the player and its position survive leaving the screen.
     * The player is freed only in onDestroy or when setupPlayer runs again.
     */
    override fun onPause() {
        KeyboardUtils.hideKeyboard(this)
        mediaPlayer?.takeIf { it.isPlaying }?.let { pausePlayback(it) }
        super.onPause()
    }

    /**
     * releasePlayer also cancels the progress coroutine before the player is released.
     */
    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow acts like the back button.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // ── CallBarHost ───────────────────────────────────────────────────────────

    override fun updateCallBar() = showCallBar(content)

    override fun hideCallBar() = showCallBar(content, false)

    // ── Loading ───────────────────────────────────────────────────────────────

    private fun loadInteraction() {
        // Every refresh goes through here: the first load, a saved tag change, a REFRESH_DETAILS
        // event and a sent reply. The company id is read fresh on each call, so a company switch
        // takes effect on the next load. onInteractionLoaded and checkCompanyChangedFrom both turn
        // the loading state off.
        Log.logTrace()
        showLoading(true)
        Interaction.requestInteraction(
            true,
            interactionRid,
            PrefStore.getCurrentPreferredCompanyId(),
            null,
            InteractionListener(this),
            ActionListener(this)
        )
    }

    /**
     * Reloads the interaction; with [refreshPending] set only its tags are shown again.
     */
    fun reloadTags() {
        // Does not set refreshPending itself. Without the flag, this reload redraws the whole
        // screen.
        loadInteraction()
    }

    /**
     * Called when the interaction could not be loaded. An interaction of the company the app
     * switched away from (COMPANY_CHANGED_TO) says so; any other failure gets the load error.
     */
    fun checkCompanyChangedFrom() {
        showLoading(false)
        // The flag is cleared so that the next successful load redraws everything and not just the
        // tags.
        refreshPending = false
        val changedTo = companyChangedTo
        // Example: with COMPANY_CHANGED_TO absent or only whitespace, the generic load-failure
        // text is shown. With a value, that value is put into the company-changed text.
        val message = if (!changedTo.isNullOrBlank()) {
            getString(R.string.details_company_changed, changedTo)
        } else {
            getString(R.string.details_load_failed)
        }
        Dialogs.showError(this, message, null)
    }

    fun onInteractionLoaded(interaction: Interaction) {
        Log.logTrace()
        showLoading(false)
        this.interaction = interaction
        // The view model gets every loaded interaction, including tag-only refreshes, before the
        // early return below.
        viewModel.setInteractionDetails(interaction)
        if (refreshPending) {
            refreshPending = false
            showTags(interaction)
            return
        }
        // SmsFragment reads the conversation id and company from these.
        viewModel.setCallerNumber(interaction.id)
        viewModel.setCallerName(PrefStore.getCurrentPreferredCompanyId())

        val name = interaction.customerName
        val number = interaction.customerPhoneNumber
        // The title prefers the customer name. A blank name falls back to the formatted customer
        // number, and then to the outbound number.
        ToastHelper.setToolbarTitle(
            if (!name.isNullOrBlank()) name else PhoneFormatter.formatForDisplay(number ?: outboundNumber),
            this
        )
        numberView?.text = PhoneFormatter.formatForDisplay(number ?: outboundNumber)
        stateView?.text = interaction.interactedState ?: ""
        // The details adapter is rebuilt on every full load. The tag adapter is reused.
        infoList?.adapter = DetailAdapter(this, interaction.details)
        showTags(interaction)

        // When there is no recording, any player left from an earlier load is also released and
        // the player view is hidden.
        val recording = interaction.recording
        if (recording != null) {
            setupPlayer(recording)
        } else {
            releasePlayer()
            playerView?.visibility = View.GONE
        }
        // The fragment is replaced on every full load, not on tag-only refreshes.
        showFragment(interaction)
    }

    private fun showFragment(interaction: Interaction) {
        // "sms" gives SmsFragment and "form_capture" gives FormFragment. Any other type, including
        // a null one, gets RecordingFragment.
        val fragment: Fragment = when {
            interaction.interactedType == "sms" -> SmsFragment()
            interaction.interactedType == "form_capture" -> FormFragment()
            else -> RecordingFragment()
        }
        // The SMS views are shown again by the fragment's events.
        if (interaction.interactedType != "sms") {
            smsInput?.visibility = View.GONE
            claimButton?.visibility = View.GONE
            closeConversationButton?.visibility = View.GONE
        }
        // commitAllowingStateLoss lets the replacement go through even when the load result
        // arrives after the activity saved its state. In that case the change may be lost if the
        // activity is recreated.
        supportFragmentManager.beginTransaction()
            .replace(R.id.details_fragment_container, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * The progress is the view model's visible flag: SmsFragment refreshes on a realtime event only
     * while no load is under way.
     */
    private fun showLoading(isLoading: Boolean) {
        progress?.visibility = if (isLoading) View.VISIBLE else View.GONE
        // The same flag is also posted to the view model, so its observers can tell whether a load
        // is running.
        viewModel.setVisible(isLoading)
    }

    // ── View model ────────────────────────────────────────────────────────────

    private fun observeViewModel() {
        // Each stream is observed with this activity as lifecycle owner, so handlers run only
        // while it is at least started. An event whose content comes back null is skipped.
        viewModel.detailsEvents.observe(this) { event ->
            event.getContentIfNotHandled()?.let { onDetailsEvent(it) }
        }
        viewModel.viewVisibility.observe(this) { event ->
            event.getContentIfNotHandled()?.let { (view, isVisible) ->
                val visibility = if (isVisible) View.VISIBLE else View.GONE
                when (view) {
                    DetailsViewModel.SmsView.CLOSE_CONVERSATION_BTN -> closeConversationButton?.visibility = visibility
                    DetailsViewModel.SmsView.SMS_INPUT -> smsInput?.visibility = visibility
                    DetailsViewModel.SmsView.CLAIM_SMS_BTN -> claimButton?.visibility = visibility
                }
            }
        }
        viewModel.savedImage.observe(this) { event ->
            event.getContentIfNotHandled()?.let { ImageSaver.saveToMediaStore(this, it) }
        }
    }

    private fun onDetailsEvent(detailsEvent: DetailsViewModel.DetailsEvent) {
        when (detailsEvent) {
            // This reload redraws the whole screen unless refreshPending is set.
            DetailsViewModel.DetailsEvent.REFRESH_DETAILS -> loadInteraction()
            DetailsViewModel.DetailsEvent.SMS_CLAIMED -> {
                claimButton?.visibility = View.GONE
                smsInput?.visibility = View.VISIBLE
                closeConversationButton?.visibility = View.VISIBLE
            }
            // Example: state "incoming" hides the input and the close button. Any other state
            // shows them. So does no interaction at all, because a null state is not "incoming".
            DetailsViewModel.DetailsEvent.SET_SMS_INPUT_VIEWS -> {
                // An incoming conversation has to be claimed before it can be answered or closed.
                val claimed = interaction?.interactedState != "incoming"
                smsInput?.visibility = if (claimed) View.VISIBLE else View.GONE
                closeConversationButton?.visibility = if (claimed) View.VISIBLE else View.GONE
            }
            DetailsViewModel.DetailsEvent.SET_MMS_ADAPTER -> {
                // Builds a new adapter over the same attachments list, replacing any earlier one,
                // so images already queued stay visible.
                imageAdapter = ImageAdapter(this, attachments)
                attachmentsList?.adapter = imageAdapter
                updateAttachmentsVisibility()
            }
            DetailsViewModel.DetailsEvent.RELEASE_MEDIA_PLAYER -> releasePlayer()
        }
    }

    // ── Tags ──────────────────────────────────────────────────────────────────

    private fun showTags(interaction: Interaction) {
        // A null classification or a null tag list gives an empty list, which leaves only the add
        // row.
        val tags = interaction.classification?.tags.orEmpty()
        tagIds.clear()
        // A tag without an id is still shown, but it is not put into tagIds.
        tags.forEach { tag -> tag.id?.let { tagIds.add(it) } }
        val rows = ArrayList<TagData>()
        // The add-tag row always comes first, then one row per tag. For example, two tags give
        // three rows.
        rows.add(TagData(TagType.ADD_TAG, null))
        tags.forEach { rows.add(TagData(TagType.TAG_CONTENT, it)) }
        val adapter = tagAdapter
        if (adapter == null) {
            // The adapter holds the live tagIds list, refilled above on each call, and
            // tagsLauncher. The launcher's result is what sets refreshPending and reloads.
            tagAdapter = TagListAdapter(this, rows, interaction.id ?: "", tagIds, tagsLauncher,
                object : TagListAdapter.TagListener {
                    override fun onTagDeleted(tag: TagData) {
                        removeTag(tag)
                    }

                    override fun onTagsUpdated() {
                    }
                })
            tagsList?.adapter = tagAdapter
        } else {
            // On later loads only the rows are swapped. The listener and the launcher from the
            // first call stay in place.
            adapter.updateTags(rows)
        }
    }

    private fun removeTag(tagData: TagData) {
        // A row without a tag or a tag id is ignored. That covers the add-tag row.
        val tagId = tagData.tag?.id ?: return
        // Sends the remove_tag action for the preferred agency and the loaded interaction, with
        // the tag id as its only argument. On success, ResultCallback receives the row and this
        // activity. On failure, an error dialog is shown.
        ApiRequests.putWithCallback(
            UrlBuilder.leadActionsUrl(PrefStore.getPreferredAgencyId(), interaction?.id, "remove_tag", arrayListOf(tagId.toString())),
            JsonObject(),
            ResultCallback(tagData, this),
            { _, _ -> Dialogs.showError(this, "", null) }
        )
    }

    // ── Navigation ────────────────────────────────────────────────────────────

    private fun openDialer(dialerType: String) {
        // Uses the customer number from the loaded interaction, or else the OUTBOUND_NUMBER extra.
        val number = interaction?.customerPhoneNumber ?: outboundNumber
        // The form flag is true only for "form_capture" interactions. Before a load it is false.
        IntentNavigator.Launcher.launchDialer(
            DialerInfo(
                number,
                interaction?.id ?: interactionRid,
                dialerType,
                interaction?.interactedType == "form_capture",
                isSoftPhoneEnabled
            ),
            this
        )
    }

    private fun openTimeline() {
        val intent = Intent(this, LeadTimelineActivity::class.java)
        // Uses the loaded interaction's person id, or else the PHONY_PERSON_ID extra.
        intent.putExtra("PHONY_PERSON_ID", interaction?.personId ?: personId)
        intent.putExtra("IS_SOFTPHONE_ENABLED", isSoftPhoneEnabled)
        startActivity(intent)
    }

    // ── SMS reply ─────────────────────────────────────────────────────────────

    private fun setupSmsInput() {
        val binding = smsInputBinding ?: return
        // The attach button opens the camera/gallery/file menu, the close button hides it.
        binding.backButton.setOnClickListener {
            binding.itemList.visibility = if (binding.itemList.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        binding.closeButton.setOnClickListener { binding.itemList.visibility = View.GONE }
        // Submit is the only path that sends. The other two buttons only show or hide the attach
        // menu.
        binding.submitButton.setOnClickListener { sendReply() }
    }

    private fun sendReply() {
        // Returns without sending when the binding or the loaded interaction is missing, or when
        // there is neither text nor an attachment. For example, whitespace alone with no image
        // sends nothing.
        val binding = smsInputBinding ?: return
        val body = binding.menuInput.text?.toString() ?: ""
        val interactionId = interaction?.id ?: return
        if (body.isBlank() && attachments.isEmpty()) return
        val companyId = PrefStore.getCurrentPreferredCompanyId()
        // Submit stays disabled until onReplySent or onReplyFailed, so repeated taps do not start
        // a second send.
        binding.submitButton.isEnabled = false
        showLoading(true)
        // Text alone goes out as a plain reply. With attachments, the images are uploaded first
        // and the paths they return are sent with the body. A copy of the list is uploaded, so
        // edits to attachments during the upload do not change what is sent.
        if (attachments.isEmpty()) {
            InteractionApi.sendReply(interactionId, companyId, body, { onReplySent() }, { onReplyFailed(R.string.details_send_failed) })
        } else {
            MmsUploader.upload(this, companyId, ArrayList(attachments),
                { mediaPaths ->
                    InteractionApi.sendMediaReply(interactionId, companyId, body, mediaPaths,
                        { onReplySent() }, { onReplyFailed(R.string.details_send_failed) })
                },
                { onReplyFailed(R.string.details_attachment_failed) }
            )
        }
    }

    /**
     * Does not turn the loading state off. loadInteraction turns it on again, and the load result
     * turns it off.
     */
    private fun onReplySent() {
        smsInputBinding?.submitButton?.isEnabled = true
        smsInputBinding?.menuInput?.setText("")
        attachments.clear()
        imageAdapter?.notifyDataSetChanged()
        updateAttachmentsVisibility()
        loadInteraction()
    }

    /**
     * Only the failure path hides the progress and re-enables submit here. The typed text and the
     * attachments are kept for a retry.
     */
    private fun onReplyFailed(messageRes: Int) {
        showLoading(false)
        smsInputBinding?.submitButton?.isEnabled = true
        Dialogs.showError(this, getString(messageRes), null)
    }

    // ── MMS attachments ───────────────────────────────────────────────────────

    fun takePhoto() {
        // Run again once the camera permission is granted.
        permissionAction = { takePhoto() }
        // pickFromCamera is handed the capture step: create a temp file, keep it in photoFile for
        // cameraLauncher, and launch the camera with a FileProvider uri under the authority
        // "<package>.fileprovider".
        mediaPicker?.pickFromCamera {
            val file = ImageSaver.createTempImageFile(this)
            photoFile = file
            cameraLauncher.launch(FileProvider.getUriForFile(this, "$packageName.fileprovider", file))
        }
    }

    /**
     * The system photo picker where there is one; otherwise the gallery, after the permission.
     */
    fun pickFromGalleryOrPermission() {
        // Does nothing when mediaPicker is not built yet.
        val picker = mediaPicker ?: return
        if (picker.canPickMedia(this)) {
            @Suppress("UNCHECKED_CAST")
            picker.launchPhotoPicker(photoPickerLauncher as ActivityResultLauncher<PickVisualMediaRequest?>)
        } else {
            // Stored first, so that a permission request made by pickFromGallery comes back into
            // this method.
            permissionAction = { pickFromGalleryOrPermission() }
            picker.pickFromGallery(documentLauncher)
        }
    }

    fun pickFromGallery() {
        // Uses documentLauncher, the same launcher as the gallery fallback.
        mediaPicker?.pickFromFiles(documentLauncher)
    }

    fun removeMmsAttachment(position: Int) {
        // A position outside the list is ignored, but the strip's visibility is still brought up
        // to date.
        if (position in attachments.indices) {
            attachments.removeAt(position)
            imageAdapter?.notifyDataSetChanged()
        }
        updateAttachmentsVisibility()
    }

    private fun addMmsAttachment(uri: Uri) {
        // Decodes the chosen image through the content resolver. A stream that cannot be opened,
        // or data BitmapFactory cannot decode, gives null and adds nothing. An IOException is
        // reported and shown as the attachment error.
        val bitmap = try {
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            ErrorReporter.recordException(e)
            Dialogs.showError(this, getString(R.string.details_attachment_failed), null)
            return
        }
        if (bitmap != null) addMmsAttachment(bitmap)
    }

    private fun addMmsAttachment(bitmap: Bitmap) {
        attachments.add(bitmap)
        // The first attachment creates the adapter when the SET_MMS_ADAPTER event has not done so
        // yet.
        if (imageAdapter == null) {
            imageAdapter = ImageAdapter(this, attachments)
            attachmentsList?.adapter = imageAdapter
        }
        imageAdapter?.notifyDataSetChanged()
        // Attaching closes the camera/gallery/file menu.
        smsInputBinding?.itemList?.visibility = View.GONE
        updateAttachmentsVisibility()
    }

    private fun updateAttachmentsVisibility() {
        attachmentsList?.visibility = if (attachments.isEmpty()) View.GONE else View.VISIBLE
    }

    // ── Recording player ──────────────────────────────────────────────────────

    private fun setupPlayerControls() {
        playButton?.setOnClickListener {
            // Taps before a player exists do nothing. setupPlayer also keeps the button disabled
            // until the player is prepared.
            val player = mediaPlayer ?: return@setOnClickListener
            if (player.isPlaying) pausePlayback(player) else startPlayback(player)
        }
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, position: Int, fromUser: Boolean) {
                // Only user drags seek. The progress loop sets the position with fromUser false,
                // so its own updates never seek back into the player.
                if (fromUser) {
                    mediaPlayer?.seekTo(position)
                    updatePlayerTime(position)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}
            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
    }

    /**
     * Prepares the recording; RecordingFragment shows the transcript once the player is prepared
     * or the recording turns out unavailable.
     */
    private fun setupPlayer(recording: Recording) {
        // Any earlier player is released first, so at most one player exists per activity.
        releasePlayer()
        playerView?.visibility = View.VISIBLE
        playButton?.isEnabled = false
        seekBar?.progress = 0
        updatePlayerTime(0)
        val url = recording.recordingMp3
        // A missing or blank mp3 url shows the unavailable message. The player view stays visible
        // with the play button disabled.
        if (url.isNullOrBlank()) {
            viewModel.postRecordingEvent(DetailsViewModel.RecordingEvent.DISPLAY_UNAVAILABLE_MSG)
            return
        }
        val player = MediaPlayer()
        mediaPlayer = player
        player.setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()
        )
        player.setOnPreparedListener {
            playButton?.isEnabled = true
            // The maximum becomes the duration in milliseconds, the unit seekTo and
            // currentPosition also use. A 1:35 recording gives 95000.
            seekBar?.max = it.duration
            updatePlayerTime(0)
            viewModel.postRecordingEvent(DetailsViewModel.RecordingEvent.MEDIA_PLAYER_PREPARED)
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener for it.
        player.setOnErrorListener { _, _, _ ->
            playButton?.isEnabled = false
            viewModel.postRecordingEvent(DetailsViewModel.RecordingEvent.DISPLAY_UNAVAILABLE_MSG)
            true
        }
        // At the end, the loop is stopped and the button, bar and time return to the start.
        player.setOnCompletionListener {
            progressJob?.cancel()
            playButton?.setImageResource(android.R.drawable.ic_media_play)
            seekBar?.progress = 0
            updatePlayerTime(0)
        }
        try {
            player.setDataSource(url)
            // prepareAsync returns before preparation finishes. Playback becomes possible only
            // when the prepared listener enables the button.
            player.prepareAsync()
        } catch (e: IOException) {
            onPlayerSetupFailed(e)
        } catch (e: IllegalArgumentException) {
            onPlayerSetupFailed(e)
        } catch (e: IllegalStateException) {
            onPlayerSetupFailed(e)
        }
    }

    /**
     * Reports the error, frees the half-built player and shows the unavailable message.
     */
    private fun onPlayerSetupFailed(e: Exception) {
        ErrorReporter.recordException(e)
        releasePlayer()
        viewModel.postRecordingEvent(DetailsViewModel.RecordingEvent.DISPLAY_UNAVAILABLE_MSG)
    }

    private fun startPlayback(player: MediaPlayer) {
        player.start()
        playButton?.setImageResource(android.R.drawable.ic_media_pause)
        // An earlier loop is cancelled so that two loops never update the bar at once.
        progressJob?.cancel()
        progressJob = lifecycleScope.launch {
            // The loop stops once this player is replaced or released (the identity check fails)
            // or stops playing, and it updates every 500 ms. lifecycleScope also cancels it when
            // the activity is destroyed.
            while (mediaPlayer === player && player.isPlaying) {
                seekBar?.progress = player.currentPosition
                updatePlayerTime(player.currentPosition)
                delay(500L)
            }
        }
    }

    private fun pausePlayback(player: MediaPlayer) {
        player.pause()
        progressJob?.cancel()
        playButton?.setImageResource(android.R.drawable.ic_media_play)
    }

    private fun updatePlayerTime(position: Int) {
        val duration = seekBar?.max ?: 0
        // Integer division drops the milliseconds. For example, position 61500 with a maximum of
        // 125000 passes 61 and 125 seconds to TimeFormatter.formatDuration.
        playerTime?.text = TimeFormatter.formatDuration(position / 1000) + " / " + TimeFormatter.formatDuration(duration / 1000)
    }

    private fun releasePlayer() {
        // The progress loop is cancelled before release. Otherwise it could call isPlaying on a
        // released player, which MediaPlayer rejects with IllegalStateException.
        progressJob?.cancel()
        progressJob = null
        mediaPlayer?.release()
        mediaPlayer = null
        playButton?.setImageResource(android.R.drawable.ic_media_play)
    }
}
