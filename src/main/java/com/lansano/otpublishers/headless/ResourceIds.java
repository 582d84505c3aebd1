/*
 * Holds a flat table of named int constants whose values are written into the source as fixed
 * numbers rather than computed or looked up. No code runs here and there is no mutable state:
 * every field is a static final primitive with a constant initializer, so each one is a
 * compile-time constant. The names follow the numeric order of the values. Reading the table by
 * ascending value moves through alternating lower-case and upper-case runs, one pair of runs per
 * suffix tier.
 */
package com.lansano.otpublishers.headless;

// View resource ids of the library, kept as raw values.
public final class ResourceIds {

    /**
     * Because every value here is a distinct compile-time constant, any of these fields can be
     * used as a case label in a switch on an int. The values also strictly increase in naming
     * order across the whole class, so no two constants share a number and a switch over them
     * cannot have duplicate labels. Nothing in the class ties the numbers to anything else, so the
     * compiler only checks that each literal fits in an int.
     */
    public static final int resIdA = 2131230839;
    /**
     * The 0 tier of upper-case names starts here at 2131230956, one above resIdLowerZ0
     * (2131230955). The 1 tier then starts at resIdA1 (2131231175), one above resIdLowerZ1
     * (2131231174), and the same lower-case-then-upper-case pattern holds for every suffix tier.
     */
    public static final int resIdA0 = 2131230956;
    public static final int resIdA1 = 2131231175;
    /**
     * Java copies compile-time constants into each class that reads them. If a value here changes,
     * a class compiled against the old number keeps using that number until it is compiled again.
     * Editing this table therefore means rebuilding every reader, not just this class.
     */
    public static final int resIdA2 = 2131231443;
    public static final int resIdA3 = 2131231511;
    public static final int resIdA4 = 2131231716;
    public static final int resIdA5 = 2131231928;
    public static final int resIdA6 = 2131232002;

    /**
     * The steps between neighbouring names are not uniform, so one id cannot be derived from
     * another by arithmetic. For example, resIdA to resIdB is +2 (2131230839 to 2131230841),
     * resIdC to resIdD is +1, and resIdH to resIdI is +16 (2131230848 to 2131230864).
     */
    public static final int resIdB = 2131230841;
    public static final int resIdB0 = 2131230981;
    public static final int resIdB1 = 2131231183;
    public static final int resIdB2 = 2131231444;
    public static final int resIdB3 = 2131231515;
    public static final int resIdB4 = 2131231748;
    public static final int resIdB5 = 2131231929;
    public static final int resIdB6 = 2131232004;

    /**
     * Within one letter group the values rise with the suffix. For C, resIdC (2131230843) is below
     * resIdC0 (2131230982), which is below resIdC1 (2131231184), and so on up to resIdC6
     * (2131232005). A larger suffix therefore always means a larger value.
     */
    public static final int resIdC = 2131230843;
    public static final int resIdC0 = 2131230982;
    public static final int resIdC1 = 2131231184;
    public static final int resIdC2 = 2131231445;
    public static final int resIdC3 = 2131231516;
    public static final int resIdC4 = 2131231750;
    public static final int resIdC5 = 2131231930;
    public static final int resIdC6 = 2131232005;

    public static final int resIdD = 2131230844;
    public static final int resIdD0 = 2131230983;
    public static final int resIdD1 = 2131231185;
    public static final int resIdD2 = 2131231446;
    public static final int resIdD3 = 2131231520;
    public static final int resIdD4 = 2131231752;
    public static final int resIdD5 = 2131231931;
    public static final int resIdD6 = 2131232008;

    public static final int resIdE = 2131230845;
    public static final int resIdE0 = 2131230984;
    public static final int resIdE1 = 2131231186;
    public static final int resIdE2 = 2131231447;
    public static final int resIdE3 = 2131231521;
    public static final int resIdE4 = 2131231759;
    public static final int resIdE5 = 2131231932;
    public static final int resIdE6 = 2131232009;

    public static final int resIdF = 2131230846;
    public static final int resIdF0 = 2131230985;
    public static final int resIdF1 = 2131231187;
    public static final int resIdF2 = 2131231449;
    public static final int resIdF3 = 2131231522;
    public static final int resIdF4 = 2131231761;
    public static final int resIdF5 = 2131231933;
    public static final int resIdF6 = 2131232010;

    public static final int resIdG = 2131230847;
    public static final int resIdG0 = 2131230986;
    public static final int resIdG1 = 2131231188;
    public static final int resIdG2 = 2131231451;
    public static final int resIdG3 = 2131231523;
    public static final int resIdG4 = 2131231792;
    public static final int resIdG5 = 2131231934;
    public static final int resIdG6 = 2131232011;

    public static final int resIdH = 2131230848;
    public static final int resIdH0 = 2131230987;
    public static final int resIdH1 = 2131231189;
    public static final int resIdH2 = 2131231452;
    public static final int resIdH3 = 2131231547;
    public static final int resIdH4 = 2131231816;
    public static final int resIdH5 = 2131231935;
    public static final int resIdH6 = 2131232012;

    /**
     * The jump from resIdH (2131230848) to resIdI (2131230864) leaves fifteen values unused
     * between two adjacent names. A new constant placed between them in naming order must still
     * fall inside that range to keep the ascending order.
     */
    public static final int resIdI = 2131230864;
    public static final int resIdI0 = 2131231003;
    public static final int resIdI1 = 2131231190;
    public static final int resIdI2 = 2131231453;
    public static final int resIdI3 = 2131231548;
    public static final int resIdI4 = 2131231817;
    public static final int resIdI5 = 2131231936;
    public static final int resIdI6 = 2131232013;

    public static final int resIdJ = 2131230865;
    public static final int resIdJ0 = 2131231004;
    public static final int resIdJ1 = 2131231191;
    public static final int resIdJ2 = 2131231455;
    public static final int resIdJ3 = 2131231562;
    public static final int resIdJ4 = 2131231826;
    public static final int resIdJ5 = 2131231937;
    public static final int resIdJ6 = 2131232014;

    public static final int resIdK = 2131230866;
    public static final int resIdK0 = 2131231005;
    public static final int resIdK1 = 2131231192;
    public static final int resIdK2 = 2131231456;
    public static final int resIdK3 = 2131231563;
    public static final int resIdK4 = 2131231870;
    public static final int resIdK5 = 2131231938;
    public static final int resIdK6 = 2131232015;

    public static final int resIdL = 2131230867;
    public static final int resIdL0 = 2131231006;
    public static final int resIdL1 = 2131231193;
    public static final int resIdL2 = 2131231457;
    public static final int resIdL3 = 2131231564;
    public static final int resIdL4 = 2131231871;
    public static final int resIdL5 = 2131231939;
    public static final int resIdL6 = 2131232016;

    public static final int resIdM = 2131230876;
    public static final int resIdM0 = 2131231007;
    public static final int resIdM1 = 2131231202;
    public static final int resIdM2 = 2131231458;
    public static final int resIdM3 = 2131231565;
    public static final int resIdM4 = 2131231872;
    public static final int resIdM5 = 2131231940;
    public static final int resIdM6 = 2131232017;

    public static final int resIdN = 2131230877;
    public static final int resIdN0 = 2131231008;
    public static final int resIdN1 = 2131231204;
    public static final int resIdN2 = 2131231459;
    public static final int resIdN3 = 2131231566;
    public static final int resIdN4 = 2131231873;
    public static final int resIdN5 = 2131231941;
    public static final int resIdN6 = 2131232019;

    public static final int resIdO = 2131230878;
    public static final int resIdO0 = 2131231009;
    public static final int resIdO1 = 2131231206;
    public static final int resIdO2 = 2131231460;
    public static final int resIdO3 = 2131231567;
    public static final int resIdO4 = 2131231874;
    public static final int resIdO5 = 2131231943;
    public static final int resIdO6 = 2131232029;

    public static final int resIdP = 2131230879;
    public static final int resIdP0 = 2131231010;
    public static final int resIdP1 = 2131231207;
    public static final int resIdP2 = 2131231461;
    /**
     * resIdP3 (2131231572) to resIdQ3 (2131231573) is a step of one, so no new value can fit
     * between these two names without breaking the ascending order.
     */
    public static final int resIdP3 = 2131231572;
    public static final int resIdP4 = 2131231875;
    public static final int resIdP5 = 2131231944;
    /**
     * resIdP6 (2131232030) is the largest value in the class and ends the 6 tier. All values sit
     * just below Integer.MAX_VALUE (2147483647), so adding two ids overflows. For example,
     * 2131230839 + 2131230841 exceeds the maximum and wraps to a negative int.
     */
    public static final int resIdP6 = 2131232030;

    /**
     * From Q onward the upper-case groups stop at suffix 5, with no resIdQ6 through resIdZ6. Code
     * looping over letters and suffixes 0 to 6 must stop the 6 tier at P.
     */
    public static final int resIdQ = 2131230880;
    public static final int resIdQ0 = 2131231011;
    public static final int resIdQ1 = 2131231208;
    public static final int resIdQ2 = 2131231462;
    /**
     * resIdQ3 (2131231573) is followed by resIdR3 at 2131231601, a gap of 28. The upper-case 3
     * tier is spread much more widely than its neighbours in the 2 tier.
     */
    public static final int resIdQ3 = 2131231573;
    public static final int resIdQ4 = 2131231876;
    public static final int resIdQ5 = 2131231951;

    public static final int resIdR = 2131230881;
    public static final int resIdR0 = 2131231012;
    public static final int resIdR1 = 2131231209;
    public static final int resIdR2 = 2131231464;
    public static final int resIdR3 = 2131231601;
    public static final int resIdR4 = 2131231877;
    public static final int resIdR5 = 2131231952;

    public static final int resIdS = 2131230882;
    public static final int resIdS0 = 2131231013;
    public static final int resIdS1 = 2131231210;
    public static final int resIdS2 = 2131231465;
    public static final int resIdS3 = 2131231602;
    public static final int resIdS4 = 2131231878;
    public static final int resIdS5 = 2131231953;

    public static final int resIdT = 2131230883;
    public static final int resIdT0 = 2131231022;
    public static final int resIdT1 = 2131231211;
    public static final int resIdT2 = 2131231466;
    public static final int resIdT3 = 2131231603;
    public static final int resIdT4 = 2131231879;
    public static final int resIdT5 = 2131231954;

    public static final int resIdU = 2131230884;
    public static final int resIdU0 = 2131231023;
    public static final int resIdU1 = 2131231217;
    public static final int resIdU2 = 2131231467;
    public static final int resIdU3 = 2131231641;
    public static final int resIdU4 = 2131231880;
    public static final int resIdU5 = 2131231955;

    public static final int resIdV = 2131230886;
    public static final int resIdV0 = 2131231024;
    public static final int resIdV1 = 2131231218;
    public static final int resIdV2 = 2131231468;
    public static final int resIdV3 = 2131231643;
    public static final int resIdV4 = 2131231881;
    public static final int resIdV5 = 2131231956;

    public static final int resIdW = 2131230887;
    public static final int resIdW0 = 2131231025;
    public static final int resIdW1 = 2131231223;
    public static final int resIdW2 = 2131231469;
    public static final int resIdW3 = 2131231644;
    public static final int resIdW4 = 2131231882;
    public static final int resIdW5 = 2131231957;

    public static final int resIdX = 2131230889;
    public static final int resIdX0 = 2131231026;
    public static final int resIdX1 = 2131231268;
    public static final int resIdX2 = 2131231470;
    public static final int resIdX3 = 2131231645;
    public static final int resIdX4 = 2131231883;
    public static final int resIdX5 = 2131231958;

    public static final int resIdY = 2131230890;
    public static final int resIdY0 = 2131231049;
    public static final int resIdY1 = 2131231269;
    public static final int resIdY2 = 2131231471;
    public static final int resIdY3 = 2131231646;
    public static final int resIdY4 = 2131231886;
    public static final int resIdY5 = 2131231959;

    /**
     * resIdZ (2131230891) is the last unsuffixed upper-case value. resIdLowerA0 at 2131230892
     * follows directly, which is how the unsuffixed upper-case run hands over to the lower-case 0
     * tier.
     */
    public static final int resIdZ = 2131230891;
    public static final int resIdZ0 = 2131231080;
    public static final int resIdZ1 = 2131231270;
    public static final int resIdZ2 = 2131231472;
    public static final int resIdZ3 = 2131231647;
    public static final int resIdZ4 = 2131231887;
    /**
     * resIdZ5 (2131231961) closes the upper-case 5 tier, and resIdLowerA6 (2131231962) opens the 6
     * tier one value later.
     */
    public static final int resIdZ5 = 2131231961;

    // Lower case
    public static final int resIdLowerA = 2131230734;
    /**
     * The unsuffixed lower-case run just above spans 2131230734 (resIdLowerA) to 2131230838
     * (resIdLowerZ), the smallest values in the class. The lower-case 0 tier starting here at
     * 2131230892 comes after every unsuffixed upper-case value.
     */
    public static final int resIdLowerA0 = 2131230892;
    public static final int resIdLowerA1 = 2131231081;
    public static final int resIdLowerA2 = 2131231271;
    public static final int resIdLowerA3 = 2131231473;
    public static final int resIdLowerA4 = 2131231648;
    public static final int resIdLowerA5 = 2131231890;
    public static final int resIdLowerA6 = 2131231962;

    public static final int resIdLowerB = 2131230735;
    public static final int resIdLowerB0 = 2131230893;
    public static final int resIdLowerB1 = 2131231082;
    /**
     * resIdLowerB2 (2131231292) sits 21 above resIdLowerA2 (2131231271), while most neighbouring
     * lower-case 2 values differ by one to a few. The spacing inside a tier is not predictable
     * from the letter.
     */
    public static final int resIdLowerB2 = 2131231292;
    public static final int resIdLowerB3 = 2131231474;
    public static final int resIdLowerB4 = 2131231650;
    public static final int resIdLowerB5 = 2131231891;
    public static final int resIdLowerB6 = 2131231971;

    public static final int resIdLowerC = 2131230736;
    public static final int resIdLowerC0 = 2131230901;
    public static final int resIdLowerC1 = 2131231083;
    public static final int resIdLowerC2 = 2131231294;
    public static final int resIdLowerC3 = 2131231475;
    public static final int resIdLowerC4 = 2131231652;
    public static final int resIdLowerC5 = 2131231892;
    public static final int resIdLowerC6 = 2131231972;

    public static final int resIdLowerD = 2131230737;
    /**
     * resIdLowerD0 (2131230920) is 19 above resIdLowerC0 (2131230901), and from D0 to P0 the
     * values rise by one per letter. Both dense and sparse stretches occur inside a single tier.
     */
    public static final int resIdLowerD0 = 2131230920;
    public static final int resIdLowerD1 = 2131231084;
    public static final int resIdLowerD2 = 2131231295;
    public static final int resIdLowerD3 = 2131231476;
    public static final int resIdLowerD4 = 2131231654;
    public static final int resIdLowerD5 = 2131231893;
    public static final int resIdLowerD6 = 2131231978;


    public static final int resIdLowerE = 2131230738;
    public static final int resIdLowerE0 = 2131230921;
    public static final int resIdLowerE1 = 2131231085;
    public static final int resIdLowerE2 = 2131231296;
    public static final int resIdLowerE3 = 2131231478;
    public static final int resIdLowerE4 = 2131231655;
    public static final int resIdLowerE5 = 2131231894;
    public static final int resIdLowerE6 = 2131231979;


    public static final int resIdLowerF = 2131230739;
    public static final int resIdLowerF0 = 2131230922;
    public static final int resIdLowerF1 = 2131231086;
    public static final int resIdLowerF2 = 2131231297;
    public static final int resIdLowerF3 = 2131231479;
    public static final int resIdLowerF4 = 2131231656;
    public static final int resIdLowerF5 = 2131231895;
    public static final int resIdLowerF6 = 2131231980;


    public static final int resIdLowerG = 2131230740;
    public static final int resIdLowerG0 = 2131230923;
    public static final int resIdLowerG1 = 2131231087;
    public static final int resIdLowerG2 = 2131231308;
    public static final int resIdLowerG3 = 2131231480;
    public static final int resIdLowerG4 = 2131231657;
    public static final int resIdLowerG5 = 2131231896;
    public static final int resIdLowerG6 = 2131231981;


    public static final int resIdLowerH = 2131230741;
    public static final int resIdLowerH0 = 2131230924;
    public static final int resIdLowerH1 = 2131231088;
    public static final int resIdLowerH2 = 2131231309;
    public static final int resIdLowerH3 = 2131231481;
    public static final int resIdLowerH4 = 2131231658;
    public static final int resIdLowerH5 = 2131231897;
    public static final int resIdLowerH6 = 2131231982;

    public static final int resIdLowerI = 2131230742;
    public static final int resIdLowerI0 = 2131230925;
    public static final int resIdLowerI1 = 2131231089;
    public static final int resIdLowerI2 = 2131231310;
    public static final int resIdLowerI3 = 2131231483;
    public static final int resIdLowerI4 = 2131231659;
    public static final int resIdLowerI5 = 2131231898;
    public static final int resIdLowerI6 = 2131231983;


    public static final int resIdLowerJ = 2131230743;
    public static final int resIdLowerJ0 = 2131230926;
    public static final int resIdLowerJ1 = 2131231090;
    public static final int resIdLowerJ2 = 2131231311;
    public static final int resIdLowerJ3 = 2131231484;
    public static final int resIdLowerJ4 = 2131231660;
    public static final int resIdLowerJ5 = 2131231899;
    public static final int resIdLowerJ6 = 2131231984;

    public static final int resIdLowerK = 2131230744;
    public static final int resIdLowerK0 = 2131230927;
    public static final int resIdLowerK1 = 2131231091;
    public static final int resIdLowerK2 = 2131231312;
    public static final int resIdLowerK3 = 2131231485;
    public static final int resIdLowerK4 = 2131231661;
    public static final int resIdLowerK5 = 2131231900;
    public static final int resIdLowerK6 = 2131231985;

    public static final int resIdLowerL = 2131230745;
    public static final int resIdLowerL0 = 2131230928;
    public static final int resIdLowerL1 = 2131231092;
    public static final int resIdLowerL2 = 2131231313;
    public static final int resIdLowerL3 = 2131231486;
    public static final int resIdLowerL4 = 2131231662;
    public static final int resIdLowerL5 = 2131231901;
    public static final int resIdLowerL6 = 2131231986;


    public static final int resIdLowerM = 2131230746;
    public static final int resIdLowerM0 = 2131230929;
    public static final int resIdLowerM1 = 2131231093;
    public static final int resIdLowerM2 = 2131231314;
    public static final int resIdLowerM3 = 2131231487;
    public static final int resIdLowerM4 = 2131231663;
    public static final int resIdLowerM5 = 2131231902;
    public static final int resIdLowerM6 = 2131231987;


    public static final int resIdLowerN = 2131230747;
    public static final int resIdLowerN0 = 2131230930;
    public static final int resIdLowerN1 = 2131231094;
    /**
     * resIdLowerN2 (2131231322) is 8 above resIdLowerM2 (2131231314). The lower-case 2 tier has
     * several such irregular gaps along its run.
     */
    public static final int resIdLowerN2 = 2131231322;
    public static final int resIdLowerN3 = 2131231488;
    public static final int resIdLowerN4 = 2131231664;
    public static final int resIdLowerN5 = 2131231906;
    public static final int resIdLowerN6 = 2131231988;


    public static final int resIdLowerO = 2131230748;
    public static final int resIdLowerO0 = 2131230931;
    public static final int resIdLowerO1 = 2131231095;
    public static final int resIdLowerO2 = 2131231323;
    public static final int resIdLowerO3 = 2131231490;
    public static final int resIdLowerO4 = 2131231666;
    public static final int resIdLowerO5 = 2131231907;
    public static final int resIdLowerO6 = 2131231989;


    public static final int resIdLowerP = 2131230749;
    public static final int resIdLowerP0 = 2131230932;
    public static final int resIdLowerP1 = 2131231097;
    public static final int resIdLowerP2 = 2131231324;
    public static final int resIdLowerP3 = 2131231491;
    public static final int resIdLowerP4 = 2131231670;
    public static final int resIdLowerP5 = 2131231908;
    public static final int resIdLowerP6 = 2131231990;

    public static final int resIdLowerQ = 2131230750;
    public static final int resIdLowerQ0 = 2131230937;
    public static final int resIdLowerQ1 = 2131231100;
    public static final int resIdLowerQ2 = 2131231325;
    public static final int resIdLowerQ3 = 2131231492;
    public static final int resIdLowerQ4 = 2131231680;
    public static final int resIdLowerQ5 = 2131231909;
    public static final int resIdLowerQ6 = 2131231991;


    public static final int resIdLowerR = 2131230751;
    public static final int resIdLowerR0 = 2131230938;
    public static final int resIdLowerR1 = 2131231113;
    /**
     * resIdLowerR2 at 2131231389 is 64 above resIdLowerQ2 (2131231325). This is the widest step
     * inside the lower-case 2 tier.
     */
    public static final int resIdLowerR2 = 2131231389;
    public static final int resIdLowerR3 = 2131231493;
    public static final int resIdLowerR4 = 2131231682;
    public static final int resIdLowerR5 = 2131231910;
    public static final int resIdLowerR6 = 2131231992;


    public static final int resIdLowerS = 2131230752;
    public static final int resIdLowerS0 = 2131230939;
    public static final int resIdLowerS1 = 2131231114;
    public static final int resIdLowerS2 = 2131231393;
    public static final int resIdLowerS3 = 2131231494;
    public static final int resIdLowerS4 = 2131231691;
    public static final int resIdLowerS5 = 2131231914;
    public static final int resIdLowerS6 = 2131231993;

    public static final int resIdLowerT = 2131230753;
    public static final int resIdLowerT0 = 2131230940;
    public static final int resIdLowerT1 = 2131231115;
    public static final int resIdLowerT2 = 2131231431;
    public static final int resIdLowerT3 = 2131231495;
    public static final int resIdLowerT4 = 2131231692;
    public static final int resIdLowerT5 = 2131231916;
    public static final int resIdLowerT6 = 2131231994;


    /**
     * resIdLowerU (2131230829) is 76 above resIdLowerT (2131230753). This gap in the unsuffixed
     * lower-case run is far larger than the one-value steps from resIdLowerA through resIdLowerT.
     */
    public static final int resIdLowerU = 2131230829;
    public static final int resIdLowerU0 = 2131230941;
    public static final int resIdLowerU1 = 2131231116;
    public static final int resIdLowerU2 = 2131231435;
    public static final int resIdLowerU3 = 2131231497;
    public static final int resIdLowerU4 = 2131231701;
    public static final int resIdLowerU5 = 2131231917;
    public static final int resIdLowerU6 = 2131231995;


    public static final int resIdLowerV = 2131230830;
    public static final int resIdLowerV0 = 2131230949;
    public static final int resIdLowerV1 = 2131231152;
    public static final int resIdLowerV2 = 2131231437;
    public static final int resIdLowerV3 = 2131231506;
    public static final int resIdLowerV4 = 2131231702;
    public static final int resIdLowerV5 = 2131231919;
    public static final int resIdLowerV6 = 2131231996;


    public static final int resIdLowerW = 2131230831;
    public static final int resIdLowerW0 = 2131230951;
    public static final int resIdLowerW1 = 2131231153;
    public static final int resIdLowerW2 = 2131231438;
    public static final int resIdLowerW3 = 2131231507;
    public static final int resIdLowerW4 = 2131231708;
    public static final int resIdLowerW5 = 2131231921;
    public static final int resIdLowerW6 = 2131231997;

    public static final int resIdLowerX = 2131230832;
    public static final int resIdLowerX0 = 2131230952;
    public static final int resIdLowerX1 = 2131231154;
    public static final int resIdLowerX2 = 2131231439;
    public static final int resIdLowerX3 = 2131231508;
    public static final int resIdLowerX4 = 2131231712;
    public static final int resIdLowerX5 = 2131231924;
    public static final int resIdLowerX6 = 2131231998;


    public static final int resIdLowerY = 2131230834;
    public static final int resIdLowerY0 = 2131230953;
    public static final int resIdLowerY1 = 2131231155;
    public static final int resIdLowerY2 = 2131231441;
    public static final int resIdLowerY3 = 2131231509;
    public static final int resIdLowerY4 = 2131231713;
    public static final int resIdLowerY5 = 2131231926;
    public static final int resIdLowerY6 = 2131231999;


    /**
     * resIdLowerZ (2131230838) is followed in value by resIdA (2131230839). This marks where every
     * lower-case run hands over to the upper-case run of the same tier.
     */
    public static final int resIdLowerZ = 2131230838;
    public static final int resIdLowerZ0 = 2131230955;
    public static final int resIdLowerZ1 = 2131231174;
    /**
     * resIdLowerZ2 (2131231442) closes the lower-case 2 tier, and resIdA2 (2131231443) continues
     * one value higher.
     */
    public static final int resIdLowerZ2 = 2131231442;
    public static final int resIdLowerZ3 = 2131231510;
    public static final int resIdLowerZ4 = 2131231714;
    public static final int resIdLowerZ5 = 2131231927;
    /**
     * resIdLowerZ6 (2131232000) is the last lower-case value. resIdA6 follows at 2131232002, so
     * the value 2131232001 is not assigned to any name here.
     */
    public static final int resIdLowerZ6 = 2131232000;

}
