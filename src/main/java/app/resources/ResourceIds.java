/*
 * Holds lookup data as public static fields and no methods: a long run of int fields named index_
 * plus one or two characters, then a block of int arrays named styleable_ plus one or two
 * characters. Nothing here ties an index field to a particular array, so any pairing lives in the
 * code that reads them, and an index is usable only with an array longer than its value. The JVM
 * runs every initializer once, in declaration order, the first time any field of the class is
 * touched. None of the fields is final, so every read fetches the value current at run time.
 */
package app.resources;

/**
 * The class is final and has only static members, so code reads its data as ResourceIds.field. It
 * declares no constructor, so Java supplies a public no-argument one, but an instance of it
 * carries no state.
 */
public final class ResourceIds {
    /**
     * Because these int fields are static but not final, they are not compile-time constants.
     * Other classes read them at run time instead of copying the value in when they are compiled,
     * so a changed value here reaches callers without recompiling them. For the same reason, none
     * of them can serve as a case label in a switch statement.
     */
    public static int index_A0 = 10;
    /**
     * The suffix-1 series does not follow letter order. A1 to C1 run 39 to 41, E1 to K1 start
     * again at 0 and reach 6, and a1 onward resume at 12. The size of a value can't be inferred
     * from its name, so code must always go through the field itself.
     */
    public static int index_A1 = 39;
    /**
     * These values give a worked bound. styleable_e holds 6 entries, so a subscript of 5, the
     * value of index_A3, reaches its last entry, while 6, the value of index_A4, would throw
     * ArrayIndexOutOfBoundsException. Any index must be strictly less than the length of the array
     * it is applied to.
     */
    public static int index_A3 = 5;
    public static int index_A4 = 6;
    /**
     * Values repeat freely: index_A5 and index_A7 are both 1, and dozens of other fields are 0, 1
     * or 2. Equal numbers only mean equal offsets. Which entry a field reaches depends on the
     * array it is used with.
     */
    public static int index_A5 = 1;
    public static int index_A6 = 11;
    public static int index_A7 = 1;
    public static int index_A9 = 8;
    /**
     * The suffix-a series climbs by one from aa = 34 to wa = 56, jumps to xa = 59, and runs on to
     * Ea = 66, so no suffix-a field holds 57 or 58. A subscript of 62 fits only an array of at
     * least 63 entries: here that is styleable_C, styleable_z2, styleable_A2, styleable_C2,
     * styleable_G3 or styleable_r9.
     */
    public static int index_Aa = 62;
    public static int index_B0 = 11;
    public static int index_B1 = 40;
    public static int index_B4 = 7;
    public static int index_B5 = 2;
    public static int index_B6 = 12;
    public static int index_B7 = 2;
    /**
     * In the suffix-8 series, the capitals climb one letter at a time from B8 = 0 to Z8 = 24. The
     * lower-case fields then restart twice, a8 to d8 at 18 to 21 and g8 to n8 at 0 to 7, so
     * neighbouring names do not always hold neighbouring values.
     */
    public static int index_B8 = 0;
    public static int index_B9 = 9;
    public static int index_Ba = 63;
    public static int index_C0 = 12;
    public static int index_C1 = 41;
    public static int index_C4 = 8;
    public static int index_C5 = 3;
    public static int index_C6 = 13;
    public static int index_C7 = 3;
    public static int index_C8 = 1;
    public static int index_C9 = 10;
    public static int index_Ca = 64;
    public static int index_D0 = 13;
    public static int index_D4 = 9;
    public static int index_D5 = 4;
    public static int index_D6 = 14;
    public static int index_D7 = 4;
    public static int index_D8 = 2;
    public static int index_D9 = 11;
    public static int index_Da = 65;
    /**
     * The single-letter fields run E = 0 through P = 11, skip Q, and restart with R = 1 through Y
     * = 8. The lower-case ones run l = 0 through s = 7, then v = 0 through x = 2.
     */
    public static int index_E = 0;
    public static int index_E0 = 14;
    public static int index_E1 = 0;
    public static int index_E6 = 15;
    public static int index_E7 = 5;
    public static int index_E8 = 3;
    public static int index_E9 = 12;
    public static int index_Ea = 66;
    public static int index_F = 1;
    public static int index_F0 = 15;
    public static int index_F1 = 1;
    public static int index_F4 = 0;
    public static int index_F6 = 16;
    public static int index_F7 = 6;
    public static int index_F8 = 4;
    public static int index_F9 = 13;
    public static int index_G = 2;
    public static int index_G0 = 16;
    public static int index_G1 = 2;
    public static int index_G4 = 1;
    public static int index_G6 = 17;
    public static int index_G7 = 9;
    public static int index_G8 = 5;
    public static int index_G9 = 14;
    /**
     * index_Ga has no initializer, so Java gives it 0 when the class is prepared, and reading it
     * is indistinguishable from reading an explicit 0. It sits between Ea = 66 and Ha = 1 and
     * continues neither run.
     */
    public static int index_Ga;
    public static int index_H = 3;
    public static int index_H0 = 17;
    public static int index_H1 = 3;
    public static int index_H4 = 2;
    public static int index_H6 = 18;
    public static int index_H7 = 10;
    public static int index_H8 = 6;
    public static int index_H9 = 15;
    public static int index_Ha = 1;
    public static int index_I = 4;
    public static int index_I0 = 18;
    public static int index_I1 = 4;
    public static int index_I4 = 3;
    public static int index_I6 = 19;
    public static int index_I8 = 7;
    public static int index_I9 = 16;
    public static int index_Ia = 2;
    public static int index_J = 5;
    public static int index_J0 = 19;
    public static int index_J1 = 5;
    public static int index_J2 = 0;
    public static int index_J4 = 4;
    public static int index_J6 = 20;
    /**
     * index_J7 also defaults to 0. Around it, the suffix-7 capitals run A7 = 1 to F7 = 6, jump to
     * G7 = 9 and H7 = 10, and after J7 restart at K7 = 2 and climb to Z7 = 17.
     */
    public static int index_J7;
    public static int index_J8 = 8;
    public static int index_J9 = 17;
    public static int index_K = 6;
    public static int index_K0 = 20;
    public static int index_K1 = 6;
    public static int index_K2 = 2;
    public static int index_K3 = 0;
    public static int index_K4 = 5;
    public static int index_K6 = 21;
    public static int index_K7 = 2;
    public static int index_K8 = 9;
    public static int index_K9 = 18;
    public static int index_L = 7;
    public static int index_L2 = 3;
    public static int index_L3 = 1;
    public static int index_L4 = 6;
    public static int index_L6 = 22;
    public static int index_L7 = 3;
    public static int index_L8 = 10;
    public static int index_L9 = 19;
    /**
     * index_La is the third field with no initializer, after index_Ga and index_J7, and like them
     * it reads as 0. Giving it an explicit value here would change what every reader gets, since
     * readers do not keep a copy of it.
     */
    public static int index_La;
    public static int index_M = 8;
    public static int index_M1 = 0;
    public static int index_M2 = 4;
    public static int index_M4 = 7;
    public static int index_M6 = 23;
    public static int index_M7 = 4;
    public static int index_M8 = 11;
    public static int index_M9 = 20;
    public static int index_Ma = 1;
    public static int index_N = 9;
    /**
     * The suffix-0 capitals climb from A0 = 10 to K0 = 20, then drop to N0 = 3, P0 = 0 and Q0 = 1.
     * R0 repeats 3 and the series climbs again to Z0 = 11. Two fields in one series can therefore
     * share a value, as N0 and R0 do.
     */
    public static int index_N0 = 3;
    public static int index_N1 = 1;
    public static int index_N2 = 5;
    public static int index_N4 = 8;
    public static int index_N6 = 24;
    public static int index_N7 = 5;
    public static int index_N8 = 12;
    public static int index_N9 = 21;
    public static int index_Na = 2;
    public static int index_O = 10;
    public static int index_O1 = 2;
    public static int index_O3 = 0;
    public static int index_O4 = 9;
    public static int index_O5 = 0;
    public static int index_O6 = 25;
    public static int index_O7 = 6;
    public static int index_O8 = 13;
    public static int index_O9 = 22;
    public static int index_Oa = 3;
    public static int index_P = 11;
    public static int index_P0 = 0;
    public static int index_P2 = 0;
    public static int index_P3 = 1;
    public static int index_P5 = 1;
    public static int index_P6 = 26;
    public static int index_P7 = 7;
    public static int index_P8 = 14;
    public static int index_P9 = 23;
    public static int index_Pa = 4;
    public static int index_Q0 = 1;
    public static int index_Q1 = 0;
    public static int index_Q2 = 1;
    public static int index_Q3 = 2;
    public static int index_Q4 = 0;
    public static int index_Q5 = 2;
    public static int index_Q6 = 27;
    public static int index_Q7 = 8;
    public static int index_Q8 = 15;
    public static int index_Q9 = 24;
    public static int index_Qa = 5;
    public static int index_R = 1;
    public static int index_R0 = 3;
    public static int index_R1 = 1;
    public static int index_R3 = 3;
    public static int index_R4 = 1;
    public static int index_R5 = 3;
    /**
     * The suffix-6 capitals climb by one from A6 = 11 to Q6 = 27, then jump to R6 = 30 and
     * continue to V6 = 34, so 28 and 29 are held by no field in that run.
     */
    public static int index_R6 = 30;
    public static int index_R7 = 9;
    public static int index_R8 = 16;
    public static int index_R9 = 25;
    public static int index_Ra = 6;
    public static int index_S = 2;
    public static int index_S0 = 4;
    public static int index_S2 = 0;
    public static int index_S4 = 2;
    public static int index_S5 = 4;
    public static int index_S6 = 31;
    public static int index_S7 = 10;
    public static int index_S8 = 17;
    public static int index_S9 = 26;
    public static int index_Sa = 7;
    public static int index_T = 3;
    public static int index_T0 = 5;
    public static int index_T1 = 0;
    public static int index_T2 = 1;
    public static int index_T4 = 3;
    public static int index_T6 = 32;
    public static int index_T7 = 11;
    public static int index_T8 = 18;
    public static int index_T9 = 27;
    public static int index_U = 4;
    public static int index_U0 = 6;
    public static int index_U1 = 1;
    public static int index_U2 = 2;
    public static int index_U3 = 0;
    public static int index_U4 = 4;
    public static int index_U5 = 0;
    public static int index_U6 = 33;
    public static int index_U7 = 12;
    public static int index_U8 = 19;
    public static int index_U9 = 28;
    public static int index_V = 5;
    public static int index_V0 = 7;
    public static int index_V1 = 2;
    public static int index_V2 = 3;
    public static int index_V3 = 1;
    public static int index_V4 = 5;
    public static int index_V5 = 1;
    public static int index_V6 = 34;
    public static int index_V7 = 13;
    public static int index_V8 = 20;
    public static int index_V9 = 29;
    public static int index_W = 6;
    public static int index_W0 = 8;
    public static int index_W2 = 4;
    public static int index_W3 = 2;
    public static int index_W4 = 6;
    public static int index_W5 = 2;
    public static int index_W7 = 14;
    public static int index_W8 = 21;
    public static int index_W9 = 30;
    public static int index_X = 7;
    public static int index_X0 = 9;
    public static int index_X1 = 0;
    public static int index_X2 = 5;
    public static int index_X4 = 7;
    public static int index_X5 = 3;
    public static int index_X7 = 15;
    public static int index_X8 = 22;
    public static int index_X9 = 31;
    public static int index_Y = 8;
    public static int index_Y0 = 10;
    public static int index_Y1 = 1;
    public static int index_Y2 = 6;
    public static int index_Y3 = 0;
    /**
     * index_Y4 = 11 breaks the suffix-4 run: Q4 through X4 go 0 to 7, then Y4 and Z4 jump to 11
     * and 12. A reader counting letters from Q4 would expect 8.
     */
    public static int index_Y4 = 11;
    public static int index_Y5 = 4;
    public static int index_Y7 = 16;
    public static int index_Y8 = 23;
    public static int index_Y9 = 32;
    public static int index_Z0 = 11;
    public static int index_Z1 = 2;
    public static int index_Z2 = 7;
    public static int index_Z3 = 1;
    public static int index_Z4 = 12;
    public static int index_Z5 = 5;
    public static int index_Z7 = 17;
    public static int index_Z8 = 24;
    public static int index_Z9 = 33;
    /**
     * The lower-case suffix-0 fields run a0 = 0 through l0 = 11, then restart at n0 = 0, q0 = 0
     * and r0 = 1, and climb again from s0 = 2 to z0 = 9.
     */
    public static int index_a0 = 0;
    public static int index_a1 = 12;
    public static int index_a2 = 3;
    public static int index_a3 = 8;
    public static int index_a4 = 2;
    public static int index_a6 = 6;
    public static int index_a8 = 18;
    public static int index_a9 = 25;
    public static int index_aa = 34;
    public static int index_b0 = 1;
    public static int index_b1 = 13;
    public static int index_b2 = 4;
    public static int index_b3 = 9;
    public static int index_b4 = 3;
    public static int index_b5 = 0;
    public static int index_b6 = 7;
    public static int index_b8 = 19;
    public static int index_ba = 35;
    public static int index_c0 = 2;
    public static int index_c1 = 14;
    public static int index_c2 = 5;
    public static int index_c3 = 10;
    public static int index_c4 = 4;
    public static int index_c5 = 1;
    public static int index_c6 = 8;
    public static int index_c7 = 0;
    public static int index_c8 = 20;
    public static int index_c9 = 0;
    public static int index_ca = 36;
    public static int index_d0 = 3;
    public static int index_d1 = 15;
    public static int index_d2 = 6;
    public static int index_d3 = 11;
    public static int index_d4 = 5;
    public static int index_d5 = 2;
    public static int index_d6 = 9;
    public static int index_d8 = 21;
    public static int index_d9 = 1;
    public static int index_da = 37;
    public static int index_e0 = 4;
    public static int index_e1 = 16;
    public static int index_e2 = 7;
    public static int index_e3 = 12;
    public static int index_e4 = 6;
    public static int index_e6 = 10;
    public static int index_e7 = 0;
    public static int index_e9 = 2;
    public static int index_ea = 38;
    public static int index_f0 = 5;
    public static int index_f1 = 17;
    public static int index_f2 = 8;
    /**
     * index_f3 = 15 skips two values: a3 to e3 run 8 to 12, and f3 and g3 continue at 15 and 16.
     * No suffix-3 field in that run holds 13 or 14.
     */
    public static int index_f3 = 15;
    public static int index_f4 = 7;
    public static int index_f5 = 0;
    public static int index_f6 = 11;
    public static int index_f7 = 1;
    public static int index_f9 = 3;
    public static int index_fa = 39;
    public static int index_g0 = 6;
    public static int index_g1 = 18;
    public static int index_g2 = 9;
    public static int index_g3 = 16;
    public static int index_g4 = 8;
    public static int index_g5 = 1;
    public static int index_g6 = 12;
    public static int index_g8 = 0;
    public static int index_g9 = 4;
    public static int index_ga = 40;
    public static int index_h0 = 7;
    public static int index_h1 = 19;
    public static int index_h2 = 10;
    public static int index_h4 = 9;
    public static int index_h5 = 2;
    public static int index_h6 = 13;
    public static int index_h8 = 1;
    public static int index_h9 = 5;
    public static int index_ha = 41;
    public static int index_i0 = 8;
    public static int index_i1 = 20;
    public static int index_i2 = 11;
    public static int index_i3 = 0;
    public static int index_i4 = 10;
    public static int index_i5 = 3;
    public static int index_i8 = 2;
    public static int index_i9 = 6;
    public static int index_ia = 42;
    public static int index_j0 = 9;
    public static int index_j1 = 21;
    public static int index_j2 = 12;
    public static int index_j4 = 11;
    public static int index_j6 = 0;
    public static int index_j7 = 0;
    public static int index_j8 = 3;
    public static int index_j9 = 7;
    public static int index_ja = 43;
    public static int index_k0 = 10;
    public static int index_k1 = 22;
    public static int index_k2 = 13;
    public static int index_k3 = 0;
    public static int index_k4 = 12;
    public static int index_k5 = 0;
    public static int index_k6 = 1;
    public static int index_k8 = 4;
    public static int index_k9 = 8;
    public static int index_ka = 44;
    /**
     * Among the lower-case single-letter fields, only index_l, index_m, index_n, index_o, index_p,
     * index_q, index_r, index_s, index_v, index_w and index_x exist. The first eight count 0 to 7
     * and the last three count 0 to 2.
     */
    public static int index_l = 0;
    public static int index_l0 = 11;
    public static int index_l1 = 23;
    public static int index_l2 = 14;
    public static int index_l3 = 1;
    public static int index_l4 = 13;
    public static int index_l5 = 1;
    public static int index_l6 = 2;
    public static int index_l7 = 0;
    public static int index_l8 = 5;
    public static int index_l9 = 9;
    public static int index_la = 45;
    public static int index_m = 1;
    public static int index_m1 = 24;
    public static int index_m2 = 15;
    public static int index_m4 = 14;
    public static int index_m6 = 3;
    public static int index_m8 = 6;
    public static int index_m9 = 10;
    public static int index_ma = 46;
    public static int index_n = 2;
    public static int index_n0 = 0;
    public static int index_n1 = 25;
    public static int index_n2 = 16;
    public static int index_n4 = 15;
    public static int index_n5 = 0;
    public static int index_n6 = 4;
    public static int index_n8 = 7;
    public static int index_n9 = 12;
    public static int index_na = 47;
    public static int index_o = 3;
    public static int index_o0 = 1;
    public static int index_o1 = 26;
    public static int index_o2 = 17;
    public static int index_o4 = 16;
    public static int index_o5 = 1;
    public static int index_o7 = 0;
    public static int index_o9 = 14;
    public static int index_oa = 48;
    public static int index_p = 4;
    public static int index_p1 = 27;
    public static int index_p2 = 18;
    public static int index_p3 = 0;
    /**
     * In the lower-case suffix-4 run, index_o4 = 16 is followed by index_p4 = 19 and index_q4 =
     * 20, so 17 and 18 are skipped.
     */
    public static int index_p4 = 19;
    public static int index_p6 = 0;
    public static int index_p7 = 1;
    public static int index_pa = 49;
    public static int index_q = 5;
    public static int index_q0 = 0;
    public static int index_q1 = 28;
    public static int index_q2 = 19;
    public static int index_q3 = 1;
    public static int index_q4 = 20;
    public static int index_q5 = 0;
    public static int index_q6 = 1;
    public static int index_q7 = 2;
    public static int index_q9 = 0;
    public static int index_qa = 50;
    public static int index_r = 6;
    public static int index_r0 = 1;
    public static int index_r1 = 29;
    public static int index_r2 = 20;
    public static int index_r3 = 2;
    public static int index_r5 = 1;
    public static int index_r6 = 2;
    public static int index_r7 = 3;
    public static int index_ra = 51;
    public static int index_s = 7;
    public static int index_s0 = 2;
    public static int index_s1 = 30;
    public static int index_s2 = 21;
    public static int index_s4 = 0;
    public static int index_s5 = 2;
    public static int index_s6 = 3;
    public static int index_s7 = 4;
    public static int index_s9 = 0;
    public static int index_sa = 52;
    public static int index_t0 = 3;
    public static int index_t1 = 31;
    public static int index_t2 = 22;
    public static int index_t4 = 1;
    public static int index_t6 = 4;
    public static int index_t7 = 5;
    public static int index_t9 = 1;
    public static int index_ta = 53;
    public static int index_u0 = 4;
    public static int index_u1 = 32;
    public static int index_u4 = 2;
    public static int index_u5 = 0;
    public static int index_u6 = 5;
    public static int index_u7 = 6;
    public static int index_u9 = 2;
    public static int index_ua = 54;
    public static int index_v = 0;
    public static int index_v0 = 5;
    public static int index_v1 = 33;
    public static int index_v2 = 0;
    public static int index_v5 = 1;
    public static int index_v6 = 6;
    public static int index_v7 = 7;
    public static int index_v8 = 0;
    public static int index_v9 = 3;
    public static int index_va = 55;
    public static int index_w = 1;
    public static int index_w0 = 6;
    public static int index_w1 = 34;
    public static int index_w2 = 1;
    public static int index_w4 = 1;
    public static int index_w5 = 2;
    public static int index_w6 = 7;
    public static int index_w7 = 8;
    public static int index_w9 = 4;
    public static int index_wa = 56;
    public static int index_x = 2;
    public static int index_x0 = 7;
    public static int index_x1 = 35;
    public static int index_x4 = 2;
    public static int index_x6 = 8;
    public static int index_x7 = 9;
    public static int index_x8 = 0;
    public static int index_x9 = 5;
    /**
     * The suffix-a run reaches wa = 56 and resumes at xa = 59. This is the only break between aa =
     * 34 and Ea = 66.
     */
    public static int index_xa = 59;
    public static int index_y0 = 8;
    public static int index_y1 = 36;
    public static int index_y3 = 3;
    public static int index_y4 = 3;
    public static int index_y6 = 9;
    public static int index_y8 = 1;
    public static int index_y9 = 6;
    public static int index_ya = 60;
    public static int index_z0 = 9;
    public static int index_z1 = 37;
    public static int index_z3 = 4;
    public static int index_z4 = 4;
    public static int index_z5 = 0;
    public static int index_z6 = 10;
    public static int index_z7 = 0;
    public static int index_z8 = 2;
    public static int index_z9 = 7;
    public static int index_za = 61;
    /**
     * Each array here is allocated once during class initialization, and its field holds a
     * reference to that one mutable array. Writing an element through any reader changes what
     * every other reader sees. styleable_a holds 29 entries, so subscripts 0 to 28 are valid.
     */
    public static int[] styleable_a = new int[]{2130903102, 2130903109, 2130903110, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903287, 2130903325, 2130903345, 2130903346, 2130903377, 2130903483, 2130903490, 2130903496, 2130903497, 2130903501, 2130903512, 2130903533, 2130903649, 2130903746, 2130903827, 2130903834, 2130903835, 2130903921, 2130903925, 2130904039, 2130904052};
    /**
     * styleable_b and styleable_c each hold one entry, so 0 is their only valid subscript. The
     * value 16842931 also opens styleable_E2, styleable_I3 and styleable_o6, but each of those is
     * a separate array object.
     */
    public static int[] styleable_b = new int[]{16842931};
    public static int[] styleable_c = new int[]{16843071};
    /**
     * styleable_d has length 0. Reading any element, even at subscript 0, throws
     * ArrayIndexOutOfBoundsException, while a loop over it runs zero times, so only length-checked
     * access works here.
     */
    public static int[] styleable_d = new int[0];
    /**
     * Five of the six values in styleable_e also appear in styleable_a, but at other positions.
     * For example, 2130903483 sits at subscript 3 here and at 13 in styleable_a. 2130903221 is not
     * in styleable_a at all.
     */
    public static int[] styleable_e = new int[]{2130903102, 2130903109, 2130903221, 2130903483, 2130903925, 2130904052};
    public static int[] styleable_f = new int[]{2130903400, 2130903518};
    /**
     * Entries are listed in ascending numeric order, as here, where the single value near sixteen
     * million precedes the seven near two billion. The same holds in the other arrays checked
     * below, so a lookup by value could rely on that ordering where it holds.
     */
    public static int[] styleable_g = new int[]{16842994, 2130903160, 2130903161, 2130903638, 2130903639, 2130903741, 2130903878, 2130903882};
    /**
     * styleable_h and styleable_q8 hold the same six values in the same order but are distinct
     * objects. Changing an element of one leaves the other unchanged, and == between them is false
     * while Arrays.equals is true.
     */
    public static int[] styleable_h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] styleable_i = new int[]{16842960, 16843161};
    /**
     * 16843161 opens styleable_j, is the last entry of styleable_i, and is the only entry of
     * styleable_r8. It therefore sits at subscript 0, 1 and 0 respectively.
     */
    public static int[] styleable_j = new int[]{16843161, 16843849, 16843850, 16843851};
    public static int[] styleable_k = new int[]{16842964, 16843919, 16844096, 2130903377, 2130903401, 2130903628, 2130903629, 2130903911};
    public static int[] styleable_t = new int[]{2130903905, 2130903906, 2130903908, 2130903909};
    public static int[] styleable_u = new int[]{2130903625, 2130903626, 2130903627};
    public static int[] styleable_y = new int[]{16843033, 2130903895, 2130904037, 2130904038};
    public static int[] styleable_z = new int[]{16843074, 2130904033, 2130904034, 2130904035};
    /**
     * All seven entries of styleable_A lie in the lower band, near sixteen million, unlike most
     * arrays here, which mix both bands.
     */
    public static int[] styleable_A = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * styleable_B holds 21 entries. Its last four values, 2130903461, 2130903470, 2130903968 and
     * 2130904017, also close styleable_b9 in the same order.
     */
    public static int[] styleable_B = new int[]{16842804, 2130903096, 2130903097, 2130903098, 2130903099, 2130903100, 2130903358, 2130903359, 2130903360, 2130903361, 2130903363, 2130903364, 2130903365, 2130903366, 2130903430, 2130903461, 2130903470, 2130903559, 2130903631, 2130903968, 2130904017};
    /**
     * styleable_C is the longest array here, with 127 entries, so subscripts 0 to 126 are valid.
     * Every index field in this class is at most 66 and so falls within it.
     */
    public static int[] styleable_C = new int[]{16842839, 16842926, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903077, 2130903078, 2130903079, 2130903080, 2130903081, 2130903095, 2130903135, 2130903153, 2130903154, 2130903155, 2130903156, 2130903157, 2130903162, 2130903163, 2130903176, 2130903186, 2130903234, 2130903235, 2130903236, 2130903238, 2130903239, 2130903240, 2130903241, 2130903258, 2130903260, 2130903270, 2130903297, 2130903342, 2130903343, 2130903344, 2130903348, 2130903353, 2130903370, 2130903371, 2130903374, 2130903375, 2130903376, 2130903496, 2130903510, 2130903634, 2130903635, 2130903636, 2130903637, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130903771, 2130903772, 2130903773, 2130903826, 2130903828, 2130903839, 2130903841, 2130903842, 2130903843, 2130903859, 2130903860, 2130903861, 2130903862, 2130903892, 2130903893, 2130903933, 2130903991, 2130903993, 2130903994, 2130903995, 2130903997, 2130903998, 2130903999, 2130904000, 2130904006, 2130904007, 2130904054, 2130904055, 2130904057, 2130904058, 2130904089, 2130904098, 2130904099, 2130904100, 2130904101, 2130904102, 2130904103, 2130904104, 2130904105, 2130904106, 2130904107};
    public static int[] styleable_D = new int[]{2130903103, 2130903113, 2130903114, 2130903116, 2130903117, 2130903118, 2130903498, 2130903499, 2130903697, 2130903753, 2130904087, 2130904088};
    public static int[] styleable_Q = new int[]{16843065, 2130903488, 2130903513, 2130903710, 2130903871, 2130903873, 2130904066, 2130904069, 2130904071};
    public static int[] styleable_Z = new int[]{2130903111, 2130903377, 2130903418, 2130903419, 2130903420, 2130903421, 2130903422, 2130903491, 2130903745, 2130903764, 2130903766, 2130903767};
    public static int[] styleable_m0 = new int[]{16843072, 2130903527};
    /**
     * styleable_p0 holds 22 entries. styleable_x3 equals its subscripts 13 to 19, so x3[k] holds
     * the same value as p0[k + 13]; for example, x3[0] and p0[13] are both 2130903654. Its last
     * two values form the whole of styleable_m5.
     */
    public static int[] styleable_p0 = new int[]{16843039, 16843040, 16843840, 2130903111, 2130903125, 2130903126, 2130903127, 2130903128, 2130903129, 2130903131, 2130903132, 2130903133, 2130903477, 2130903654, 2130903655, 2130903656, 2130903764, 2130903766, 2130903767, 2130903770, 2130903865, 2130903868};
    public static int[] styleable_L0 = new int[]{2130903082};
    /**
     * styleable_M0 shares five values with styleable_y7, but y7 also has 2130903290 and
     * 2130903293. Shared values therefore land at different subscripts: 2130903291 is at 10 here
     * and at 3 in styleable_y7.
     */
    public static int[] styleable_M0 = new int[]{16843071, 16843072, 2130903166, 2130903167, 2130903168, 2130903170, 2130903171, 2130903172, 2130903288, 2130903289, 2130903291, 2130903292, 2130903294};
    /**
     * styleable_O0 holds 42 entries, seven in the lower band followed by thirty-five in the upper
     * band, so subscripts 0 to 41 are valid.
     */
    public static int[] styleable_O0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903179, 2130903180, 2130903184, 2130903185, 2130903187, 2130903188, 2130903189, 2130903191, 2130903192, 2130903193, 2130903194, 2130903195, 2130903196, 2130903197, 2130903202, 2130903203, 2130903204, 2130903206, 2130903214, 2130903215, 2130903216, 2130903217, 2130903218, 2130903219, 2130903220, 2130903390, 2130903489, 2130903502, 2130903506, 2130903850, 2130903865, 2130903868, 2130903875, 2130904008, 2130904018};
    public static int[] styleable_D1 = new int[]{2130903178, 2130903198, 2130903199, 2130903200, 2130903863, 2130903883, 2130903884};
    public static int[] styleable_L1 = new int[]{2130903514, 2130903516, 2130903517};
    public static int[] styleable_P1 = new int[]{2130903210, 2130903213};
    public static int[] styleable_S1 = new int[]{2130903211, 2130903685, 2130903864};
    public static int[] styleable_W1 = new int[]{2130903225, 2130903226, 2130903227, 2130903295, 2130903403, 2130903404, 2130903405, 2130903406, 2130903407, 2130903408, 2130903409, 2130903410, 2130903417, 2130903472, 2130903701, 2130903854, 2130903856, 2130903912, 2130904039, 2130904041, 2130904042, 2130904049, 2130904053};
    public static int[] styleable_u2 = new int[]{2130903569, 2130903570};
    public static int[] styleable_x2 = new int[]{16843173, 16843551, 16844359, 2130903083, 2130903555};
    public static int[] styleable_y2 = new int[]{16843015, 2130903158, 2130903164, 2130903165};
    public static int[] styleable_z2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903086, 2130903120, 2130903121, 2130903122, 2130903175, 2130903277, 2130903278, 2130903357, 2130903441, 2130903442, 2130903443, 2130903444, 2130903445, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450, 2130903451, 2130903452, 2130903453, 2130903455, 2130903456, 2130903457, 2130903458, 2130903459, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903735, 2130903736, 2130903779, 2130903786, 2130904075, 2130904077, 2130904090};
    /**
     * styleable_A2 holds 91 entries and shares long runs with styleable_z2 and styleable_C2. Even
     * so, the positions differ, so an offset valid for one of them need not reach the same value
     * in another.
     */
    public static int[] styleable_A2 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130903120, 2130903121, 2130903122, 2130903175, 2130903274, 2130903277, 2130903278, 2130903441, 2130903442, 2130903443, 2130903444, 2130903445, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450, 2130903451, 2130903452, 2130903453, 2130903455, 2130903456, 2130903457, 2130903458, 2130903459, 2130903563, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903624};
    public static int[] styleable_B2 = new int[]{2130903280, 2130903790};
    /**
     * styleable_C2 matches styleable_z2 through subscript 12, then inserts 16843189 and 16843190.
     * Every later shared value is shifted by two or more, for example 16843551 is at 13 in z2 and
     * 15 here. C2 also adds 2130903340 and lacks z2's final 2130904090.
     */
    public static int[] styleable_C2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903086, 2130903120, 2130903121, 2130903122, 2130903175, 2130903277, 2130903278, 2130903340, 2130903357, 2130903441, 2130903442, 2130903443, 2130903444, 2130903445, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450, 2130903451, 2130903452, 2130903453, 2130903455, 2130903456, 2130903457, 2130903458, 2130903459, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903735, 2130903736, 2130903779, 2130903786, 2130904075, 2130904077};
    public static int[] styleable_D2 = new int[]{2130903554, 2130903910};
    public static int[] styleable_E2 = new int[]{16842931, 2130903566, 2130903567, 2130903568, 2130903613, 2130903622, 2130903623};
    public static int[] styleable_F2 = new int[]{2130903094, 2130903319, 2130903320, 2130903321, 2130903322, 2130903323, 2130903324, 2130903326, 2130903327};
    public static int[] styleable_G2 = new int[]{2130903092, 2130903093, 2130903119, 2130903233, 2130903362, 2130903476, 2130903891, 2130904021};
    public static int[] styleable_H2 = new int[]{2130903377};
    public static int[] styleable_I2 = new int[]{2130903224, 2130903377, 2130903411, 2130903489, 2130903875, 2130903879};
    public static int[] styleable_O2 = new int[]{2130903123, 2130903124};
    public static int[] styleable_R2 = new int[]{16842766, 2130903111, 2130903112, 2130903134, 2130903377, 2130903390, 2130903423, 2130903424, 2130903489, 2130903500, 2130903700, 2130903833, 2130903850, 2130903865, 2130903868, 2130903875, 2130904084};
    public static int[] styleable_h3 = new int[]{2130903123};
    public static int[] styleable_j3 = new int[]{2130903544, 2130903632};
    public static int[] styleable_m3 = new int[]{2130903462, 2130903463, 2130903464, 2130903465, 2130903466, 2130903467, 2130903468};
    public static int[] styleable_n3 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903460, 2130903469, 2130903470, 2130903471, 2130904082};
    public static int[] styleable_o3 = new int[]{16843017, 16843264, 2130903473};
    public static int[] styleable_s3 = new int[]{16842755, 16842960, 16842961};
    /**
     * styleable_t3 is styleable_s3 without its middle value 16842960. As a result, 16842961 is at
     * subscript 2 in s3 but at 1 here.
     */
    public static int[] styleable_t3 = new int[]{16842755, 16842961};
    public static int[] styleable_u3 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] styleable_v3 = new int[]{16843173, 16844052};
    public static int[] styleable_w3 = new int[]{2130903085, 2130903152, 2130903296, 2130903316, 2130903762, 2130903851, 2130903852, 2130903853, 2130904092};
    public static int[] styleable_x3 = new int[]{2130903654, 2130903655, 2130903656, 2130903764, 2130903766, 2130903767, 2130903770};
    public static int[] styleable_B3 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903318, 2130903474, 2130903735, 2130903737, 2130904075, 2130904077};
    /**
     * styleable_C3 and styleable_E3 both hold 20 entries and agree through subscript 15. Their
     * last four differ: C3 ends 2130904094 to 2130904097, while E3 ends 2130904093 to 2130904096.
     * Because of that, a subscript of 16 to 19 reads different values from each.
     */
    public static int[] styleable_C3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903318, 2130903474, 2130903735, 2130903737, 2130904075, 2130904077, 2130904094, 2130904095, 2130904096, 2130904097};
    public static int[] styleable_D3 = new int[]{2130903318, 2130903357, 2130903474, 2130903552, 2130903737, 2130903779, 2130903781, 2130903782, 2130903783, 2130903784, 2130903885, 2130904075};
    public static int[] styleable_E3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903318, 2130903474, 2130903735, 2130903737, 2130904075, 2130904077, 2130904093, 2130904094, 2130904095, 2130904096};
    public static int[] styleable_F3 = new int[]{2130903474, 2130903737, 2130903738, 2130903739, 2130903755, 2130903757, 2130903758, 2130904079, 2130904080, 2130904081};
    /**
     * styleable_G3 holds 68 entries, which is long enough for every suffix-a index value up to 66.
     */
    public static int[] styleable_G3 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903120, 2130903121, 2130903122, 2130903175, 2130903277, 2130903278, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903698, 2130903703, 2130903709, 2130903713};
    public static int[] styleable_H3 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903346, 2130903351, 2130903705, 2130903874};
    public static int[] styleable_I3 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static int[] styleable_J3 = new int[]{2130903511, 2130903515};
    public static int[] styleable_M3 = new int[]{16843436, 16843437};
    public static int[] styleable_N3 = new int[]{2130903104, 2130903105, 2130903106, 2130903107};
    public static int[] styleable_S3 = new int[]{2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662};
    public static int[] styleable_T3 = new int[]{16843296, 2130903880, 2130903881};
    public static int[] styleable_X3 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903111, 2130903112, 2130903304, 2130903377, 2130903501, 2130903503, 2130903504, 2130903505, 2130903507, 2130903508, 2130903850, 2130903865, 2130903868, 2130903913, 2130903914};
    public static int[] styleable_r4 = new int[]{2130903177, 2130903863, 2130903884};
    public static int[] styleable_v4 = new int[]{16843277, 2130903330, 2130903331, 2130903332, 2130903333, 2130903751, 2130903840, 2130904108, 2130904109, 2130904110};
    public static int[] styleable_E4 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903525, 2130903537, 2130903538, 2130903545, 2130903546, 2130903550};
    public static int[] styleable_P4 = new int[]{16843237, 2130903169, 2130903179, 2130903181, 2130903182, 2130903183, 2130903184, 2130903850, 2130903865, 2130903868, 2130903907, 2130903913, 2130903914};
    /**
     * 2130904085 appears in styleable_a5, styleable_j5 and styleable_u8, at subscripts 2, 1 and 0
     * respectively. The same value therefore needs a different offset in each.
     */
    public static int[] styleable_a5 = new int[]{2130903164, 2130903174, 2130904085};
    public static int[] styleable_e5 = new int[]{2130903347, 2130903349, 2130903350, 2130903352, 2130903560};
    public static int[] styleable_j5 = new int[]{2130903164, 2130904085};
    public static int[] styleable_m5 = new int[]{2130903865, 2130903868};
    /**
     * styleable_p5 and styleable_t5 differ only at subscript 0. At subscripts 1 and 2, both hold
     * 16844159 and 2130903631.
     */
    public static int[] styleable_p5 = new int[]{16843958, 16844159, 2130903631};
    public static int[] styleable_t5 = new int[]{16842804, 16844159, 2130903631};
    public static int[] styleable_x5 = new int[]{2130903212, 2130903553};
    public static int[] styleable_y5 = new int[]{2130903650, 2130903652, 2130903745, 2130903922, 2130904040};
    public static int[] styleable_E5 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static int[] styleable_F5 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903054, 2130903074, 2130903076, 2130903084, 2130903281, 2130903507, 2130903508, 2130903754, 2130903872, 2130904060};
    public static int[] styleable_G5 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903832, 2130903915};
    public static int[] styleable_H5 = new int[]{2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719};
    public static int[] styleable_I5 = new int[]{2130903086, 2130903357, 2130903734, 2130903736, 2130903779, 2130904075};
    public static int[] styleable_J5 = new int[]{2130903756, 2130903759};
    public static int[] styleable_K5 = new int[]{2130903089, 2130903317, 2130903563, 2130903720, 2130903735, 2130903876};
    public static int[] styleable_L5 = new int[]{2130903334, 2130903564};
    public static int[] styleable_M5 = new int[]{2130903965, 2130903966, 2130903967};
    public static int[] styleable_N5 = new int[]{16843093, 16843097, 16843173, 2130903653, 2130903865};
    public static int[] styleable_T5 = new int[]{2130903111, 2130903377, 2130903523, 2130903524, 2130903529, 2130903530, 2130903534, 2130903535, 2130903536, 2130903548, 2130903549, 2130903550, 2130903558, 2130903706};
    public static int[] styleable_i6 = new int[]{2130903482, 2130903532, 2130903707, 2130903764, 2130903770};
    public static int[] styleable_o6 = new int[]{16842931, 16842964, 16842973, 16843039, 2130903137, 2130903349, 2130903350, 2130903368, 2130903377, 2130903482, 2130903524, 2130903526, 2130903528, 2130903529, 2130903530, 2130903531, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903547, 2130903550, 2130903551, 2130903706, 2130903865, 2130903868, 2130903916, 2130903917, 2130903918, 2130903919, 2130904061};
    public static int[] styleable_W6 = new int[]{2130903209, 2130903963};
    public static int[] styleable_X6 = new int[]{2130903354, 2130903355, 2130903356, 2130903630, 2130903694, 2130903702, 2130903740, 2130903749, 2130903760, 2130904062, 2130904063, 2130904064};
    public static int[] styleable_Y6 = new int[]{16843126, 16843465, 2130903761};
    public static int[] styleable_Z6 = new int[]{2130903904};
    public static int[] styleable_a7 = new int[]{16842972, 16843551, 2130903602, 2130903735, 2130904090};
    public static int[] styleable_b7 = new int[]{2130903685};
    public static int[] styleable_d7 = new int[]{2130903711, 2130904086};
    public static int[] styleable_g7 = new int[]{2130903763, 2130903769};
    public static int[] styleable_h7 = new int[]{16842948, 16842987, 16842993, 2130903425, 2130903426, 2130903427, 2130903428, 2130903429, 2130903565, 2130903849, 2130903890, 2130903896};
    public static int[] styleable_i7 = new int[]{2130903519};
    public static int[] styleable_k7 = new int[]{2130903130};
    public static int[] styleable_m7 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903214, 2130903273, 2130903336, 2130903478, 2130903509, 2130903562, 2130903836, 2130903837, 2130903857, 2130903858, 2130903920, 2130903929, 2130904091};
    public static int[] styleable_n7 = new int[]{2130903299, 2130903300, 2130903301, 2130903302, 2130903303, 2130903305, 2130903306, 2130903307, 2130903308, 2130903309};
    public static int[] styleable_y7 = new int[]{2130903288, 2130903289, 2130903290, 2130903291, 2130903292, 2130903293, 2130903294, 2130903865, 2130903868, 2130903913, 2130903914};
    /**
     * styleable_I7 holds 22 entries, five in the lower band and seventeen in the upper band.
     */
    public static int[] styleable_I7 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903480, 2130903481, 2130903556, 2130903557, 2130904022, 2130904023, 2130904024, 2130904025, 2130904026, 2130904030, 2130904031, 2130904032, 2130904036, 2130904066, 2130904067, 2130904068, 2130904070};
    public static int[] styleable_e8 = new int[]{2130903887, 2130903888, 2130903889};
    public static int[] styleable_f8 = new int[]{16843039, 2130903075, 2130903087, 2130903108, 2130903111, 2130903112, 2130903377, 2130903695};
    public static int[] styleable_o8 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903827};
    public static int[] styleable_p8 = new int[]{16842960, 2130903279};
    public static int[] styleable_q8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] styleable_r8 = new int[]{16843161};
    public static int[] styleable_s8 = new int[]{2130903337};
    public static int[] styleable_t8 = new int[]{16843044, 16843045, 16843074, 2130903877, 2130903894, 2130903931, 2130903932, 2130903934, 2130904027, 2130904028, 2130904029, 2130904065, 2130904072, 2130904073};
    public static int[] styleable_u8 = new int[]{2130904085};
    public static int[] styleable_w8 = new int[]{16842754, 16842994, 16843087};
    /**
     * All 26 entries of styleable_A8 lie in the upper band. They form a nearly consecutive run,
     * 2130903935 to 2130903956 followed by 2130903958, 2130903960, 2130903961 and 2130903962.
     */
    public static int[] styleable_A8 = new int[]{2130903935, 2130903936, 2130903937, 2130903938, 2130903939, 2130903940, 2130903941, 2130903942, 2130903943, 2130903944, 2130903945, 2130903946, 2130903947, 2130903948, 2130903949, 2130903950, 2130903951, 2130903952, 2130903953, 2130903954, 2130903955, 2130903956, 2130903958, 2130903960, 2130903961, 2130903962};
    public static int[] styleable_b9 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903461, 2130903470, 2130903968, 2130904017};
    public static int[] styleable_p9 = new int[]{2130904012};
    /**
     * styleable_r9 holds 67 entries, so the largest valid subscript is 66.
     */
    public static int[] styleable_r9 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903146, 2130903147, 2130903148, 2130903149, 2130903150, 2130903151, 2130903310, 2130903311, 2130903312, 2130903313, 2130903314, 2130903315, 2130903382, 2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903392, 2130903393, 2130903394, 2130903395, 2130903396, 2130903397, 2130903398, 2130903402, 2130903484, 2130903485, 2130903486, 2130903487, 2130903492, 2130903493, 2130903494, 2130903495, 2130903774, 2130903775, 2130903776, 2130903777, 2130903778, 2130903787, 2130903788, 2130903789, 2130903829, 2130903830, 2130903831, 2130903865, 2130903868, 2130903899, 2130903900, 2130903901, 2130903902, 2130903903, 2130903926, 2130903927, 2130903928};
    public static int[] styleable_Fa = new int[]{16842804, 2130903388, 2130903389};
    public static int[] styleable_Ja = new int[]{16842927, 16843072, 2130903159, 2130903222, 2130903223, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903287, 2130903649, 2130903651, 2130903696, 2130903706, 2130903743, 2130903744, 2130903827, 2130903921, 2130903923, 2130903924, 2130904039, 2130904043, 2130904044, 2130904045, 2130904046, 2130904047, 2130904048, 2130904050, 2130904051};
    public static int[] styleable_Ka = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903111};
    /**
     * styleable_Ta equals subscripts 1 to 11 of styleable_B3, so Ta[k] holds the same value as
     * B3[k + 1]; for example, both Ta[0] and B3[1] are 16843552.
     */
    public static int[] styleable_Ta = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
    public static int[] styleable_Ua = new int[]{16842960, 2130903101, 2130903275, 2130903276, 2130903372, 2130903564, 2130903732, 2130903779, 2130903897, 2130904074, 2130904076};
    public static int[] styleable_Va = new int[]{2130903279, 2130903845, 2130903846, 2130903847, 2130903848};
    public static int[] styleable_Wa = new int[]{16842752, 16842970, 2130903765, 2130903768, 2130904019};
    public static int[] styleable_Xa = new int[]{16842964, 2130903111, 2130903112};
    public static int[] styleable_Ya = new int[]{16842948};
    /**
     * styleable_Za is the last field, so its three-entry array is the final allocation of the
     * static initializer. By the time any field can be read, every array above it has already been
     * built.
     */
    public static int[] styleable_Za = new int[]{16842960, 16842994, 16842995};
}
