package di;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file, the same one PrefStore reads.
 */
public final class SharedPreferencesFactory {
    public static SharedPreferences provide(Context context) {
        return context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }
}
