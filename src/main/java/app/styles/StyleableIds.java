/*
 * Holds fixed tables of int values, STYLEABLE_1 through STYLEABLE_128, and named positions into
 * some of them, with fields only and no methods. Each STYLEABLE_n_INDEX_k equals k, so pairing
 * STYLEABLE_n with STYLEABLE_n_INDEX_k yields entry k of that array. The names stay correct only
 * while each array keeps its order and length: inserting, removing or reordering an entry shifts
 * every later position and silently retargets any constant past it. Constants exist for only some
 * arrays, and within several of those some positions have no name. All state is static, and the
 * class is abstract, so it is not instantiated here.
 */
package app.styles;

/**
 * Defines the styleable XML attribute arrays and the ordinal positions of
 * single attributes within them.
 */
public abstract class StyleableIds {
	// Each STYLEABLE_n_INDEX_k is the position k of an attribute in the array STYLEABLE_n.
	public static final int STYLEABLE_11_INDEX_0 = 0;
	/**
	 * STYLEABLE_11 has eight entries, and the constants from 0 to 7 give every one of them a name;
	 * for example STYLEABLE_11[STYLEABLE_11_INDEX_3] is 2130903336.
	 */
	public static final int STYLEABLE_11_INDEX_1 = 1;
	/**
	 * These are compile-time constants, so javac copies each value into any class that reads it;
	 * changing a number here without recompiling those classes leaves them using the old position.
	 */
	public static final int STYLEABLE_11_INDEX_2 = 2;
	public static final int STYLEABLE_11_INDEX_3 = 3;
	public static final int STYLEABLE_11_INDEX_4 = 4;
	public static final int STYLEABLE_11_INDEX_5 = 5;
	public static final int STYLEABLE_11_INDEX_6 = 6;
	public static final int STYLEABLE_11_INDEX_7 = 7;
	/**
	 * STYLEABLE_13 holds two entries and both have a name, so INDEX_1 is the last valid position.
	 */
	public static final int STYLEABLE_13_INDEX_0 = 0;
	public static final int STYLEABLE_13_INDEX_1 = 1;
	/**
	 * STYLEABLE_19 holds seven entries and the constants from 0 to 6 cover it exactly; INDEX_6
	 * selects 2130903906.
	 */
	public static final int STYLEABLE_19_INDEX_0 = 0;
	public static final int STYLEABLE_19_INDEX_1 = 1;
	public static final int STYLEABLE_19_INDEX_2 = 2;
	public static final int STYLEABLE_19_INDEX_3 = 3;
	public static final int STYLEABLE_19_INDEX_4 = 4;
	public static final int STYLEABLE_19_INDEX_5 = 5;
	public static final int STYLEABLE_19_INDEX_6 = 6;
	/**
	 * STYLEABLE_23 holds thirteen entries but its constants stop at 11, so position 12 (value
	 * 2130903726) has no name here; INDEX_11 selects 2130903723.
	 */
	public static final int STYLEABLE_23_INDEX_0 = 0;
	public static final int STYLEABLE_23_INDEX_1 = 1;
	public static final int STYLEABLE_23_INDEX_2 = 2;
	public static final int STYLEABLE_23_INDEX_3 = 3;
	public static final int STYLEABLE_23_INDEX_4 = 4;
	public static final int STYLEABLE_23_INDEX_5 = 5;
	public static final int STYLEABLE_23_INDEX_6 = 6;
	public static final int STYLEABLE_23_INDEX_7 = 7;
	public static final int STYLEABLE_23_INDEX_8 = 8;
	public static final int STYLEABLE_23_INDEX_9 = 9;
	public static final int STYLEABLE_23_INDEX_10 = 10;
	public static final int STYLEABLE_23_INDEX_11 = 11;
	/**
	 * STYLEABLE_26 holds forty-two entries. Its constants run from 0 to 37 and then from 39 to 41,
	 * leaving position 38 (value 2130903726) without a name.
	 */
	public static final int STYLEABLE_26_INDEX_0 = 0;
	public static final int STYLEABLE_26_INDEX_1 = 1;
	public static final int STYLEABLE_26_INDEX_2 = 2;
	public static final int STYLEABLE_26_INDEX_3 = 3;
	public static final int STYLEABLE_26_INDEX_4 = 4;
	public static final int STYLEABLE_26_INDEX_5 = 5;
	public static final int STYLEABLE_26_INDEX_6 = 6;
	public static final int STYLEABLE_26_INDEX_7 = 7;
	public static final int STYLEABLE_26_INDEX_8 = 8;
	public static final int STYLEABLE_26_INDEX_9 = 9;
	public static final int STYLEABLE_26_INDEX_10 = 10;
	public static final int STYLEABLE_26_INDEX_11 = 11;
	public static final int STYLEABLE_26_INDEX_12 = 12;
	public static final int STYLEABLE_26_INDEX_13 = 13;
	public static final int STYLEABLE_26_INDEX_14 = 14;
	public static final int STYLEABLE_26_INDEX_15 = 15;
	public static final int STYLEABLE_26_INDEX_16 = 16;
	public static final int STYLEABLE_26_INDEX_17 = 17;
	public static final int STYLEABLE_26_INDEX_18 = 18;
	public static final int STYLEABLE_26_INDEX_19 = 19;
	public static final int STYLEABLE_26_INDEX_20 = 20;
	public static final int STYLEABLE_26_INDEX_21 = 21;
	public static final int STYLEABLE_26_INDEX_22 = 22;
	public static final int STYLEABLE_26_INDEX_23 = 23;
	public static final int STYLEABLE_26_INDEX_24 = 24;
	public static final int STYLEABLE_26_INDEX_25 = 25;
	public static final int STYLEABLE_26_INDEX_26 = 26;
	public static final int STYLEABLE_26_INDEX_27 = 27;
	public static final int STYLEABLE_26_INDEX_28 = 28;
	public static final int STYLEABLE_26_INDEX_29 = 29;
	public static final int STYLEABLE_26_INDEX_30 = 30;
	public static final int STYLEABLE_26_INDEX_31 = 31;
	public static final int STYLEABLE_26_INDEX_32 = 32;
	public static final int STYLEABLE_26_INDEX_33 = 33;
	public static final int STYLEABLE_26_INDEX_34 = 34;
	public static final int STYLEABLE_26_INDEX_35 = 35;
	public static final int STYLEABLE_26_INDEX_36 = 36;
	public static final int STYLEABLE_26_INDEX_37 = 37;
	/**
	 * The skip from 37 to 39 affects only the names. Each value still equals its position, so
	 * STYLEABLE_26[STYLEABLE_26_INDEX_39] is 2130903732 and INDEX_41 selects the last entry,
	 * 2130903843.
	 */
	public static final int STYLEABLE_26_INDEX_39 = 39;
	public static final int STYLEABLE_26_INDEX_40 = 40;
	public static final int STYLEABLE_26_INDEX_41 = 41;
	/**
	 * STYLEABLE_27 holds seven entries and the constants from 0 to 6 name every one of them.
	 */
	public static final int STYLEABLE_27_INDEX_0 = 0;
	public static final int STYLEABLE_27_INDEX_1 = 1;
	public static final int STYLEABLE_27_INDEX_2 = 2;
	public static final int STYLEABLE_27_INDEX_3 = 3;
	public static final int STYLEABLE_27_INDEX_4 = 4;
	public static final int STYLEABLE_27_INDEX_5 = 5;
	public static final int STYLEABLE_27_INDEX_6 = 6;
	/**
	 * STYLEABLE_29 has two entries and both are named.
	 */
	public static final int STYLEABLE_29_INDEX_0 = 0;
	public static final int STYLEABLE_29_INDEX_1 = 1;
	/**
	 * STYLEABLE_30 has three entries and all three are named.
	 */
	public static final int STYLEABLE_30_INDEX_0 = 0;
	public static final int STYLEABLE_30_INDEX_1 = 1;
	public static final int STYLEABLE_30_INDEX_2 = 2;
	/**
	 * STYLEABLE_44 has two entries and both are named; its position 0 holds the same value as
	 * position 0 of STYLEABLE_46.
	 */
	public static final int STYLEABLE_44_INDEX_0 = 0;
	public static final int STYLEABLE_44_INDEX_1 = 1;
	/**
	 * STYLEABLE_45 holds seventeen entries. Its constants cover 0 to 12 and then 15 and 16, so
	 * positions 13 and 14 (values 2130903723 and 2130903726) have no name.
	 */
	public static final int STYLEABLE_45_INDEX_0 = 0;
	public static final int STYLEABLE_45_INDEX_1 = 1;
	public static final int STYLEABLE_45_INDEX_2 = 2;
	public static final int STYLEABLE_45_INDEX_3 = 3;
	public static final int STYLEABLE_45_INDEX_4 = 4;
	public static final int STYLEABLE_45_INDEX_5 = 5;
	public static final int STYLEABLE_45_INDEX_6 = 6;
	public static final int STYLEABLE_45_INDEX_7 = 7;
	public static final int STYLEABLE_45_INDEX_8 = 8;
	public static final int STYLEABLE_45_INDEX_9 = 9;
	public static final int STYLEABLE_45_INDEX_10 = 10;
	public static final int STYLEABLE_45_INDEX_11 = 11;
	public static final int STYLEABLE_45_INDEX_12 = 12;
	/**
	 * INDEX_15 and INDEX_16 follow the unnamed pair and select 2130903732 and 2130903903, the last
	 * two entries of STYLEABLE_45.
	 */
	public static final int STYLEABLE_45_INDEX_15 = 15;
	public static final int STYLEABLE_45_INDEX_16 = 16;
	/**
	 * STYLEABLE_46 has a single entry, so 0 is its only valid position.
	 */
	public static final int STYLEABLE_46_INDEX_0 = 0;
	/**
	 * STYLEABLE_47 holds seven entries, but only positions 3 and 5 are named, selecting 2130903475
	 * and 2130903561. Positions 0, 1, 2, 4 and 6 have no constant.
	 */
	public static final int STYLEABLE_47_INDEX_3 = 3;
	public static final int STYLEABLE_47_INDEX_5 = 5;
	/**
	 * STYLEABLE_50 has three entries and all three are named.
	 */
	public static final int STYLEABLE_50_INDEX_0 = 0;
	public static final int STYLEABLE_50_INDEX_1 = 1;
	public static final int STYLEABLE_50_INDEX_2 = 2;
	/**
	 * STYLEABLE_67 has one entry, 16843296, so INDEX_0 is its only valid position.
	 */
	public static final int STYLEABLE_67_INDEX_0 = 0;
	/**
	 * STYLEABLE_68 holds twenty-one entries. Its constants run from 0 to 16 and then 19 and 20, so
	 * positions 17 and 18 (2130903723 and 2130903726) have no name.
	 */
	public static final int STYLEABLE_68_INDEX_0 = 0;
	public static final int STYLEABLE_68_INDEX_1 = 1;
	public static final int STYLEABLE_68_INDEX_2 = 2;
	public static final int STYLEABLE_68_INDEX_3 = 3;
	public static final int STYLEABLE_68_INDEX_4 = 4;
	public static final int STYLEABLE_68_INDEX_5 = 5;
	public static final int STYLEABLE_68_INDEX_6 = 6;
	public static final int STYLEABLE_68_INDEX_7 = 7;
	public static final int STYLEABLE_68_INDEX_8 = 8;
	public static final int STYLEABLE_68_INDEX_9 = 9;
	public static final int STYLEABLE_68_INDEX_10 = 10;
	public static final int STYLEABLE_68_INDEX_11 = 11;
	public static final int STYLEABLE_68_INDEX_12 = 12;
	public static final int STYLEABLE_68_INDEX_13 = 13;
	public static final int STYLEABLE_68_INDEX_14 = 14;
	public static final int STYLEABLE_68_INDEX_15 = 15;
	public static final int STYLEABLE_68_INDEX_16 = 16;
	/**
	 * INDEX_19 and INDEX_20 select 2130903767 and 2130903768, the final two entries of
	 * STYLEABLE_68.
	 */
	public static final int STYLEABLE_68_INDEX_19 = 19;
	public static final int STYLEABLE_68_INDEX_20 = 20;
	/**
	 * STYLEABLE_69 has three entries and all three are named.
	 */
	public static final int STYLEABLE_69_INDEX_0 = 0;
	public static final int STYLEABLE_69_INDEX_1 = 1;
	public static final int STYLEABLE_69_INDEX_2 = 2;
	/**
	 * STYLEABLE_70 holds ten entries, and its named positions begin at 1. Position 0 (16843277)
	 * and position 5 (2130903646) have no constant, which is why the run below goes from 4 to 6.
	 */
	public static final int STYLEABLE_70_INDEX_1 = 1;
	public static final int STYLEABLE_70_INDEX_2 = 2;
	public static final int STYLEABLE_70_INDEX_3 = 3;
	public static final int STYLEABLE_70_INDEX_4 = 4;
	public static final int STYLEABLE_70_INDEX_6 = 6;
	public static final int STYLEABLE_70_INDEX_7 = 7;
	public static final int STYLEABLE_70_INDEX_8 = 8;
	public static final int STYLEABLE_70_INDEX_9 = 9;
	/**
	 * STYLEABLE_71 holds ten entries and the constants from 0 to 9 name all of them.
	 */
	public static final int STYLEABLE_71_INDEX_0 = 0;
	public static final int STYLEABLE_71_INDEX_1 = 1;
	public static final int STYLEABLE_71_INDEX_2 = 2;
	public static final int STYLEABLE_71_INDEX_3 = 3;
	public static final int STYLEABLE_71_INDEX_4 = 4;
	public static final int STYLEABLE_71_INDEX_5 = 5;
	public static final int STYLEABLE_71_INDEX_6 = 6;
	public static final int STYLEABLE_71_INDEX_7 = 7;
	public static final int STYLEABLE_71_INDEX_8 = 8;
	public static final int STYLEABLE_71_INDEX_9 = 9;
	/**
	 * STYLEABLE_73 and STYLEABLE_74 hold the same two values in the same order, so their index
	 * constants are interchangeable by value. They remain separate arrays, however.
	 */
	public static final int STYLEABLE_73_INDEX_0 = 0;
	public static final int STYLEABLE_73_INDEX_1 = 1;
	public static final int STYLEABLE_74_INDEX_0 = 0;
	public static final int STYLEABLE_74_INDEX_1 = 1;
	/**
	 * STYLEABLE_75 has two entries, 2130903723 and 2130903726, and both are named.
	 */
	public static final int STYLEABLE_75_INDEX_0 = 0;
	public static final int STYLEABLE_75_INDEX_1 = 1;
	/**
	 * STYLEABLE_76 and STYLEABLE_77 differ only at position 0; INDEX_1 and INDEX_2 select the same
	 * values in both.
	 */
	public static final int STYLEABLE_76_INDEX_0 = 0;
	public static final int STYLEABLE_76_INDEX_1 = 1;
	public static final int STYLEABLE_76_INDEX_2 = 2;
	public static final int STYLEABLE_77_INDEX_0 = 0;
	public static final int STYLEABLE_77_INDEX_1 = 1;
	public static final int STYLEABLE_77_INDEX_2 = 2;
	/**
	 * STYLEABLE_79, STYLEABLE_95 and STYLEABLE_100 each hold one entry, so INDEX_0 is the only
	 * position each of them names.
	 */
	public static final int STYLEABLE_79_INDEX_0 = 0;
	public static final int STYLEABLE_95_INDEX_0 = 0;
	public static final int STYLEABLE_100_INDEX_0 = 0;
	/**
	 * STYLEABLE_102 holds ten entries and the constants from 0 to 9 name all of them.
	 */
	public static final int STYLEABLE_102_INDEX_0 = 0;
	public static final int STYLEABLE_102_INDEX_1 = 1;
	public static final int STYLEABLE_102_INDEX_2 = 2;
	public static final int STYLEABLE_102_INDEX_3 = 3;
	public static final int STYLEABLE_102_INDEX_4 = 4;
	public static final int STYLEABLE_102_INDEX_5 = 5;
	public static final int STYLEABLE_102_INDEX_6 = 6;
	public static final int STYLEABLE_102_INDEX_7 = 7;
	public static final int STYLEABLE_102_INDEX_8 = 8;
	public static final int STYLEABLE_102_INDEX_9 = 9;
	/**
	 * STYLEABLE_103 holds eleven entries. Its constants cover 0 to 6 and then 9 and 10, so
	 * positions 7 and 8 (2130903723 and 2130903726) have no name.
	 */
	public static final int STYLEABLE_103_INDEX_0 = 0;
	public static final int STYLEABLE_103_INDEX_1 = 1;
	public static final int STYLEABLE_103_INDEX_2 = 2;
	public static final int STYLEABLE_103_INDEX_3 = 3;
	public static final int STYLEABLE_103_INDEX_4 = 4;
	public static final int STYLEABLE_103_INDEX_5 = 5;
	public static final int STYLEABLE_103_INDEX_6 = 6;
	public static final int STYLEABLE_103_INDEX_9 = 9;
	public static final int STYLEABLE_103_INDEX_10 = 10;
	/**
	 * STYLEABLE_106 holds eight entries and the constants from 0 to 7 name all of them.
	 */
	public static final int STYLEABLE_106_INDEX_0 = 0;
	public static final int STYLEABLE_106_INDEX_1 = 1;
	public static final int STYLEABLE_106_INDEX_2 = 2;
	public static final int STYLEABLE_106_INDEX_3 = 3;
	public static final int STYLEABLE_106_INDEX_4 = 4;
	public static final int STYLEABLE_106_INDEX_5 = 5;
	public static final int STYLEABLE_106_INDEX_6 = 6;
	public static final int STYLEABLE_106_INDEX_7 = 7;
	/**
	 * STYLEABLE_115 holds twenty-six entries and every one is named. Up to INDEX_22 the value is
	 * 2130903783 plus the index. From INDEX_23 on it is 2130903784 plus the index, because
	 * 2130903806 is absent; INDEX_23 therefore selects 2130903807.
	 */
	public static final int STYLEABLE_115_INDEX_0 = 0;
	public static final int STYLEABLE_115_INDEX_1 = 1;
	public static final int STYLEABLE_115_INDEX_2 = 2;
	public static final int STYLEABLE_115_INDEX_3 = 3;
	public static final int STYLEABLE_115_INDEX_4 = 4;
	public static final int STYLEABLE_115_INDEX_5 = 5;
	public static final int STYLEABLE_115_INDEX_6 = 6;
	public static final int STYLEABLE_115_INDEX_7 = 7;
	public static final int STYLEABLE_115_INDEX_8 = 8;
	public static final int STYLEABLE_115_INDEX_9 = 9;
	public static final int STYLEABLE_115_INDEX_10 = 10;
	public static final int STYLEABLE_115_INDEX_11 = 11;
	public static final int STYLEABLE_115_INDEX_12 = 12;
	public static final int STYLEABLE_115_INDEX_13 = 13;
	public static final int STYLEABLE_115_INDEX_14 = 14;
	public static final int STYLEABLE_115_INDEX_15 = 15;
	public static final int STYLEABLE_115_INDEX_16 = 16;
	public static final int STYLEABLE_115_INDEX_17 = 17;
	public static final int STYLEABLE_115_INDEX_18 = 18;
	public static final int STYLEABLE_115_INDEX_19 = 19;
	public static final int STYLEABLE_115_INDEX_20 = 20;
	public static final int STYLEABLE_115_INDEX_21 = 21;
	public static final int STYLEABLE_115_INDEX_22 = 22;
	public static final int STYLEABLE_115_INDEX_23 = 23;
	public static final int STYLEABLE_115_INDEX_24 = 24;
	public static final int STYLEABLE_115_INDEX_25 = 25;
	/**
	 * STYLEABLE_116 holds sixteen entries. Its constants cover 0 to 10, then 12 and 14, so
	 * positions 11 (16844165), 13 (2130903410) and 15 (2130903842) have no name.
	 */
	public static final int STYLEABLE_116_INDEX_0 = 0;
	public static final int STYLEABLE_116_INDEX_1 = 1;
	public static final int STYLEABLE_116_INDEX_2 = 2;
	public static final int STYLEABLE_116_INDEX_3 = 3;
	public static final int STYLEABLE_116_INDEX_4 = 4;
	public static final int STYLEABLE_116_INDEX_5 = 5;
	public static final int STYLEABLE_116_INDEX_6 = 6;
	public static final int STYLEABLE_116_INDEX_7 = 7;
	public static final int STYLEABLE_116_INDEX_8 = 8;
	public static final int STYLEABLE_116_INDEX_9 = 9;
	public static final int STYLEABLE_116_INDEX_10 = 10;
	/**
	 * INDEX_12 selects 2130903401 and INDEX_14 selects 2130903814, each one position before an
	 * unnamed entry.
	 */
	public static final int STYLEABLE_116_INDEX_12 = 12;
	public static final int STYLEABLE_116_INDEX_14 = 14;
	/**
	 * STYLEABLE_117 has a single entry, so its only name is INDEX_0.
	 */
	public static final int STYLEABLE_117_INDEX_0 = 0;
	/**
	 * STYLEABLE_118 holds sixty-three entries, the most of any array with named positions. Its
	 * constants run from 0 to 52 and then from 55 to 62, so positions 53 and 54 (2130903723 and
	 * 2130903726) have no name.
	 */
	public static final int STYLEABLE_118_INDEX_0 = 0;
	public static final int STYLEABLE_118_INDEX_1 = 1;
	public static final int STYLEABLE_118_INDEX_2 = 2;
	public static final int STYLEABLE_118_INDEX_3 = 3;
	public static final int STYLEABLE_118_INDEX_4 = 4;
	public static final int STYLEABLE_118_INDEX_5 = 5;
	public static final int STYLEABLE_118_INDEX_6 = 6;
	public static final int STYLEABLE_118_INDEX_7 = 7;
	public static final int STYLEABLE_118_INDEX_8 = 8;
	public static final int STYLEABLE_118_INDEX_9 = 9;
	public static final int STYLEABLE_118_INDEX_10 = 10;
	public static final int STYLEABLE_118_INDEX_11 = 11;
	public static final int STYLEABLE_118_INDEX_12 = 12;
	public static final int STYLEABLE_118_INDEX_13 = 13;
	public static final int STYLEABLE_118_INDEX_14 = 14;
	public static final int STYLEABLE_118_INDEX_15 = 15;
	public static final int STYLEABLE_118_INDEX_16 = 16;
	public static final int STYLEABLE_118_INDEX_17 = 17;
	public static final int STYLEABLE_118_INDEX_18 = 18;
	public static final int STYLEABLE_118_INDEX_19 = 19;
	public static final int STYLEABLE_118_INDEX_20 = 20;
	public static final int STYLEABLE_118_INDEX_21 = 21;
	public static final int STYLEABLE_118_INDEX_22 = 22;
	public static final int STYLEABLE_118_INDEX_23 = 23;
	public static final int STYLEABLE_118_INDEX_24 = 24;
	public static final int STYLEABLE_118_INDEX_25 = 25;
	public static final int STYLEABLE_118_INDEX_26 = 26;
	public static final int STYLEABLE_118_INDEX_27 = 27;
	public static final int STYLEABLE_118_INDEX_28 = 28;
	public static final int STYLEABLE_118_INDEX_29 = 29;
	public static final int STYLEABLE_118_INDEX_30 = 30;
	public static final int STYLEABLE_118_INDEX_31 = 31;
	public static final int STYLEABLE_118_INDEX_32 = 32;
	public static final int STYLEABLE_118_INDEX_33 = 33;
	public static final int STYLEABLE_118_INDEX_34 = 34;
	public static final int STYLEABLE_118_INDEX_35 = 35;
	public static final int STYLEABLE_118_INDEX_36 = 36;
	public static final int STYLEABLE_118_INDEX_37 = 37;
	public static final int STYLEABLE_118_INDEX_38 = 38;
	public static final int STYLEABLE_118_INDEX_39 = 39;
	public static final int STYLEABLE_118_INDEX_40 = 40;
	public static final int STYLEABLE_118_INDEX_41 = 41;
	public static final int STYLEABLE_118_INDEX_42 = 42;
	public static final int STYLEABLE_118_INDEX_43 = 43;
	public static final int STYLEABLE_118_INDEX_44 = 44;
	public static final int STYLEABLE_118_INDEX_45 = 45;
	public static final int STYLEABLE_118_INDEX_46 = 46;
	public static final int STYLEABLE_118_INDEX_47 = 47;
	public static final int STYLEABLE_118_INDEX_48 = 48;
	public static final int STYLEABLE_118_INDEX_49 = 49;
	public static final int STYLEABLE_118_INDEX_50 = 50;
	public static final int STYLEABLE_118_INDEX_51 = 51;
	public static final int STYLEABLE_118_INDEX_52 = 52;
	/**
	 * The run resumes at 55, which selects 2130903753; INDEX_62 selects the last entry,
	 * 2130903777.
	 */
	public static final int STYLEABLE_118_INDEX_55 = 55;
	public static final int STYLEABLE_118_INDEX_56 = 56;
	public static final int STYLEABLE_118_INDEX_57 = 57;
	public static final int STYLEABLE_118_INDEX_58 = 58;
	public static final int STYLEABLE_118_INDEX_59 = 59;
	public static final int STYLEABLE_118_INDEX_60 = 60;
	public static final int STYLEABLE_118_INDEX_61 = 61;
	public static final int STYLEABLE_118_INDEX_62 = 62;
	/**
	 * STYLEABLE_119 has three entries and all three are named.
	 */
	public static final int STYLEABLE_119_INDEX_0 = 0;
	public static final int STYLEABLE_119_INDEX_1 = 1;
	public static final int STYLEABLE_119_INDEX_2 = 2;
	
	/**
	 * STYLEABLE_1 holds twenty-nine entries and has no index constants in this class. Each "//n"
	 * line gives the position of the entry just after it, one marker every five entries; for
	 * example 2130903311 follows //10 and so sits at position 10. A marker counts entries, not
	 * values.
	 */
	public static final int[] STYLEABLE_1 = {
		//0
		2130903100,
		2130903107,
		2130903108,
		2130903251,
		2130903252,
		//5
		2130903253,
		2130903254,
		2130903255,
		2130903256,
		2130903294,
		//10
		2130903311,
		2130903312,
		2130903336,
		2130903420,
		2130903427,
		//15
		2130903433,
		2130903434,
		2130903437,
		2130903448,
		2130903466,
		//20
		2130903578,
		2130903643,
		2130903686,
		2130903693,
		2130903694,
		//25
		2130903771,
		2130903774,
		2130903864,
		2130903874
	};
    
    /**
     * STYLEABLE_2 has one entry. The same value sits at position 0 of STYLEABLE_40 and
     * STYLEABLE_62.
     */
    public static final int[] STYLEABLE_2 = {
    	//0
    	16842931
    };
    
    /**
     * STYLEABLE_3 has one entry, 16843071. That value also appears at position 0 of STYLEABLE_25,
     * position 11 of STYLEABLE_35 and position 3 of STYLEABLE_121, so a position is meaningful
     * only within its own array.
     */
    public static final int[] STYLEABLE_3 = {
		//0
		16843071
	};
	
	/**
	 * STYLEABLE_4 has length 0. A loop over it runs zero times, and reading any index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] STYLEABLE_4 = {
	};
	
	/**
	 * STYLEABLE_5 shares several values with STYLEABLE_1 but at other positions; for example
	 * 2130903420 is at position 3 here and at position 13 in STYLEABLE_1.
	 */
	public static final int[] STYLEABLE_5 = {
		//0
		2130903100,
		2130903107,
		2130903213,
		2130903420,
		2130903774,
		//5
		2130903874
	};
	
	public static final int[] STYLEABLE_6 = {
		//0
		2130903355,
		2130903454
	};
	
	/**
	 * STYLEABLE_7 holds eight entries, with one value below the 2130903000 range placed first.
	 */
	public static final int[] STYLEABLE_7 = {
		//0
		16842994,
		2130903154,
		2130903155,
		2130903567,
		2130903568,
		//5
		2130903639,
		2130903735,
		2130903737
	};
	
	/**
	 * STYLEABLE_8 holds the same six values in the same order as STYLEABLE_109. Each initializer
	 * creates its own array, so a write to one leaves the other unchanged.
	 */
	public static final int[] STYLEABLE_8 = {
		//0
		16843036,
		16843156,
		16843157,
		16843158,
		16843532,
		//5
		16843533
	};
	
	/**
	 * 16843161 is at position 1 here, at position 0 of STYLEABLE_10, and is the only entry of
	 * STYLEABLE_110.
	 */
	public static final int[] STYLEABLE_9 = {
		//0
		16842960,
		16843161
	};
	
	public static final int[] STYLEABLE_10 = {
		//0
		16843161,
		16843849,
		16843850,
		16843851
	};
	
	/**
	 * These are the eight values that STYLEABLE_11_INDEX_0 through STYLEABLE_11_INDEX_7 select.
	 * Keeping this order is what keeps those names pointing at the same numbers.
	 */
	public static final int[] STYLEABLE_11 = {
		//0
		16842964,
		16843919,
		16844096,
		2130903336,
		2130903356,
		//5
		2130903557,
		2130903558,
		2130903765
	};

	
	public static final int[] STYLEABLE_12 = {
		//0
		2130903759,
		2130903760,
		2130903762,
		2130903763
	};
	
	/**
	 * STYLEABLE_13 is the pair selected by STYLEABLE_13_INDEX_0 and STYLEABLE_13_INDEX_1.
	 */
	public static final int[] STYLEABLE_13 = {
		//0
		2130903554,
		2130903555
	};
	
	public static final int[] STYLEABLE_14 = {
		//0
		16843033,
		2130903750,
		2130903862,
		2130903863
	};
	
	public static final int[] STYLEABLE_15 = {
		//0
		16843074,
		2130903858,
		2130903859,
		2130903860
	};
	
	public static final int[] STYLEABLE_16 = {
		//0
		16842804,
		16843117,
		16843118,
		16843119,
		16843120,
		//5
		16843666,
		16843667
	};
	
	/**
	 * STYLEABLE_17 holds twenty-one entries. Its last four values equal positions 12 to 15 of
	 * STYLEABLE_116.
	 */
	public static final int[] STYLEABLE_17 = {
		//0
		16842804,
		2130903094,
		2130903095,
		2130903096,
		2130903097,
		//5
		2130903098,
		2130903320,
		2130903321,
		2130903322,
		2130903323,
		//10
		2130903325,
		2130903326,
		2130903327,
		2130903328,
		2130903379,
		//15
		2130903401,
		2130903410,
		2130903488,
		2130903560,
		2130903814,
		//20
		2130903842
	};
	
	/**
	 * STYLEABLE_18 is the longest table, with 127 entries and no index constants. Its values rise
	 * but not by one each time; 2130903053 is skipped between positions 14 and 15 and appears
	 * instead at position 13 of STYLEABLE_81.
	 */
	public static final int[] STYLEABLE_18 = {
		//0
		16842839,
		16842926,
		2130903040,
		2130903041,
		2130903042,
		//5
		2130903043,
		2130903044,
		2130903045,
		2130903046,
		2130903047,
		//10
		2130903048,
		2130903049,
		2130903050,
		2130903051,
		2130903052,
		//15
		2130903054,
		2130903055,
		2130903056,
		2130903057,
		2130903058,
		//20
		2130903059,
		2130903060,
		2130903061,
		2130903062,
		2130903063,
		//25
		2130903064,
		2130903065,
		2130903066,
		2130903067,
		2130903068,
		//30
		2130903069,
		2130903070,
		2130903071,
		2130903072,
		2130903076,
		//35
		2130903077,
		2130903078,
		2130903079,
		2130903080,
		2130903093,
		//40
		2130903130,
		2130903147,
		2130903148,
		2130903149,
		2130903150,
		//45
		2130903151,
		2130903156,
		2130903157,
		2130903169,
		2130903178,
		//50
		2130903221,
		2130903222,
		2130903223,
		2130903224,
		2130903225,
		//55
		2130903226,
		2130903227,
		2130903234,
		2130903235,
		2130903241,
		//60
		2130903266,
		2130903308,
		2130903309,
		2130903310,
		2130903313,
		//65
		2130903315,
		2130903330,
		2130903331,
		2130903333,
		2130903334,
		//70
		2130903335,
		2130903433,
		2130903446,
		2130903563,
		2130903564,
		//75
		2130903565,
		2130903566,
		2130903569,
		2130903570,
		2130903571,
		//80
		2130903572,
		2130903573,
		2130903574,
		2130903575,
		2130903576,
		//85
		2130903577,
		2130903664,
		2130903665,
		2130903666,
		2130903685,
		//90
		2130903687,
		2130903697,
		2130903699,
		2130903700,
		2130903701,
		//95
		2130903717,
		2130903718,
		2130903719,
		2130903720,
		2130903747,
		//100
		2130903748,
		2130903781,
		2130903825,
		2130903827,
		2130903828,
		//105
		2130903829,
		2130903831,
		2130903832,
		2130903833,
		2130903834,
		//110
		2130903837,
		2130903838,
		2130903876,
		2130903877,
		2130903878,
		//115
		2130903879,
		2130903907,
		2130903917,
		2130903918,
		2130903919,
		//120
		2130903920,
		2130903921,
		2130903922,
		2130903923,
		2130903924,
		//125
		2130903925,
		2130903926
	};
	
    /**
     * These are the seven values selected by STYLEABLE_19_INDEX_0 through INDEX_6, from 2130903101
     * to 2130903906.
     */
    public static final int[] STYLEABLE_19 = {
		//0
		2130903101,
		2130903111,
		2130903113,
		2130903435,
		2130903611,
		//5
		2130903647,
		2130903906
	};
    
    public static final int[] STYLEABLE_20 = {
		//0
    	16843065,
		2130903425,
		2130903449,
		2130903620,
		2130903728,
		//5
		2130903730,
		2130903886,
		2130903889,
		2130903891
	};
    
	/**
	 * STYLEABLE_21 and STYLEABLE_22 both begin with 2130903109 and 2130903336 at positions 0 and
	 * 1. STYLEABLE_21's last three values also make up the whole of STYLEABLE_54.
	 */
	public static final int[] STYLEABLE_21 = {
		//0
		2130903109,
		2130903336,
		2130903367,
		2130903368,
		2130903369,
		//5
		2130903370,
		2130903371,
		2130903428,
		2130903658,
		2130903660,
		//10
		2130903661
	};
	
	public static final int[] STYLEABLE_22 = {
		//0
		2130903109,
		2130903336,
		2130903458,
		2130903461,
		2130903463,
		//5
		2130903464,
		2130903467,
		2130903479,
		2130903480,
		2130903481,
		//10
		2130903487,
		2130903618
	};
	
	/**
	 * Position 0 here holds the one value below the 2130903000 range; the rest rise. INDEX_10
	 * selects 2130903415 and the unnamed position 12 holds 2130903726.
	 */
	public static final int[] STYLEABLE_23 = {
		//0
		16843840,
		2130903109,
		2130903120,
		2130903121,
		2130903122,
		//5
		2130903123,
		2130903124,
		2130903126,
		2130903127,
		2130903128,
		//10
		2130903415,
		2130903723,
		2130903726
	};

	public static final int[] STYLEABLE_24 = {
		//0
		2130903081
	};
	
	public static final int[] STYLEABLE_25 = {
		//0
		16843071,
		16843072,
		2130903160,
		2130903161,
		2130903162,
		//5
		2130903164,
		2130903165,
		2130903166,
		2130903257,
		2130903258,
		//10
		2130903260,
		2130903261,
		2130903263
	};
	
	/**
	 * Forty-two entries, selected by STYLEABLE_26_INDEX_0 through INDEX_41 except 38. The first
	 * seven values are below the 2130903000 range; the remaining ones rise from 2130903172.
	 */
	public static final int[] STYLEABLE_26 = {
		//0
		16842804,
		16842901,
		16842904,
		16842923,
		16843039,
		//5
		16843087,
		16843237,
		2130903172,
		2130903173,
		2130903176,
		//10
		2130903177,
		2130903179,
		2130903180,
		2130903181,
		2130903183,
		//15
		2130903184,
		2130903185,
		2130903186,
		2130903187,
		2130903188,
		//20
		2130903189,
		2130903194,
		2130903195,
		2130903196,
		2130903198,
		//25
		2130903206,
		2130903207,
		2130903208,
		2130903209,
		2130903210,
		//30
		2130903211,
		2130903212,
		2130903347,
		2130903426,
		2130903438,
		//35
		2130903442,
		2130903708,
		2130903723,
		2130903726,
		2130903732,
		//40
		2130903839,
		2130903843
	};
	
	/**
	 * STYLEABLE_27 holds the seven values behind STYLEABLE_27_INDEX_0 through INDEX_6. Its
	 * positions 4 and 6 hold the same values as positions 1 and 2 of STYLEABLE_69.
	 */
	public static final int[] STYLEABLE_27 = {
		//0
		2130903171,
		2130903190,
		2130903191,
		2130903192,
		2130903721,
		//5
		2130903738,
		2130903739
	};
	
	public static final int[] STYLEABLE_28 = {
		//0
		2130903450,
		2130903452,
		2130903453
	};
	
	public static final int[] STYLEABLE_29 = {
		//0
		2130903202,
		2130903205
	};
	
	public static final int[] STYLEABLE_30 = {
		//0
		2130903203,
		2130903603,
		2130903722
	};
	
	public static final int[] STYLEABLE_31 = {
		//0
		2130903217,
		2130903218,
		2130903264,
		2130903358,
		2130903359,
		//5
		2130903360,
		2130903361,
		2130903362,
		2130903363,
		2130903364,
		//10
		2130903614,
		2130903712,
		2130903714,
		2130903766,
		2130903864,
		//15
		2130903865,
		2130903875
	};
	
	public static final int[] STYLEABLE_32 = {
		//0
		2130903497,
		2130903498
	};
	
	public static final int[] STYLEABLE_33 = {
		//0
		16843173,
		16843551,
		2130903082
	};
	
	public static final int[] STYLEABLE_34 = {
		//0
		16843015,
		2130903152,
		2130903158,
		2130903159
	};
	
	/**
	 * STYLEABLE_35 holds 110 entries. The long run from 2130903499 to 2130903549 also appears in
	 * STYLEABLE_36, STYLEABLE_38 and STYLEABLE_60, starting at position 53 here, 40, 56 and 15
	 * respectively. Shared values do not share positions.
	 */
	public static final int[] STYLEABLE_35 = {
		//0
		16842948,
		16842960,
		16842972,
		16842996,
		16842997,
		//5
		16842999,
		16843000,
		16843001,
		16843002,
		16843039,
		//10
		16843040,
		16843071,
		16843072,
		16843551,
		16843552,
		//15
		16843553,
		16843554,
		16843555,
		16843556,
		16843557,
		//20
		16843558,
		16843559,
		16843560,
		16843701,
		16843702,
		//25
		16843770,
		16843840,
		2130903085,
		2130903115,
		2130903116,
		//30
		2130903117,
		2130903168,
		2130903246,
		2130903247,
		2130903319,
		//35
		2130903381,
		2130903382,
		2130903383,
		2130903384,
		2130903385,
		//40
		2130903386,
		2130903387,
		2130903388,
		2130903389,
		2130903390,
		//45
		2130903391,
		2130903392,
		2130903393,
		2130903395,
		2130903396,
		//50
		2130903397,
		2130903398,
		2130903399,
		2130903499,
		2130903500,
		//55
		2130903501,
		2130903502,
		2130903503,
		2130903504,
		2130903505,
		//60
		2130903506,
		2130903507,
		2130903508,
		2130903509,
		2130903510,
		//65
		2130903511,
		2130903512,
		2130903513,
		2130903514,
		2130903515,
		//70
		2130903516,
		2130903517,
		2130903518,
		2130903519,
		2130903520,
		//75
		2130903521,
		2130903522,
		2130903523,
		2130903524,
		2130903525,
		//80
		2130903526,
		2130903527,
		2130903528,
		2130903529,
		2130903530,
		//85
		2130903531,
		2130903532,
		2130903533,
		2130903534,
		2130903535,
		//90
		2130903536,
		2130903537,
		2130903538,
		2130903539,
		2130903540,
		//95
		2130903542,
		2130903543,
		2130903544,
		2130903545,
		2130903546,
		//100
		2130903547,
		2130903548,
		2130903549,
		2130903633,
		2130903634,
		//105
		2130903672,
		2130903679,
		2130903895,
		2130903897,
		2130903908
	};
	
	/**
	 * STYLEABLE_36 holds 91 entries, ending with 2130903553, which appears in no other array here.
	 */
	public static final int[] STYLEABLE_36 = {
		//0
		16842948,
		16842965,
		16842966,
		16842967,
		16842968,
		//5
		16842969,
		16842972,
		16843039,
		16843040,
		16843071,
		//10
		16843072,
		16843699,
		16843700,
		16843840,
		2130903115,
		//15
		2130903116,
		2130903117,
		2130903168,
		2130903243,
		2130903246,
		//20
		2130903247,
		2130903381,
		2130903382,
		2130903383,
		2130903384,
		//25
		2130903385,
		2130903386,
		2130903387,
		2130903388,
		2130903389,
		//30
		2130903390,
		2130903391,
		2130903392,
		2130903393,
		2130903395,
		//35
		2130903396,
		2130903397,
		2130903398,
		2130903399,
		2130903490,
		//40
		2130903499,
		2130903500,
		2130903501,
		2130903502,
		2130903503,
		//45
		2130903504,
		2130903505,
		2130903506,
		2130903507,
		2130903508,
		//50
		2130903509,
		2130903510,
		2130903511,
		2130903512,
		2130903513,
		//55
		2130903514,
		2130903515,
		2130903516,
		2130903517,
		2130903518,
		//60
		2130903519,
		2130903520,
		2130903521,
		2130903522,
		2130903523,
		//65
		2130903524,
		2130903525,
		2130903526,
		2130903527,
		2130903528,
		//70
		2130903529,
		2130903530,
		2130903531,
		2130903532,
		2130903533,
		//75
		2130903534,
		2130903535,
		2130903536,
		2130903537,
		2130903538,
		//80
		2130903539,
		2130903540,
		2130903542,
		2130903543,
		2130903544,
		//85
		2130903545,
		2130903546,
		2130903547,
		2130903548,
		2130903549,
		//90
		2130903553
	};
	
	public static final int[] STYLEABLE_37 = {
		//0
		2130903249,
		2130903683
	};
	
	/**
	 * STYLEABLE_38 holds 112 entries and differs from STYLEABLE_35 by extra values such as
	 * 16843189 and 16843190 at positions 13 and 14, which moves every later shared value.
	 */
	public static final int[] STYLEABLE_38 = {
		//0
		16842948,
		16842960,
		16842972,
		16842996,
		16842997,
		//5
		16842999,
		16843000,
		16843001,
		16843002,
		16843039,
		//10
		16843040,
		16843071,
		16843072,
		16843189,
		16843190,
		//15
		16843551,
		16843552,
		16843553,
		16843554,
		16843555,
		//20
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		//25
		16843701,
		16843702,
		16843770,
		16843840,
		2130903085,
		//30
		2130903115,
		2130903116,
		2130903117,
		2130903168,
		2130903246,
		//35
		2130903247,
		2130903307,
		2130903319,
		2130903381,
		2130903382,
		//40
		2130903383,
		2130903384,
		2130903385,
		2130903386,
		2130903387,
		//45
		2130903388,
		2130903389,
		2130903390,
		2130903391,
		2130903392,
		//50
		2130903393,
		2130903395,
		2130903396,
		2130903397,
		2130903398,
		//55
		2130903399,
		2130903499,
		2130903500,
		2130903501,
		2130903502,
		//60
		2130903503,
		2130903504,
		2130903505,
		2130903506,
		2130903507,
		//65
		2130903508,
		2130903509,
		2130903510,
		2130903511,
		2130903512,
		//70
		2130903513,
		2130903514,
		2130903515,
		2130903516,
		2130903517,
		//75
		2130903518,
		2130903519,
		2130903520,
		2130903521,
		2130903522,
		//80
		2130903523,
		2130903524,
		2130903525,
		2130903526,
		2130903527,
		//85
		2130903528,
		2130903529,
		2130903530,
		2130903531,
		2130903532,
		//90
		2130903533,
		2130903534,
		2130903535,
		2130903536,
		2130903537,
		//95
		2130903538,
		2130903539,
		2130903540,
		2130903542,
		2130903543,
		//100
		2130903544,
		2130903545,
		2130903546,
		2130903547,
		2130903548,
		//105
		2130903549,
		2130903633,
		2130903634,
		2130903672,
		2130903679,
		//110
		2130903895,
		2130903897
	};
	
	public static final int[] STYLEABLE_39 = {
		//0
		2130903484,
		2130903764
	};
	
	public static final int[] STYLEABLE_40 = {
		//0
		16842931,
		2130903494,
		2130903495,
		2130903496,
		2130903541,
		//5
		2130903550,
		2130903551
	};
	
	public static final int[] STYLEABLE_41 = {
		//0
		2130903092,
		2130903288,
		2130903289,
		2130903290,
		2130903291,
		//5
		2130903292,
		2130903293,
		2130903295,
		2130903296
	};
	
	public static final int[] STYLEABLE_42 = {
		//0
		2130903090,
		2130903091,
		2130903114,
		2130903220,
		2130903324,
		//5
		2130903414,
		2130903746,
		2130903846
	};
	
	public static final int[] STYLEABLE_43 = {
		//0
		2130903216,
		2130903336,
		2130903365,
		2130903426,
		2130903732,
		//5
		2130903736
	};
	
	public static final int[] STYLEABLE_44 = {
		//0
		2130903118,
		2130903119
	};
	
	/**
	 * These are the seventeen values behind the STYLEABLE_45 constants, including the unnamed
	 * 2130903723 and 2130903726 at positions 13 and 14.
	 */
	public static final int[] STYLEABLE_45 = {
		//0
		16842766,
		2130903109,
		2130903110,
		2130903129,
		2130903336,
		//5
		2130903347,
		2130903372,
		2130903373,
		2130903426,
		2130903436,
		//10
		2130903613,
		2130903692,
		2130903708,
		2130903723,
		2130903726,
		//15
		2130903732,
		2130903903
	};
	
	public static final int[] STYLEABLE_46 = {
		//0
		2130903118
	};
	
	/**
	 * Only positions 3 and 5 of these seven values have constants.
	 */
	public static final int[] STYLEABLE_47 = {
		//0
		16842927,
		16842948,
		2130903301,
		2130903475,
		2130903491,
		//5
		2130903561,
		2130903916
	};
	
	/**
	 * STYLEABLE_48 is seven consecutive values, from 2130903402 to 2130903408.
	 */
	public static final int[] STYLEABLE_48 = {
		//0
		2130903402,
		2130903403,
		2130903404,
		2130903405,
		2130903406,
		//5
		2130903407,
		2130903408
	};
	
	public static final int[] STYLEABLE_49 = {
		//0
		16844082,
		16844083,
		16844095,
		16844143,
		16844144,
		//5
		2130903400,
		2130903409,
		2130903410,
		2130903411,
		2130903902
	};
	
	public static final int[] STYLEABLE_50 = {
		//0
		16843017,
		16843264,
		2130903412
	};
	
	public static final int[] STYLEABLE_51 = {
		//0
		16843165,
		16843166,
		16843169,
		16843170,
		16843171,
		//5
		16843172,
		16843265,
		16843275,
		16844048,
		16844049,
		//10
		16844050,
		16844051
	};
	
	public static final int[] STYLEABLE_52 = {
		//0
		16843173,
		16844052
	};
	
	public static final int[] STYLEABLE_53 = {
		//0
		2130903084,
		2130903146,
		2130903265,
		2130903285,
		2130903656,
		//5
		2130903709,
		2130903710,
		2130903711,
		2130903910
	};
	
	public static final int[] STYLEABLE_54 = {
		//0
		2130903658,
		2130903660,
		2130903661
	};
	
	public static final int[] STYLEABLE_55 = {
		//0
		16843551,
		16843552,
		16843553,
		16843554,
		16843555,
		//5
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		//10
		16843770,
		16843840,
		2130903287,
		2130903413,
		2130903633,
		//15
		2130903635,
		2130903895,
		2130903897
	};
	
	/**
	 * STYLEABLE_56 and STYLEABLE_58 match for their first sixteen positions and then diverge: this
	 * one ends with 2130903912 to 2130903915, the other with 2130903911 to 2130903914.
	 */
	public static final int[] STYLEABLE_56 = {
		//0
		16843551,
		16843554,
		16843555,
		16843556,
		16843557,
		//5
		16843558,
		16843559,
		16843560,
		16843770,
		16843840,
		//10
		2130903287,
		2130903413,
		2130903633,
		2130903635,
		2130903895,
		//15
		2130903897,
		2130903912,
		2130903913,
		2130903914,
		2130903915
	};
	
	public static final int[] STYLEABLE_57 = {
		//0
		2130903287,
		2130903319,
		2130903413,
		2130903482,
		2130903635,
		//5
		2130903672,
		2130903674,
		2130903675,
		2130903676,
		2130903677,
		//10
		2130903740,
		2130903895
	};
	
	public static final int[] STYLEABLE_58 = {
		//0
		16843551,
		16843554,
		16843555,
		16843556,
		16843557,
		//5
		16843558,
		16843559,
		16843560,
		16843770,
		16843840,
		//10
		2130903287,
		2130903413,
		2130903633,
		2130903635,
		2130903895,
		//15
		2130903897,
		2130903911,
		2130903912,
		2130903913,
		2130903914
	};
	
	public static final int[] STYLEABLE_59 = {
		//0
		2130903413,
		2130903635,
		2130903636,
		2130903637,
		2130903649,
		//5
		2130903651,
		2130903652,
		2130903899,
		2130903900,
		2130903901
	};
	
	/**
	 * STYLEABLE_60 holds 68 entries. Unlike STYLEABLE_35 its shared run also omits 2130903530, so
	 * 2130903529 at position 45 is followed by 2130903531 at position 46.
	 */
	public static final int[] STYLEABLE_60 = {
		//0
		16842948,
		16842996,
		16842997,
		16842999,
		16843000,
		//5
		16843001,
		16843002,
		16843701,
		16843702,
		2130903115,
		//10
		2130903116,
		2130903117,
		2130903168,
		2130903246,
		2130903247,
		//15
		2130903499,
		2130903500,
		2130903501,
		2130903502,
		2130903503,
		//20
		2130903504,
		2130903505,
		2130903506,
		2130903507,
		2130903508,
		//25
		2130903509,
		2130903510,
		2130903511,
		2130903512,
		2130903513,
		//30
		2130903514,
		2130903515,
		2130903516,
		2130903517,
		2130903518,
		//35
		2130903519,
		2130903520,
		2130903521,
		2130903522,
		2130903523,
		//40
		2130903524,
		2130903525,
		2130903526,
		2130903527,
		2130903528,
		//45
		2130903529,
		2130903531,
		2130903532,
		2130903533,
		2130903534,
		//50
		2130903535,
		2130903536,
		2130903537,
		2130903538,
		2130903539,
		//55
		2130903540,
		2130903542,
		2130903543,
		2130903544,
		2130903545,
		//60
		2130903546,
		2130903547,
		2130903548,
		2130903549,
		2130903612,
		//65
		2130903616,
		2130903619,
		2130903623
	};
	
	public static final int[] STYLEABLE_61 = {
		//0
		16842927,
		16842948,
		16843046,
		16843047,
		16843048,
		//5
		2130903312,
		2130903314,
		2130903617,
		2130903731
	};
	
	public static final int[] STYLEABLE_62 = {
		//0
		16842931,
		16842996,
		16842997,
		16843137
	};
	
	public static final int[] STYLEABLE_63 = {
		//0
		2130903447,
		2130903451
	};
	
	public static final int[] STYLEABLE_64 = {
		//0
		16843436,
		16843437
	};
	
	public static final int[] STYLEABLE_65 = {
		//0
		2130903102,
		2130903103,
		2130903104,
		2130903105
	};
	
	public static final int[] STYLEABLE_66 = {
		//0
		2130903580,
		2130903581,
		2130903582,
		2130903583,
		2130903584
	};
	
	public static final int[] STYLEABLE_67 = {
		//0
		16843296
	};
	
	/**
	 * These twenty-one values back the STYLEABLE_68 constants; position 8 holds 2130903273, the
	 * value absent from STYLEABLE_102's otherwise consecutive run.
	 */
	public static final int[] STYLEABLE_68 = {
		//0
		16842964,
		16843191,
		16843192,
		16843193,
		16843194,
		//5
		16843237,
		2130903109,
		2130903110,
		2130903273,
		2130903336,
		//10
		2130903437,
		2130903439,
		2130903440,
		2130903441,
		2130903443,
		//15
		2130903444,
		2130903708,
		2130903723,
		2130903726,
		2130903767,
		//20
		2130903768
	};
	
	public static final int[] STYLEABLE_69 = {
		//0
		2130903170,
		2130903721,
		2130903739
	};
	
	/**
	 * Positions 0 and 5 here hold 16843277 and 2130903646, the two entries of STYLEABLE_70 with no
	 * name.
	 */
	public static final int[] STYLEABLE_70 = {
		//0
		16843277,
		2130903297,
		2130903298,
		2130903299,
		2130903300,
		//5
		2130903646,
		2130903698,
		2130903927,
		2130903928,
		2130903929
	};
	
	public static final int[] STYLEABLE_71 = {
		//0
		16843191,
		16843192,
		16843193,
		16843194,
		2130903459,
		//5
		2130903468,
		2130903469,
		2130903476,
		2130903477,
		2130903481
	};
	
	/**
	 * STYLEABLE_72 has no index constants; its positions 7 and 8 hold 2130903723 and 2130903726.
	 */
	public static final int[] STYLEABLE_72 = {
		//0
		16843237,
		2130903163,
		2130903172,
		2130903174,
		2130903175,
		//5
		2130903176,
		2130903708,
		2130903723,
		2130903726,
		2130903761,
		//10
		2130903767,
		2130903768
	};	
	
	/**
	 * Same contents as STYLEABLE_74; STYLEABLE_73_INDEX_1 selects 2130903904, which is also the
	 * single entry of STYLEABLE_113.
	 */
	public static final int[] STYLEABLE_73 = {
		//0
		2130903158,
		2130903904
	};
	
	public static final int[] STYLEABLE_74 = {
		//0
		2130903158,
		2130903904
	};
	
	public static final int[] STYLEABLE_75 = {
		//0
		2130903723,
		2130903726
	};	
	
	public static final int[] STYLEABLE_76 = {
		//0
		16843958,
		16844159,
		2130903560
	};
	
	public static final int[] STYLEABLE_77 = {
		//0
		16842804,
		16844159,
		2130903560
	};
	
	public static final int[] STYLEABLE_78 = {
		//0
		2130903204,
		2130903483
	};
	
	public static final int[] STYLEABLE_79 = {
		//0
		2130903642
	};
	
	public static final int[] STYLEABLE_80 = {
		//0
		16842766,
		16842960,
		16843156,
		16843230,
		16843231,
		//5
		16843232
	};
	
	/**
	 * STYLEABLE_81 holds twenty-three entries, thirteen of them below the 2130903000 range.
	 */
	public static final int[] STYLEABLE_81 = {
		//0
		16842754,
		16842766,
		16842960,
		16843014,
		16843156,
		//5
		16843230,
		16843231,
		16843233,
		16843234,
		16843235,
		//10
		16843236,
		16843237,
		16843375,
		2130903053,
		2130903073,
		//15
		2130903075,
		2130903083,
		2130903250,
		2130903443,
		2130903444,
		//20
		2130903648,
		2130903729,
		2130903881
	};
	
	public static final int[] STYLEABLE_82 = {
		//0
		16842926,
		16843052,
		16843053,
		16843054,
		16843055,
		//5
		16843056,
		16843057,
		2130903691,
		2130903769
	};
	
	public static final int[] STYLEABLE_83 = {
		//0
		2130903624,
		2130903625,
		2130903626,
		2130903627,
		2130903628,
		//5
		2130903629
	};
	
	public static final int[] STYLEABLE_84 = {
		//0
		2130903085,
		2130903319,
		2130903632,
		2130903634,
		2130903672,
		//5
		2130903895
	};
	
	public static final int[] STYLEABLE_85 = {
		//0
		2130903650,
		2130903653
	};
	
	public static final int[] STYLEABLE_86 = {
		//0
		2130903088,
		2130903286,
		2130903490,
		2130903630,
		2130903633,
		//5
		2130903733
	};
	
	public static final int[] STYLEABLE_87 = {
		//0
		2130903302,
		2130903492
	};
	
	public static final int[] STYLEABLE_88 = {
		//0
		2130903811,
		2130903812,
		2130903813
	};
	
	public static final int[] STYLEABLE_89 = {
		//0
		16842964,
		16842973,
		16843039,
		2130903336,
		2130903419,
		//5
		2130903458,
		2130903460,
		2130903462,
		2130903463,
		2130903464,
		//10
		2130903465,
		2130903468,
		2130903469,
		2130903470,
		2130903471,
		//15
		2130903472,
		2130903473,
		2130903474,
		2130903478,
		2130903481,
		//20
		2130903618,
		2130903723,
		2130903726
	};
	
	public static final int[] STYLEABLE_90 = {
		//0
		2130903201,
		2130903810
	};
	
	public static final int[] STYLEABLE_91 = {
		//0
		2130903316,
		2130903317,
		2130903318,
		2130903559,
		2130903608,
		//5
		2130903615,
		2130903638,
		2130903645,
		2130903654,
		2130903882,
		//10
		2130903883,
		2130903884
	};
	
	public static final int[] STYLEABLE_92 = {
		//0
		16843126,
		16843465,
		2130903655
	};
	
	public static final int[] STYLEABLE_93 = {
		//0
		2130903758
	};
	
	public static final int[] STYLEABLE_94 = {
		//0
		16842972,
		16843551,
		2130903530,
		2130903633,
		2130903908
	};
	
	public static final int[] STYLEABLE_95 = {
		//0
		2130903603
	};
	
	public static final int[] STYLEABLE_96 = {
		//0
		2130903621,
		2130903905
	};
	
	public static final int[] STYLEABLE_97 = {
		//0
		2130903657,
		2130903663
	};
	
	public static final int[] STYLEABLE_98 = {
		//0
		16842948,
		16842987,
		16842993,
		2130903374,
		2130903375,
		//5
		2130903376,
		2130903377,
		2130903378,
		2130903493,
		2130903707,
		//10
		2130903745,
		2130903751
	};
	
	public static final int[] STYLEABLE_99 = {
		//0
		2130903455
	};
	
	public static final int[] STYLEABLE_100 = {
		//0
		2130903125
	};
	
	public static final int[] STYLEABLE_101 = {
		//0
		16842970,
		16843039,
		16843296,
		16843364,
		2130903206,
		//5
		2130903242,
		2130903303,
		2130903416,
		2130903445,
		2130903489,
		//10
		2130903695,
		2130903696,
		2130903715,
		2130903716,
		2130903770,
		//15
		2130903778,
		2130903909
	};
	
	/**
	 * STYLEABLE_102 rises by one from 2130903268, except that 2130903273 is skipped, so from
	 * position 5 on the value is 2130903269 plus the index; INDEX_9 selects 2130903278.
	 */
	public static final int[] STYLEABLE_102 = {
		//0
		2130903268,
		2130903269,
		2130903270,
		2130903271,
		2130903272,
		//5
		2130903274,
		2130903275,
		2130903276,
		2130903277,
		2130903278
	};
	
	/**
	 * STYLEABLE_103 begins with seven of the values in STYLEABLE_25 and then holds the 2130903723
	 * and 2130903726 pair at the unnamed positions 7 and 8.
	 */
	public static final int[] STYLEABLE_103 = {
		//0
		2130903257,
		2130903258,
		2130903259,
		2130903260,
		2130903261,
		//5
		2130903262,
		2130903263,
		2130903723,
		2130903726,
		2130903767,
		//10
		2130903768
	};
	
	public static final int[] STYLEABLE_104 = {
		//0
		16842766,
		16842788,
		16843078,
		16843486,
		16843487,
		//5
		2130903417,
		2130903418,
		2130903485,
		2130903486,
		2130903847,
		//10
		2130903848,
		2130903849,
		2130903850,
		2130903851,
		2130903855,
		//15
		2130903856,
		2130903857,
		2130903861,
		2130903886,
		2130903887,
		//20
		2130903888,
		2130903890
	};
	
	public static final int[] STYLEABLE_105 = {
		//0
		2130903742,
		2130903743,
		2130903744
	};
	
	public static final int[] STYLEABLE_106 = {
		//0
		16843039,
		2130903074,
		2130903086,
		2130903106,
		2130903109,
		//5
		2130903110,
		2130903336,
		2130903609
	};
	
	public static final int[] STYLEABLE_107 = {
		//0
		16842930,
		16843126,
		16843131,
		16843362,
		2130903686
	};
	
	public static final int[] STYLEABLE_108 = {
		//0
		16842960,
		2130903248
	};
	
	/**
	 * Same six values, in the same order, as STYLEABLE_8.
	 */
	public static final int[] STYLEABLE_109 = {
		//0
		16843036,
		16843156,
		16843157,
		16843158,
		16843532,
		//5
		16843533
	};
	
	public static final int[] STYLEABLE_110 = {
		//0
		16843161
	};
	
	public static final int[] STYLEABLE_111 = {
		//0
		2130903304
	};
	
	public static final int[] STYLEABLE_112 = {
		//0
		16843044,
		16843045,
		16843074,
		2130903734,
		2130903749,
		//5
		2130903779,
		2130903780,
		2130903782,
		2130903852,
		2130903853,
		//10
		2130903854,
		2130903885,
		2130903892,
		2130903893
	};
	
	public static final int[] STYLEABLE_113 = {
		//0
		2130903904
	};
	
	public static final int[] STYLEABLE_114 = {
		//0
		16842754,
		16842994,
		16843087
	};
	
	/**
	 * Twenty-six rising values with a single gap after 2130903805, which is why the offset rule
	 * changes at STYLEABLE_115_INDEX_23.
	 */
	public static final int[] STYLEABLE_115 = {
		//0
		2130903783,
		2130903784,
		2130903785,
		2130903786,
		2130903787,
		//5
		2130903788,
		2130903789,
		2130903790,
		2130903791,
		2130903792,
		//10
		2130903793,
		2130903794,
		2130903795,
		2130903796,
		2130903797,
		//15
		2130903798,
		2130903799,
		2130903800,		
		2130903801,
		2130903802,
		//20
		2130903803,
		2130903804,
		2130903805,
		2130903807,
		2130903808,
		//25
		2130903809
	};
	
	/**
	 * STYLEABLE_116's last four values match the end of STYLEABLE_17; position 11 (16844165)
	 * breaks the run of values below 2130903000 and has no constant.
	 */
	public static final int[] STYLEABLE_116 = {
		//0
		16842901,
		16842902,
		16842903,
		16842904,
		16842906,
		//5
		16842907,
		16843105,
		16843106,
		16843107,
		16843108,
		//10
		16843692,
		16844165,
		2130903401,
		2130903410,
		2130903814,
		//15
		2130903842
	};
	
	public static final int[] STYLEABLE_117 = {
		//0
		2130903840
	};
	
	/**
	 * The sixty-three values behind the STYLEABLE_118 constants. Here 2130903723 and 2130903726
	 * sit at positions 53 and 54, a different place from every other array that holds them.
	 */
	public static final int[] STYLEABLE_118 = {
		//0
		16842766,
		16842906,
		16843088,
		2130903135,
		2130903136,
		//5
		2130903137,
		2130903138,
		2130903139,
		2130903140,
		2130903141,
		//10
		2130903142,
		2130903143,
		2130903144,
		2130903145,
		2130903279,
		//15
		2130903280,
		2130903281,
		2130903282,
		2130903283,
		2130903284,
		//20
		2130903339,
		2130903340,
		2130903341,
		2130903342,
		2130903343,
		//25
		2130903344,
		2130903348,
		2130903349,
		2130903350,
		2130903351,
		//30
		2130903352,
		2130903353,
		2130903354,
		2130903357,
		2130903421,
		//35
		2130903422,
		2130903423,
		2130903424,
		2130903429,
		2130903430,
		//40
		2130903431,
		2130903432,
		2130903667,
		2130903668,
		2130903669,
		//45
		2130903670,
		2130903671,
		2130903680,
		2130903681,
		2130903682,
		//50
		2130903688,
		2130903689,
		2130903690,
		2130903723,
		2130903726,
		//55
		2130903753,
		2130903754,
		2130903755,
		2130903756,
		2130903757,
		//60
		2130903775,
		2130903776,
		2130903777
	};
	
	/**
	 * These are the three values selected by STYLEABLE_119_INDEX_0 through INDEX_2.
	 */
	public static final int[] STYLEABLE_119 = {
		//0
		16842804,
		2130903345,
		2130903346
	};
	
	/**
	 * STYLEABLE_120 holds thirty entries; its positions 5 to 10 repeat STYLEABLE_1's positions 3
	 * to 8.
	 */
	public static final int[] STYLEABLE_120 = {
		//0
		16842927,
		16843072,
		2130903153,
		2130903214,
		2130903215,
		//5
		2130903251,
		2130903252,
		2130903253,
		2130903254,
		2130903255,
		//10
		2130903256,
		2130903578,
		2130903579,
		2130903610,
		2130903618,
		//15
		2130903640,
		2130903641,
		2130903686,
		2130903771,
		2130903772,
		//20
		2130903773,
		2130903864,
		2130903866,
		2130903867,
		2130903868,
		//25
		2130903869,
		2130903870,
		2130903871,
		2130903872,
		2130903873
	};
	
	public static final int[] STYLEABLE_121 = {
		//0
		16842804,
		16842965,
		16842998,
		16843071,
		16843072,
		//5
		16843087,
		2130903109
	};
	
	/**
	 * STYLEABLE_122 holds eleven entries; its first nine, 16843552 to 16843560, also sit at
	 * positions 14 to 22 of STYLEABLE_35.
	 */
	public static final int[] STYLEABLE_122 = {
		//0
		16843552,
		16843553,
		16843554,
		16843555,
		16843556,
		//5
		16843557,
		16843558,
		16843559,
		16843560,
		16843770,
		//10
		16843840
	};
	
	public static final int[] STYLEABLE_123 = {
		//0
		16842960,
		2130903099,
		2130903244,
		2130903245,
		2130903332,
		//5
		2130903492,
		2130903631,
		2130903672,
		2130903752,
		2130903894,
		//10
		2130903896
	};
	
	public static final int[] STYLEABLE_124 = {
		//0
		2130903248,
		2130903703,
		2130903704,
		2130903705,
		2130903706
	};
	
	public static final int[] STYLEABLE_125 = {
		//0
		16842752,
		16842970,
		2130903659,
		2130903662,
		2130903844
	};
	
	public static final int[] STYLEABLE_126 = {
		//0
		16842964,
		2130903109,
		2130903110
	};
	
	public static final int[] STYLEABLE_127 = {
		//0
		16842948
	};
	
	/**
	 * STYLEABLE_128, the last table, holds three entries and has no index constants.
	 */
	public static final int[] STYLEABLE_128 = {
		//0
		16842960,
		16842994,
		16842995
	};
}
