/*
 * Declares a final class with no members.
 */
package com.mivaro.assistantserver;

public final class ResourceIdsBase {

}
