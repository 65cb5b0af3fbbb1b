/*
 * Describes an agent a call can be transferred to and sends the transfer request. transfer reads
 * the current agent id, the chosen target and the interaction id from PrefStore, so those must be
 * stored first. It then POSTs them to the transfers URL and reports through the success or error
 * callback. As a CallerIdSource, a target becomes a CallerIdItem that shows its availability and
 * is marked selected when it is the stored transfer target.
 */
package app.calls2;

import android.content.Intent;

import app.calls.ApiRequests;
import app.calls.ApiResults;
import app.calls.AgentStatus;
import app.calls.PrefStore;
import app.calls.UrlBuilder;
import app.navigation.CallerIdSource;
import navigation.TransferErrorCallback;
import navigation.TransferSuccessCallback;

import com.google.gson.JsonObject;

public class TransferTarget implements CallerIdSource {

    public String agentId;
    public String agentName;
    public String availability;

    public TransferTarget(JsonObject targetProfile) {
        this.agentId = ApiResults.getString(targetProfile, "id");
        this.availability = ApiResults.getString(targetProfile, "availability");

        // A target with no availability is shown with the busy label from app.calls.AgentStatus.
        if (this.availability.equals("")) {
            this.availability = AgentStatus.busy.label;
        }

        this.agentName = ApiResults.getString(targetProfile, "name");
    }

    private Boolean isCurrentAgent(CallerIdItem agentProfile) {
        // With no stored target nothing is selected; otherwise the match is by the stored agent id
        // against the item's key.
        if (PrefStore.getTransferTarget() == null) {
            return false;
        }

        return PrefStore.getTransferTarget().agentId.equals(agentProfile.key);
    }

    private static void onTransferSuccess(TransferSuccessCallback callback, JsonObject res) {
        callback.onComplete();
    }

    private static void onTransferError(TransferErrorCallback callback, JsonObject res, int statusCode) {
        ApiResults.handleError(res, statusCode);
        callback.onError(ApiResults.getString(res, "error"));
    }

    public static void transfer(String transferType, TransferSuccessCallback successCallback, TransferErrorCallback errorCallback) {
        // The preferred company id serves as the agent id, as in AgentStatus.syncAvailability.
        String agentId = PrefStore.getCurrentPreferredCompanyId();
        TransferTarget target = PrefStore.getTransferTarget();
        String interactionRid = PrefStore.getTransferInteractionId();

        String url = UrlBuilder.transfersUrl(agentId);

        JsonObject body = new JsonObject();
        body.addProperty("transfer_target_id", target.agentId);
        // The target type is always Agent, and transferType is passed through unchanged.
        body.addProperty("transfer_target_type", "Agent");
        body.addProperty("transfer_type", transferType);
        body.addProperty("interaction_rid", interactionRid);

        ApiRequests.post(
                url,
                body,
                res -> onTransferSuccess(successCallback, res),
                (res, code) -> onTransferError(errorCallback, res, code)
        );
    }


    @Override
    public CallerIdItem toCallerIdItem(Intent intent) {
        CallerIdItem caller = new CallerIdItem(
                this.agentId,
                this.agentName,
                "",
                this.availability
        );

        caller.selected = isCurrentAgent(caller);

        return caller;
    }

    @Override
    public String getKey() {
        return this.agentId;
    }
}
