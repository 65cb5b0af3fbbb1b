package app.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.calls.ApiRequests
import app.calls.ErrorReporter
import app.calls.PrefStore
import app.calls.TimeFormatter
import app.calls2.SmsMedia
import app.calls2.SmsMessage
import app.diffs.MessageDiffCallback
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.activities.MmsPreviewActivity
import com.renrelin.leadcenter.fragments.SmsFragment
import com.fullstory.FS
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Adapter for displaying SMS message bubbles (inbound and outbound).
 * Loads MMS images from the API, caches them, and coordinates
 * fullscreen preview and save actions.
 */
class SmsConversationAdapter(
    private val context: Context,
    private val messages: MutableList<SmsMessage>?,
    private val listener: SmsFragment.ImageSaveListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Bundled arguments for [displayImageFromAPI]. */
    data class DisplayImageData(
        val message: SmsMessage,
        val mmsImageRow: View,
        val imageLayout: LinearLayout,
        val inflateResourceId: Int,
        val coroutineScope: CoroutineScope,
        val msgMedia: SmsMedia,
        val imageUrls: ArrayList<String>,
        val i: Int
    )

    companion object {
        const val MAX_VISIBLE_IMAGES = 8
    }

    /**
     * Bitmaps are keyed by the parent message's resourceId. Entries are only ever added in this
     * class, so they stay for the life of the adapter.
     */
    private val imageCache: MutableMap<String?, MutableList<Bitmap>> = mutableMapOf()
    private var pendingImageCount: Int = 0

    /**
     * Fetches an MMS image from the API, caches it, and displays it
     * in the given view row.
     *
     * @param b Bundled image data for display and caching.
     */
    private fun displayImageFromAPI(b: DisplayImageData) {
        val imageView = b.mmsImageRow.findViewById<ImageView>(R.id.m3)
        val erroredText = b.mmsImageRow.findViewById<TextView>(R.id.F3)
        val erroredGroup = b.mmsImageRow.findViewById<Group>(R.id.E3)
        val url = com.renrelin.leadcenter.BuildConfig.host("https://app.example") + b.msgMedia.previewUrl

        // The future returned here is waited on with get() just below, which blocks the calling
        // thread. The bind methods reach this through a launch on Dispatchers.IO, so the wait
        // stays off the main thread.
        val requestBitmap = ApiRequests.getBitmap(context, url)
        try {
            // Load bitmap via the supplied ApiRequests bitmap future
            val bitmap: Bitmap? = requestBitmap.get()

            // Cache this bitmap for the parent MMS message so we don't re-download it.
            if (imageCache.containsKey(b.message.resourceId)) {
                // A bitmap is added only at its own media index. displayMedia looks bitmaps up by
                // media index and fetches again for any index at or beyond the list size, so the
                // attachments after a failed fetch are fetched again too.
                if (imageCache[b.message.resourceId]?.size == b.i) imageCache[b.message.resourceId]?.add(bitmap!!)
            } else if (b.i == 0) {
                // A message with a null resourceId is never cached, so its images are fetched
                // again on every bind.
                b.message.resourceId?.let { key ->
                    imageCache[key] = mutableListOf(bitmap!!)
                }
            }

            // Post the UI update back onto the main thread
            b.coroutineScope.launch(Dispatchers.Main) {
                // All view changes are posted to Main because this method runs on the IO
                // dispatcher.
                erroredGroup.visibility = View.GONE
                imageView.setImageBitmap(bitmap)
                // A long press hands the decoded bitmap to the listener to be saved.
                imageView.setOnLongClickListener {
                    listener.saveImage(bitmap!!)
                    true
                }
                imageView.setOnClickListener {
                    // imageUrls is one list shared by every attachment of this message and keeps
                    // growing during the loop. The preview therefore receives all collected URLs
                    // plus this attachment's index as the start position.
                    val intent = Intent(context, MmsPreviewActivity::class.java).apply {
                        putExtra("IMAGE_URLS", b.imageUrls)
                        putExtra("POSITION", b.i)
                    }
                    context.startActivity(intent)
                }
                imageView.visibility = View.VISIBLE

                // Keep track of outstanding image loads and notify the listener
                // once all of them have finished.
                pendingImageCount--
                if (pendingImageCount == 0) {
                    listener.onImagesLoaded()
                }
            }
        } catch (e: ExecutionException) {
            // ExecutionException, InterruptedException and CancellationException are handled
            // identically. The image is hidden, the Q1 error text is shown and the counter is
            // still decremented, so a failed load does not hold back onImagesLoaded.
            ErrorReporter.recordException(e)
            // Image failed to load. Show error state on the main thread.
            b.coroutineScope.launch(Dispatchers.Main) {
                imageView.visibility = View.GONE
                erroredText.text = context.getString(R.string.Q1)
                erroredGroup.visibility = View.VISIBLE
                pendingImageCount--
                if (pendingImageCount == 0) {
                    listener.onImagesLoaded()
                }
            }
        } catch (e: InterruptedException) {
            ErrorReporter.recordException(e)
            // Image failed to load. Show error state on the main thread.
            b.coroutineScope.launch(Dispatchers.Main) {
                imageView.visibility = View.GONE
                erroredText.text = context.getString(R.string.Q1)
                erroredGroup.visibility = View.VISIBLE
                pendingImageCount--
                if (pendingImageCount == 0) {
                    listener.onImagesLoaded()
                }
            }
        } catch (e: CancellationException) {
            ErrorReporter.recordException(e)
            // Image failed to load. Show error state on the main thread.
            b.coroutineScope.launch(Dispatchers.Main) {
                imageView.visibility = View.GONE
                erroredText.text = context.getString(R.string.Q1)
                erroredGroup.visibility = View.VISIBLE
                pendingImageCount--
                if (pendingImageCount == 0) {
                    listener.onImagesLoaded()
                }
            }
        }
    }

    /**
     * Displays MMS image attachments for a message,
     * either from the local cache or by fetching them from the API.
     */
    private fun displayMedia(
        message: SmsMessage,
        imageLayout: LinearLayout,
        inflateResourceId: Int,
        coroutineScope: CoroutineScope
    ) {
        val agency = PrefStore.getAgency()
        // Images are loaded only when the agency's feature list contains 141. A null agency or a
        // null feature list counts as absent.
        val canShowImageWhatsApp = agency?.features?.contains(141) == true
        val imageUrls = ArrayList<String>()

        val vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        message.media?.forEachIndexed { index, msgmedia ->

            // Get the image from the layout
            val v = vi.inflate(
                inflateResourceId,
                imageLayout,
                false
            )
            val iv = v.findViewById<ImageView>(R.id.m3)
            val erroredText = v.findViewById<TextView>(R.id.F3)
            val erroredGroup = v.findViewById<Group>(R.id.E3)

            // The counter goes up once for each attachment. Each completion path (cache hit,
            // successful fetch, a caught failure or the missing feature) lowers it by one on Main.
            // onImagesLoaded fires each time it returns to zero.
            pendingImageCount++
            if (canShowImageWhatsApp) {
                // Populate the array of image urls
                imageUrls.add(com.renrelin.leadcenter.BuildConfig.host("https://app.example") + msgmedia.url)

                // Check if image is in the cache. Show the cached image if present.
                if (imageCache.containsKey(message.resourceId)) {
                    val cachedImageList = imageCache[message.resourceId]
                    if (cachedImageList != null) {
                        // An index past the cached list size falls back to fetching that
                        // attachment from the API.
                        if (index < cachedImageList.size) {
                            val bitmap = cachedImageList[index]
                            coroutineScope.launch(Dispatchers.Main) {
                                erroredGroup.visibility = View.GONE
                                iv.setImageBitmap(bitmap)
                                iv.setOnLongClickListener {
                                    listener.saveImage(bitmap)
                                    true
                                }
                                iv.setOnClickListener {
                                    val intent = Intent(context, MmsPreviewActivity::class.java)
                                    intent.putExtra("IMAGE_URLS", imageUrls)
                                    intent.putExtra("POSITION", index)
                                    context.startActivity(intent)
                                }
                                iv.visibility = View.VISIBLE
                                pendingImageCount--
                                if (pendingImageCount == 0) {
                                    listener.onImagesLoaded()
                                }
                            }
                        } else {
                            displayImageFromAPI(
                                DisplayImageData(
                                    message = message,
                                    mmsImageRow = v,
                                    imageLayout = imageLayout,
                                    inflateResourceId = inflateResourceId,
                                    coroutineScope = coroutineScope,
                                    msgMedia = msgmedia,
                                    imageUrls = imageUrls,
                                    i = index
                                )
                            )
                        }
                    }

                } else {
                    displayImageFromAPI(
                        DisplayImageData(
                            message = message,
                            mmsImageRow = v,
                            imageLayout = imageLayout,
                            inflateResourceId = inflateResourceId,
                            coroutineScope = coroutineScope,
                            msgMedia = msgmedia,
                            imageUrls = imageUrls,
                            i = index
                        )
                    )
                }
            } else {
                // With the feature absent, the image is hidden and the E0 text is shown in its
                // place.
                coroutineScope.launch(Dispatchers.Main) {
                    iv.visibility = View.GONE
                    erroredText.text = context.getString(R.string.E0)
                    erroredGroup.visibility = View.VISIBLE
                    pendingImageCount--
                    if (pendingImageCount == 0 ) {
                        listener.onImagesLoaded()
                    }
                }
            }

            // Add the image to the given layout
            coroutineScope.launch(Dispatchers.Main) {
                // Each row is inflated on the IO thread with attachToRoot false and only added to
                // the layout here on Main, because view hierarchy changes must happen on the main
                // thread. A holder since rebound to another message keeps its layout for that one.
                if (imageLayout.tag === message) imageLayout.addView(v)
            }
        }
    }

    /** Replaces the message list contents and dispatches DiffUtil updates. */
    fun updateMessages(newMessages: List<SmsMessage>?) {
        // Use DiffUtil to calculate differences and update the data set
        val diffResult = DiffUtil.calculateDiff(MessageDiffCallback(messages, newMessages))

        // Apply the changes
        if (newMessages != null) {
            // The diff is calculated before the list is cleared because the callback is given this
            // same list object; clearing it first would make the diff compare against an empty old
            // list. When newMessages is null the contents stay as they are, but the diff result is
            // still dispatched.
            messages?.clear()
            messages?.addAll(newMessages)
        }
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        // A null list shows zero items.
        return messages?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 means inbound and type 2 means everything else, including a null direction.
        // onCreateViewHolder and onBindViewHolder must use the same mapping or the holder casts
        // fail.
        return if (messages?.get(position)?.direction == "inbound") {
            1
        }
        else {
            2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast is valid only because the test matches the one in getItemViewType.
        if (messages?.get(position)?.direction == "inbound") {
            (holder as MessageInboundViewHolder).bind(position)
        } else
            (holder as MessageOutboundViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.K, parent, false)
            MessageInboundViewHolder(view)
        } else {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.L, parent, false)
            MessageOutboundViewHolder(view)
        }
    }

    /**
     * Custom ViewHolder used to keep track of Incoming Sms views
     */
    inner class MessageInboundViewHolder(messageView: View) :
        RecyclerView.ViewHolder(messageView) {
        private val messageText = itemView.findViewById<TextView>(R.id.X2)
        private val senderText = itemView.findViewById<TextView>(R.id.j1)
        private val subjectText = itemView.findViewById<TextView>(R.id.n3)
        private val statusText = itemView.findViewById<TextView>(R.id.C3)
        private val attachmentLayout = itemView.findViewById<LinearLayout>(R.id.D2)
        private val captionText = itemView.findViewById<TextView>(R.id.I1)
        private val captionGroup = itemView.findViewById<Group>(R.id.G1)

        // Set the message information
        fun bind(position: Int) {
            // Exclude the privileged text views from FullStory's view
            FS.addClass(
                messageText,
                "fs-mask"
            )
            FS.addClass(
                senderText,
                "fs-mask"
            )
            FS.addClass(
                subjectText,
                "fs-mask"
            )
            FS.addClass(
                statusText,
                "fs-mask"
            )
            FS.addClass(
                attachmentLayout,
                "fs-mask"
            )

            val message = messages?.get(position)
            if (message != null) {
                val name = message.interactionPersonName
                // An empty or null person name falls back to R1.
                messageText.text = if (name.isNullOrEmpty()) context.getString(R.string.R1) else message.interactionPersonName
                val company = PrefStore.getCompany()
                // The short time is shown only when both the timestamp and the company time zone
                // are present. Otherwise V is shown.
                senderText.text = if (message.timestamp != null && company?.timeZone != null) TimeFormatter.formatTime(message.timestamp, company.timeZone) else context.getString(R.string.V)
                // Set the body of the message
                val body = message.body
                if (!body.isNullOrEmpty()) {
                    subjectText.text = body
                    subjectText.visibility = View.VISIBLE
                } else {
                    subjectText.visibility = View.GONE
                }

                // Decide whether to show full date and time or always change it
                if (position > 0) {
                    // The !! holds because a non-null message was just read from this list. The
                    // status defaults to V and shows the full start time only when the previous
                    // item belongs to a different interaction.
                    val nextSms = messages?.get(position - 1)!!
                    statusText.text = context.getString(R.string.V)
                    if (nextSms.interactionId != message.interactionId) {
                        if (company?.timeZone != null && message.interactionStartTime != null) {
                            val formattedStartTime =
                                TimeFormatter.formatFullDateTime(
                                    message.interactionStartTime,
                                    company.timeZone
                                )
                            statusText.text = context.getString(R.string.O, formattedStartTime)
                        }
                    }
                } else if (company?.timeZone != null && message.interactionStartTime != null) {
                    val formattedStartTime =
                        TimeFormatter.formatFullDateTime(
                            message.interactionStartTime,
                            company.timeZone
                        )
                    // The first item always gets the full start time when both the start time and
                    // the company time zone are known.
                    statusText.text = context.getString(R.string.O, formattedStartTime)
                }

                // Handle attachments
                attachmentLayout.tag = message
                if (!message.media.isNullOrEmpty()) {
                    // Recycled holders still carry the previous message's attachment views, so
                    // these are cleared before new ones are added.
                    attachmentLayout.removeAllViews()
                    val owner = itemView.findViewTreeLifecycleOwner()
                    // Without a lifecycle owner on the view tree, a fresh IO scope is used; that
                    // scope is not tied to any lifecycle.
                    val coroutineScope = owner?.lifecycleScope ?: CoroutineScope(Dispatchers.IO)

                    // displayMedia can block on network fetches, so it runs on IO and posts its
                    // view work back to Main.
                    coroutineScope.launch(Dispatchers.IO) {
                        displayMedia(message, attachmentLayout, R.layout.E, coroutineScope)
                    }
                    attachmentLayout.visibility = View.VISIBLE
                } else {
                    attachmentLayout.visibility = View.GONE
                }

                // check if there is any errors and display them accordingly
                val error = message.error
                // The caption appears only when the error has a non-empty description. A null
                // error hides it.
                if (error?.description.isNullOrEmpty()) {
                    captionGroup.visibility = View.GONE
                } else {
                    captionText.text = error?.description
                    captionGroup.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Custom ViewHolder used to keep track of Outgoing Sms views
     */
    inner class MessageOutboundViewHolder(messageView: View) :
        RecyclerView.ViewHolder(messageView) {
        private val messageText = itemView.findViewById<TextView>(R.id.y)
        private val senderText = itemView.findViewById<TextView>(R.id.j1)
        private val subjectText = itemView.findViewById<TextView>(R.id.n3)
        private val statusText = itemView.findViewById<TextView>(R.id.C3)
        private val attachmentLayout = itemView.findViewById<LinearLayout>(R.id.D2)
        private val captionText = itemView.findViewById<TextView>(R.id.I1)
        private val captionGroup = itemView.findViewById<Group>(R.id.G1)

        // Set the message information
        fun bind(position: Int) {
            // Exclude the privileged text views from FullStory's view
            FS.addClass(
                messageText,
                "fs-mask"
            )
            FS.addClass(
                senderText,
                "fs-mask"
            )
            FS.addClass(
                subjectText,
                "fs-mask"
            )
            FS.addClass(
                statusText,
                "fs-mask"
            )
            FS.addClass(
                attachmentLayout,
                "fs-mask"
            )

            val message = messages?.get(position)
            if (message != null) {
                val name = message.interactionPersonName
                messageText.text = if (name.isNullOrEmpty()) context.getString(R.string.R1) else message.interactionPersonName
                val company = PrefStore.getCompany()
                senderText.text = if (message.timestamp != null && company?.timeZone != null) TimeFormatter.formatTime(message.timestamp, company.timeZone) else context.getString(R.string.V)
                // Set the body of the message
                val body = message.body
                if (!body.isNullOrEmpty()) {
                    subjectText.text = body
                    subjectText.visibility = View.VISIBLE
                } else {
                    subjectText.visibility = View.GONE
                }
                // Decide whether to show full date and time or always change it
                if (position > 0) {
                    // The previous item is compared so the full start time is shown only where the
                    // interaction changes.
                    val oldSms = messages!![position -1]
                    statusText.text = context.getString(R.string.V)
                    if (oldSms.interactionId != message.interactionId) {
                        if (message.interactionStartTime != null && company?.timeZone != null) {
                            val formattedStartTime =
                                TimeFormatter.formatFullDateTime(
                                    message.interactionStartTime,
                                    company.timeZone
                                )
                            statusText.text = context.getString(R.string.O, formattedStartTime)
                        }
                    }
                } else if (message.interactionStartTime != null && company?.timeZone != null) {
                    val formattedStartTime =
                        TimeFormatter.formatFullDateTime(
                            message.interactionStartTime,
                            company.timeZone
                        )
                    statusText.text = context.getString(R.string.O, formattedStartTime)
                }

                // Handle attachments
                // Handle attachments via displayMedia to support local cache
                attachmentLayout.tag = message
                if (!message.media.isNullOrEmpty()) {
                    // Attachment views left over from the previous bind are removed first.
                    attachmentLayout.removeAllViews()
                    val owner = itemView.findViewTreeLifecycleOwner()
                    val coroutineScope = owner?.lifecycleScope ?: CoroutineScope(Dispatchers.IO)

                    coroutineScope.launch(Dispatchers.IO) {
                        displayMedia(message, attachmentLayout, R.layout.F, coroutineScope)
                    }
                    attachmentLayout.visibility = View.VISIBLE
                } else {
                    attachmentLayout.visibility = View.GONE
                    // Notify the listener when no image loads are pending
                    if (pendingImageCount == 0) {
                        listener.onImagesLoaded()
                    }
                }

                // check if there is any errors and display them accordingly
                val error = message.error
                if (error?.description.isNullOrEmpty()) {
                    captionGroup.visibility = View.GONE
                } else {
                    captionText.text = error?.description
                    captionGroup.visibility = View.VISIBLE
                }

            }
        }
    }
}
