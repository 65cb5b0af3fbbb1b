/*
 * Loads the R.anim.a animation with the application context, and setFillAfter keeps the animated
 * view in its end state after it finishes.
 */
package app.calls;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.extensions.LCApp;

public class AnimationFactory {
  public static Animation createFadeIn() {
    // load the animation
    Animation fadeIn = AnimationUtils.loadAnimation(LCApp.getAppContext(), R.anim.a);
    fadeIn.setFillAfter(true);
    return fadeIn;
  }
}
