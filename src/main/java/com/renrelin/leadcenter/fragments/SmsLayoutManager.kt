/*
 * Lays out the SMS list vertically and clears SmsFragment's isLoadingMore after every completed
 * layout, so the scroll listener may request another page.
 */
package com.renrelin.leadcenter.fragments

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrelin.leadcenter.activities.DetailsActivity

internal class SmsLayoutManager(
    activity: DetailsActivity,
    private val fragment: SmsFragment
) : LinearLayoutManager(activity) {
    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        fragment.isLoadingMore = false
    }
}
