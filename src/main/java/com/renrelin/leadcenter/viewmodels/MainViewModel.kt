/*
 * Passes connect on to the push registrar's channel setup and keeps no state itself.
 */
package com.renrelin.leadcenter.viewmodels

import androidx.lifecycle.ViewModel
import push.notify.PushRegistrar

class MainViewModel(private val cloudMessagingService: PushRegistrar) : ViewModel() {

    fun connect() {
        cloudMessagingService.setupChannels()
    }
}
