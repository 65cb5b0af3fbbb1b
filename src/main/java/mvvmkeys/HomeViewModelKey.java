package mvvmkeys;

/**
 * The key HomeViewModel has in the Hilt view model map: its fully qualified class name.
 */
public final class HomeViewModelKey {
    public static String provide() {
        return "com.renrelin.leadcenter.mvvm.ui.viewmodel.HomeViewModel";
    }
}
