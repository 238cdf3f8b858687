/*
 * View side of a card; CardItem.refresh calls refresh to redraw it.
 */
package com.mivaro.phonesecurity.card;

/**
 * 卡片渲染器. 重绘卡片视图.
 */
public abstract class CardRenderer {

	public abstract void refresh();
}
