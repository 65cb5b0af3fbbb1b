/*
 * Holds the state of a picker screen that shows caller ids, agencies, companies and transfer
 * targets, each exposed read-only as LiveData. Each load method calls the repository with a
 * callback. Failures and error responses go to error as the list type paired with a message. A
 * successful page is parsed from the JSON, appended to the accumulated list, and posted on its own
 * to the matching result stream. The page is read from page, and pageCount is set from the
 * response's total_pages. Loads append rather than replace, except for caller ids, so reset or
 * clearLists has to run before a fresh list is fetched. Setters and several callback steps use
 * setValue, which LiveData only allows on the main thread.
 */
package com.renrelin.leadcenter.mvvm.ui.viewmodel

import agent.AgencyCallback
import agent.CompanyCallback
import agent.ItemsCallback
import agent.Repository
import agent.TransferTargetsCallback
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.model.CallerId
import api.model.CallerIdListResponse
import app.calls.AgentStatus
import app.calls.ApiResults
import app.calls.ErrorReporter
import app.calls.ParticipantRole as DataType
import app.calls2.Account
import app.calls2.Agency
import app.calls2.TransferTarget
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import event.Event
import okhttp3.ResponseBody

class ListViewModel(private val repository: Repository) : ViewModel() {
    /**
     * Set to true when the caller-id load starts; nothing in this class posts false.
     */
    private val mutableLoading = MutableLiveData<Event<Boolean>>()
    val loading: LiveData<Event<Boolean>>
        get() = mutableLoading

    /**
     * Carries only the caller ids from the latest load, while items holds the list that observers
     * render.
     */
    private val mutableItemsResult = MutableLiveData<Event<List<CallerId>>>()
    val itemsResult: LiveData<Event<List<CallerId>>>
        get() = mutableItemsResult

    private val mutableItems = MutableLiveData<List<CallerId>>()
    val items: LiveData<List<CallerId>>
        get() = mutableItems

    /**
     * The list type in the pair lets an observer tell which of the four loads failed.
     */
    private val mutableError = MutableLiveData<Event<Pair<DataType, String>>>()
    val error: LiveData<Event<Pair<DataType, String>>>
        get() = mutableError

    /**
     * Carries only the page just loaded, while agencies keeps every page appended so far;
     * companies and transfer targets follow the same split.
     */
    private val mutableAgencyResult = MutableLiveData<Event<List<Agency>>>()
    val agencyResult: LiveData<Event<List<Agency>>>
        get() = mutableAgencyResult

    private val mutableAgencies = MutableLiveData<MutableList<Agency>>()
    val agencies: LiveData<MutableList<Agency>>
        get() = mutableAgencies

    /**
     * Read by loadAgencies and loadCompanies, with 1 used when unset; it is never advanced here,
     * so the caller moves it with setPage.
     */
    private val mutablePage = MutableLiveData<Int>()
    val page: LiveData<Int>
        get() = mutablePage

    /**
     * Taken from total_pages of the last agency or company response, and 1 when that field is
     * absent.
     */
    private val mutablePageCount = MutableLiveData<Int>()
    val pageCount: LiveData<Int>
        get() = mutablePageCount

    private val mutableCompanyResult = MutableLiveData<Event<List<Account>>>()
    val companyResult: LiveData<Event<List<Account>>>
        get() = mutableCompanyResult

    private val mutableCompanies = MutableLiveData<MutableList<Account>>()
    val companies: LiveData<MutableList<Account>>
        get() = mutableCompanies

    private val mutableTransferTargetResult = MutableLiveData<Event<List<TransferTarget>>>()
    val transferTargetResult: LiveData<Event<List<TransferTarget>>>
        get() = mutableTransferTargetResult

    private val mutableTransferTargets = MutableLiveData<MutableList<TransferTarget>>()
    val transferTargets: LiveData<MutableList<TransferTarget>>
        get() = mutableTransferTargets

    /**
     * Passed to loadCompanies as the query and null until reset or setSearchText runs.
     */
    private val mutableSearchText = MutableLiveData<String>()
    val searchText: LiveData<String>
        get() = mutableSearchText

    /**
     * This flag, selectedPosition, targetIndex, limit and listType are only stored for observers;
     * no load method reads them.
     */
    private val mutableAvailable = MutableLiveData<Boolean>()
    val available: LiveData<Boolean>
        get() = mutableAvailable

    private val mutableSelectedPosition = MutableLiveData<Int>()
    val selectedPosition: LiveData<Int>
        get() = mutableSelectedPosition

    private val mutableTargetIndex = MutableLiveData<Int>()
    val targetIndex: LiveData<Int>
        get() = mutableTargetIndex

    private val mutableLimit = MutableLiveData<Int>()
    val limit: LiveData<Int>
        get() = mutableLimit

    private val mutableListType = MutableLiveData<DataType>()
    val listType: LiveData<DataType>
        get() = mutableListType

    /**
     * The three getters hand repository credentials straight through without caching.
     */
    fun getApiToken(): String {
        return repository.getApiToken()
    }

    fun getApiSecret(): String {
        return repository.getApiSecret()
    }

    fun getAccountId(): String {
        return repository.getAccountId()
    }

    /**
     * Transfer targets are not paged, so each successful call appends the whole response to the
     * current list.
     */
    fun loadTransferTargets() {
        repository.loadTransferTargets(object: TransferTargetsCallback {
            override fun onFailure(t: Throwable) {
                // A message is posted only when the throwable has one, but the exception is always
                // reported, wrapped.
                t.message?.let {
                    mutableError.postValue(Event(Pair(DataType.TRANSFER_TARGET, it)))
                }
                repository.reportException(Exception(t))
            }

            override fun onError(code: Int, body: ResponseBody?) {
                try {
                    // With no body, Gson returns null and that null json goes to describeError; a
                    // malformed body raises JsonParseException and its message is posted instead.
                    val json = Gson().fromJson(body?.string(), JsonObject::class.java)
                    val msg = ErrorReporter.describeError(json, code)
                    mutableError.postValue(Event(Pair(DataType.TRANSFER_TARGET, msg)))
                } catch (ex: JsonParseException) {
                    ex.message?.let {
                        mutableError.postValue(Event(Pair(DataType.TRANSFER_TARGET, it)))
                    }
                    repository.reportException(ex)
                }
            }

            override fun onSuccess(json: JsonObject) {
                // A missing "targets" array is reported as an error and leaves the current list
                // unchanged; array elements that are not objects are skipped.
                val events = ApiResults.getArray(json, "targets")
                if (events == null) {
                    mutableError.postValue(Event(Pair(DataType.TRANSFER_TARGET, "no agents were found")))
                    return
                }
                val results = ArrayList<TransferTarget>()
                for (e in events) {
                    if (e.isJsonObject) {
                        results.add(TransferTarget(e.asJsonObject))
                    }
                }
                // online agents always to up top, busy second, offline last
                val onlineList = ArrayList<TransferTarget>()
                val busyList = ArrayList<TransferTarget>()
                val otherList = ArrayList<TransferTarget>()
                for (target in results) {
                    // Availability is matched against the status labels, and anything matching
                    // neither label goes last, while order within each group is kept; for example,
                    // offline A, online B, busy C and online D become B, D, C, A.
                    if (target.availability == AgentStatus.online.label) {
                        onlineList.add(target)
                    } else if (target.availability == AgentStatus.busy.label) {
                        busyList.add(target)
                    } else {
                        otherList.add(target)
                    }
                }
                val sortedResults = ArrayList<TransferTarget>()
                sortedResults.addAll(onlineList)
                sortedResults.addAll(busyList)
                sortedResults.addAll(otherList)

                // Adding to the existing list changes it in place without notifying observers of
                // transferTargets; only the result event below signals new data.
                if (mutableTransferTargets.value != null) {
                    mutableTransferTargets.value!!.addAll(sortedResults)
                } else {
                    mutableTransferTargets.value = sortedResults
                }
                if (mutableTransferTargets.value != null) {
                    // Only this call's sorted batch is posted, not the accumulated list.
                    mutableTransferTargetResult.postValue(Event(sortedResults))
                }
            }
        })
    }

    /**
     * Puts paging back to page 1 of 1, empties all four lists, clears the search and turns off
     * available; selection, limit, list type and result events are left as they are.
     */
    fun reset() {
        mutablePage.value = 1
        mutablePageCount.value = 1
        mutableItems.value = ArrayList()
        mutableAgencies.value = ArrayList()
        mutableCompanies.value = ArrayList()
        mutableTransferTargets.value = ArrayList()
        mutableSearchText.value = ""
        mutableAvailable.value = false
    }

    fun setAgency(selectedAgency: Agency) {
        repository.setAgency(selectedAgency)
    }

    fun setCompany(selectedCompany: Account) {
        repository.setCompany(selectedCompany)
    }

    /**
     * Same as reset but keeps the search text and the available flag, so a new search can reload
     * from page 1.
     */
    fun clearLists() {
        mutablePage.value = 1
        mutablePageCount.value = 1
        mutableItems.value = ArrayList()
        mutableAgencies.value = ArrayList()
        mutableCompanies.value = ArrayList()
        mutableTransferTargets.value = ArrayList()
    }

    /**
     * Takes effect on the next loadAgencies or loadCompanies call.
     */
    fun setPage(tmpPage: Int) {
        mutablePage.value = tmpPage
    }

    fun setListType(type: DataType?) {
        mutableListType.value = type
    }

    fun setAvailable(showAvailable: Boolean) {
        mutableAvailable.value = showAvailable
    }

    fun setSelectedPosition(position: Int) {
        mutableSelectedPosition.value = position
    }

    fun setSearchText(newSearch: String) {
        mutableSearchText.value = newSearch
    }

    fun setLimit(limit: Int) {
        mutableLimit.value = limit
    }

    fun setTargetIndex(index: Int) {
        mutableTargetIndex.value = index
    }

    fun transfer(selectedTarget: TransferTarget) {
        repository.transfer(selectedTarget)
    }

    fun loadAgencies() {
        // The page is read when the call is made, so setPage must come first.
        repository.loadAgencies(mutablePage.value?:1, object: AgencyCallback {
            override fun onFailure(t: Throwable) {
                t.message?.let {
                    mutableError.postValue(Event(Pair(DataType.AGENCY, it)))
                }
                repository.reportException(Exception(t))
            }

            override fun onError(code: Int, body: ResponseBody?) {
                try {
                    val json = Gson().fromJson(body?.string(), JsonObject::class.java)
                    val msg = ErrorReporter.describeError(json, code)
                    mutableError.postValue(Event(Pair(DataType.AGENCY, msg)))
                } catch (ex: JsonParseException) {
                    ex.message?.let {
                        mutableError.postValue(Event(Pair(DataType.AGENCY, it)))
                    }
                    repository.reportException(ex)
                }
            }

            override fun onSuccess(json: JsonObject) {
                // Agencies arrive under the "accounts" key; a missing array posts an error and
                // leaves the lists and pageCount unchanged.
                val events = ApiResults.getArray(json, "accounts")
                if (events == null) {
                    mutableError.postValue(Event(Pair(DataType.AGENCY, "no agencies were found")))
                    return
                }
                val results = ArrayList<Agency>()
                for (e in events) {
                    if (e.isJsonObject) {
                        results.add(Agency(e.asJsonObject))
                    }
                }
                // Pages accumulate: after pages 1 and 2 are loaded, agencies holds both pages'
                // entries while the last agencyResult holds only page 2.
                if (mutableAgencies.value != null) {
                    mutableAgencies.value!!.addAll(results)
                } else {
                    mutableAgencies.value = results
                }
                mutableAgencyResult.postValue(Event(results))
                // The page count is set after the result is posted, so an observer of agencyResult
                // may still see the previous count.
                mutablePageCount.value = ApiResults.getInteger(json, "total_pages", 1)
            }
        })
    }

    fun loadItems() {
        // Caller ids are loaded without paging or search.
        repository.loadItems(object: ItemsCallback {
            override fun onFailure(t: Throwable) {
                t.message?.let {
                    mutableError.postValue(Event(Pair(DataType.CALLER_ID, it)))
                }
                repository.reportException(Exception(t))
            }

            override fun onError(code: Int, body: ResponseBody?) {
                try {
                    val json = Gson().fromJson(body?.string(), JsonObject::class.java)
                    val msg = ErrorReporter.describeError(json, code)
                    mutableError.postValue(Event(Pair(DataType.CALLER_ID, msg)))
                } catch (ex: JsonParseException) {
                    ex.message?.let {
                        mutableError.postValue(Event(Pair(DataType.CALLER_ID, it)))
                    }
                    repository.reportException(ex)
                }
            }

            override fun onLoading() {
                mutableLoading.postValue(Event(true))
            }

            override fun onSuccess(results: CallerIdListResponse?) {
                // A null response or null callerIds leaves items as they were and posts no result.
                results?.callerIds?.let {
                    // Unlike the other lists, caller ids replace the current list rather than
                    // append to it, and the same list is then posted to itemsResult.
                    mutableItems.value = it.toMutableList()
                    mutableItems.value?.let { items ->
                        mutableItemsResult.postValue(Event(items))
                    }
                }
            }

        })
    }

    fun loadCompanies() {
        // Sends the current page and search text, so a changed search needs clearLists and page 1
        // first; otherwise its results append to the previous query's.
        repository.loadCompanies(mutablePage.value?:1, searchText.value, object: CompanyCallback {
            override fun onFailure(t: Throwable) {
                t.message?.let {
                    mutableError.postValue(Event(Pair(DataType.COMPANY, it)))
                }
                repository.reportException(Exception(t))
            }

            override fun onError(code: Int, body: ResponseBody?) {
                try {
                    val json = Gson().fromJson(body?.string(), JsonObject::class.java)
                    val msg = ErrorReporter.describeError(json, code)
                    mutableError.postValue(Event(Pair(DataType.COMPANY, msg)))
                } catch (ex: JsonParseException) {
                    ex.message?.let {
                        mutableError.postValue(Event(Pair(DataType.COMPANY, it)))
                    }
                    repository.reportException(ex)
                }
            }

            override fun onSuccess(json: JsonObject) {
                // A missing "companies" array is reported as an error and leaves companies and
                // pageCount unchanged.
                val events = ApiResults.getArray(json, "companies")
                if (events == null) {
                    mutableError.postValue(Event(Pair(DataType.COMPANY, "no companies were found")))
                    return
                }
                val results = ArrayList<Account>()
                for (e in events) {
                    if (e.isJsonObject) {
                        results.add(Account(e.asJsonObject))
                    }
                }
                if (mutableCompanies.value != null) {
                    mutableCompanies.value!!.addAll(results)
                } else {
                    mutableCompanies.value = results
                }
                mutableCompanyResult.postValue(Event(results))
                // total_pages from this response overwrites the count set by any earlier agency
                // load, since both lists share pageCount.
                mutablePageCount.value = ApiResults.getInteger(json, "total_pages", 1)
            }
        })
    }

    companion object {
        const val PAGE_SIZE: Int = 8
    }
}
