// Stand-in for FullStory's com.fullstory.instrumentation.InstrumentInjector (the hooks its Gradle plugin
// weaves into an app; not served here). Each hook does what the call it replaced did.
package com.fullstory.instrumentation;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class InstrumentInjector {

    private InstrumentInjector() {
    }

    /** Called from Application.attachBaseContext; there is no recorder to start here. */
    public static void init(Application application, Context base) {
    }

    /** Stands for resources.getDrawable(id). */
    @SuppressWarnings("deprecation")
    public static Drawable Resources_getDrawable(Resources resources, int id) {
        return resources.getDrawable(id);
    }

    /** Stands for imageView.setImageResource(id). */
    public static void Resources_setImageResource(ImageView imageView, int id) {
        imageView.setImageResource(id);
    }
}
