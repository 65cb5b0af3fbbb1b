/*
 * Shows a grid of MMS attachment menu icons. Each constructor wires the same three-column
 * GridLayoutManager, a MenuAdapter and a GridSpacingDecoration. setMenuClickListener passes a
 * listener on to that adapter.
 */
package com.renrelin.leadcenter.adapters

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.GridSpacingDecoration

class MMSMenuRecyclerView : RecyclerView  {
    private val spanCount = 3
    /**
     * Uses the view's own context. This works because property initializers run after the
     * superclass constructor and before each constructor body.
     */
    private val layoutManager = GridLayoutManager(context, spanCount)
    private val adapter = MenuAdapter(context)

    constructor(context: Context) : super(context) {
        setLayoutManager(layoutManager)
        setAdapter(adapter)
        addItemDecoration(GridSpacingDecoration())
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setLayoutManager(layoutManager)
        setAdapter(adapter)

        addItemDecoration(GridSpacingDecoration())
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setLayoutManager(layoutManager)
        setAdapter(adapter)

        addItemDecoration(GridSpacingDecoration())
    }

    fun setMenuClickListener(listener: MenuAdapter.MenuClickListener) {
        adapter.setListener(listener)
    }
}
