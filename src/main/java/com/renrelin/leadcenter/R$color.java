/*
 * Holds thirty-four public static int identifiers sharing the upper half 0x7f05. By value,
 * lowercase a–z come first, then uppercase A–H, each strictly above the one before. The fields are
 * not final, so every reader fetches the current value at runtime and none can serve as a switch
 * case label.
 */
package com.renrelin.leadcenter;

public final class R$color
{

    public static int A = 0x7f05028b;
    public static int B = 0x7f05028c;
    public static int C = 0x7f05028e;
    public static int D = 0x7f050290;
    public static int E = 0x7f050297;
    public static int F = 0x7f0502a5;
    public static int G = 0x7f0502ac;
    public static int H = 0x7f0502be;
    public static int a = 0x7f05001d;
    public static int b = 0x7f05001e;
    public static int c = 0x7f050021;
    public static int d = 0x7f050026;
    public static int e = 0x7f050027;
    public static int f = 0x7f050028;
    public static int g = 0x7f050029;
    public static int h = 0x7f05002a;
    public static int i = 0x7f05002d;
    public static int j = 0x7f050030;
    public static int k = 0x7f050031;
    public static int l = 0x7f050040;
    public static int m = 0x7f050041;
    public static int n = 0x7f050081;
    public static int o = 0x7f050082;
    public static int p = 0x7f050083;
    public static int q = 0x7f050084;
    public static int r = 0x7f050085;
    public static int s = 0x7f050086;
    public static int t = 0x7f050087;
    public static int u = 0x7f050089;
    public static int v = 0x7f050094;
    public static int w = 0x7f050096;
    public static int x = 0x7f0500a0;
    public static int y = 0x7f0500a1;
    /**
     * The jump from y at 0x7f0500a1 to z at 0x7f050285 shows how sparse the low halves are. No
     * identifier here should be derived by adding an offset to another.
     */
    public static int z = 0x7f050285;

    public R$color()
    {
    }
}
