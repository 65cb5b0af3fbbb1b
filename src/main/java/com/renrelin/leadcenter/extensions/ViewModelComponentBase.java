package com.renrelin.leadcenter.extensions;

/**
 * ViewModelCImpl extends this and overrides a() to return its six-entry view model map.
 */
public abstract class ViewModelComponentBase implements jg.c_2,
        mg.d_2.b_2,
        pg.a_2 {
}
