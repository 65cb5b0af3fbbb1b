/*
 * Holds five non-final static int identifiers in the 0x7f06 range, rising from a to e.
 */
package com.renrelin.leadcenter;

public final class R$dimen
{

    public static int a = 0x7f060052;
    public static int b = 0x7f060056;
    public static int c = 0x7f06005e;
    public static int d = 0x7f06005f;
    public static int e = 0x7f0600be;

    public R$dimen()
    {
    }
}
