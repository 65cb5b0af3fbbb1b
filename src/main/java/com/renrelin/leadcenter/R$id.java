/*
 * Maps 433 public static int names to identifiers that share the upper half 0x7f08, from
 * 0x7f08000f to 0x7f0803d5. By value the names run a–z and A–Z, then the same 52 letters with
 * suffixes 0 through 6, then a7–q7. Each step in that order is strictly larger, so no two names
 * share an identifier. The low halves skip many entries, so an identifier cannot be computed from
 * its neighbours. The fields are not final, so javac does not inline them: every reader loads the
 * current value at runtime, and none can be a switch case label.
 */
package com.renrelin.leadcenter;

public final class R$id
{

    /**
     * A is the first field in the file, yet its value 0x7f08006d comes after lowercase z at
     * 0x7f080068. The file sorts names as text, while values follow the lowercase-then-uppercase
     * order, so the following line is usually not the next identifier.
     */
    public static int A = 0x7f08006d;
    /**
     * A0 at 0x7f0800bf is exactly one above z0 at 0x7f0800be. Here the suffix 0 block passes from
     * lowercase to uppercase without a gap.
     */
    public static int A0 = 0x7f0800bf;
    public static int A1 = 0x7f080137;
    public static int A2 = 0x7f0801a3;
    public static int A3 = 0x7f080243;
    /**
     * A4 at 0x7f0802b0 directly follows z4 at 0x7f0802af. The suffix 4 block itself starts at a4
     * 0x7f080287, nine above Z3 at 0x7f08027e, so block boundaries are not evenly spaced.
     */
    public static int A4 = 0x7f0802b0;
    public static int A5 = 0x7f08030f;
    public static int A6 = 0x7f08038b;
    public static int B = 0x7f08006e;
    public static int B0 = 0x7f0800c0;
    public static int B1 = 0x7f080138;
    public static int B2 = 0x7f0801a5;
    public static int B3 = 0x7f080244;
    public static int B4 = 0x7f0802b1;
    public static int B5 = 0x7f080310;
    public static int B6 = 0x7f08038c;
    public static int C = 0x7f080072;
    public static int C0 = 0x7f0800c1;
    public static int C1 = 0x7f080143;
    public static int C2 = 0x7f0801a7;
    public static int C3 = 0x7f08024f;
    public static int C4 = 0x7f0802b2;
    public static int C5 = 0x7f080311;
    public static int C6 = 0x7f08038d;
    public static int D = 0x7f080073;
    public static int D0 = 0x7f0800c2;
    public static int D1 = 0x7f080145;
    public static int D2 = 0x7f0801ad;
    public static int D3 = 0x7f080250;
    public static int D4 = 0x7f0802b3;
    public static int D5 = 0x7f080312;
    public static int D6 = 0x7f08038e;
    public static int E = 0x7f080074;
    public static int E0 = 0x7f0800c3;
    public static int E1 = 0x7f080146;
    public static int E2 = 0x7f0801b3;
    public static int E3 = 0x7f080251;
    public static int E4 = 0x7f0802b4;
    public static int E5 = 0x7f080313;
    public static int E6 = 0x7f08038f;
    public static int F = 0x7f080075;
    /**
     * F0 jumps to 0x7f0800d6. This ends the run of 47 consecutive values that began at K.
     */
    public static int F0 = 0x7f0800d6;
    public static int F1 = 0x7f080148;
    public static int F2 = 0x7f0801b4;
    public static int F3 = 0x7f080253;
    public static int F4 = 0x7f0802b5;
    public static int F5 = 0x7f080314;
    public static int F6 = 0x7f080390;
    public static int G = 0x7f08007a;
    public static int G0 = 0x7f0800d8;
    public static int G1 = 0x7f08014d;
    public static int G2 = 0x7f0801b5;
    public static int G3 = 0x7f080255;
    public static int G4 = 0x7f0802b6;
    public static int G5 = 0x7f080315;
    public static int G6 = 0x7f080391;
    public static int H = 0x7f08007b;
    public static int H0 = 0x7f0800d9;
    public static int H1 = 0x7f08014f;
    public static int H2 = 0x7f0801b7;
    public static int H3 = 0x7f080259;
    public static int H4 = 0x7f0802b7;
    public static int H5 = 0x7f080316;
    public static int H6 = 0x7f080392;
    public static int I = 0x7f080080;
    public static int I0 = 0x7f0800da;
    public static int I1 = 0x7f080150;
    public static int I2 = 0x7f0801b9;
    public static int I3 = 0x7f08025a;
    public static int I4 = 0x7f0802b8;
    public static int I5 = 0x7f08031b;
    public static int I6 = 0x7f080393;
    public static int J = 0x7f080089;
    public static int J0 = 0x7f0800db;
    public static int J1 = 0x7f080152;
    public static int J2 = 0x7f0801ba;
    public static int J3 = 0x7f08025b;
    public static int J4 = 0x7f0802b9;
    public static int J5 = 0x7f08031c;
    public static int J6 = 0x7f080394;
    /**
     * K through Z take 0x7f080095 to 0x7f0800a4 in steps of one. The run carries on through a0–z0
     * and A0–E0, so 47 names sit on 47 consecutive values ending at 0x7f0800c3.
     */
    public static int K = 0x7f080095;
    public static int K0 = 0x7f0800dc;
    public static int K1 = 0x7f080154;
    public static int K2 = 0x7f0801c2;
    public static int K3 = 0x7f08025f;
    public static int K4 = 0x7f0802ba;
    public static int K5 = 0x7f08031d;
    public static int K6 = 0x7f080395;
    public static int L = 0x7f080096;
    public static int L0 = 0x7f0800dd;
    public static int L1 = 0x7f08015b;
    public static int L2 = 0x7f0801c3;
    public static int L3 = 0x7f080260;
    public static int L4 = 0x7f0802bb;
    public static int L5 = 0x7f080321;
    public static int L6 = 0x7f080396;
    public static int M = 0x7f080097;
    public static int M0 = 0x7f0800de;
    public static int M1 = 0x7f08015c;
    public static int M2 = 0x7f0801c4;
    public static int M3 = 0x7f080264;
    public static int M4 = 0x7f0802bc;
    public static int M5 = 0x7f080322;
    public static int M6 = 0x7f080397;
    public static int N = 0x7f080098;
    public static int N0 = 0x7f0800df;
    public static int N1 = 0x7f08015d;
    public static int N2 = 0x7f0801c5;
    public static int N3 = 0x7f080267;
    public static int N4 = 0x7f0802bd;
    public static int N5 = 0x7f080323;
    public static int N6 = 0x7f080399;
    public static int O = 0x7f080099;
    public static int O0 = 0x7f0800e0;
    public static int O1 = 0x7f08015e;
    public static int O2 = 0x7f0801c6;
    public static int O3 = 0x7f080269;
    public static int O4 = 0x7f0802be;
    public static int O5 = 0x7f08032e;
    public static int O6 = 0x7f08039a;
    public static int P = 0x7f08009a;
    public static int P0 = 0x7f0800e1;
    public static int P1 = 0x7f08015f;
    public static int P2 = 0x7f0801c7;
    public static int P3 = 0x7f08026a;
    public static int P4 = 0x7f0802bf;
    public static int P5 = 0x7f080333;
    public static int P6 = 0x7f08039b;
    public static int Q = 0x7f08009b;
    public static int Q0 = 0x7f0800e2;
    public static int Q1 = 0x7f080160;
    public static int Q2 = 0x7f0801d0;
    public static int Q3 = 0x7f08026b;
    public static int Q4 = 0x7f0802c0;
    public static int Q5 = 0x7f080337;
    public static int Q6 = 0x7f0803a5;
    /**
     * Since R is not final, an assignment anywhere in the program changes what every later reader
     * of R$id.R obtains.
     */
    public static int R = 0x7f08009c;
    public static int R0 = 0x7f0800e3;
    public static int R1 = 0x7f080161;
    public static int R2 = 0x7f0801d2;
    public static int R3 = 0x7f08026c;
    public static int R4 = 0x7f0802c1;
    public static int R5 = 0x7f08033d;
    public static int R6 = 0x7f0803a6;
    public static int S = 0x7f08009d;
    public static int S0 = 0x7f0800e8;
    public static int S1 = 0x7f080162;
    public static int S2 = 0x7f0801d3;
    public static int S3 = 0x7f08026d;
    public static int S4 = 0x7f0802c2;
    public static int S5 = 0x7f08033e;
    public static int S6 = 0x7f0803a7;
    public static int T = 0x7f08009e;
    public static int T0 = 0x7f0800e9;
    public static int T1 = 0x7f080163;
    public static int T2 = 0x7f0801d4;
    public static int T3 = 0x7f08026e;
    public static int T4 = 0x7f0802c4;
    public static int T5 = 0x7f08033f;
    public static int T6 = 0x7f0803a8;
    public static int U = 0x7f08009f;
    public static int U0 = 0x7f0800ee;
    public static int U1 = 0x7f080164;
    public static int U2 = 0x7f0801d6;
    public static int U3 = 0x7f08026f;
    public static int U4 = 0x7f0802c5;
    public static int U5 = 0x7f080340;
    public static int U6 = 0x7f0803a9;
    public static int V = 0x7f0800a0;
    public static int V0 = 0x7f0800ef;
    public static int V1 = 0x7f080165;
    public static int V2 = 0x7f0801d7;
    public static int V3 = 0x7f080270;
    public static int V4 = 0x7f0802c7;
    public static int V5 = 0x7f080341;
    public static int V6 = 0x7f0803aa;
    public static int W = 0x7f0800a1;
    public static int W0 = 0x7f0800f0;
    public static int W1 = 0x7f080166;
    public static int W2 = 0x7f0801d8;
    public static int W3 = 0x7f080271;
    public static int W4 = 0x7f0802c8;
    public static int W5 = 0x7f080347;
    public static int W6 = 0x7f0803ab;
    public static int X = 0x7f0800a2;
    public static int X0 = 0x7f0800f1;
    public static int X1 = 0x7f080167;
    public static int X2 = 0x7f0801da;
    public static int X3 = 0x7f080272;
    public static int X4 = 0x7f0802c9;
    public static int X5 = 0x7f080348;
    public static int X6 = 0x7f0803ac;
    public static int Y = 0x7f0800a3;
    public static int Y0 = 0x7f0800f2;
    public static int Y1 = 0x7f08016d;
    public static int Y2 = 0x7f0801e0;
    public static int Y3 = 0x7f08027d;
    public static int Y4 = 0x7f0802cb;
    public static int Y5 = 0x7f08034c;
    public static int Y6 = 0x7f0803ad;
    public static int Z = 0x7f0800a4;
    public static int Z0 = 0x7f0800f8;
    public static int Z1 = 0x7f080174;
    public static int Z2 = 0x7f0801e2;
    public static int Z3 = 0x7f08027e;
    public static int Z4 = 0x7f0802d5;
    public static int Z5 = 0x7f080352;
    public static int Z6 = 0x7f0803ae;
    /**
     * a holds the lowest identifier, 0x7f08000f, which is 2131230735 in decimal. b and c follow at
     * one and two above it.
     */
    public static int a = 0x7f08000f;
    public static int a0 = 0x7f0800a5;
    /**
     * The suffix 1 block runs from a1 at 0x7f0800f9 to Z1 at 0x7f080174, which is 52 names over
     * 124 values. The suffix 0 block, from a0 to Z0, packs the same 52 names into 84 values.
     */
    public static int a1 = 0x7f0800f9;
    public static int a2 = 0x7f080176;
    /**
     * The suffix 3 block, from a3 at 0x7f0801e4 to Z3 at 0x7f08027e, spans 155 values for 52
     * names. That makes it the widest of the eight full blocks; the unsuffixed block is next with
     * 150.
     */
    public static int a3 = 0x7f0801e4;
    public static int a4 = 0x7f080287;
    public static int a5 = 0x7f0802d6;
    public static int a6 = 0x7f080354;
    /**
     * Only seventeen names carry suffix 7, a7 through q7, all lowercase. Uppercase letters stop at
     * suffix 6, so names such as A7 or r7 do not exist here.
     */
    public static int a7 = 0x7f0803af;
    public static int b = 0x7f080010;
    public static int b0 = 0x7f0800a6;
    public static int b1 = 0x7f0800fb;
    public static int b2 = 0x7f080177;
    public static int b3 = 0x7f0801e7;
    public static int b4 = 0x7f080288;
    public static int b5 = 0x7f0802e0;
    public static int b6 = 0x7f080355;
    public static int b7 = 0x7f0803b0;
    public static int c = 0x7f080011;
    public static int c0 = 0x7f0800a7;
    public static int c1 = 0x7f0800fc;
    public static int c2 = 0x7f080178;
    public static int c3 = 0x7f0801e8;
    public static int c4 = 0x7f080289;
    public static int c5 = 0x7f0802e2;
    public static int c6 = 0x7f080356;
    public static int c7 = 0x7f0803b1;
    /**
     * d jumps from c at 0x7f080011 to 0x7f080033, a difference of 34. That is the widest step
     * among the unsuffixed lowercase names.
     */
    public static int d = 0x7f080033;
    public static int d0 = 0x7f0800a8;
    public static int d1 = 0x7f0800fd;
    public static int d2 = 0x7f080179;
    public static int d3 = 0x7f0801e9;
    public static int d4 = 0x7f08028a;
    public static int d5 = 0x7f0802e3;
    public static int d6 = 0x7f080357;
    public static int d7 = 0x7f0803b2;
    public static int e = 0x7f080034;
    public static int e0 = 0x7f0800a9;
    public static int e1 = 0x7f0800fe;
    public static int e2 = 0x7f08017a;
    public static int e3 = 0x7f0801ea;
    public static int e4 = 0x7f08028b;
    public static int e5 = 0x7f0802e5;
    public static int e6 = 0x7f080358;
    public static int e7 = 0x7f0803b3;
    public static int f = 0x7f080035;
    public static int f0 = 0x7f0800aa;
    public static int f1 = 0x7f0800ff;
    public static int f2 = 0x7f08017b;
    public static int f3 = 0x7f0801eb;
    public static int f4 = 0x7f08028c;
    public static int f5 = 0x7f0802e7;
    public static int f6 = 0x7f080359;
    public static int f7 = 0x7f0803b7;
    public static int g = 0x7f080036;
    public static int g0 = 0x7f0800ab;
    public static int g1 = 0x7f080100;
    public static int g2 = 0x7f08017d;
    public static int g3 = 0x7f0801ed;
    public static int g4 = 0x7f08028d;
    public static int g5 = 0x7f0802ef;
    public static int g6 = 0x7f08035a;
    public static int g7 = 0x7f0803b9;
    public static int h = 0x7f080037;
    public static int h0 = 0x7f0800ac;
    public static int h1 = 0x7f080102;
    public static int h2 = 0x7f08017e;
    public static int h3 = 0x7f0801ee;
    public static int h4 = 0x7f08028e;
    public static int h5 = 0x7f0802f1;
    public static int h6 = 0x7f08035b;
    public static int h7 = 0x7f0803bc;
    public static int i = 0x7f080038;
    public static int i0 = 0x7f0800ad;
    public static int i1 = 0x7f080106;
    public static int i2 = 0x7f080183;
    public static int i3 = 0x7f080204;
    public static int i4 = 0x7f08028f;
    public static int i5 = 0x7f0802f2;
    public static int i6 = 0x7f08035c;
    public static int i7 = 0x7f0803bd;
    public static int j = 0x7f080039;
    public static int j0 = 0x7f0800ae;
    public static int j1 = 0x7f08010a;
    public static int j2 = 0x7f080184;
    public static int j3 = 0x7f080208;
    public static int j4 = 0x7f080290;
    public static int j5 = 0x7f0802f3;
    public static int j6 = 0x7f08035d;
    public static int j7 = 0x7f0803be;
    public static int k = 0x7f08003b;
    public static int k0 = 0x7f0800af;
    public static int k1 = 0x7f08010e;
    public static int k2 = 0x7f080185;
    public static int k3 = 0x7f080209;
    public static int k4 = 0x7f080291;
    public static int k5 = 0x7f0802f7;
    public static int k6 = 0x7f08035e;
    public static int k7 = 0x7f0803bf;
    public static int l = 0x7f08004d;
    public static int l0 = 0x7f0800b0;
    public static int l1 = 0x7f08010f;
    public static int l2 = 0x7f080186;
    public static int l3 = 0x7f08020a;
    public static int l4 = 0x7f080293;
    public static int l5 = 0x7f0802f8;
    public static int l6 = 0x7f08035f;
    public static int l7 = 0x7f0803c0;
    public static int m = 0x7f080050;
    public static int m0 = 0x7f0800b1;
    public static int m1 = 0x7f08011a;
    public static int m2 = 0x7f080187;
    public static int m3 = 0x7f08020c;
    public static int m4 = 0x7f08029c;
    public static int m5 = 0x7f0802f9;
    public static int m6 = 0x7f080375;
    public static int m7 = 0x7f0803c1;
    public static int n = 0x7f080051;
    public static int n0 = 0x7f0800b2;
    public static int n1 = 0x7f08011b;
    public static int n2 = 0x7f08018f;
    public static int n3 = 0x7f08020d;
    public static int n4 = 0x7f08029d;
    public static int n5 = 0x7f0802fa;
    public static int n6 = 0x7f080376;
    public static int n7 = 0x7f0803cb;
    public static int o = 0x7f080054;
    public static int o0 = 0x7f0800b3;
    public static int o1 = 0x7f08011c;
    public static int o2 = 0x7f080190;
    public static int o3 = 0x7f08020e;
    public static int o4 = 0x7f08029e;
    public static int o5 = 0x7f0802fb;
    public static int o6 = 0x7f080378;
    public static int o7 = 0x7f0803cc;
    public static int p = 0x7f080055;
    public static int p0 = 0x7f0800b4;
    public static int p1 = 0x7f08011d;
    public static int p2 = 0x7f080191;
    public static int p3 = 0x7f080217;
    public static int p4 = 0x7f08029f;
    public static int p5 = 0x7f0802fd;
    public static int p6 = 0x7f080379;
    public static int p7 = 0x7f0803cd;
    public static int q = 0x7f080056;
    public static int q0 = 0x7f0800b5;
    public static int q1 = 0x7f08011e;
    public static int q2 = 0x7f080193;
    public static int q3 = 0x7f080218;
    public static int q4 = 0x7f0802a1;
    public static int q5 = 0x7f080302;
    public static int q6 = 0x7f08037a;
    /**
     * q7 holds the highest identifier, 0x7f0803d5, which is 2131231701 in decimal. From a to q7
     * the table spans 967 values, and its 433 names fill fewer than half of them. Every value
     * stays below 0x80000000, so each is a positive int.
     */
    public static int q7 = 0x7f0803d5;
    public static int r = 0x7f080057;
    public static int r0 = 0x7f0800b6;
    public static int r1 = 0x7f08011f;
    public static int r2 = 0x7f080194;
    public static int r3 = 0x7f080219;
    public static int r4 = 0x7f0802a5;
    public static int r5 = 0x7f080303;
    public static int r6 = 0x7f08037b;
    public static int s = 0x7f08005a;
    public static int s0 = 0x7f0800b7;
    public static int s1 = 0x7f080120;
    public static int s2 = 0x7f080197;
    public static int s3 = 0x7f08021a;
    public static int s4 = 0x7f0802a6;
    public static int s5 = 0x7f080305;
    public static int s6 = 0x7f08037c;
    public static int t = 0x7f08005b;
    public static int t0 = 0x7f0800b8;
    public static int t1 = 0x7f080121;
    public static int t2 = 0x7f080198;
    public static int t3 = 0x7f08021b;
    public static int t4 = 0x7f0802a7;
    public static int t5 = 0x7f080308;
    public static int t6 = 0x7f08037f;
    public static int u = 0x7f08005d;
    public static int u0 = 0x7f0800b9;
    public static int u1 = 0x7f080122;
    public static int u2 = 0x7f080199;
    public static int u3 = 0x7f08021c;
    public static int u4 = 0x7f0802a8;
    public static int u5 = 0x7f080309;
    public static int u6 = 0x7f080382;
    public static int v = 0x7f08005e;
    public static int v0 = 0x7f0800ba;
    public static int v1 = 0x7f080123;
    public static int v2 = 0x7f08019a;
    public static int v3 = 0x7f08021d;
    public static int v4 = 0x7f0802a9;
    public static int v5 = 0x7f08030a;
    public static int v6 = 0x7f080383;
    public static int w = 0x7f08005f;
    public static int w0 = 0x7f0800bb;
    public static int w1 = 0x7f080124;
    public static int w2 = 0x7f08019d;
    public static int w3 = 0x7f080226;
    public static int w4 = 0x7f0802aa;
    public static int w5 = 0x7f08030b;
    public static int w6 = 0x7f080384;
    public static int x = 0x7f080060;
    public static int x0 = 0x7f0800bc;
    public static int x1 = 0x7f080126;
    public static int x2 = 0x7f08019f;
    public static int x3 = 0x7f080227;
    public static int x4 = 0x7f0802ab;
    public static int x5 = 0x7f08030c;
    public static int x6 = 0x7f080386;
    public static int y = 0x7f080062;
    public static int y0 = 0x7f0800bd;
    public static int y1 = 0x7f08012e;
    public static int y2 = 0x7f0801a0;
    public static int y3 = 0x7f080229;
    public static int y4 = 0x7f0802ae;
    public static int y5 = 0x7f08030d;
    public static int y6 = 0x7f080388;
    public static int z = 0x7f080068;
    public static int z0 = 0x7f0800be;
    public static int z1 = 0x7f080136;
    public static int z2 = 0x7f0801a1;
    /**
     * z3 at 0x7f080242 lies 25 above y3 at 0x7f080229. That is the largest step between
     * value-adjacent names in the suffix 3 block.
     */
    public static int z3 = 0x7f080242;
    public static int z4 = 0x7f0802af;
    public static int z5 = 0x7f08030e;
    /**
     * z6 at 0x7f080389 and A6 at 0x7f08038b leave 0x7f08038a unassigned. The same one-value hole
     * appears at the Z1/a2, z2/A2, Z2/a3 and Z5/a6 boundaries.
     */
    public static int z6 = 0x7f080389;

    /**
     * Creating an instance adds nothing, because every field is static and is read through the
     * class name. An instance carries no state.
     */
    public R$id()
    {
    }
}
