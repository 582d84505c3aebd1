/*
 * Holds a fixed table of integer arrays and integer positions that is built once and afterwards
 * only read. The static initializer first gives every array field its values and then gives every
 * int field a position number. The JVM runs that initializer once, on first use of any field, so
 * every reader sees both parts complete. An int field does not record which array it indexes: a
 * reader pairs the two and reads array[position]. No method here reads or writes the fields, so
 * the only ordering that matters is the one inside the initializer.
 */
package com.google.android.material;

/**
 * The class is final and declares no constructor, so Java supplies a public no-argument one, but
 * an instance would carry nothing because every field is static. The class shares its name with
 * the int field l declared further down. The qualified form l.l reads that int, which is 0, while
 * a bare l in a type position still names this class.
 */
public final class l {

    // Attribute id arrays
    public static final int[] a;
    /**
     * Holds one element, so 0 is the only readable position and any index of 1 or more throws
     * ArrayIndexOutOfBoundsException. Its single value is also the first element of s2, o3 and L5,
     * so a shared value can sit at position 0 in several arrays at once.
     */
    public static final int[] b;
    /**
     * The lone value here also opens A0 at position 0 but sits at position 4 in y8. A position
     * chosen for one array cannot be carried over to another just because the arrays hold the same
     * value.
     */
    public static final int[] c;
    /**
     * Has length zero, so every index, even 0, throws ArrayIndexOutOfBoundsException, and a loop
     * bounded by its length runs no times. Code that takes its length as an entry count gets 0
     * here, not null.
     */
    public static final int[] d;
    /**
     * The six entries start the same way as a: 2130903107 sits at position 0 in both and
     * 2130903114 at position 1. At position 2 they part: e holds 2130903258, which a lacks, while
     * a holds 2130903115. From there on, equal positions in e and a hold different values.
     */
    public static final int[] e;
    public static final int[] f;
    public static final int[] g;
    /**
     * Its contents equal those of I6 element for element, but the two are separate objects. So h
     * == I6 is false while Arrays.equals(h, I6) is true, and overwriting an element of h leaves I6
     * as it was.
     */
    public static final int[] h;
    public static final int[] i;
    /**
     * The value 16843161 appears at position 0 here, at position 1 in i and as the only element of
     * J6. Reading it needs index 0, 1 and 0 respectively, which shows that a position is tied to
     * one array.
     */
    public static final int[] j;
    public static final int[] k;
    /**
     * Four entries, so valid positions run from 0 to 3. Inserting a value at position 1 would move
     * the old entries at 1, 2 and 3 to 2, 3 and 4, and every position number used with t at or
     * beyond 1 would then read a different value. An edit to any array here has that same effect
     * on the indices counted against it.
     */
    public static final int[] t;
    public static final int[] u;
    public static final int[] y;
    public static final int[] z;
    public static final int[] A;
    public static final int[] B;
    public static final int[] C;
    public static final int[] D;
    public static final int[] Q;
    public static final int[] Z;
    public static final int[] a0;
    public static final int[] d0;
    public static final int[] z0;
    public static final int[] A0;
    public static final int[] C0;
    public static final int[] r1;
    public static final int[] z1;
    public static final int[] D1;
    public static final int[] G1;
    public static final int[] K1;
    public static final int[] i2;
    public static final int[] l2;
    public static final int[] m2;
    public static final int[] n2;
    public static final int[] o2;
    public static final int[] p2;
    public static final int[] q2;
    public static final int[] r2;
    public static final int[] s2;
    public static final int[] t2;
    public static final int[] u2;
    public static final int[] v2;
    public static final int[] w2;
    public static final int[] x2;
    public static final int[] A2;
    /**
     * Its single value equals x2[0], and x2 adds one more value at position 1. An index of 1 is
     * therefore valid for x2 but throws on Q2.
     */
    public static final int[] Q2;
    public static final int[] S2;
    public static final int[] V2;
    public static final int[] W2;
    public static final int[] X2;
    public static final int[] b3;
    public static final int[] c3;
    public static final int[] d3;
    public static final int[] e3;
    public static final int[] f3;
    public static final int[] g3;
    /**
     * Holds 16843552 and 16843553 at positions 1 and 2, which i3 and k3 lack, so shared values sit
     * further along here. For example, 16843554 is at position 3 in h3 but at position 1 in i3 and
     * k3.
     */
    public static final int[] h3;
    /**
     * Has 21 entries, like k3, and the first 16 of them match k3 position for position. The tails
     * then shift by one: 2130904176 is at position 16 here but at 17 in k3, because k3 puts
     * 2130904175 first. The same index into the two arrays gives different values from position 16
     * onward.
     */
    public static final int[] i3;
    public static final int[] j3;
    public static final int[] k3;
    public static final int[] l3;
    public static final int[] m3;
    public static final int[] n3;
    public static final int[] o3;
    public static final int[] p3;
    public static final int[] s3;
    public static final int[] t3;
    /**
     * Six consecutive values, so in this array a position equals the value minus the first value.
     * Position 3 holds 2130903721 + 3 = 2130903724. That shortcut fails wherever an array skips a
     * value, as O6 shows.
     */
    public static final int[] y3;
    public static final int[] z3;
    public static final int[] D3;
    public static final int[] X3;
    public static final int[] b4;
    public static final int[] k4;
    public static final int[] v4;
    public static final int[] G4;
    public static final int[] K4;
    public static final int[] L4;
    public static final int[] O4;
    public static final int[] R4;
    public static final int[] V4;
    public static final int[] Z4;
    public static final int[] a5;
    public static final int[] g5;
    public static final int[] h5;
    public static final int[] i5;
    public static final int[] j5;
    public static final int[] k5;
    public static final int[] l5;
    public static final int[] m5;
    public static final int[] n5;
    public static final int[] o5;
    public static final int[] p5;
    public static final int[] v5;
    public static final int[] K5;
    public static final int[] L5;
    public static final int[] M5;
    public static final int[] N5;
    public static final int[] O5;
    public static final int[] P5;
    public static final int[] Q5;
    public static final int[] R5;
    public static final int[] T5;
    public static final int[] U5;
    public static final int[] V5;
    public static final int[] W5;
    public static final int[] X5;
    public static final int[] Z5;
    public static final int[] a6;
    public static final int[] l6;
    public static final int[] v6;
    public static final int[] w6;
    public static final int[] x6;
    public static final int[] G6;
    /**
     * Same contents as h, in the same order, held in a second array object. Each may be changed
     * without affecting the other.
     */
    public static final int[] H6;
    /**
     * A one-element array whose value is also i[1] and j[0]. Only index 0 is valid here.
     */
    public static final int[] I6;
    public static final int[] J6;
    public static final int[] K6;
    public static final int[] L6;
    /**
     * Its one value is the last element of both G4 and L4, at position 2 in G4 and position 1 in
     * L4. That is three different positions for one value across three arrays.
     */
    public static final int[] M6;
    public static final int[] N6;
    public static final int[] O6;
    public static final int[] P6;
    public static final int[] d7;
    public static final int[] f7;
    public static final int[] t8;
    public static final int[] x8;
    public static final int[] y8;
    public static final int[] z8;
    public static final int[] A8;
    public static final int[] B8;
    public static final int[] C8;
    public static final int[] D8;
    public static final int[] E8;
    public static final int[] F8;

    // Indices into the attribute id arrays
    public static final int A1;
    /**
     * Like every int field from here on, holds a position into one of the arrays above, and
     * neither its type nor its value records which one. Across all these fields the values run
     * from 0 to 66. A position p can be read only from an array longer than p, so even 0 fails on
     * the empty array d.
     */
    public static final int A3;
    public static final int A4;
    public static final int A5;
    public static final int A6;
    public static final int A7;
    public static final int B0;
    public static final int B1;
    public static final int B2;
    public static final int B3;
    public static final int B4;
    public static final int B5;
    public static final int B6;
    public static final int B7;
    public static final int C1;
    public static final int C2;
    public static final int C3;
    public static final int C4;
    public static final int C5;
    public static final int C6;
    public static final int C7;
    public static final int D0;
    public static final int D2;
    public static final int D4;
    public static final int D5;
    public static final int D6;
    public static final int D7;
    /**
     * The field is final with no initializer, so the static block must assign it exactly once. The
     * compiler rejects both a missing and a second assignment. Because the value is not in the
     * declaration, the field is not a compile-time constant: other classes fetch it at run time
     * rather than copying the number in, the first such read runs the whole initializer, and it
     * cannot serve as a switch case label.
     */
    public static final int E;
    public static final int E0;
    public static final int E1;
    public static final int E2;
    public static final int E3;
    public static final int E4;
    public static final int E5;
    public static final int E6;
    public static final int E7;
    public static final int F;
    public static final int F0;
    public static final int F1;
    public static final int F2;
    public static final int F3;
    public static final int F4;
    public static final int F5;
    public static final int F6;
    public static final int F7;
    public static final int G;
    public static final int G0;
    public static final int G2;
    public static final int G3;
    public static final int G5;
    public static final int G7;
    public static final int H;
    public static final int H0;
    public static final int H1;
    public static final int H2;
    public static final int H3;
    public static final int H4;
    public static final int H5;
    public static final int H7;
    public static final int I;
    public static final int I0;
    public static final int I1;
    public static final int I2;
    public static final int I3;
    public static final int I4;
    public static final int I5;
    public static final int I7;
    public static final int J;
    public static final int J0;
    public static final int J1;
    public static final int J2;
    public static final int J3;
    public static final int J4;
    public static final int J5;
    public static final int J7;
    public static final int K;
    public static final int K0;
    public static final int K2;
    public static final int K3;
    public static final int K7;
    public static final int L;
    public static final int L0;
    public static final int L1;
    public static final int L2;
    public static final int L3;
    public static final int L7;
    public static final int M;
    public static final int M0;
    public static final int M1;
    public static final int M2;
    public static final int M3;
    public static final int M4;
    public static final int M7;
    public static final int N;
    public static final int N0;
    public static final int N1;
    public static final int N2;
    public static final int N3;
    public static final int N4;
    public static final int N7;
    public static final int O;
    public static final int O0;
    public static final int O1;
    public static final int O2;
    public static final int O3;
    public static final int O7;
    public static final int P;
    public static final int P0;
    public static final int P1;
    public static final int P2;
    public static final int P3;
    public static final int P4;
    public static final int P7;
    public static final int Q0;
    public static final int Q1;
    public static final int Q3;
    public static final int Q4;
    public static final int Q6;
    public static final int Q7;
    public static final int R;
    public static final int R0;
    public static final int R1;
    public static final int R2;
    public static final int R3;
    public static final int R6;
    public static final int R7;
    public static final int S;
    public static final int S0;
    public static final int S1;
    public static final int S3;
    public static final int S4;
    public static final int S5;
    public static final int S6;
    public static final int S7;
    public static final int T;
    public static final int T0;
    public static final int T1;
    public static final int T2;
    public static final int T3;
    public static final int T4;
    public static final int T6;
    public static final int T7;
    public static final int U;
    public static final int U0;
    public static final int U1;
    public static final int U2;
    public static final int U3;
    public static final int U4;
    public static final int U6;
    public static final int U7;
    public static final int V;
    public static final int V0;
    public static final int V1;
    public static final int V3;
    public static final int V6;
    public static final int V7;
    public static final int W;
    public static final int W0;
    public static final int W1;
    public static final int W3;
    public static final int W4;
    public static final int W6;
    public static final int W7;
    public static final int X;
    public static final int X0;
    public static final int X1;
    public static final int X4;
    public static final int X6;
    public static final int X7;
    public static final int Y;
    public static final int Y0;
    public static final int Y1;
    public static final int Y2;
    public static final int Y3;
    public static final int Y4;
    public static final int Y5;
    public static final int Y6;
    public static final int Y7;
    public static final int Z0;
    public static final int Z1;
    public static final int Z2;
    public static final int Z3;
    public static final int Z6;
    public static final int Z7;
    public static final int a1;
    public static final int a2;
    public static final int a3;
    public static final int a4;
    public static final int a7;
    public static final int a8;
    public static final int b0;
    public static final int b1;
    public static final int b2;
    public static final int b5;
    public static final int b6;
    public static final int b7;
    public static final int b8;
    public static final int c0;
    public static final int c1;
    public static final int c2;
    public static final int c4;
    public static final int c5;
    public static final int c6;
    public static final int c7;
    public static final int c8;
    public static final int d1;
    public static final int d2;
    public static final int d4;
    public static final int d5;
    public static final int d6;
    public static final int d8;
    public static final int e0;
    public static final int e1;
    public static final int e2;
    public static final int e4;
    public static final int e5;
    public static final int e6;
    public static final int e7;
    public static final int e8;
    public static final int f0;
    public static final int f1;
    public static final int f2;
    public static final int f4;
    public static final int f5;
    public static final int f6;
    public static final int f8;
    public static final int g0;
    public static final int g1;
    public static final int g2;
    public static final int g4;
    public static final int g6;
    public static final int g7;
    public static final int g8;
    public static final int h0;
    public static final int h1;
    public static final int h2;
    public static final int h4;
    public static final int h6;
    public static final int h7;
    public static final int h8;
    public static final int i0;
    public static final int i1;
    public static final int i4;
    public static final int i6;
    public static final int i7;
    public static final int i8;
    public static final int j0;
    public static final int j1;
    public static final int j2;
    public static final int j4;
    public static final int j6;
    public static final int j7;
    public static final int j8;
    public static final int k0;
    public static final int k1;
    public static final int k2;
    public static final int k6;
    public static final int k7;
    public static final int k8;
    /**
     * An int field that shares the class's name is legal in Java. Written as l.l it reads this
     * int, which the initializer sets to 0.
     */
    public static final int l;
    public static final int l0;
    public static final int l1;
    public static final int l4;
    public static final int l7;
    public static final int l8;
    public static final int m;
    public static final int m0;
    public static final int m1;
    public static final int m4;
    public static final int m6;
    public static final int m7;
    public static final int m8;
    public static final int n;
    public static final int n0;
    public static final int n1;
    public static final int n4;
    public static final int n6;
    public static final int n7;
    public static final int n8;
    public static final int o;
    public static final int o0;
    public static final int o1;
    public static final int o4;
    public static final int o6;
    public static final int o7;
    public static final int o8;
    public static final int p;
    public static final int p0;
    public static final int p1;
    public static final int p4;
    public static final int p6;
    public static final int p7;
    public static final int p8;
    public static final int q;
    public static final int q0;
    public static final int q1;
    public static final int q3;
    public static final int q4;
    public static final int q5;
    public static final int q6;
    public static final int q7;
    public static final int q8;
    public static final int r;
    public static final int r0;
    public static final int r3;
    public static final int r4;
    public static final int r5;
    public static final int r6;
    public static final int r7;
    public static final int r8;
    public static final int s;
    public static final int s0;
    public static final int s1;
    public static final int s4;
    public static final int s5;
    public static final int s6;
    public static final int s7;
    /**
     * With 66, the largest position any field here holds, a read succeeds only on an array of at
     * least 67 entries. Among the arrays above, f7 has exactly 67, so 66 would be its last
     * element; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static final int s8;
    public static final int t0;
    public static final int t1;
    public static final int t4;
    public static final int t5;
    public static final int t6;
    public static final int t7;
    public static final int u0;
    public static final int u1;
    public static final int u3;
    public static final int u4;
    public static final int u5;
    public static final int u6;
    public static final int u7;
    public static final int u8;
    public static final int v;
    public static final int v0;
    public static final int v1;
    public static final int v3;
    public static final int v7;
    public static final int v8;
    public static final int w;
    public static final int w0;
    public static final int w1;
    public static final int w3;
    public static final int w4;
    public static final int w5;
    public static final int w7;
    public static final int w8;
    public static final int x;
    public static final int x0;
    public static final int x1;
    public static final int x3;
    public static final int x4;
    public static final int x5;
    public static final int x7;
    public static final int y0;
    public static final int y1;
    public static final int y2;
    public static final int y4;
    public static final int y5;
    public static final int y6;
    public static final int y7;
    public static final int z2;
    public static final int z4;
    public static final int z5;
    public static final int z6;
    public static final int z7;

    static {
        // Initialization of the attribute id arrays
        a = new int[]{2130903107, 2130903114, 2130903115, 2130903321, 2130903322, 2130903323, 2130903324, 2130903325,
                2130903326, 2130903364, 2130903381, 2130903382, 2130903413, 2130903526, 2130903533, 2130903539,
                2130903540, 2130903544, 2130903563, 2130903584, 2130903711, 2130903815, 2130903863, 2130903870,
                2130903871, 2130903974, 2130903978, 2130904104, 2130904117};
        // Each array literal allocates a new array when the initializer runs, which happens once
        // per loading of the class. Final fixes only the field's reference, not the elements, so
        // any code holding an array can overwrite an entry, and every other reader sees the
        // change. Treat them as read-only.
        b = new int[]{16842931};
        c = new int[]{16843071};
        d = new int[0];
        e = new int[]{2130903107, 2130903114, 2130903258, 2130903526, 2130903978, 2130904117};
        f = new int[]{2130903435, 2130903569};
        g = new int[]{16842994, 2130903169, 2130903170, 2130903699, 2130903700, 2130903811, 2130903925, 2130903929};
        h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        i = new int[]{16842960, 16843161};
        j = new int[]{16843161, 16843849, 16843850, 16843851};
        k = new int[]{16842964, 16843919, 16844096, 2130903413, 2130903436, 2130903689, 2130903690, 2130903962};
        t = new int[]{2130903956, 2130903957, 2130903959, 2130903960};
        u = new int[]{2130903685, 2130903686, 2130903687};
        y = new int[]{16843033, 2130903947, 2130904102, 2130904103};
        z = new int[]{16843074, 2130904098, 2130904099, 2130904100};
        A = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        B = new int[]{16842804, 2130903101, 2130903102, 2130903103, 2130903104, 2130903105, 2130903394, 2130903395,
                2130903396, 2130903397, 2130903399, 2130903400, 2130903401, 2130903402, 2130903417, 2130903465,
                2130903498, 2130903507, 2130903610, 2130903692, 2130904019, 2130904074};
        // By far the largest array. As in every non-empty array here, its values rise strictly
        // from first to last, with no repeats and every smaller value ahead of every larger one.
        // That order lets Arrays.binarySearch find a value's position, returning a negative number
        // when the value is absent. Keep the order when editing, and recount any position past an
        // insertion.
        C = new int[]{16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047,
                2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903056,
                2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064,
                2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072,
                2130903073, 2130903074, 2130903078, 2130903079, 2130903080, 2130903081, 2130903082, 2130903098,
                2130903144, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903172, 2130903173,
                2130903206, 2130903216, 2130903271, 2130903272, 2130903273, 2130903275, 2130903276, 2130903277,
                2130903278, 2130903295, 2130903297, 2130903308, 2130903336, 2130903378, 2130903379, 2130903380,
                2130903384, 2130903389, 2130903406, 2130903407, 2130903410, 2130903411, 2130903412, 2130903539,
                2130903557, 2130903695, 2130903696, 2130903697, 2130903698, 2130903701, 2130903702, 2130903703,
                2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903840, 2130903841,
                2130903842, 2130903862, 2130903864, 2130903878, 2130903880, 2130903881, 2130903882, 2130903905,
                2130903906, 2130903907, 2130903908, 2130903939, 2130903940, 2130903985, 2130904042, 2130904044,
                2130904045, 2130904046, 2130904048, 2130904049, 2130904050, 2130904051, 2130904062, 2130904063,
                2130904120, 2130904121, 2130904124, 2130904125, 2130904167, 2130904181, 2130904182, 2130904183,
                2130904184, 2130904185, 2130904186, 2130904187, 2130904188, 2130904189, 2130904190};
        D = new int[]{2130903108, 2130903118, 2130903119, 2130903121, 2130903122, 2130903123, 2130903541, 2130903542,
                2130903761, 2130903821, 2130904165, 2130904166};
        Q = new int[]{16843065, 2130903531, 2130903564, 2130903772, 2130903918, 2130903920, 2130904133, 2130904136,
                2130904138};
        Z = new int[]{2130903116, 2130903413, 2130903453, 2130903454, 2130903455, 2130903456, 2130903457, 2130903534,
                2130903814, 2130903833, 2130903835, 2130903836};
        a0 = new int[]{16843072, 2130903578};
        d0 = new int[]{16843039, 16843040, 16843840, 2130903116, 2130903131, 2130903132, 2130903133, 2130903134,
                2130903135, 2130903137, 2130903138, 2130903139, 2130903520, 2130903717, 2130903718, 2130903719,
                2130903833, 2130903835, 2130903836, 2130903839, 2130903912, 2130903915};
        z0 = new int[]{2130903083};
        A0 = new int[]{16843071, 16843072, 2130903183, 2130903184, 2130903185, 2130903187, 2130903188, 2130903189,
                2130903327, 2130903328, 2130903330, 2130903331, 2130903333};
        C0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903209, 2130903210,
                2130903214, 2130903215, 2130903217, 2130903218, 2130903219, 2130903221, 2130903222, 2130903223,
                2130903224, 2130903225, 2130903226, 2130903227, 2130903232, 2130903233, 2130903234, 2130903236,
                2130903251, 2130903252, 2130903253, 2130903254, 2130903255, 2130903256, 2130903257, 2130903427,
                2130903532, 2130903545, 2130903549, 2130903893, 2130903912, 2130903915, 2130903922, 2130904064,
                2130904079};
        r1 = new int[]{2130903208, 2130903228, 2130903229, 2130903230, 2130903909, 2130903930, 2130903931};
        z1 = new int[]{2130903565, 2130903567, 2130903568};
        D1 = new int[]{2130903247, 2130903250};
        G1 = new int[]{2130903248, 2130903749, 2130903910};
        K1 = new int[]{2130903262, 2130903263, 2130903264, 2130903334, 2130903438, 2130903439, 2130903440, 2130903441,
                2130903442, 2130903443, 2130903444, 2130903445, 2130903452, 2130903509, 2130903764, 2130903900,
                2130903902, 2130903963, 2130904104, 2130904106, 2130904107, 2130904114, 2130904119};
        i2 = new int[]{2130903623, 2130903624};
        l2 = new int[]{16843173, 16843551, 16844359, 2130903084, 2130903606};
        m2 = new int[]{16843015, 2130903167, 2130903174, 2130903175};
        // Begins with 16842948, the same value that makes up all of E8 and opens o2, q2, m3 and
        // V5, while n3 holds it at position 1. After the first few entries n2 and q2 diverge: q2
        // inserts 16843189 and 16843190 after 16843072, pushing later shared values further along.
        n2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903088, 2130903089,
                2130903126, 2130903127, 2130903128, 2130903202, 2130903316, 2130903317, 2130903393, 2130903478,
                2130903479, 2130903480, 2130903481, 2130903482, 2130903483, 2130903484, 2130903485, 2130903486,
                2130903487, 2130903488, 2130903489, 2130903490, 2130903492, 2130903493, 2130903494, 2130903495,
                2130903496, 2130903522, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630,
                2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638,
                2130903639, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645, 2130903646,
                2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654,
                2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662,
                2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670,
                2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679,
                2130903680, 2130903683, 2130903688, 2130903805, 2130903806, 2130903848, 2130903855, 2130903860,
                2130903872, 2130903873, 2130903874, 2130904141, 2130904143, 2130904145, 2130904172};
        o2 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903126, 2130903127, 2130903128,
                2130903202, 2130903240, 2130903241, 2130903242, 2130903243, 2130903244, 2130903313, 2130903316,
                2130903317, 2130903478, 2130903479, 2130903480, 2130903481, 2130903482, 2130903483, 2130903484,
                2130903485, 2130903486, 2130903487, 2130903488, 2130903489, 2130903490, 2130903492, 2130903493,
                2130903494, 2130903495, 2130903496, 2130903522, 2130903617, 2130903625, 2130903626, 2130903627,
                2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635,
                2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903641, 2130903642, 2130903643,
                2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651,
                2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659,
                2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667,
                2130903668, 2130903669, 2130903670, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676,
                2130903677, 2130903678, 2130903679, 2130903680, 2130903683, 2130903684, 2130903688};
        p2 = new int[]{2130903319, 2130903859};
        q2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130903088, 2130903089, 2130903126, 2130903127, 2130903128, 2130903202, 2130903312, 2130903316,
                2130903317, 2130903377, 2130903393, 2130903478, 2130903479, 2130903480, 2130903481, 2130903482,
                2130903483, 2130903484, 2130903485, 2130903486, 2130903487, 2130903488, 2130903489, 2130903490,
                2130903492, 2130903493, 2130903494, 2130903495, 2130903496, 2130903522, 2130903625, 2130903626,
                2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634,
                2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903641, 2130903642,
                2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651,
                2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659,
                2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903667, 2130903668,
                2130903669, 2130903670, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677,
                2130903678, 2130903679, 2130903680, 2130903683, 2130903688, 2130903805, 2130903806, 2130903848,
                2130903855, 2130903860, 2130903874, 2130904143, 2130904145};
        r2 = new int[]{2130903605, 2130903961};
        s2 = new int[]{16842931, 2130903620, 2130903621, 2130903622, 2130903671, 2130903681, 2130903682};
        t2 = new int[]{2130903096, 2130903358, 2130903359, 2130903360, 2130903361, 2130903362, 2130903363, 2130903365,
                2130903366, 2130903367, 2130903770};
        u2 = new int[]{2130903094, 2130903095, 2130903124, 2130903270, 2130903398, 2130903519, 2130903938, 2130904086};
        v2 = new int[]{2130903413};
        w2 = new int[]{2130903261, 2130903413, 2130903446, 2130903532, 2130903922, 2130903926};
        x2 = new int[]{2130903129, 2130903130};
        A2 = new int[]{16842766, 2130903116, 2130903117, 2130903143, 2130903413, 2130903427, 2130903458, 2130903459,
                2130903532, 2130903543, 2130903763, 2130903869, 2130903893, 2130903912, 2130903915, 2130903922,
                2130904160};
        Q2 = new int[]{2130903129};
        S2 = new int[]{2130903595, 2130903693};
        V2 = new int[]{2130903499, 2130903500, 2130903501, 2130903502, 2130903503, 2130903504, 2130903505};
        W2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903497, 2130903506, 2130903507, 2130903508,
                2130904150};
        X2 = new int[]{16843017, 16843264, 2130903510};
        b3 = new int[]{16842755, 16842960, 16842961};
        c3 = new int[]{16842755, 16842961};
        d3 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        e3 = new int[]{16843173, 16844052};
        f3 = new int[]{2130903086, 2130903140, 2130903161, 2130903335, 2130903355, 2130903558, 2130903559, 2130903560,
                2130903561, 2130903831, 2130903895, 2130903896, 2130903897, 2130904174};
        g3 = new int[]{2130903717, 2130903718, 2130903719, 2130903833, 2130903835, 2130903836, 2130903839};
        h3 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130903357, 2130903516, 2130903805, 2130903807, 2130904141, 2130904143,
                2130904145};
        i3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130903357, 2130903516, 2130903805, 2130903807, 2130904143, 2130904145, 2130904176,
                2130904177, 2130904178, 2130904179, 2130904180};
        j3 = new int[]{2130903357, 2130903393, 2130903516, 2130903603, 2130903807, 2130903848, 2130903850, 2130903851,
                2130903852, 2130903853, 2130903932, 2130904143};
        k3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130903357, 2130903516, 2130903805, 2130903807, 2130904143, 2130904145, 2130904175,
                2130904176, 2130904177, 2130904178, 2130904179};
        l3 = new int[]{2130903516, 2130903807, 2130903808, 2130903809, 2130903823, 2130903825, 2130903826, 2130904147,
                2130904148, 2130904149, 2130904169, 2130904170, 2130904171};
        m3 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130903126, 2130903127, 2130903128, 2130903202, 2130903316, 2130903317, 2130903522, 2130903625,
                2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633,
                2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903641,
                2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649,
                2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657,
                2130903658, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666,
                2130903667, 2130903668, 2130903669, 2130903670, 2130903672, 2130903673, 2130903674, 2130903675,
                2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903683, 2130903688, 2130903762,
                2130903766, 2130903771, 2130903775};
        // The value 16842948 sits at position 1 here because 16842927 comes first, whereas it is
        // at position 0 in n2 and E8.
        n3 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903382, 2130903387, 2130903767, 2130903921};
        o3 = new int[]{16842931, 16842996, 16842997, 16843137};
        p3 = new int[]{2130903562, 2130903566};
        s3 = new int[]{16843436, 16843437};
        t3 = new int[]{2130903109, 2130903110, 2130903111, 2130903112};
        y3 = new int[]{2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726};
        z3 = new int[]{16843296, 2130903927, 2130903928};
        D3 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903116, 2130903117, 2130903343,
                2130903413, 2130903544, 2130903546, 2130903547, 2130903548, 2130903550, 2130903551, 2130903893,
                2130903912, 2130903915, 2130903964, 2130903965};
        X3 = new int[]{2130903207, 2130903909, 2130903931};
        b4 = new int[]{16843277, 2130903368, 2130903369, 2130903370, 2130903371, 2130903820, 2130903879, 2130904191,
                2130904192, 2130904193};
        k4 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903576, 2130903588, 2130903589, 2130903596,
                2130903597, 2130903601};
        v4 = new int[]{16843237, 2130903186, 2130903209, 2130903211, 2130903212, 2130903213, 2130903214, 2130903893,
                2130903912, 2130903915, 2130903958, 2130903964, 2130903965};
        G4 = new int[]{2130903174, 2130903201, 2130904161};
        K4 = new int[]{2130903383, 2130903385, 2130903386, 2130903388, 2130903611};
        L4 = new int[]{2130903174, 2130904161};
        O4 = new int[]{2130903912, 2130903915};
        R4 = new int[]{16843958, 16844159, 2130903692};
        V4 = new int[]{16842804, 16844159, 2130903692};
        Z4 = new int[]{2130903249, 2130903604};
        a5 = new int[]{2130903712, 2130903714, 2130903814, 2130903975, 2130904105};
        g5 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        h5 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077, 2130903085, 2130903320,
                2130903550, 2130903551, 2130903822, 2130903919, 2130904127};
        i5 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903868, 2130903968};
        j5 = new int[]{2130903776, 2130903777, 2130903778, 2130903779, 2130903780, 2130903781};
        k5 = new int[]{2130903088, 2130903089, 2130903393, 2130903804, 2130903806, 2130903848, 2130903872, 2130903873,
                2130903874, 2130904143};
        l5 = new int[]{2130903824, 2130903827};
        m5 = new int[]{2130903092, 2130903356, 2130903617, 2130903782, 2130903805, 2130903923};
        n5 = new int[]{2130903372, 2130903618};
        o5 = new int[]{2130904016, 2130904017, 2130904018};
        p5 = new int[]{16843093, 16843097, 16843173, 2130903716, 2130903912};
        v5 = new int[]{2130903116, 2130903413, 2130903574, 2130903575, 2130903580, 2130903581, 2130903585, 2130903586,
                2130903587, 2130903599, 2130903600, 2130903601, 2130903609, 2130903768};
        K5 = new int[]{2130903525, 2130903583, 2130903769, 2130903833, 2130903839};
        L5 = new int[]{16842931, 16842964, 16842973, 16843039, 2130903146, 2130903385, 2130903386, 2130903404,
                2130903413, 2130903525, 2130903575, 2130903577, 2130903579, 2130903580, 2130903581, 2130903582,
                2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594,
                2130903598, 2130903601, 2130903602, 2130903768, 2130903912, 2130903915, 2130903969, 2130903970,
                2130903971, 2130903972, 2130904128};
        M5 = new int[]{2130903246, 2130904015};
        N5 = new int[]{2130903097, 2130903390, 2130903391, 2130903392, 2130903691, 2130903758, 2130903765, 2130903810,
                2130903818, 2130903829, 2130903894, 2130903942, 2130903943, 2130903944, 2130903945, 2130903946,
                2130904129, 2130904130, 2130904131};
        O5 = new int[]{16843126, 16843465, 2130903830};
        P5 = new int[]{2130903955};
        Q5 = new int[]{16842972, 16843551, 2130903659, 2130903805, 2130904172};
        R5 = new int[]{2130903749};
        T5 = new int[]{2130903773, 2130904164};
        U5 = new int[]{2130903832, 2130903838};
        V5 = new int[]{16842948, 16842987, 16842993, 2130903460, 2130903461, 2130903462, 2130903463, 2130903464,
                2130903619, 2130903892, 2130903937, 2130903948};
        W5 = new int[]{2130903570};
        X5 = new int[]{2130903136};
        Z5 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903251, 2130903311, 2130903373, 2130903521,
                2130903552, 2130903616, 2130903875, 2130903876, 2130903903, 2130903904, 2130903973, 2130903982,
                2130904173};
        a6 = new int[]{2130903338, 2130903339, 2130903340, 2130903341, 2130903342, 2130903344, 2130903345, 2130903346,
                2130903347, 2130903348};
        l6 = new int[]{2130903327, 2130903328, 2130903329, 2130903330, 2130903331, 2130903332, 2130903333, 2130903912,
                2130903915, 2130903964, 2130903965};
        v6 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903523, 2130903524, 2130903607, 2130903608,
                2130904087, 2130904088, 2130904089, 2130904090, 2130904091, 2130904095, 2130904096, 2130904097,
                2130904101, 2130904133, 2130904134, 2130904135, 2130904137};
        w6 = new int[]{2130903934, 2130903935, 2130903936};
        x6 = new int[]{16843039, 2130903076, 2130903090, 2130903113, 2130903116, 2130903117, 2130903413, 2130903759};
        G6 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903863};
        H6 = new int[]{16842960, 2130903318};
        I6 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        J6 = new int[]{16843161};
        K6 = new int[]{2130903374};
        L6 = new int[]{16843044, 16843045, 16843074, 2130903924, 2130903941, 2130903983, 2130903984, 2130903986,
                2130904092, 2130904093, 2130904094, 2130904132, 2130904139, 2130904140};
        M6 = new int[]{2130904161};
        N6 = new int[]{16842754, 16842994, 16843087};
        // Twenty-six values, but not a run without gaps: positions 0 to 21 hold 2130903987 to
        // 2130904008, then 2130904009 and 2130904011 are skipped. So 2130904010 is at position 22,
        // not 23 as subtracting the first value would suggest. Positions 23, 24 and 25 hold
        // 2130904012, 2130904013 and 2130904014.
        O6 = new int[]{2130903987, 2130903988, 2130903989, 2130903990, 2130903991, 2130903992, 2130903993, 2130903994,
                2130903995, 2130903996, 2130903997, 2130903998, 2130903999, 2130904000, 2130904001, 2130904002,
                2130904003, 2130904004, 2130904005, 2130904006, 2130904007, 2130904008, 2130904010, 2130904012,
                2130904013, 2130904014};
        P6 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130903498, 2130903507, 2130904019, 2130904074};
        d7 = new int[]{2130904069};
        // Holds 67 values: nine on the first line, seven full lines of eight, and two on the last,
        // giving 9 + 56 + 2. Valid positions therefore run from 0 to 66, which the largest
        // position field here just reaches.
        f7 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903150, 2130903151,
                2130903152, 2130903153, 2130903154, 2130903155, 2130903156, 2130903157, 2130903158, 2130903159,
                2130903160, 2130903349, 2130903350, 2130903351, 2130903352, 2130903353, 2130903354, 2130903419,
                2130903420, 2130903421, 2130903422, 2130903423, 2130903424, 2130903428, 2130903429, 2130903430,
                2130903431, 2130903432, 2130903433, 2130903434, 2130903437, 2130903527, 2130903528, 2130903529,
                2130903530, 2130903535, 2130903536, 2130903537, 2130903538, 2130903843, 2130903844, 2130903845,
                2130903846, 2130903847, 2130903856, 2130903857, 2130903858, 2130903865, 2130903866, 2130903867,
                2130903912, 2130903915, 2130903950, 2130903951, 2130903952, 2130903953, 2130903954, 2130903979,
                2130903980, 2130903981};
        t8 = new int[]{16842804, 2130903425, 2130903426};
        x8 = new int[]{16842927, 16843072, 2130903168, 2130903259, 2130903260, 2130903321, 2130903322, 2130903323,
                2130903324, 2130903325, 2130903326, 2130903711, 2130903713, 2130903760, 2130903768, 2130903812,
                2130903813, 2130903863, 2130903974, 2130903976, 2130903977, 2130904104, 2130904108, 2130904109,
                2130904110, 2130904111, 2130904112, 2130904113, 2130904115, 2130904116};
        y8 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903116};
        z8 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130904141};
        A8 = new int[]{16842960, 2130903106, 2130903314, 2130903315, 2130903408, 2130903618, 2130903802, 2130903848,
                2130903949, 2130904142, 2130904144};
        B8 = new int[]{2130903318, 2130903888, 2130903889, 2130903890, 2130903891};
        C8 = new int[]{16842752, 16842970, 2130903834, 2130903837, 2130904084};
        D8 = new int[]{16842964, 2130903116, 2130903117};
        E8 = new int[]{16842948};
        // The last array created. Once this line runs, every array field holds its final array,
        // and the position fields are filled in next.
        F8 = new int[]{16842960, 16842994, 16842995};

        // Initialization of the indices
        A1 = 0;
        // Position assignments begin only after every array exists. None of them reads an array or
        // another field, so their order among themselves does not matter. Each must stay a single
        // assignment in this block, because a final field left unassigned, or assigned twice,
        // fails to compile.
        A3 = 0;
        A4 = 4;
        A5 = 4;
        A6 = 2;
        A7 = 20;
        B0 = 3;
        B1 = 1;
        B2 = 0;
        B3 = 1;
        B4 = 5;
        B5 = 5;
        B6 = 3;
        B7 = 21;
        C1 = 2;
        C2 = 1;
        C3 = 2;
        C4 = 6;
        C5 = 6;
        C6 = 4;
        C7 = 22;
        D0 = 0;
        D2 = 2;
        D4 = 7;
        D5 = 7;
        D6 = 5;
        D7 = 23;
        E = 0;
        E0 = 1;
        E1 = 0;
        E2 = 3;
        E3 = 0;
        E4 = 11;
        E5 = 8;
        E6 = 6;
        E7 = 24;
        F = 1;
        F0 = 3;
        F1 = 1;
        F2 = 4;
        F3 = 1;
        F4 = 12;
        F5 = 9;
        F6 = 7;
        F7 = 25;
        G = 2;
        G0 = 4;
        G2 = 5;
        G3 = 2;
        G5 = 10;
        G7 = 26;
        H = 3;
        H0 = 5;
        H1 = 0;
        H2 = 6;
        H3 = 3;
        H4 = 0;
        H5 = 11;
        H7 = 27;
        I = 4;
        I0 = 6;
        I1 = 1;
        I2 = 7;
        I3 = 4;
        I4 = 1;
        I5 = 12;
        I7 = 28;
        J = 5;
        J0 = 7;
        J1 = 2;
        J2 = 8;
        J3 = 5;
        J4 = 2;
        J5 = 13;
        J7 = 29;
        K = 6;
        K0 = 8;
        K2 = 9;
        K3 = 6;
        K7 = 30;
        L = 7;
        L0 = 9;
        L1 = 0;
        L2 = 10;
        L3 = 7;
        L7 = 31;
        M = 8;
        M0 = 10;
        M1 = 1;
        M2 = 11;
        M3 = 8;
        M4 = 0;
        M7 = 32;
        N = 9;
        N0 = 11;
        N1 = 2;
        N2 = 12;
        N3 = 9;
        N4 = 1;
        N7 = 33;
        O = 10;
        O0 = 12;
        O1 = 3;
        // O2 and a2 both receive 15, and values repeat throughout these fields. Two fields with
        // equal values hold the same position, which may belong to different arrays, so equal
        // values say nothing about sharing an array.
        O2 = 15;
        O3 = 10;
        O7 = 34;
        P = 11;
        P0 = 13;
        P1 = 4;
        P2 = 16;
        P3 = 11;
        P4 = 0;
        P7 = 35;
        Q0 = 14;
        Q1 = 5;
        Q3 = 12;
        Q4 = 1;
        Q6 = 0;
        Q7 = 36;
        // E through P climb from 0 to 11, then R drops back to 1 and S through Y climb again from
        // 2 to 8. Name order is no guide to value, so read each assignment rather than inferring
        // it from its neighbours.
        R = 1;
        R0 = 15;
        R1 = 6;
        R2 = 0;
        R3 = 13;
        R6 = 1;
        R7 = 37;
        S = 2;
        S0 = 16;
        S1 = 7;
        S3 = 14;
        S4 = 0;
        S5 = 0;
        S6 = 2;
        S7 = 38;
        T = 3;
        T0 = 17;
        T1 = 8;
        T2 = 0;
        T3 = 15;
        T4 = 1;
        T6 = 3;
        T7 = 39;
        U = 4;
        U0 = 18;
        U1 = 9;
        U2 = 1;
        U3 = 16;
        U4 = 2;
        U6 = 4;
        U7 = 40;
        V = 5;
        V0 = 19;
        V1 = 10;
        V3 = 19;
        V6 = 5;
        V7 = 41;
        W = 6;
        W0 = 20;
        W1 = 11;
        W3 = 20;
        W4 = 0;
        W6 = 6;
        W7 = 42;
        X = 7;
        X0 = 21;
        X1 = 12;
        X4 = 1;
        X6 = 7;
        X7 = 43;
        Y = 8;
        Y0 = 22;
        Y1 = 13;
        Y2 = 0;
        Y3 = 0;
        Y4 = 2;
        Y5 = 0;
        Y6 = 8;
        Y7 = 44;
        Z0 = 23;
        Z1 = 14;
        Z2 = 1;
        Z3 = 1;
        Z6 = 9;
        Z7 = 45;
        a1 = 24;
        a2 = 15;
        a3 = 2;
        a4 = 2;
        a7 = 10;
        a8 = 46;
        // The value 0, the first position of any non-empty array, is held by many fields,
        // including A1, A3, B2, e0 and this one. Any of them reads the first element of whichever
        // array it is paired with, and throws only on the empty array d.
        b0 = 0;
        b1 = 25;
        b2 = 16;
        b5 = 0;
        b6 = 0;
        b7 = 12;
        b8 = 47;
        c0 = 1;
        c1 = 26;
        c2 = 17;
        c4 = 1;
        c5 = 1;
        c6 = 1;
        c7 = 14;
        c8 = 48;
        d1 = 27;
        d2 = 18;
        d4 = 2;
        d5 = 2;
        d6 = 2;
        d8 = 49;
        e0 = 0;
        e1 = 28;
        e2 = 19;
        e4 = 3;
        e5 = 3;
        e6 = 3;
        e7 = 0;
        e8 = 50;
        f0 = 1;
        f1 = 29;
        f2 = 20;
        f4 = 4;
        f5 = 4;
        f6 = 4;
        f8 = 51;
        g0 = 2;
        g1 = 30;
        g2 = 21;
        g4 = 6;
        g6 = 5;
        g7 = 0;
        g8 = 52;
        h0 = 3;
        h1 = 31;
        h2 = 22;
        h4 = 7;
        h6 = 6;
        h7 = 1;
        h8 = 53;
        i0 = 4;
        i1 = 32;
        i4 = 8;
        i6 = 7;
        i7 = 2;
        i8 = 54;
        j0 = 5;
        j1 = 33;
        j2 = 0;
        j4 = 9;
        j6 = 8;
        j7 = 3;
        j8 = 55;
        k0 = 6;
        k1 = 34;
        k2 = 1;
        k6 = 9;
        k7 = 4;
        k8 = 56;
        l = 0;
        l0 = 7;
        l1 = 35;
        l4 = 0;
        l7 = 5;
        // No field receives 57 or 58, so between k8 at 56 and l8 at 59 those two positions have no
        // named field. Reaching them needs a literal number.
        l8 = 59;
        m = 1;
        m0 = 8;
        m1 = 36;
        m4 = 1;
        m6 = 0;
        m7 = 6;
        m8 = 60;
        n = 2;
        n0 = 9;
        n1 = 37;
        n4 = 2;
        n6 = 1;
        n7 = 7;
        n8 = 61;
        o = 3;
        o0 = 10;
        o1 = 39;
        o4 = 3;
        o6 = 2;
        o7 = 8;
        o8 = 62;
        p = 4;
        p0 = 11;
        p1 = 40;
        p4 = 4;
        p6 = 3;
        p7 = 9;
        p8 = 63;
        q = 5;
        q0 = 12;
        q1 = 41;
        q3 = 0;
        q4 = 5;
        q5 = 0;
        q6 = 4;
        q7 = 10;
        q8 = 64;
        r = 6;
        r0 = 13;
        r3 = 1;
        r4 = 6;
        r5 = 1;
        r6 = 5;
        r7 = 11;
        r8 = 65;
        s = 7;
        s0 = 14;
        s1 = 0;
        s4 = 7;
        s5 = 2;
        s6 = 6;
        s7 = 12;
        s8 = 66;
        t0 = 15;
        t1 = 1;
        t4 = 8;
        t5 = 3;
        t6 = 9;
        t7 = 13;
        u0 = 16;
        u1 = 2;
        u3 = 0;
        u4 = 9;
        u5 = 4;
        u6 = 10;
        u7 = 14;
        // Fields with the 8 suffix range from 0 to 66: a8 to s8 hold 46 to 66, while u8, v8 and w8
        // hold 0, 1 and 2. A name's suffix therefore sets no bound on its value.
        u8 = 0;
        v = 0;
        v0 = 17;
        v1 = 3;
        v3 = 1;
        v7 = 15;
        v8 = 1;
        w = 1;
        w0 = 18;
        w1 = 4;
        w3 = 2;
        w4 = 0;
        w5 = 0;
        w7 = 16;
        w8 = 2;
        x = 2;
        x0 = 19;
        x1 = 5;
        x3 = 3;
        x4 = 1;
        x5 = 1;
        x7 = 17;
        y0 = 20;
        y1 = 6;
        y2 = 0;
        y4 = 2;
        y5 = 2;
        y6 = 0;
        y7 = 18;
        z2 = 1;
        z4 = 3;
        z5 = 3;
        z6 = 1;
        // The final assignment; when it completes, class initialization ends. The JVM's
        // class-initialization lock means any thread that touches l afterwards sees every array
        // and position exactly as set here, with no extra synchronization. The values then stay
        // fixed for as long as the class remains loaded.
        z7 = 19;
    }
}
