/*
 * Holds four non-final static int identifiers rising from a at 0x7f100000 to d.
 */
package com.renrelin.leadcenter;

public final class R$style
{

    public static int a = 0x7f100000;
    public static int b = 0x7f100009;
    public static int c = 0x7f10011c;
    public static int d = 0x7f100133;

    public R$style()
    {
    }
}
