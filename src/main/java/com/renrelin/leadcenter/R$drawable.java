/*
 * Holds thirty-five non-final static int identifiers with the upper half 0x7f07. By value they run
 * a–z and then A–I, each strictly above the previous, so no two names collide. Because none is
 * final, reads happen at runtime and are not inlined.
 */
package com.renrelin.leadcenter;

public final class R$drawable
{

    public static int A = 0x7f0700fa;
    public static int B = 0x7f070103;
    public static int C = 0x7f07011b;
    public static int D = 0x7f070127;
    public static int E = 0x7f070135;
    public static int F = 0x7f07014c;
    public static int G = 0x7f07014e;
    public static int H = 0x7f070151;
    public static int I = 0x7f070152;
    /**
     * a at 0x7f070006 sits far below every other entry. The next value, b, is 0x7f070071, 107
     * higher.
     */
    public static int a = 0x7f070006;
    public static int b = 0x7f070071;
    public static int c = 0x7f070072;
    public static int d = 0x7f070078;
    public static int e = 0x7f07007a;
    public static int f = 0x7f070087;
    public static int g = 0x7f070098;
    public static int h = 0x7f0700a5;
    public static int i = 0x7f0700a7;
    public static int j = 0x7f0700b2;
    public static int k = 0x7f0700b8;
    public static int l = 0x7f0700b9;
    public static int m = 0x7f0700ba;
    public static int n = 0x7f0700d1;
    public static int o = 0x7f0700d2;
    public static int p = 0x7f0700d3;
    public static int q = 0x7f0700d4;
    public static int r = 0x7f0700d6;
    public static int s = 0x7f0700d8;
    public static int t = 0x7f0700e0;
    public static int u = 0x7f0700e2;
    public static int v = 0x7f0700e3;
    public static int w = 0x7f0700e7;
    public static int x = 0x7f0700e8;
    public static int y = 0x7f0700f1;
    public static int z = 0x7f0700f3;

    public R$drawable()
    {
    }
}
