/*
 * Base for per-card logic: constructing a handler links it to its CardItem both ways, and CardItem
 * forwards attach, click and release calls to it.
 */
package com.mivaro.phonesecurity.card;

import android.content.Context;

/**
 * 卡片逻辑处理接口.
 */
public abstract class CardHandler {

	public final CardItem card;

	public CardHandler(CardItem card) {
		this.card = card;
		card.setHandler(this);
	}

	/**
	 * 当卡片被释放时触发. 用于释放资源.
	 */
	public abstract void onRelease();

	/**
	 * 当卡片被点击时触发.
	 */
	public abstract void onItemClick(int viewId);

	/**
	 * 当卡片绑定上下文时触发.
	 * @param context 上下文.
	 */
	public abstract void onAttach(Context context);

}
