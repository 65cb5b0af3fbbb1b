/*
 * Shows the transcript of an interaction's recording once the shared view model reports that
 * playback is ready or that the recording is unavailable. onViewCreated takes the interaction and
 * its recording from DetailsViewModel, then observes recordingEvents. Either of the two matching
 * events calls updateRecordingView. That method chooses between a single transcription string and
 * per-speaker segments, and binds a newly built adapter to the recycler view.
 */
package com.renrelin.leadcenter.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.SpeakerTranscriptAdapter
import app.adapters.TranscriptAdapter
import app.calls2.Interaction
import app.calls2.Recording
import app.calls2.Transcript
import app.ui.binding.ListScreenBinding
import com.renrelin.leadcenter.viewmodels.DetailsViewModel
import com.fullstory.FS

class RecordingFragment : Fragment() {
    private var binding: ListScreenBinding? = null

    private val viewModel: DetailsViewModel by activityViewModels()
    /**
     * Backing list for the segment adapter; on each refresh it is cleared and then replaced with a
     * copy of the recording's segments.
     */
    private var recordings = arrayListOf<Transcript>()
    private var transcriptAdapter: TranscriptAdapter? = null
    private var recordingAdapter: SpeakerTranscriptAdapter? = null
    private var recordingItem: Recording? = null
    private var details: Interaction? = null
    /**
     * After a refresh it holds exactly one element, the transcription string shown by
     * TranscriptAdapter.
     */
    private var mediaUrls = arrayListOf<String>()

    // Shows the plain transcription when present, otherwise the transcript segments
    private fun updateRecordingView(){
        // The == false test passes only when recordingItem and transcription are both non-null and
        // the transcription is not blank, which is why the !! below holds. For example,
        // transcription "Hi" with non-empty segments shows only the single row "Hi".
        if( recordingItem?.transcription?.isNullOrBlank() == false ){
            context?.let {
                transcriptAdapter = TranscriptAdapter(it, mediaUrls)
                binding?.recyclerView?.layoutManager = LinearLayoutManager(it)
                binding?.recyclerView?.adapter = transcriptAdapter
            }
            mediaUrls.clear()
            val list = ArrayList(listOf(recordingItem!!.transcription!!))
            mediaUrls = list
            transcriptAdapter?.setTranscript(mediaUrls)
            transcriptAdapter?.notifyDataSetChanged()
            binding?.recyclerView?.visibility = View.VISIBLE
        } else if (recordingItem?.transcriptSegments?.isEmpty() == false){
            context?.let {
                recordingAdapter = SpeakerTranscriptAdapter(it, recordings)
                binding?.recyclerView?.layoutManager = LinearLayoutManager(it)
                binding?.recyclerView?.adapter = recordingAdapter
            }
            recordings.clear()
            // ArrayList copies the segments, so later changes to the recording's own list do not
            // reach the adapter.
            val list = ArrayList(recordingItem!!.transcriptSegments!!)
            recordings = list
            recordingAdapter?.setTranscript(recordings)
            recordingAdapter?.notifyDataSetChanged()
            binding?.recyclerView?.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ListScreenBinding.inflate(inflater, container, false)
        return binding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FS.addClass(binding?.root, "fs-unmask")
        // Read once; later changes to interactionDetails are not picked up by recordingItem.
        details = viewModel.interactionDetails.value
        if (details != null) {
            recordingItem = details!!.recording
        }

        // Tied to viewLifecycleOwner, so the observer is removed when the fragment's view is
        // destroyed.
        viewModel.recordingEvents.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { state ->
                when (state) {
                    DetailsViewModel.RecordingEvent.MEDIA_PLAYER_PREPARED, DetailsViewModel.RecordingEvent.DISPLAY_UNAVAILABLE_MSG -> {
                        updateRecordingView()
                    }
                    else -> {}
                }
            }
        }
    }
}
