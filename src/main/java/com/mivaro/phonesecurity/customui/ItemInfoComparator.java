/*
 * Sorts ItemInfo records by ascending position: a negative result puts the lower position first.
 */
package com.mivaro.phonesecurity.customui;

import java.util.Comparator;

final class ItemInfoComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		ItemInfo infoCurrent = (ItemInfo) obj;
		ItemInfo infoNext = (ItemInfo) obj1;

		return infoCurrent.position - infoNext.position;
	}
}
