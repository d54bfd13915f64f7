/*
 * Holds the tag strings, each constant's value spelled exactly as its own name, so a tag printed
 * anywhere reads as the constant that produced it. CommandSpec's constructor accepts a tag but
 * stores no field for it, so within the code here changing a value changes no packet. Eighteen
 * constants carry a family letter matching CommandSpec's FAMILY_A, FAMILY_B or FAMILY_C names
 * before the function number. The last six carry only FUNC_ and a number.
 */
package com.hf.liblight.spec;

/**
 * Names of the parameter layouts that the command tables give their entries.
 */
public final class Tags {
    public static final String FAMILY_A_FUNC_11 = "FAMILY_A_FUNC_11";
    public static final String FAMILY_A_FUNC_15 = "FAMILY_A_FUNC_15";
    public static final String FAMILY_A_FUNC_18 = "FAMILY_A_FUNC_18";
    public static final String FAMILY_A_FUNC_33 = "FAMILY_A_FUNC_33";
    public static final String FAMILY_A_FUNC_35 = "FAMILY_A_FUNC_35";
    public static final String FAMILY_A_FUNC_36 = "FAMILY_A_FUNC_36";
    public static final String FAMILY_B_FUNC_11 = "FAMILY_B_FUNC_11";
    public static final String FAMILY_B_FUNC_18 = "FAMILY_B_FUNC_18";
    public static final String FAMILY_B_FUNC_25 = "FAMILY_B_FUNC_25";
    public static final String FAMILY_B_FUNC_31 = "FAMILY_B_FUNC_31";
    public static final String FAMILY_B_FUNC_61 = "FAMILY_B_FUNC_61";
    public static final String FAMILY_C_FUNC_1 = "FAMILY_C_FUNC_1";
    public static final String FAMILY_C_FUNC_11 = "FAMILY_C_FUNC_11";
    public static final String FAMILY_C_FUNC_12 = "FAMILY_C_FUNC_12";
    public static final String FAMILY_C_FUNC_18 = "FAMILY_C_FUNC_18";
    public static final String FAMILY_C_FUNC_41 = "FAMILY_C_FUNC_41";
    public static final String FAMILY_C_FUNC_61 = "FAMILY_C_FUNC_61";
    public static final String FAMILY_C_FUNC_71 = "FAMILY_C_FUNC_71";
    public static final String FUNC_13 = "FUNC_13";
    public static final String FUNC_21 = "FUNC_21";
    public static final String FUNC_22 = "FUNC_22";
    public static final String FUNC_23 = "FUNC_23";
    public static final String FUNC_24 = "FUNC_24";
    public static final String FUNC_41 = "FUNC_41";
}
