/*
 * Turns a company JSON object into an account record and keeps the current account in PrefStore.
 * loadCurrent resolves the current account in this order: the cached company, then null when no
 * agency is given, then a GET for the agency's preferred company id. That request's result passes
 * through onAccountLoaded or onAccountError before the caller's callback runs. A loaded account
 * that is disabled is dropped and its preferred ids are cleared. Otherwise it becomes the cached
 * company, and its masked id is subscribed on the people interaction channel.
 */
package app.calls2;

import android.content.Intent;

import app.calls.ApiRequests;
import app.calls.ApiResults;
import app.calls.ErrorReporter;
import app.calls.Log;
import app.calls.PeopleInteractionChannel;
import app.calls.PrefStore;
import app.calls.UrlBuilder;

import app.navigation.AccountCallback;
import app.navigation.CallerIdSource;

import com.google.gson.JsonObject;

public class Account implements CallerIdSource {


  public String    accountId;
  public String	timeZone;
  public String	name;
  public String    maskedId;
  public Boolean   disabled;

  

  public Account(JsonObject company){
    accountId = ApiResults.getString(company, "id");
    maskedId = ApiResults.getString(company, "masked_id");
    name = ApiResults.getString(company, "name");
    // A status of "disabled" sets disabled to true; any other status, including an empty one,
    // leaves it false.
    disabled = ApiResults.getString(company, "status").equals("disabled");
    timeZone = ApiResults.getString(company, "time_zone");
  }

  public static void loadCurrent(Agency agency, AccountCallback callback) {
    Log.logTrace();
    
    final AccountCallback finalCallback = callback;
    final Agency finalAgency = agency;

    
    // A cached company is returned without any request, even when agency is null or points to
    // another preferred company.
    if(PrefStore.getCompany() != null) {
      finalCallback.onResult(PrefStore.getCompany());
      return;
    }
    
    if(agency == null) {
      finalCallback.onResult(null);
      return;
    }
 
    
    String preferredCompanyId = PrefStore.getPreferredCompanyId(agency.agencyId);
    // An empty preferred id means no company has been chosen for this agency, so the callback gets
    // null without a request.
    if(!preferredCompanyId.equals("")) {
      String companyUrl = UrlBuilder.companyUrl(agency.agencyId, preferredCompanyId);
      ApiRequests.get(companyUrl, new ApiRequests.Callback() { @Override public void run(JsonObject response) {onAccountLoaded(finalAgency, finalCallback, response);  } },
                                  new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int responseCode) { onAccountError(finalCallback, response, responseCode);  } } );
    } else {
      finalCallback.onResult(null);
    }
                                    
  }
  private static void onAccountLoaded(Agency agency, final AccountCallback callback, JsonObject response) {
    PrefStore.setCompany(new Account(response));
    // The company is read back from PrefStore after being stored, so the disabled check and the
    // callback argument both use the stored value.
    if(PrefStore.getCompany().disabled) {
      PrefStore.setPreferredCompanyId("", agency.agencyId);
      PrefStore.setPreferredCompanyMid("", agency.agencyId);
      PrefStore.setCompany(null);
    } else {
      PrefStore.setHasSetAgentAsInitiallyAvailable(false);
      PrefStore.setHasFetchedInitialAvailability(false);
      PeopleInteractionChannel.getInstance().subscribe(PrefStore.getCompany().maskedId);
    }

    // After a disabled account PrefStore holds null, so the callback receives null in that case.
    callback.onResult(PrefStore.getCompany());
  }
  private static void onAccountError(final AccountCallback callback, JsonObject response, int responseCode) {
    String errorString = ErrorReporter.describeError(response, responseCode);
    ErrorReporter.recordException(new Exception(errorString));
    callback.onResult(null);
  }

  @Override
  public CallerIdItem toCallerIdItem(Intent intent) {
    CallerIdItem callerIdItem = new CallerIdItem(accountId, name, "", "");
    Account selectedCompany = PrefStore.getCompany();
    if(selectedCompany != null) {
      // Matching is by accountId, so a different Account instance with the same id is still marked
      // selected.
      if(selectedCompany.accountId.equals(callerIdItem.key)) {
        callerIdItem.selected = true;
      }
    }
    return callerIdItem;
  }

  @Override
  public String getKey() {
    return accountId;
  }

}
