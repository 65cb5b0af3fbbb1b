package com.renrelin.leadcenter.extensions;

import dagger.hilt.android.internal.managers.b_2;

/**
 * AppComponentImpl extends this. HiltApplicationBase.inject depends on the AppInjector cast
 * succeeding.
 */
public abstract class AppComponentBase implements AppInjector,
        b_2.b_3,
        pg.a_2 {
}
