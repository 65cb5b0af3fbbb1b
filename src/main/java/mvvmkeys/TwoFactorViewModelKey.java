package mvvmkeys;

/**
 * The key TwoFactorViewModel has in the Hilt view model map: its fully qualified class name.
 */
public final class TwoFactorViewModelKey {
    public static String provide() {
        return "com.renrelin.leadcenter.mvvm.ui.viewmodel.TwoFactorViewModel";
    }
}
