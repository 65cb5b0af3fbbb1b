package app.calls2;

import app.calls.ApiRequests;
import app.calls.ApiResults;
import app.calls.Log;
import app.calls.PrefStore;
import app.calls.UrlBuilder;

import com.google.gson.JsonObject;

/**
 * Only a static helper; instances hold no state.
 */
public class AssignmentCompleter {

  public AssignmentCompleter() { }
  
  // Marks the current queue task's assignment as completed.
  //
  // No callback is needed for this
  //
  public static void completeAssignment() {
    Log.logTrace();

    // Returns without a request if no queue task is stored, if a rejoin is already pending, or if
    // no company is chosen.
    String queueTaskSid = PrefStore.getQueueTaskSid();
    if(queueTaskSid.equals("")) {
      return;
    }
    if(PrefStore.isRejoiningQueue()) {
      return;
    }
    
    String companyId = PrefStore.getCurrentPreferredCompanyId();
    if(companyId.equals("")) {
      return;
    }
    
    final String url = UrlBuilder.taskRouterTaskUrl(queueTaskSid, companyId);
    
    JsonObject params = new JsonObject();
    params.addProperty("assignment_status", "completed");
    
    PrefStore.setRejoiningQueue(true);
    ApiRequests.put(url, params,  new ApiRequests.Callback() { @Override public void run(JsonObject response) { onCompleted(response); } },
                                  new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int responseCode) { onFailed(response, responseCode); } } );
  }
  
  private static void onCompleted(JsonObject response) {
    // Success ends the pending rejoin and clears the task sid, so a repeated call returns early
    // instead of completing the same task twice.
    PrefStore.setRejoiningQueue(false);
    PrefStore.setQueueTaskSid("");
  }
  private static void onFailed(JsonObject response, int responseCode) {
    // Failure clears the rejoin flag so a later call can try again.
    PrefStore.setRejoiningQueue(false);
    ApiResults.handleError(response, responseCode);
  }
  


}
