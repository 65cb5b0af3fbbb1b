package viewmodelkeys;

/**
 * The key MainViewModel has in the Hilt view model map: its fully qualified class name.
 */
public final class MainViewModelKey {
    public static String provide() {
        return "com.renrelin.leadcenter.viewmodels.MainViewModel";
    }
}
