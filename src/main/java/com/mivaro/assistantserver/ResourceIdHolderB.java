/*
 * Holds two integer constants that other code refers to by name.
 */
package com.mivaro.assistantserver;

public final class ResourceIdHolderB {

    public static final int resourceIdSecond = 0x7f090007;
    public static final int resourceIdFirst = 0x7f090006;

}
