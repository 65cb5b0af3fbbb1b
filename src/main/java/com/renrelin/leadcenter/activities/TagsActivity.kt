/*
 * Lets the user change which tags are attached to one interaction, starting from a tag list
 * fetched for the preferred company. onCreate reads the preselected ids and the interaction id
 * from the intent and requests the tags. onTagsLoaded sorts the tags, marks the preselected ones
 * and wires up the adapter and the search box. Every selection change calls syncTagSelections,
 * which rebuilds tagsToAdd and tagsToRemove by comparing isSelected with initialSelectedValue, and
 * the save button shows only while they differ. Saving sends removals first and additions after
 * them; the error handlers roll back initialSelectedValue so that a retry sends the same changes
 * again.
 */
package com.renrelin.leadcenter.activities

import app.adapters.TagAdapter
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.ListPanelBinding
import app.calls.ApiRequests
import app.calls.CallManager
import app.calls.Dialogs
import app.calls.PrefStore
import app.calls.ToastHelper
import app.calls.UrlBuilder
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.extensions.ActiveCallBarActivity
import com.renrelin.leadcenter.viewmodels.DetailsViewModel
import com.fullstory.FS
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import app.calls2.AvailableTag
import app.calls2.AvailableTags
import app.navigation.CallBarHost
import app.navigation.EventCallback
import receivers.ActiveCallBarReceiver
import java.util.ArrayList
import java.util.Comparator

class TagsActivity : ActiveCallBarActivity(), CallBarHost {

    private var binding: ListPanelBinding? = null
    private var tags: List<AvailableTag>? = null
    private var adapter: TagAdapter? = null
    /**
     * Ids from the "SELECTED_TAGS" extra; stays null when the extra is absent, and then no tag
     * starts out selected.
     */
    private var selectedTagIds: ArrayList<Int>? = null

    /**
     * Passed into every lead action URL on save; null when the intent has no "INTERACTION_ID"
     * extra.
     */
    private var interactionId: String? = null

    // Ids of tags that were selected initially but are now deselected
    private val tagsToRemove = ArrayList<String>()

    // Ids of tags that were not selected initially but are now selected
    private val tagsToAdd = ArrayList<String>()

    /**
     * Holds the search text so the filter can be applied again when the tags are loaded anew, e.g.
     * after the activity is recreated.
     */
    private val viewModel by viewModels<DetailsViewModel>()

    override fun createStopReceiver(): BroadcastReceiver = ActiveCallBarReceiver(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ListPanelBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        FS.addClass(binding?.root, "fs-unmask")
        ToastHelper.setupToolbar(this)
        ToastHelper.setToolbarTitle(getString(R.string.tags_title), this)
        if (intent.hasExtra("SELECTED_TAGS")) {
            selectedTagIds = intent.getIntegerArrayListExtra("SELECTED_TAGS")
        }
        if (intent.hasExtra("INTERACTION_ID")) {
            interactionId = intent.getStringExtra("INTERACTION_ID")
        }
        binding?.avatarImage?.setOnClickListener {
            this.onClearSearchClick(it)
        }
        // The save listener is attached only when a company id exists, so without one no tags are
        // requested and the save button never sends anything.
        val companyId: String? = PrefStore.getCurrentPreferredCompanyId()
        if (!companyId.isNullOrBlank()) {
            val url = UrlBuilder.tagsUrl(companyId)
            ApiRequests.get(
                url,
                { json -> onTagsLoaded(json) },
                { json, errorCode -> onTagsLoadError(json, errorCode) }
            )
            binding?.actionButton?.setOnClickListener {
                this.onSaveClick(it)
            }
        }
    }

    override fun updateCallBar() {
        val activeCall = CallManager.getInstance()?.activeCall
        // With an active call the content is pushed down by the call bar height so the bar does
        // not cover it; otherwise the inset is 0.
        val topInset = if (activeCall == null) {
            0
        } else {
            this.getResources().getDimensionPixelSize(R.dimen.active_call_bar_height)
        }
        binding?.linearContent?.setPadding(0, topInset, 0, 0)
    }

    override fun hideCallBar() {
        binding?.linearContent?.setPadding(0, 0, 0, 0)
    }

    /**
     * Clearing the text fires the watcher added in onTagsLoaded, which stores the empty filter,
     * hides this clear button and shows all tags again.
     */
    private fun onClearSearchClick(v: View?) {
        binding?.detailInput?.editableText?.clear()
    }


    private fun onTagsLoaded(response: JsonObject?) {
        val gson: Gson = GsonBuilder()
            .addDeserializationExclusionStrategy(object : ExclusionStrategy {
                // Local selection state of a tag is not part of the response
                override fun shouldSkipField(field: FieldAttributes?): Boolean =
                    field?.declaringClass == AvailableTag::class.java &&
                        (field?.name == "isSelected" || field?.name == "initialSelectedValue")

                override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
            })
            .create()
        // Gson returns null for a null response, which leads to the empty-state branch below.
        val tagsFromJson: AvailableTags? = gson.fromJson(response, AvailableTags::class.java)
        val fetchedTags = tagsFromJson?.availableTags
        if (fetchedTags != null) {
            // An empty list shows titleLabel as the empty state and hides the list.
            binding?.titleLabel?.visibility = if (fetchedTags.isEmpty()) View.VISIBLE else View.GONE
            binding?.recyclerList?.visibility = if (fetchedTags.isEmpty()) View.GONE else View.VISIBLE
            if (fetchedTags.isNotEmpty()) {
                // Sort alphabetically, ignoring case
                val comparator = String.CASE_INSENSITIVE_ORDER
                // Null names compare as "", so for names null, "beta" and "Alpha" the order is
                // null, "Alpha", "beta".
                val sortedTags = fetchedTags.sortedWith(Comparator { t1, t2 ->
                    comparator.compare(t1.name ?: "", t2.name ?: "")
                })
                tags = sortedTags
                binding?.recyclerList?.layoutManager = LinearLayoutManager(this)
                // Both flags are set, so a freshly loaded list has no difference from its initial
                // state and the save button stays hidden. For example, selectedTagIds [3] marks
                // only the tag whose id is 3.
                selectedTagIds?.forEach { selectedId ->
                    sortedTags.forEach {
                        if (it.id == selectedId) {
                            it.initialSelectedValue = true
                            it.isSelected = true
                        }
                    }
                }
                adapter = TagAdapter(this, sortedTags,
                    object : TagAdapter.TagChangeListener {
                        // Recomputes the pending lists without committing them. The save button
                        // appears as soon as one tag differs from its initial state and hides
                        // again when the user undoes that change.
                        override fun onSelectionChanged() {
                            syncTagSelections(false)
                            binding?.actionButton?.visibility = if (tagsToAdd.isEmpty() && tagsToRemove.isEmpty()) {
                                View.GONE
                            } else  {
                                View.VISIBLE
                            }
                        }
                    }
                )
                binding?.recyclerList?.adapter = adapter
                // restore the search filter kept in the view model
                val filter = viewModel.searchText.value
                if (filter != null)
                {
                    binding?.avatarImage?.visibility = if (filter.length > 0) View.VISIBLE else View.GONE
                    filterTags(filter)
                }
                else
                {
                    binding?.avatarImage?.visibility = View.GONE
                }
            }
        } else {
            binding?.titleLabel?.visibility = View.VISIBLE
            binding?.recyclerList?.visibility = View.GONE
        }

        // The watcher is attached on every load result, including the null case. Typing then runs
        // filterTags against a null tag list, which just shows the empty state.
        binding?.detailInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(filterAfter: Editable?) {
                if (filterAfter != null) {
                    // The text is stored before filtering so that it survives a reload.
                    viewModel.setSearchText(filterAfter.toString())
                    binding?.avatarImage?.visibility = if (filterAfter.length > 0) View.VISIBLE else View.GONE
                    filterTags(filterAfter)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
    }

    /**
     * Keeps the tags whose name contains the filter, ignoring case, and drops tags with null
     * names. For example, "ab" matches "Cabin" and "ABC" but not "Bay". When tags is null the
     * adapter is left unchanged and the empty state is shown.
     */
    private fun filterTags(filter: CharSequence) {
        val filteredTags = tags?.filterTo(arrayListOf()) {
            it.name != null && it.name!!.contains(filter, true)
        }
        filteredTags?.let { adapter?.updateTags(it) }
        val containsFilteredValues = filteredTags != null && filteredTags.isNotEmpty()
        binding?.titleLabel?.visibility = if (containsFilteredValues) View.GONE else View.VISIBLE
        binding?.recyclerList?.visibility = if (containsFilteredValues) View.VISIBLE else View.GONE
    }

    /**
     * Any load failure shows the empty state; the response and error code are not used.
     */
    private fun onTagsLoadError(response: JsonObject?, errorCode: Int) {
        binding?.titleLabel?.visibility = View.VISIBLE
        binding?.recyclerList?.visibility = View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Recomputes the pending changes without committing them. With nothing pending the
                // screen closes at once; otherwise a dialog asks first, and its cancel button only
                // dismisses it. Returning true marks the home press as handled.
                syncTagSelections(false)
                if (tagsToAdd.isEmpty() && tagsToRemove.isEmpty()) {
                    this.onBackPressed()
                } else {
                    AlertDialog.Builder(this, R.style.AlertDialogTheme)
                        .setTitle(getString(R.string.discard_changes_title))
                        .setMessage(getString(R.string.discard_changes_message))
                        .setNegativeButton(getString(R.string.cancel), null)
                        .setPositiveButton(getString(R.string.discard), ::onDiscardConfirmed)
                        .show()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun onDiscardConfirmed(dialog: DialogInterface?, which: Int) {
        this.onBackPressed()
    }

    /**
     * Both lists are cleared first, so repeated calls never build up duplicates, and tags with a
     * null id are skipped. A tag that started selected and is now unselected goes to tagsToRemove,
     * and the reverse goes to tagsToAdd. With updateModel true, initialSelectedValue takes the
     * current state, so a second call right after finds no changes.
     */
    private fun syncTagSelections(updateModel: Boolean) {
        tagsToRemove.clear()
        tagsToAdd.clear()
        tags?.forEach {
            val id = it.id?.toInt()
            if (id != null) {
                if (!it.isSelected && it.initialSelectedValue) {
                    tagsToRemove.add(id.toString())
                    if (updateModel) {
                        it.initialSelectedValue = false
                    }
                }
                if (it.isSelected && !it.initialSelectedValue) {
                    tagsToAdd.add(id.toString())
                    if (updateModel) {
                        it.initialSelectedValue = true
                    }
                }
            }
        }
    }

    private fun onSaveClick(v: View) {
        // Commits the selection before any request is made; the error handlers undo this for the
        // changes that were not saved. When both lists are empty or the agency id is blank,
        // nothing is sent and the screen stays open.
        syncTagSelections(true)
        // Removals are sent first; additions follow once they succeed.
        val companyId = PrefStore.getPreferredAgencyId()
        if (tagsToRemove.isNotEmpty() && !companyId.isNullOrBlank()) {
            ApiRequests.putWithCallback(
                UrlBuilder.leadActionsUrl(companyId, interactionId, "remove_tag", tagsToRemove),
                JsonObject(),
                EventCallback {
                    // Additions are sent only from inside the removal success callback, which
                    // keeps the order removals first. Their URL reads the agency id again at that
                    // point.
                    if (tagsToAdd.isNotEmpty()) {
                        ApiRequests.putWithCallback(
                            UrlBuilder.leadActionsUrl(PrefStore.getPreferredAgencyId(), interactionId, "add_tag", tagsToAdd),
                            JsonObject(),
                            EventCallback {
                                // Result code 6 reports a successful save to the caller before the
                                // screen closes.
                                setResult(6)
                                finish()
                            },
                            { json, i -> onSaveError(json, i) }
                        )
                    } else {
                        setResult(6)
                        finish()
                    }
                },
                { json, i -> onRemoveTagsError(json, i) }
            )
        } else if (tagsToAdd.isNotEmpty() && !companyId.isNullOrBlank()) {
            ApiRequests.putWithCallback(
                UrlBuilder.leadActionsUrl(companyId, interactionId, "add_tag", tagsToAdd),
                JsonObject(),
                EventCallback {
                    setResult(6)
                    finish()
                },
                { json, i -> onAddTagsError(json, i) }
            )
        }
    }

    // The removals were saved; only the additions are pending again.
    private fun onSaveError(response: JsonObject?, errorCode: Int) {
        onAddTagsError(response, errorCode)
    }

    private fun onRemoveTagsError(response: JsonObject?, errorCode: Int) {
        // The removals were not saved, so their tags are marked as initially selected again and
        // show up as pending removals. The additions were never sent, so onAddTagsError rolls
        // those back as well.
        tags?.forEach { if (tagsToRemove.contains(it.id.toString())) it.initialSelectedValue = true }
        onAddTagsError(response, errorCode)
    }

    // The unsaved tags get back their initial state, so saving again sends them again.
    private fun onAddTagsError(response: JsonObject?, errorCode: Int) {
        tags?.forEach { if (tagsToAdd.contains(it.id.toString())) it.initialSelectedValue = false }
        // The response and error code are not passed on to the error dialog.
        Dialogs.showError(this, "", null)
    }

    companion object

}
