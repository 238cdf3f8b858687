/*
 * Mutable pair of int bounds, start and end, in package-visible fields with no checks on their
 * order.
 */
package com.mivaro.phonesecurity.customui;

public final class IntRange {
	int start;
	int end;
}
