package com.renrelin.leadcenter.extensions;

import com.renrelin.leadcenter.activities.ActiveCallCallback;
import com.renrelin.leadcenter.activities.DetailsListener;
import com.renrelin.leadcenter.activities.HomeListener;
import com.renrelin.leadcenter.activities.ListListener;
import com.renrelin.leadcenter.activities.LoginListener;
import com.renrelin.leadcenter.activities.MainListener;
import com.renrelin.leadcenter.activities.TwoFactorListener;

import jg.a_2;

/**
 * ActivityCImpl supplies every listener method declared here. HiltThemeActivity casts the
 * component to ActiveCallBarCallback, so removing that interface breaks its injection.
 */
public abstract class ActivityComponentBase implements mg.a_2.a_3,
        pg.a_2,
        ActiveCallCallback,
        DetailsListener,
        LoginListener,
        TwoFactorListener,
        MainListener,
        HomeListener,
        ListListener,
        ActiveCallBarCallback,
        a_2 {
}
