/*
 * Maps 161 public static int names to identifiers that share the upper half 0x7f0f, from
 * 0x7f0f001b to 0x7f0f023b. By value the names run a–z, A–Z, a0–z0, A0–Z0, a1–z1, A1–Z1, then
 * a2–e2, and each step in that order is strictly larger, so no two names share a value. The 161
 * names spread over 545 possible values, so neighbours cannot be found by adding one. None of the
 * fields is final, so each read happens at runtime and no name can be a switch case label.
 */
package com.renrelin.leadcenter;

public final class R$string
{

    /**
     * A is the first field in the file, but its value 0x7f0f0056 comes right after lowercase z at
     * 0x7f0f0054. The file orders names as text, while values follow the lowercase-then-uppercase
     * order, so the next line does not hold the next identifier.
     */
    public static int A = 0x7f0f0056;
    public static int A0 = 0x7f0f011c;
    /**
     * A1 through L1 fill the twelve consecutive values 0x7f0f01f1 to 0x7f0f01fc. M1 then jumps 29
     * to 0x7f0f0219.
     */
    public static int A1 = 0x7f0f01f1;
    public static int B = 0x7f0f0057;
    public static int B0 = 0x7f0f011d;
    public static int B1 = 0x7f0f01f2;
    public static int C = 0x7f0f0058;
    public static int C0 = 0x7f0f011e;
    public static int C1 = 0x7f0f01f3;
    public static int D = 0x7f0f005a;
    public static int D0 = 0x7f0f011f;
    public static int D1 = 0x7f0f01f4;
    public static int E = 0x7f0f005b;
    public static int E0 = 0x7f0f0122;
    public static int E1 = 0x7f0f01f5;
    public static int F = 0x7f0f005c;
    public static int F0 = 0x7f0f0123;
    public static int F1 = 0x7f0f01f6;
    public static int G = 0x7f0f005d;
    /**
     * G0 at 0x7f0f014f is 44 above F0 at 0x7f0f0123. That is the second-widest step between
     * value-adjacent names in this table.
     */
    public static int G0 = 0x7f0f014f;
    public static int G1 = 0x7f0f01f7;
    public static int H = 0x7f0f005e;
    public static int H0 = 0x7f0f0150;
    public static int H1 = 0x7f0f01f8;
    public static int I = 0x7f0f005f;
    public static int I0 = 0x7f0f0151;
    public static int I1 = 0x7f0f01f9;
    public static int J = 0x7f0f0060;
    public static int J0 = 0x7f0f0152;
    public static int J1 = 0x7f0f01fa;
    public static int K = 0x7f0f0067;
    public static int K0 = 0x7f0f0155;
    public static int K1 = 0x7f0f01fb;
    public static int L = 0x7f0f006c;
    public static int L0 = 0x7f0f0157;
    public static int L1 = 0x7f0f01fc;
    public static int M = 0x7f0f006d;
    public static int M0 = 0x7f0f0159;
    public static int M1 = 0x7f0f0219;
    public static int N = 0x7f0f0072;
    public static int N0 = 0x7f0f015b;
    public static int N1 = 0x7f0f021b;
    public static int O = 0x7f0f0074;
    public static int O0 = 0x7f0f0160;
    public static int O1 = 0x7f0f021c;
    /**
     * P at 0x7f0f0095 is 33 above O at 0x7f0f0074, the widest step among the unsuffixed names.
     */
    public static int P = 0x7f0f0095;
    public static int P0 = 0x7f0f0161;
    public static int P1 = 0x7f0f021e;
    public static int Q = 0x7f0f0099;
    public static int Q0 = 0x7f0f0162;
    public static int Q1 = 0x7f0f021f;
    public static int R = 0x7f0f009a;
    public static int R0 = 0x7f0f0163;
    public static int R1 = 0x7f0f0222;
    public static int S = 0x7f0f009e;
    public static int S0 = 0x7f0f0164;
    public static int S1 = 0x7f0f0223;
    public static int T = 0x7f0f00a4;
    public static int T0 = 0x7f0f0169;
    public static int T1 = 0x7f0f0224;
    public static int U = 0x7f0f00a8;
    public static int U0 = 0x7f0f016b;
    public static int U1 = 0x7f0f0227;
    public static int V = 0x7f0f00a9;
    public static int V0 = 0x7f0f016d;
    public static int V1 = 0x7f0f022d;
    public static int W = 0x7f0f00aa;
    public static int W0 = 0x7f0f016e;
    public static int W1 = 0x7f0f0231;
    public static int X = 0x7f0f00ab;
    public static int X0 = 0x7f0f016f;
    public static int X1 = 0x7f0f0232;
    public static int Y = 0x7f0f00ad;
    public static int Y0 = 0x7f0f0170;
    public static int Y1 = 0x7f0f0233;
    public static int Z = 0x7f0f00b4;
    public static int Z0 = 0x7f0f0172;
    public static int Z1 = 0x7f0f0236;
    /**
     * a holds the lowest identifier, 0x7f0f001b, which is 2131689499 in decimal.
     */
    public static int a = 0x7f0f001b;
    public static int a0 = 0x7f0f00b8;
    public static int a1 = 0x7f0f0173;
    /**
     * Suffix 2 stops at e2. a2 through e2 fill the five consecutive values 0x7f0f0237 to
     * 0x7f0f023b, directly after Z1 at 0x7f0f0236, and e2 is the highest identifier.
     */
    public static int a2 = 0x7f0f0237;
    public static int b = 0x7f0f001c;
    public static int b0 = 0x7f0f00b9;
    public static int b1 = 0x7f0f0174;
    public static int b2 = 0x7f0f0238;
    public static int c = 0x7f0f0020;
    public static int c0 = 0x7f0f00ba;
    public static int c1 = 0x7f0f0175;
    public static int c2 = 0x7f0f0239;
    public static int d = 0x7f0f0021;
    public static int d0 = 0x7f0f00bb;
    public static int d1 = 0x7f0f017c;
    public static int d2 = 0x7f0f023a;
    public static int e = 0x7f0f0024;
    public static int e0 = 0x7f0f00bc;
    public static int e1 = 0x7f0f0181;
    public static int e2 = 0x7f0f023b;
    public static int f = 0x7f0f0026;
    public static int f0 = 0x7f0f00bd;
    /**
     * f1 at 0x7f0f01ae is 45 above e1 at 0x7f0f0181, the widest step between any two
     * value-adjacent names here.
     */
    public static int f1 = 0x7f0f01ae;
    public static int g = 0x7f0f0028;
    public static int g0 = 0x7f0f00be;
    public static int g1 = 0x7f0f01b2;
    public static int h = 0x7f0f0029;
    public static int h0 = 0x7f0f00c2;
    public static int h1 = 0x7f0f01bb;
    public static int i = 0x7f0f002a;
    public static int i0 = 0x7f0f00c3;
    public static int i1 = 0x7f0f01bc;
    public static int j = 0x7f0f002b;
    public static int j0 = 0x7f0f00c4;
    public static int j1 = 0x7f0f01c0;
    public static int k = 0x7f0f002c;
    public static int k0 = 0x7f0f00c6;
    public static int k1 = 0x7f0f01c9;
    public static int l = 0x7f0f002d;
    public static int l0 = 0x7f0f00c7;
    public static int l1 = 0x7f0f01ca;
    public static int m = 0x7f0f002e;
    public static int m0 = 0x7f0f00c8;
    public static int m1 = 0x7f0f01cd;
    public static int n = 0x7f0f002f;
    public static int n0 = 0x7f0f00cc;
    public static int n1 = 0x7f0f01ce;
    public static int o = 0x7f0f0030;
    public static int o0 = 0x7f0f00cf;
    public static int o1 = 0x7f0f01cf;
    public static int p = 0x7f0f0031;
    public static int p0 = 0x7f0f00d0;
    public static int p1 = 0x7f0f01d1;
    public static int q = 0x7f0f0039;
    public static int q0 = 0x7f0f00d2;
    public static int q1 = 0x7f0f01d4;
    public static int r = 0x7f0f003c;
    public static int r0 = 0x7f0f00d4;
    public static int r1 = 0x7f0f01d5;
    public static int s = 0x7f0f0043;
    public static int s0 = 0x7f0f00e0;
    public static int s1 = 0x7f0f01d7;
    public static int t = 0x7f0f0044;
    public static int t0 = 0x7f0f00e1;
    public static int t1 = 0x7f0f01d8;
    public static int u = 0x7f0f0045;
    public static int u0 = 0x7f0f00e5;
    public static int u1 = 0x7f0f01dd;
    public static int v = 0x7f0f0047;
    public static int v0 = 0x7f0f00e6;
    public static int v1 = 0x7f0f01de;
    public static int w = 0x7f0f0049;
    public static int w0 = 0x7f0f00f0;
    public static int w1 = 0x7f0f01e0;
    public static int x = 0x7f0f0052;
    public static int x0 = 0x7f0f00f1;
    public static int x1 = 0x7f0f01e1;
    public static int y = 0x7f0f0053;
    /**
     * y0 at 0x7f0f0119 jumps 40 above x0 at 0x7f0f00f1, and z0 follows at the very next value.
     */
    public static int y0 = 0x7f0f0119;
    public static int y1 = 0x7f0f01e3;
    public static int z = 0x7f0f0054;
    public static int z0 = 0x7f0f011a;
    public static int z1 = 0x7f0f01eb;

    public R$string()
    {
    }
}
