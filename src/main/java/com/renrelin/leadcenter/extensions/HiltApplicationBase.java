package com.renrelin.leadcenter.extensions;

import android.app.Application;
import android.content.Context;

import com.fullstory.instrumentation.InstrumentInjector;

import ng.a_2;

abstract class HiltApplicationBase extends Application implements pg.c_2 {
    private boolean injected = false;
    /**
     * The component is built inside get(), with an app module made from this application.
     */
    private final dagger.hilt.android.internal.managers.d_2 componentManager = new dagger.hilt.android.internal.managers.d_2(
            new dagger.hilt.android.internal.managers.e_2() {
        @Override
        public Object get() {
            return DaggerAppComponent
                    .builder()
                    .appModule(new a_2(HiltApplicationBase.this))
                    .build();
        }
    });

    public final dagger.hilt.android.internal.managers.d_2 componentManager() {
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((AppInjector) e()).inject(((LCApp) pg.e_2.a(this)));
        }
    }

    @Override
    public final Object e() {
        return componentManager().e();
    }

    /**
     * inject() runs before super.onCreate(), and the injected flag keeps it to a single run.
     */
    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }

    @Override
    public void attachBaseContext(Context base) {
        // InstrumentInjector.init receives the base context before super.attachBaseContext
        // attaches it.
        InstrumentInjector.init(this, base);
        super.attachBaseContext(base);
    }
}
