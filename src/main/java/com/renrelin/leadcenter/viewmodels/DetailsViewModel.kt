/*
 * Holds the state of a details screen as LiveData streams that the UI observes. Each setter or
 * post method writes one stream directly with setValue, so callers must be on the main thread.
 * One-off signals are wrapped in Event, while values such as caller name and interaction are held
 * plainly. Preference reads chain through SessionStore: the stored user id picks the preferred
 * agency id, and that agency id picks the company id, which saveCompany also relies on. Push work
 * is passed on to PushRegistrar, and this class keeps none of its state.
 */
package com.renrelin.leadcenter.viewmodels

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.navigation.ResultHandler
import app.calls2.Agency
import app.calls2.FCMUserData
import app.calls2.Interaction
import event.Event
import push.notify.PushRegistrar
import push.notify.SessionStore

class DetailsViewModel(
    private val cloudMessagingService: PushRegistrar,
    private val store: SessionStore
) : ViewModel() {

    /**
     * Replaced whole on each setInteractionDetails call and never merged with the previous
     * interaction.
     */
    private val _interactionDetails =  MutableLiveData<Interaction>()
    val interactionDetails : LiveData<Interaction> = _interactionDetails

    private val _savedImage = MutableLiveData<Event<Bitmap>>()
    val savedImage : LiveData<Event<Bitmap>> = _savedImage

    private val _smsClaimEnabled = MutableLiveData<Event<Boolean>>()
    val smsClaimEnabled : LiveData<Event<Boolean>> = _smsClaimEnabled

    private val _detailsEvents = MutableLiveData<Event<DetailsEvent>>()
    val detailsEvents : LiveData<Event<DetailsEvent>> = _detailsEvents

    private val _callerNumber = MutableLiveData<String>()
    val callerNumber : LiveData<String> = _callerNumber

    private val _callerName = MutableLiveData<String>()
    val callerName : LiveData<String> = _callerName

    private val _trigger = MutableLiveData<Event<Boolean>>()
    val trigger : LiveData<Event<Boolean>> = _trigger

    private val _viewVisibility = MutableLiveData<Event<Pair<SmsView, Boolean>>>()
    val viewVisibility : LiveData<Event<Pair<SmsView, Boolean>>> = _viewVisibility

    private val _visible = MutableLiveData<Boolean>()
    val visible : LiveData<Boolean> = _visible

    private val _loading = MutableLiveData<Event<Boolean>>()
    val loading : LiveData<Event<Boolean>> = _loading

    private val _stateChanged = MutableLiveData<Event<Boolean>>()
    val stateChanged : LiveData<Event<Boolean>> = _stateChanged

    private val _recordingEvents = MutableLiveData<Event<RecordingEvent>>()
    val recordingEvents : LiveData<Event<RecordingEvent>> = _recordingEvents

    private val _smsEvents = MutableLiveData<Event<SmsEvent>>()
    val smsEvents : LiveData<Event<SmsEvent>> = _smsEvents

    private val _interactive = MutableLiveData<Boolean>()
    private val interactive : LiveData<Boolean> = _interactive

    private val _searchText = MutableLiveData<String>()
    val searchText : LiveData<String> = _searchText

    /**
     * Read from the store on every access and not cached, so it reflects the latest saved user and
     * is null when the store returns none.
     */
    val currentUser : Agency? get() = store.getUserData()

    /**
     * LiveData notifies observers on every setValue, even when the new value equals the old one.
     */
    fun setVisible(visible: Boolean) {
        _visible.value = visible
    }

    fun setLoading(isLoading: Boolean) {
        _loading.value = Event(isLoading)
    }

    fun saveImage(imageToSave: Bitmap) {
        _savedImage.value = Event(imageToSave)
    }

    /**
     * Hands channel setup to the registrar, the same call MainViewModel.connect makes.
     */
    fun connect() {
        cloudMessagingService.setupChannels()
    }

    fun postDetailsEvent(detailsEvent : DetailsEvent) {
        _detailsEvents.value = Event(detailsEvent)
    }

    fun postRecordingEvent(recordingEvent: RecordingEvent) {
        _recordingEvents.value = Event(recordingEvent)
    }

    fun postSmsEvent(smsEvent: SmsEvent) {
        _smsEvents.value = Event(smsEvent)
    }

    /**
     * The id goes only to the store's user email setter, and no LiveData here changes.
     */
    fun selectInteraction(id: String) {
        store.setUserEmail(id)
    }

    fun setCallerName(s: String) {
        _callerName.value = s
    }

    /**
     * Null is passed through unchanged, so observers of callerNumber may receive null.
     */
    fun setCallerNumber(s: String?) {
        _callerNumber.value = s
    }

    fun setSearchText(searchText: String) {
        _searchText.value = searchText
    }

    /**
     * The pair names one SMS control and a flag for it, for example (SMS_INPUT, false).
     */
    fun setViewVisibility(viewIsVisible: Pair<SmsView, Boolean>) {
        _viewVisibility.value = Event(viewIsVisible)
    }

    /**
     * The agency id is read before either write and is empty when no preference is stored. Both
     * records are keyed by that same value, and the pending push message is cleared afterwards.
     */
    fun saveCompany(companyId: String, companyMid: String) {
        val agencyId = getPreferredAgencyId()
        store.saveUserIdentity(agencyId, companyId)
        store.saveCredentials(agencyId, companyMid)
        store.setPushMessage(null)
    }

    fun setInteractionDetails(interactionDetails: Interaction) {
        _interactionDetails.value = interactionDetails
    }

    /**
     * Always posts true, so the emission itself is the signal.
     */
    fun triggerUpdate() {
        _trigger.value = Event(true)
    }

    /**
     * Nothing is cached here: the user data and handler go straight to the registrar.
     */
    fun requestUserData(userData: FCMUserData, handler: ResultHandler) {
        cloudMessagingService.registerUser(userData, handler)
    }

    fun setStateChanged(changed: Boolean) {
        _stateChanged.value = Event(changed)
    }

    fun setInteractive(interactive: Boolean) {
        _interactive.value = interactive
    }

    fun getPreferredAgencyId() : String {
        // Two lookups: the stored UserId value forms the key, so UserId "u7" reads
        // "PreferredAgencyId-u7".
        return store.getString("PreferredAgencyId-${store.getString("UserId")}")
    }

    fun getPreferredCompanyId() : String {
        // Builds on getPreferredAgencyId, so it takes three reads: agency "a3" reads
        // "PreferredCompanyId-a3". A changed user id changes both results.
        return store.getString("PreferredCompanyId-${getPreferredAgencyId()}")
    }

    /**
     * Identifies which SMS control a viewVisibility event refers to.
     */
    enum class SmsView {
        CLOSE_CONVERSATION_BTN,
        SMS_INPUT,
        CLAIM_SMS_BTN
    }

    /**
     * Sent through postDetailsEvent to detailsEvents observers.
     */
    enum class DetailsEvent {
        REFRESH_DETAILS,
        SMS_CLAIMED,
        SET_SMS_INPUT_VIEWS,
        SET_MMS_ADAPTER,
        RELEASE_MEDIA_PLAYER,
    }

    enum class RecordingEvent {
        DISPLAY_UNAVAILABLE_MSG,
        MEDIA_PLAYER_PREPARED,
    }

    enum class SmsEvent {
        CLAIM_SMS_BTN_PRESSED
    }
}
