package mvvmkeys;

/**
 * The key LoginViewModel has in the Hilt view model map: its fully qualified class name.
 */
public final class LoginViewModelKey {
    public static String provide() {
        return "com.renrelin.leadcenter.mvvm.ui.viewmodel.LoginViewModel";
    }
}
