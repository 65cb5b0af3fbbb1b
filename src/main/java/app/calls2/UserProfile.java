/*
 * Fetches a user's profile for a company from the user role URL and hands it to the caller as a
 * UserProfile holding the id, names and role. A failure goes through ApiResults.handleError and
 * then to the error callback, which receives no details.
 */
package app.calls2;

import app.calls.ApiRequests;
import app.calls.ApiResults;
import app.calls.UrlBuilder;
import navigation.UserErrorCallback;
import navigation.UserLoadedCallback;

import com.google.gson.JsonObject;

public class UserProfile {

    public String userId;
    public String firstName;
    public String lastName;
    public String fullName;
    public String role;

    public UserProfile(JsonObject userProfile) {
        this.userId = ApiResults.getString(userProfile, "id");
        this.firstName = ApiResults.getString(userProfile, "first_name");
        this.lastName = ApiResults.getString(userProfile, "last_name");
        // fullName always joins both names with one space, so Ann and Lee give "Ann Lee".
        this.fullName = String.format("%s %s", this.firstName, this.lastName);
        this.role = ApiResults.getString(userProfile, "role");
    }

    private static void onUserLoaded(UserLoadedCallback callback, JsonObject body) {
        callback.onResult(new UserProfile(body));
    }

    private static void onUserError(UserErrorCallback callback, JsonObject body, int statusCode) {
        ApiResults.handleError(body, statusCode);
        callback.onError();
    }


    public static void fetchUser(String userId, String companyId, UserLoadedCallback onLoaded, UserErrorCallback onError) {
        String url = UrlBuilder.userRoleUrl(companyId, userId);

        ApiRequests.get(
                url,
                res -> onUserLoaded(onLoaded, res),
                (res, code) -> onUserError(onError, res, code)
        );
    }
}
