/*
 * Holds three non-final static int identifiers; 0x7f0e0002, between b and c, is absent.
 */
package com.renrelin.leadcenter;

public final class R$raw
{

    public static int a = 0x7f0e0000;
    public static int b = 0x7f0e0001;
    public static int c = 0x7f0e0003;

    public R$raw()
    {
    }
}
