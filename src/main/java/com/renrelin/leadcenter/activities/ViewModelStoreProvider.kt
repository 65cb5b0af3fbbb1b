package com.renrelin.leadcenter.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * The activity's store is read on each invoke, not at construction.
 * Invoke only once the activity is attached; earlier store access throws.
 */
class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
