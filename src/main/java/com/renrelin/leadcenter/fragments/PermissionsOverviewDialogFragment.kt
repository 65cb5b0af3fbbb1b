/*
 * A dialog that lets the user request the app's required permissions with one button and records
 * when each was asked for. onCreate registers the multi-permission launcher, and the button hands
 * that launcher to PermissionManager. The result callback stores request times in PrefStore and
 * then dismisses the dialog.
 */
package com.renrelin.leadcenter.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import app.calls.PermissionManager
import app.calls.PermissionType
import app.calls.PrefStore
import app.ui.binding.ItemRowBinding
import com.renrelin.leadcenter.R

class PermissionsOverviewDialogFragment : DialogFragment() {

    private var binding: ItemRowBinding? = null
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.d)

        // Registration happens in onCreate because result launchers must be registered before the
        // fragment is started; the launcher is kept for the click handler set up in onCreateView.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            // Remember when each permission was last requested
            result.forEach { (permission, _) ->
                if (permission == android.Manifest.permission.RECORD_AUDIO) {
                    PrefStore.setPermissionRequestDate(
                        PermissionType.MICROPHONE,
                        System.currentTimeMillis()
                    )
                } else if (permission == android.Manifest.permission.POST_NOTIFICATIONS) {
                    PrefStore.setPermissionRequestDate(
                        PermissionType.NOTIFICATION,
                        System.currentTimeMillis()
                    )                }
            }
            // The dialog closes after every result, including one where nothing was granted.
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ItemRowBinding.inflate(inflater, container, false)
        binding?.actionButton?.setOnClickListener {
            val context = requireContext()
            PermissionManager.requestRequiredPermissions(context, permissionLauncher)
        }
        return binding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object
}
