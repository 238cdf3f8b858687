/*
 * Holds one integer constant that other code refers to by name.
 */
package com.mivaro.assistantserver;

public final class ResourceIdHolderA {

    public static final int resourceIdA = 0x7f080001;

}
