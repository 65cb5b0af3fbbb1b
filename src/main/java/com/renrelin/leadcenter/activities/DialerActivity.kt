/*
 * Reads the extras in onCreate and uses DIALER_TYPE to show either the call button or the reply
 * bar. It then fetches the company's caller IDs and picks one from the stored preference. A choice
 * made in ListActivity is saved as that preference and matched against the fetched list, and the
 * list is fetched again when there is no match. A call hands the number, the caller ID and, for
 * form interactions, the interaction id to ActiveCallActivity. A text is addressed in E.164 form.
 * Either way the dialer finishes afterwards. attachments backs the ImageAdapter created in
 * onCreate, and permissionAction holds the picker step to repeat after a grant.
 */
package com.renrelin.leadcenter.activities

import android.content.BroadcastReceiver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ImageAdapter
import app.calls.Dialogs
import app.calls.ImageSaver
import app.calls.KeyboardUtils
import app.calls.Log
import app.calls.MediaPicker
import app.calls.ParticipantRole
import app.calls.PhoneFormatter
import app.calls.PrefStore
import app.calls.ToastHelper
import app.calls2.CallerId
import app.calls2.DetailsIntentData
import app.calls2.InteractionApi
import app.navigation.CallBarHost
import app.navigation.IntentNavigator
import app.navigation.showCallBar
import app.ui.binding.MenuListBinding
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.extensions.ActiveCallBarActivity
import com.fullstory.FS
import receivers.ActiveCallBarReceiver
import java.io.File

/**
 * A new call or a new text (DIALER_TYPE "call" or "text") to the OUTBOUND_NUMBER extra, from the
 * company's outbound caller ID, which ListActivity can change. A call is placed by
 * ActiveCallActivity; a text is sent through InteractionApi, its MMS images uploaded first.
 */
class DialerActivity : ActiveCallBarActivity(), CallBarHost {
    companion object

    /**
     * Views are looked up once in onCreate and are all nullable, so a view missing from the layout
     * is skipped by safe calls.
     */
    private var content: View? = null
    private var numberInput: EditText? = null
    private var callerIdView: TextView? = null
    private var callButton: Button? = null
    private var attachmentsList: RecyclerView? = null
    private var smsInputBinding: MenuListBinding? = null
    private var progress: ProgressBar? = null

    /**
     * Only "text" switches to text mode. Any other value, or a missing extra, gets the call
     * layout.
     */
    private var dialerType = "call"
    /**
     * Sent on as FORM_INTERACTION_ID only when isFromFormInteraction is set.
     */
    private var interactionRid: String? = null
    private var isFromFormInteraction = false

    /**
     * The outbound caller IDs of the current company and the one calls and texts go out from.
     */
    private var callerIds = ArrayList<CallerId>()
    /**
     * Null until loading picks one, or when the company has none. Calls and texts then go out with
     * null caller ID fields, and the label shows the default text.
     */
    private var callerId: CallerId? = null

    /**
     * The adapter created in onCreate holds this same list, so every change is followed by
     * notifyDataSetChanged.
     */
    private val attachments = ArrayList<Bitmap>()
    private var imageAdapter: ImageAdapter? = null
    private var photoFile: File? = null
    /**
     * permissionLauncher clears this before running it, so a grant replays it once and a denial
     * drops it.
     */
    private var permissionAction: (() -> Unit)? = null
    private var mediaPicker: MediaPicker? = null

    // Launchers are registered as property initializers, before the activity starts.
    private val callerIdLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCallerIdPicked(result)
        }
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            val action = permissionAction
            permissionAction = null
            if (isGranted) action?.invoke()
        }
    /**
     * A cancelled capture, a missing photoFile or a file that cannot be decoded adds nothing.
     */
    private val cameraLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
            val file = photoFile
            if (saved && file != null) {
                BitmapFactory.decodeFile(file.path)?.let { addAttachment(it) }
            }
        }
    private val photoPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            uri?.let { addAttachment(it) }
        }
    /**
     * The gallery fallback of openGallery when the system photo picker is unavailable.
     */
    private val galleryLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            uri?.let { addAttachment(it) }
        }
    private val contentLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let { addAttachment(it) }
        }

    override fun createStopReceiver(): BroadcastReceiver = ActiveCallBarReceiver(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.logTrace()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialer)
        Log.logIntentExtras(intent)

        content = findViewById(R.id.dialer_content)
        numberInput = findViewById(R.id.dialer_number)
        callerIdView = findViewById(R.id.dialer_caller_id)
        callButton = findViewById(R.id.dialer_call_button)
        attachmentsList = findViewById(R.id.dialer_attachments)
        smsInputBinding = findViewById<View>(R.id.dialer_sms_input)?.let { MenuListBinding.bind(it) }
        progress = findViewById(R.id.dialer_progress)
        FS.addClass(findViewById(R.id.dialer_root), "fs-unmask")
        // FullStory records the screen unmasked but masks both the number field and the message
        // field.
        FS.addClass(numberInput, "fs-mask")
        FS.addClass(smsInputBinding?.menuInput, "fs-mask")

        dialerType = intent.getStringExtra("DIALER_TYPE") ?: "call"
        interactionRid = intent.getStringExtra("INTERACTION_RID")
        isFromFormInteraction = intent.getBooleanExtra("IS_FROM_FORM_INTERACTION", false)
        // The number field is prefilled in display format. Whatever is in the field at send time
        // is what gets used.
        intent.getStringExtra("OUTBOUND_NUMBER")?.let { numberInput?.setText(PhoneFormatter.formatForDisplay(it)) }

        ToastHelper.setupToolbar(this)
        val isText = dialerType == "text"
        ToastHelper.setToolbarTitle(getString(if (isText) R.string.dialer_new_text else R.string.dialer_new_call), this)
        // In text mode the call button is hidden and the reply bar is shown. In call mode it is
        // the other way round.
        callButton?.visibility = if (isText) View.GONE else View.VISIBLE
        findViewById<View>(R.id.dialer_sms_input)?.visibility = if (isText) View.VISIBLE else View.GONE

        mediaPicker = MediaPicker(null, permissionLauncher, this)
        attachmentsList?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter exists from the start, so addAttachment only has to notify it.
        imageAdapter = ImageAdapter(this, attachments)
        attachmentsList?.adapter = imageAdapter

        findViewById<View>(R.id.dialer_caller_id_row)?.setOnClickListener { openCallerIdList() }
        callButton?.setOnClickListener { placeCall() }
        setupSmsInput()
        // Fetching is asynchronous. Until it answers, callerId is null and placing a call sends no
        // caller ID.
        loadCallerIds()
    }

    override fun onPause() {
        KeyboardUtils.hideKeyboard(this)
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // ── CallBarHost ───────────────────────────────────────────────────────────

    override fun updateCallBar() = showCallBar(content)

    override fun hideCallBar() = showCallBar(content, false)

    // ── Caller ID ─────────────────────────────────────────────────────────────

    /**
     * The company's preferred caller ID when it is among the loaded ones, else the default, else
     * the first.
     */
    private fun loadCallerIds() {
        val companyId = PrefStore.getCurrentPreferredCompanyId()
        CallerId.fetchCallerIds(
            companyId,
            { loaded ->
                callerIds = loaded
                // Example: loaded [A default, B] with preference B gives B. With an unknown
                // preference it gives A. With no default it gives the first entry. An empty list
                // gives null.
                val preferred = PrefStore.getPreferredCallerIdPhone(companyId)
                callerId = loaded.firstOrNull { it.phoneNumber == preferred }
                    ?: loaded.firstOrNull { it.isDefault == true }
                    ?: loaded.firstOrNull()
                showCallerId()
            },
            { error, _ -> Log.logInfo("caller ids not loaded: $error") }
        )
    }

    private fun showCallerId() {
        val selected = callerId
        callerIdView?.text = if (selected == null) {
            getString(R.string.caller_label_default)
        } else {
            // Uses formattedNumber when present, or else the formatted phoneNumber. A non-blank
            // name is added as a first line above the number.
            val number = selected.formattedNumber ?: PhoneFormatter.formatForDisplay(selected.phoneNumber)
            if (selected.name.isNullOrBlank()) number else selected.name + "\n" + number
        }
    }

    private fun openCallerIdList() {
        val intent = Intent(this, ListActivity::class.java)
        intent.putExtra("DATA_TYPE", ParticipantRole.CALLER_ID)
        intent.putExtra("LIST_TITLE", getString(R.string.outbound_caller_id_label))
        // The current caller number goes to ListActivity with the CALLER_ID data type and the
        // title.
        intent.putExtra("CALLER_ID_PHONE_NUMBER", callerId?.phoneNumber)
        callerIdLauncher.launch(intent)
    }

    private fun onCallerIdPicked(result: ActivityResult) {
        // A cancelled pick, or a result without a number, leaves the selection and the preference
        // untouched.
        if (result.resultCode != RESULT_OK) return
        val phoneNumber = result.data?.getStringExtra("CALLER_ID_PHONE_NUMBER") ?: return
        // The pick is kept as the company's preferred caller ID.
        PrefStore.setPreferredCallerIdPhone(phoneNumber, PrefStore.getCurrentPreferredCompanyId())
        // Matching is by exact phone number against the list loaded last.
        callerId = callerIds.firstOrNull { it.phoneNumber == phoneNumber }
        if (callerId == null) {
            // Not among the loaded ones (they may not have loaded yet): load them again.
            loadCallerIds()
        }
        // When there is no match, callerId is null here and the label shows the default text until
        // the reload answers. The reload then selects the pick, because it was just stored as the
        // preference.
        showCallerId()
    }

    // ── Call ──────────────────────────────────────────────────────────────────

    private fun getNumber(): String = numberInput?.text?.toString() ?: ""

    private fun placeCall() {
        val number = getNumber()
        // A blank number does nothing. finish removes the dialer once ActiveCallActivity is
        // started.
        if (number.isBlank()) return
        KeyboardUtils.hideKeyboard(this)
        val intent = Intent(this, ActiveCallActivity::class.java)
        intent.action = "ACTION_PLACE_CALL"
        intent.putExtra("OUTBOUND_NUMBER", number)
        intent.putExtra("CALLER_ID_NAME", callerId?.name)
        intent.putExtra("CALLER_ID_PHONE_NUMBER", callerId?.phoneNumber)
        if (isFromFormInteraction) {
            intent.putExtra("FORM_INTERACTION_ID", interactionRid)
        }
        startActivity(intent)
        finish()
    }

    // ── Text ──────────────────────────────────────────────────────────────────

    private fun setupSmsInput() {
        val binding = smsInputBinding ?: return
        // The attach button opens the camera/gallery/file menu, the close button hides it.
        binding.backButton.setOnClickListener {
            binding.itemList.visibility = if (binding.itemList.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        binding.closeButton.setOnClickListener { binding.itemList.visibility = View.GONE }
        binding.submitButton.setOnClickListener { sendText() }
    }

    /**
     * Sends nothing without a number, or when there is neither text nor an attachment. For
     * example, a number with only one image goes out as MMS.
     */
    private fun sendText() {
        val binding = smsInputBinding ?: return
        val number = getNumber()
        val body = binding.menuInput.text?.toString() ?: ""
        if (number.isBlank() || (body.isBlank() && attachments.isEmpty())) return
        KeyboardUtils.hideKeyboard(this)
        val to = PhoneFormatter.toE164(number)
        val from = callerId?.phoneNumber
        val companyId = PrefStore.getCurrentPreferredCompanyId()
        // Submit stays disabled until onTextFailed. On success the activity finishes instead.
        binding.submitButton.isEnabled = false
        showLoading(true)
        // With attachments, the images are uploaded first as a copied list, and their paths are
        // sent with the body. An upload failure shows the attachment error.
        if (attachments.isEmpty()) {
            InteractionApi.sendSms(to, from, body, companyId, { onTextSent(it) }, { onTextFailed(R.string.details_send_failed) })
        } else {
            MmsUploader.upload(this, companyId, ArrayList(attachments),
                { mediaPaths ->
                    InteractionApi.sendMediaSms(to, from, body, companyId, mediaPaths,
                        { onTextSent(it) }, { onTextFailed(R.string.details_send_failed) })
                },
                { onTextFailed(R.string.details_attachment_failed) }
            )
        }
    }

    /**
     * Opens the conversation the text started and closes the dialer.
     */
    private fun onTextSent(interaction: InteractionApi) {
        showLoading(false)
        // A blank interaction id skips the details screen. The dialer finishes either way. The
        // details screen gets the number as it is typed in the field.
        if (!interaction.interactionId.isNullOrBlank()) {
            IntentNavigator.Launcher.launchDetailsCompact(
                DetailsIntentData(getNumber(), interaction.interactionId, interaction.interactedState),
                this
            )
        }
        finish()
    }

    /**
     * The number, the text and the attachments are kept so the send can be tried again.
     */
    private fun onTextFailed(messageRes: Int) {
        showLoading(false)
        smsInputBinding?.submitButton?.isEnabled = true
        Dialogs.showError(this, getString(messageRes), null)
    }

    /**
     * Only the progress bar changes here. The submit button is handled by sendText and
     * onTextFailed.
     */
    private fun showLoading(isLoading: Boolean) {
        progress?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    // ── MMS attachments ───────────────────────────────────────────────────────

    fun openCamera() {
        // Run again once the camera permission is granted.
        permissionAction = { openCamera() }
        // pickFromCamera is handed the capture step: create a temp file, keep it in photoFile and
        // launch the camera with a FileProvider uri under "<package>.fileprovider".
        mediaPicker?.pickFromCamera {
            val file = ImageSaver.createTempImageFile(this)
            photoFile = file
            cameraLauncher.launch(FileProvider.getUriForFile(this, "$packageName.fileprovider", file))
        }
    }

    /**
     * The system photo picker where there is one; otherwise the gallery, after the permission.
     */
    fun openGallery() {
        val picker = mediaPicker ?: return
        if (picker.canPickMedia(this)) {
            @Suppress("UNCHECKED_CAST")
            picker.launchPhotoPicker(photoPickerLauncher as ActivityResultLauncher<PickVisualMediaRequest?>)
        } else {
            // Stored first, so that a permission request from pickFromGallery comes back into this
            // method.
            permissionAction = { openGallery() }
            picker.pickFromGallery(galleryLauncher)
        }
    }

    fun pickFromGetContent() {
        contentLauncher.launch("image/*")
    }

    fun removeAttachment(position: Int) {
        // A position outside the list is ignored, but the strip's visibility is still brought up
        // to date.
        if (position in attachments.indices) {
            attachments.removeAt(position)
            imageAdapter?.notifyDataSetChanged()
        }
        updateAttachmentsVisibility()
    }

    private fun addAttachment(uri: Uri) {
        // A uri that cannot be opened, or data BitmapFactory cannot decode, adds nothing.
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (bitmap != null) addAttachment(bitmap)
    }

    private fun addAttachment(bitmap: Bitmap) {
        attachments.add(bitmap)
        imageAdapter?.notifyDataSetChanged()
        // Attaching closes the camera/gallery/file menu.
        smsInputBinding?.itemList?.visibility = View.GONE
        updateAttachmentsVisibility()
    }

    private fun updateAttachmentsVisibility() {
        // The strip is hidden whenever no image is queued.
        attachmentsList?.visibility = if (attachments.isEmpty()) View.GONE else View.VISIBLE
    }
}
