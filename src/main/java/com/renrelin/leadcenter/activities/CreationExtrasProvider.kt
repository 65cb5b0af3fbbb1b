/*
 * Supplies view-model creation extras from the optional lambda, falling back to the activity's
 * defaults when the lambda is absent or returns null.
 */
package com.renrelin.leadcenter.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extras: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
): () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extras?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
