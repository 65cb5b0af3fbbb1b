package com.renrelin.leadcenter.activities

import android.content.BroadcastReceiver
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.adapters.PhotoAdapter
import app.calls.ApiRequests
import app.calls.CallManager
import app.calls.ImageSaver
import app.calls.Log
import app.calls.ToastHelper
import app.navigation.CallBarHost
import receivers.ActiveCallBarReceiver
import app.ui.binding.FabPagerBinding
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.extensions.ActiveCallBarActivity
import com.fullstory.FS
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.activity.result.ActivityResultLauncher

/**
 * Full-screen image viewer for MMS media attachments.
 *
 * Receives a list of image URLs and a starting [0-based] position.
 * Each URL is fetched with `ApiRequests.getBitmap`.
 */
class MmsPreviewActivity : ActiveCallBarActivity(), CallBarHost {

    private var binding: FabPagerBinding? = null
    private var storagePermissionGranted: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FabPagerBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        val toolbar = binding?.footerInclude?.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        FS.addClass(binding?.root, "fs-unmask")

        // The launcher is registered in onCreate because AndroidX requires registration before the
        // activity is started.
        val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(RequestPermission()) { isGranted -> onPermissionResult(isGranted) }
        // Runs before the images load, so storagePermissionGranted is already set when
        // bindShareButton first runs.
        checkStoragePermission(permissionLauncher)

        val rawList: ArrayList<String>? = if (intent.hasExtra("IMAGE_URLS")) {
            intent.getStringArrayListExtra("IMAGE_URLS")
        } else {
            null
        }

        // Without the extra, the pager starts at the first image.
        val startIndex: Int = intent.getIntExtra("POSITION", 0)

        // Without an IMAGE_URLS list, the pager gets no adapter.
        if (rawList != null) {
            showImages(rawList, startIndex)
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    // ── Image loading ─────────────────────────────────────────────────────────

    /**
     * Fetches each image from [imageUrls] on a background thread using
     * `ApiRequests.getBitmap`, then builds the pager adapter and wires the
     * position indicator on the main thread. Uses `Bitmap = null` for any URL that fails.
     */
    private fun showImages(imageUrls: ArrayList<String>, startPosition: Int) {
        val futures = imageUrls.map { url -> ApiRequests.getBitmap(this, url) }
        Thread {
            val bitmaps = ArrayList<Bitmap?>()

            for (future in futures) {
                try {
                    // get() waits for each download in turn, so bitmaps follow the order of the URLs.
                    val bitmap = future.get()
                    bitmaps.add(bitmap)
                } catch (e: Exception) {
                    // A failed download keeps a null slot, so pager indexes stay aligned with the URL
                    // list.
                    bitmaps.add(null)
                    e.printStackTrace()
                }
            }

            runOnUiThread {
                val imageCount = bitmaps.size
                // Example: with 3 images and POSITION 5, the pager opens at index 0.
                val safePosition = if (startPosition >= imageCount) 0 else startPosition

                val adapter = PhotoAdapter(this, bitmaps)
                binding?.pager?.adapter = adapter
                binding?.pager?.setCurrentItem(safePosition)

                if (imageCount > 1) {
                    // Show the current position and the image count on each page change.
                    ToastHelper.setToolbarTitle(getString(R.string.F0, (safePosition + 1).toString(), imageCount.toString()), this)
                    binding?.pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                        public override fun onPageSelected(newIndex: Int) {
                            super.onPageSelected(newIndex)
                            ToastHelper.setToolbarTitle(getString(R.string.F0, (newIndex + 1).toString(), imageCount.toString()), this@MmsPreviewActivity)
                            // The share button is rebound on each page change, so it always targets the
                            // visible image.
                            val bitmap = adapter.bitmaps.get(newIndex)
                            bindShareButton(bitmap)
                        }
                    })
                    val currentBitmap = adapter.bitmaps.get(safePosition)
                    bindShareButton(currentBitmap)
                } else {
                    // A single image gets its own message, and no page-change callback is registered.
                    ToastHelper.setToolbarTitle(getString(R.string.V), this)
                    val bitmap = adapter.bitmaps.get(safePosition)
                    bindShareButton(bitmap)
                }
            }
        }.start()
    }

    /**
     * Wires the FAB to hand [bitmap] to [ImageSaver].
     * Left untouched if [storagePermissionGranted] is false; disabled if [bitmap] is null.
     */
    private fun bindShareButton(bitmap: Bitmap?) {
        if (storagePermissionGranted) {
            binding?.fab?.isEnabled = true
            // Clears the previous listener so an earlier page's bitmap cannot be shared after the
            // page changes.
            binding?.fab?.setOnClickListener(null)
            if (bitmap != null && binding?.fab != null) {
                binding?.fab?.setOnClickListener { view -> shareImage(bitmap, view) }
            } else {
                binding?.fab?.isEnabled = false
            }
        }
    }

    private fun shareImage(bitmap: Bitmap, view: View?) {
        ImageSaver.Saver.saveToMediaStore(this, bitmap)
    }

    /**
     * Handles the storage permission result.
     * Enables the FAB on grant; disables it on denial.
     */
    private fun onPermissionResult(isGranted: Boolean) {
        storagePermissionGranted = isGranted
        // The permission result also re-enables or disables the FAB, and rebinds it to the
        // visible image once the images are loaded.
        binding?.fab?.isEnabled = isGranted
        val adapter = binding?.pager?.adapter as? PhotoAdapter
        if (adapter != null) {
            bindShareButton(adapter.bitmaps.getOrNull(binding?.pager?.currentItem ?: 0))
        }
    }

    /**
     * Requests `WRITE_EXTERNAL_STORAGE` on API < 29 when it is not granted yet.
     * On API 29+ [storagePermissionGranted] is set to true immediately without
     * a system dialog.
     */
    private fun checkStoragePermission(permissionLauncher: ActivityResultLauncher<String>?) {
        val result = android.content.pm.PackageManager.PERMISSION_GRANTED
        val permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        // On API 29 and above, the permission is treated as granted without checking it, and no
        // dialog is shown.
        val isGranted = androidx.core.content.ContextCompat.checkSelfPermission(this, permission) ==
            result || Build.VERSION.SDK_INT >= 29
        storagePermissionGranted = isGranted
        if (!isGranted && permissionLauncher != null) {
            permissionLauncher.launch(permission)
        }
    }

    // ── CallBarHost ───────────────────────────────────────────────────────────

    override fun updateCallBar() {
        Log.logTrace()
        val callManager = CallManager.Factory.peekInstance()
        val padding: Int
        if (callManager == null || callManager.activeCall == null) {
            padding = 0
        } else {
            padding = resources.getDimensionPixelSize(R.dimen.a)
        }
        binding?.contentList?.setPadding(0, padding, 0, 0)
    }

    override fun hideCallBar() {
        binding?.contentList?.setPadding(0, 0, 0, 0)
    }

    override fun createStopReceiver(): BroadcastReceiver {
        return ActiveCallBarReceiver(this)
    }

    companion object
}
