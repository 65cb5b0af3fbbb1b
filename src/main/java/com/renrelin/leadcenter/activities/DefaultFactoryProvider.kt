/*
 * Gives the activity's default view-model factory, reading it on each invoke rather than capturing
 * it at construction.
 */
package com.renrelin.leadcenter.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
