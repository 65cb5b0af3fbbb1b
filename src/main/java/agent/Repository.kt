package agent

import app.calls2.Account
import app.calls2.Agency
import app.calls2.TransferTarget

/**
 * The lists of the picker screen (agencies, companies, caller ids, transfer targets) and the
 * choices made there.
 */
interface Repository {
    fun getApiToken(): String
    fun getApiSecret(): String
    fun getAccountId(): String
    fun loadTransferTargets(callback: TransferTargetsCallback)
    fun loadAgencies(page: Int, callback: AgencyCallback)
    fun loadCompanies(page: Int, search: String?, callback: CompanyCallback)
    fun loadItems(callback: ItemsCallback)
    fun setAgency(agency: Agency)
    fun setCompany(company: Account)
    fun transfer(target: TransferTarget)
    fun reportException(e: Exception)
}
