/*
 * Callback through which the root component injects the LCApp application instance.
 */
package com.renrelin.leadcenter.extensions;

public interface AppInjector {
    void inject(LCApp app);
}
