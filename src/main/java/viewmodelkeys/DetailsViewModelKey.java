package viewmodelkeys;

/**
 * The key DetailsViewModel has in the Hilt view model map: its fully qualified class name.
 */
public final class DetailsViewModelKey {
    public static String provide() {
        return "com.renrelin.leadcenter.viewmodels.DetailsViewModel";
    }
}
