/*
 * Lists forty non-final static int identifiers that share the upper half 0x7f0b. By value,
 * lowercase a–z come first and then uppercase A–N, each higher than the one before. Since no field
 * is final, the values are read at runtime rather than inlined, and they cannot be used as switch
 * case labels.
 */
package com.renrelin.leadcenter;

public final class R$layout
{

    public static int A = 0x7f0b0062;
    public static int B = 0x7f0b0063;
    public static int C = 0x7f0b0064;
    public static int D = 0x7f0b0079;
    public static int E = 0x7f0b007a;
    public static int F = 0x7f0b007b;
    public static int G = 0x7f0b007c;
    public static int H = 0x7f0b007e;
    public static int I = 0x7f0b007f;
    public static int J = 0x7f0b00af;
    public static int K = 0x7f0b00c0;
    public static int L = 0x7f0b00c1;
    public static int M = 0x7f0b00c5;
    public static int N = 0x7f0b00d7;
    /**
     * a through q take the seventeen consecutive values 0x7f0b001f to 0x7f0b002f. r then skips to
     * 0x7f0b0035, so adding an offset to a lands on a named value only as far as q.
     */
    public static int a = 0x7f0b001f;
    public static int b = 0x7f0b0020;
    public static int c = 0x7f0b0021;
    public static int d = 0x7f0b0022;
    public static int e = 0x7f0b0023;
    public static int f = 0x7f0b0024;
    public static int g = 0x7f0b0025;
    public static int h = 0x7f0b0026;
    public static int i = 0x7f0b0027;
    public static int j = 0x7f0b0028;
    public static int k = 0x7f0b0029;
    public static int l = 0x7f0b002a;
    public static int m = 0x7f0b002b;
    public static int n = 0x7f0b002c;
    public static int o = 0x7f0b002d;
    public static int p = 0x7f0b002e;
    public static int q = 0x7f0b002f;
    public static int r = 0x7f0b0035;
    public static int s = 0x7f0b0052;
    public static int t = 0x7f0b0053;
    public static int u = 0x7f0b0056;
    public static int v = 0x7f0b0057;
    public static int w = 0x7f0b0058;
    public static int x = 0x7f0b0059;
    public static int y = 0x7f0b005a;
    public static int z = 0x7f0b005e;

    public R$layout()
    {
    }
}
