/*
 * Shows an interaction's form data as a list: onCreateView inflates the list layout, and
 * onViewCreated reads the current interaction details once from the activity-scoped
 * DetailsViewModel. It binds a FormAdapter when form data is present and non-empty, and hides the
 * root otherwise. updateVisibility also sets the shared loading flag, so the view's visibility and
 * that flag change together.
 */
package com.renrelin.leadcenter.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.FormAdapter
import app.ui.binding.ListScreenBinding as FormBinding
import com.renrelin.leadcenter.viewmodels.DetailsViewModel
import com.fullstory.FS

class FormFragment : Fragment() {
    private var _binding: FormBinding? = null
    private val viewModel: DetailsViewModel by activityViewModels()

    /**
     * Loading is set true only when the list is shown for the latest incoming interaction; for
     * example, visible with interactedState "outgoing" gives false.
     */
    private fun updateVisibility(isVisible: Boolean) {
        val details = viewModel.interactionDetails.value
        _binding?.let {
            it.root.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        viewModel.setLoading(isVisible && details?.interactedState == "incoming" && details?.isLatest == true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FormBinding.inflate(inflater, container, false)
        return _binding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FS.addClass(_binding?.root, "fs-unmask")
        val details = viewModel.interactionDetails.value
        if (details?.formData != null) {
            if (details.formData!!.isNotEmpty()) {
                context?.let {
                    _binding?.recyclerView?.adapter = FormAdapter(it, details.formData!!)
                    _binding?.recyclerView?.layoutManager = LinearLayoutManager(it)
                    updateVisibility(isVisible = true)
                    // Because the lambda returns a non-null value, the elvis branch below runs
                    // only when context is null.
                    true
                } ?: updateVisibility(isVisible = false)
            } else updateVisibility(isVisible = false)
        } else updateVisibility(isVisible = false)
    }
}
