package com.mivaro.phonesecurity.customui;

/**
 * Two questions an implementer answers: whether it can be selected, and whether it can be cleared.
 */
public interface ToggleState {

	public boolean isSelectable();

	public boolean isClearable();

}
