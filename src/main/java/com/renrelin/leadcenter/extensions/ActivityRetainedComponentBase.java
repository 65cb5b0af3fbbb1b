package com.renrelin.leadcenter.extensions;

import dagger.hilt.android.internal.managers.a_2;

/**
 * ActivityRetainedComponentImpl extends this; its a() and b() override these interfaces.
 */
public abstract class ActivityRetainedComponentBase implements jg.b_2,
        a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.d_2,
        pg.a_2 {
}
