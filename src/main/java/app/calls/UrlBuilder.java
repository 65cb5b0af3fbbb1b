/*
 * Builds backend endpoint URLs as plain strings for the app's HTTP calls. Routes under "/cc" use
 * SERVER_URL and account, user, device-token and notification routes use SERVER_URL_V3; both bases
 * are resolved once at class load through BuildConfig.host. Every builder passes through
 * formatUrl, which applies String.format and then strips double quotes. Arguments are inserted as
 * given, without URL encoding, so callers must pass values that are already valid in a path or
 * query.
 */
package app.calls;

import com.renrelin.leadcenter.BuildConfig;

import java.util.ArrayList;

public class UrlBuilder {
    /**
     * Static finals, so each base is fixed for the lifetime of the process.
     */
    private final static String SERVER_URL = BuildConfig.host("https://app.service.example");
    private final static String SERVER_URL_V3 = BuildConfig.host("https://api.service.example/v3");

    public static String interactionsUrl(String companyId, String personId, int limit) {
        // The int limit is formatted with %s, so 20 becomes "limit=20".
        return formatUrl("%s/cc/c/%s/mobile/people/%s/interactions.json?limit=%s", SERVER_URL, companyId, personId, limit);
    }

    public static String transfersUrl(String companyId) {
        return formatUrl("%s/cc/c/%s/mobile/transfers.json", SERVER_URL, companyId);
    }

    public static String twilioTokenUrl(String accountId) {
        // The fcm=true flag is appended to every token request.
        return formatUrl("%s/a/%s/twilio_access_tokens.json?fcm=true", SERVER_URL_V3, accountId);
    }

    public static String unholdUrl(String companyId, String interactionId) {
        return formatUrl("%s/cc/c/%s/mobile/interactions/%s/unhold", SERVER_URL, companyId, interactionId);
    }

    public static String deviceTokenUrl(String deviceToken) {
        return formatUrl("%s/device_tokens/%s.json", SERVER_URL_V3, deviceToken);
    }

    public static String notificationUrl(String accountId, String notificationId) {
        return formatUrl("%s/a/%s/notifications/%s.json", SERVER_URL_V3, accountId, notificationId);
    }

    public static String userRoleUrl(String accountId, String userId) {
        // Only the role field is requested.
        return formatUrl("%s/a/%s/users/%s.json?fields=%s", SERVER_URL_V3, accountId, userId, "role");
    }

    public static String accountUrl(String accountId) {
        // The field list is inserted as one comma-separated query value.
        return formatUrl(
                "%s/a/%s.json?fields=%s",
                SERVER_URL_V3,
                accountId,
                "outbound_recording_enabled,outbound_recording_on_by_default,masked_id,outbound_greeting_enabled,features"
        );
    }

    public static String agencyDetailsUrl(String agencyId) {
        return formatUrl("%s/cc/a/%s/mobile/agency_details", SERVER_URL, agencyId);
    }

    public static String agencyAgentContextUrl(String agencyId) {
        return formatUrl("%s//cc/a/%s/agent_context.json", SERVER_URL, agencyId);
    }

    public static String agentContextUrl(String companyId) {
        return formatUrl("%s/cc/c/%s/mobile/agent_context.json", SERVER_URL, companyId);
    }

    public static String callerIdsUrl(String companyId) {
        return formatUrl("%s/cc/c/%s/mobile/caller_ids.json", SERVER_URL, companyId);
    }

    public static String claimUrl(String companyId, String interactionId) {
        return formatUrl("%s/cc/c/%s/mobile/interactions/%s/claim", SERVER_URL, companyId, interactionId);
    }

    public static String dismissUrl(String companyId, String interactionId) {
        return formatUrl("%s/cc/c/%s/mobile/interactions/%s/dismiss", SERVER_URL, companyId, interactionId);
    }

    public static String companyUrl(String accountId, String companyId) {
        return formatUrl(
                "%s/a/%s/companies/%s.json?fields=%s",
                SERVER_URL_V3,
                accountId,
                companyId,
                "masked_id,status"
        );
    }

    public static String deviceTokensUrl() {
        return formatUrl("%s/device_tokens.json", SERVER_URL_V3);
    }

    public static String notificationsUrl(String accountId) {
        return formatUrl("%s/a/%s/notifications.json", SERVER_URL_V3, accountId);
    }

    private static String formatUrl(String url, Object... args) {
        // Removes every double quote from the finished string, including any inside arguments, so
        // an id passed as "42" with quotes around it ends up as 42.
        return String.format(url, args).replace("\"", "");
    }

    public static String signedUploadUrl(String companyId){
        return formatUrl("%s/cc/c/%s/mobile/sms/signed_upload_url", SERVER_URL, companyId);
    }

    public static String smsConversationUrl(String companyId, String interactionId, int page, int perPage, String lastId) {
        // page and perPage use %d and must be ints; page 2, perPage 25 and lastId "x" give
        // "?page=2&per=25&sms_message_rid=x", while a null lastId becomes the text "null".
        return formatUrl("%s/cc/c/%s/mobile/interactions/%s/sms_conversation?page=%d&per=%d&sms_message_rid=%s", SERVER_URL, companyId, interactionId, page, perPage, lastId);
    }

    public static String tagsUrl(String companyId) {
        return formatUrl("%s/cc/c/%s/mobile/tags", SERVER_URL, companyId);
    }

    public static String detachedHoldUrl(String companyId, String interactionId) {
        return formatUrl("%s/cc/c/%s/mobile/interactions/%s/detached_hold", SERVER_URL, companyId, interactionId);
    }

    public static String userNotificationsUrl(String accountId, String userId) {
        return formatUrl("%s/a/%s/users/%s/notifications.json?notification_type=push&mobile_app=lead_center&fields=config", SERVER_URL_V3, accountId, userId);
    }

    public static String interactionUrl(String companyId, String interactionId, Boolean viewing) {
        // viewing is rendered as "true" or "false"; a null Boolean throws NullPointerException
        // here.
        return formatUrl("%s/cc/c/%s/mobile/interactions/%s.json?viewing=%s", SERVER_URL, companyId, interactionId, viewing.toString());
    }

    public static String interactionV2Url(String companyId, String interactionId, Boolean viewing) {
        // Same as interactionUrl except for the "/mobile/v2" segment.
        return formatUrl("%s/cc/c/%s/mobile/v2/interactions/%s.json?viewing=%s", SERVER_URL, companyId, interactionId, viewing.toString());
    }

    /**
     * An empty tag list appends nothing; the null check lives with the caller, since tagIds.size()
     * throws on null.
     */
    public static String leadActionsUrl(String agencyId, String interactionId, String classification, ArrayList<String> tagIds) {

        StringBuilder tagIdsParam = new StringBuilder();

        for (int i = 0; i < tagIds.size(); i++) {
            // Each tag adds a repeated array parameter: tags "3" and "7" give
            // "&tag_ids[]=3&tag_ids[]=7", placed right after the classification value.
            tagIdsParam.append("&tag_ids[]=").append(tagIds.get(i));
        }

        return formatUrl("%s/cc/a/%s/mobile/lead_actions.json?interaction_id=%s&classification=%s%s", SERVER_URL, agencyId, interactionId, classification, tagIdsParam.toString());
    }

    public static String reviewUrl(String companyId,  String interactionId) {
        return formatUrl("%s/cc/c/%s/mobile/interactions/%s/review", SERVER_URL, companyId, interactionId);
    }

    public static String personByNetworkIdUrl(String companyId,  String networkId) {
        return formatUrl("%s/cc/c/%s/mobile/people/by_network_id/%s.json", SERVER_URL, companyId, networkId);
    }

    public static String smsInteractionsUrl(String companyId) {
        return formatUrl("%s/cc/c/%s/mobile/interactions/sms", SERVER_URL, companyId);
    }

    public static String smsUrl(String companyId, String interactionId) {
        return formatUrl("%s/cc/c/%s/mobile/interactions/%s/sms", SERVER_URL, companyId, interactionId);
    }

    public static String interactionSmsUrl(String companyId, String interactionId, Boolean viewing, String interactionRid) {
        // Like interactionUrl, plus the SMS message id; a null interactionRid becomes "null" in
        // the query.
        return formatUrl("%s/cc/c/%s/mobile/interactions/%s.json?viewing=%s&sms_message_rid=%s", SERVER_URL, companyId, interactionId, viewing.toString(), interactionRid);
    }

    public static String interactionV2SmsUrl(String companyId, String interactionId, Boolean viewing, String interactionRid) {
        return formatUrl("%s/cc/c/%s/mobile/v2/interactions/%s.json?viewing=%s&sms_message_rid=%s", SERVER_URL, companyId, interactionId, viewing.toString(), interactionRid);
    }

    public static String taskRouterTaskUrl(String taskId, String companyId){
        // taskId comes first in the signature but goes after companyId in the path.
        return formatUrl("%s/cc/c/%s/mobile/task_router_tasks/%s.json", SERVER_URL, companyId, taskId);
    }
}
