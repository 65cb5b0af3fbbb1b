package mvvmkeys;

/**
 * The key ListViewModel has in the Hilt view model map: its fully qualified class name.
 */
public final class ListViewModelKey {
    public static String provide() {
        return "com.renrelin.leadcenter.mvvm.ui.viewmodel.ListViewModel";
    }
}
