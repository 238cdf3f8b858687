/*
 * Mutable per-item record of a pager: the item, its position, a scrolling flag, a width factor and
 * offsets.
 */
package com.mivaro.phonesecurity.customui;

final class ItemInfo {
	Object item;
	int position;
	boolean scrolling;
	float widthFactor;
	float offset;
	float extraOffset;
}
