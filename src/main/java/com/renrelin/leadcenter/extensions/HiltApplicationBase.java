/*
 * Application base class that creates the root dependency component and injects the application
 * with it. A ComponentSupplier runs DaggerAppComponent's builder with an ApplicationContextModule
 * wrapping this application, and the ApplicationComponentManager builds the component from that
 * supplier when generatedComponent() asks for it. onCreate() injects before calling the platform
 * onCreate, and attachBaseContext() initializes InstrumentInjector before the base context is
 * attached.
 */
package com.renrelin.leadcenter.extensions;

import android.app.Application;
import android.content.Context;

import com.fullstory.instrumentation.InstrumentInjector;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltApplicationBase extends Application implements GeneratedComponentManagerHolder {
    /**
     * Makes the component's inject(LCApp) run once per instance. The unsafeCast requires the
     * runtime class to be LCApp or a subclass of it.
     */
    private boolean injected = false;
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerAppComponent
                    .builder()
                    .appModule(new ApplicationContextModule(HiltApplicationBase.this))
                    .build();
        }
    });

    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((AppInjector) generatedComponent()).inject(((LCApp) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }

    @Override
    public void attachBaseContext(Context base) {
        InstrumentInjector.init(this, base);
        super.attachBaseContext(base);
    }
}
