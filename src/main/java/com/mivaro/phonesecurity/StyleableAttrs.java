/*
 * Holds nineteen public static int arrays of fixed values, and no code in these files reads them.
 * Each array lists its values in ascending order. A value's index is its position, so inserting or
 * moving an entry shifts the indices of every entry after it.
 */
package com.mivaro.phonesecurity;

public final class StyleableAttrs {

    /**
     * Nine values; the first two are much smaller than the rest and also open several other
     * arrays, such as styleableAttrs6 and styleableAttrs15.
     */
    public static final int[] styleableAttrs1 = {
            16842948, 16842964, 2130772011, 2130772013, 2130772015, 2130772016, 2130772017,
            2130772018, 2130772019
    };
    public static final int[] styleableAttrs2 = {
            2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042,
            2130772043, 2130772044
    };
    public static final int[] styleableAttrs3 = {
            2130771977, 2130771978, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992
    };
    public static final int[] styleableAttrs4 = {
            2130772045, 2130772046, 2130772047, 2130772048, 2130772049
    };
    public static final int[] styleableAttrs5 = {
            2130772052, 2130772053
    };
    /**
     * Shares five of its seven values with styleableAttrs1, but sets them at different indices.
     */
    public static final int[] styleableAttrs6 = {
            16842964, 2130772011, 2130772012, 2130772013, 2130772014, 2130772020, 2130772021
    };
    /**
     * A one-element array, so its only valid index is 0.
     */
    public static final int[] styleableAttrs7 = {
            2130771979
    };
    /**
     * Thirteen values in a contiguous ascending run; its first value also appears in
     * styleableAttrs3 and styleableAttrs14.
     */
    public static final int[] styleableAttrs8 = {
            2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998,
            2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004
    };
    /**
     * Holds one value, at index 0.
     */
    public static final int[] progressBarFullScreen = {
            2130772051
    };
    public static final int[] styleableAttrs10 = {
            2130771969, 2130771970
    };
    public static final int[] styleableAttrs11 = {
            2130771974, 2130771975, 2130771976
    };
    public static final int[] styleableAttrs12 = {
            2130771969, 2130771981, 2130771982, 2130771983
    };
    public static final int[] styleableAttrs13 = {
            2130771985, 2130771986, 2130771987
    };
    /**
     * Its single value is also the last entry of styleableAttrs3 and the first entry of
     * styleableAttrs8.
     */
    public static final int[] styleableAttrs14 = {
            2130771992
    };
    /**
     * Fifteen entries, the longest array here, so valid indices run from 0 to 14.
     */
    public static final int[] styleableAttrs15 = {
            16842901, 16842904, 16842964, 2130772012, 2130772022, 2130772023, 2130772024,
            2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032
    };
    public static final int[] styleableAttrs16 = {
            16842964, 2130772012, 2130772033, 2130772034, 2130772035
    };
    /**
     * Same four values in the same order as styleableAttrs12.
     */
    public static final int[] styleableAttrs17 = {
            2130771969, 2130771981, 2130771982, 2130771983
    };
    public static final int[] styleableAttrs18 = {
            2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010
    };
    /**
     * EditBox: index 0 hint text, index 1 maximum input length.
     */
    public static final int[] editBox = {
            2130772054, 2130772055
    };
}
