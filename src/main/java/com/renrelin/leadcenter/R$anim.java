/*
 * Exposes one mutable static int identifier, 0x7f010020, plus an empty constructor.
 */
package com.renrelin.leadcenter;

public final class R$anim
{

    public static int a = 0x7f010020;

    public R$anim()
    {
    }
}
