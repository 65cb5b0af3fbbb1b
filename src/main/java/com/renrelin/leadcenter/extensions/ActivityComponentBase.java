/*
 * Declares the abstract shape of the per-activity component: Hilt's activity entry point and
 * component markers, plus one callback interface per activity type. ActivityCImpl in
 * DaggerAppComponent extends it, and activities call these callbacks on their generated component
 * to get their fields injected.
 */
package com.renrelin.leadcenter.extensions;

import com.renrelin.leadcenter.activities.ActiveCallCallback;
import com.renrelin.leadcenter.activities.DetailsListener;
import com.renrelin.leadcenter.activities.HomeListener;
import com.renrelin.leadcenter.activities.ListListener;
import com.renrelin.leadcenter.activities.LoginListener;
import com.renrelin.leadcenter.activities.MainListener;
import com.renrelin.leadcenter.activities.TwoFactorListener;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityComponentBase implements DefaultViewModelFactories.ActivityEntryPoint,
        GeneratedComponent,
        ActiveCallCallback,
        DetailsListener,
        LoginListener,
        TwoFactorListener,
        MainListener,
        HomeListener,
        ListListener,
        ActiveCallBarCallback,
        ActivityComponent {
}
