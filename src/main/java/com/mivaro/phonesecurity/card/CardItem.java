/*
 * Holds what a card shows plus its lifecycle flags, and links one CardHandler for logic with one
 * CardRenderer for the view. onAttach starts the handler, and stop and hide release it. hide also
 * drops both links so the card can later be bound afresh. refresh reaches the renderer only while
 * the card is shown.
 */
package com.mivaro.phonesecurity.card;

import android.content.Context;
import android.view.View;

import com.mivaro.phonesecurity.settings.holders.CpuUsageHolder;
import com.mivaro.phonesecurity.settings.holders.DataUsageHolder;
import com.mivaro.phonesecurity.settings.holders.FindPhoneHolder;
import com.mivaro.phonesecurity.settings.holders.FirewallHolder;
import com.mivaro.phonesecurity.settings.holders.PlainHolder;
import com.mivaro.phonesecurity.settings.holders.SummaryHolder;

/**
 * 卡片数据.
 */
public final class CardItem {

	public int type;
	public int state;
	public String name;
	public String title;
	public String summary;
	public String extraInfo;
	public Class activityClass;

	/**
	 * Set by show and cleared by hide; refresh does nothing while it is false.
	 */
	protected boolean visible = false;
	/**
	 * True between onAttach and stop; hide calls onRelease only when this is set.
	 */
	protected boolean started = false;

	protected CardHandler handler;
	protected CardRenderer renderer;

	/**
	 * 基本构造函数.
	 * @param type 卡片类型.
	 * @param name 卡片名称.
	 * @param activityClass 点击卡片时触发的activity. 可为null.
	 */
	public CardItem(int type, String name, Class activityClass) {

		this.type = type;
		state = 0;
		this.name = name;
		this.activityClass = activityClass;
	}

	public final CardRenderer getRenderer() {
		return renderer;
	}

	public final void onItemClick(int viewId) {
		if (handler != null)
			handler.onItemClick(viewId);
	}

	/**
	 * 必须先setHandler, 再调用本函数. 否则无视.
	 */
	public final void onAttach(Context context) {
		if (handler != null) {
			started = true;
			handler.onAttach(context);
		}
	}

	/**
	 * 根据卡片类型, 自动绑定渲染器.
	 */
	public final void bindView(View view) {

		// The first renderer is kept: later binds, even with another view, are ignored until hide
		// clears it.
		if (renderer != null) return;

		// Any type not listed here, such as 4 or 5, gets a SummaryHolder.
		switch (type) {
			case 1:
				renderer = new FindPhoneHolder(this, view);
				break;
			case 2:
				renderer = new DataUsageHolder(this, view);
				break;
			case 3:
				renderer = new CpuUsageHolder(this, view);
				break;
			case 6:
				renderer = new FirewallHolder(this, view);
				break;
			case 7:
				renderer = new PlainHolder(this, view);
				break;
			default:
				renderer = new SummaryHolder(this, view);
		}
	}

	public final void setHandler(CardHandler handler) {
		this.handler = handler;
	}

	public final CardHandler getHandler() {
		return handler;
	}

	/**
	 * 通知渲染器更新数据. 当title, summary等数据更改时, 调用该函数.
	 */
	public final void refresh() {
		if (visible && renderer != null)
			renderer.refresh();
	}

	public final void show() {
		visible = true;
	}

	public final void hide() {
		visible = false;
		if (handler != null && started)
			handler.onRelease();
		// After this the card has no handler until a new CardHandler is built for it.
		handler = null;
		renderer = null;
	}

	/**
	 * Unlike hide, keeps handler and renderer, so a later onAttach restarts the same handler.
	 */
	public final void stop() {
		if (handler != null) {
			started = false;
			handler.onRelease();
		}
	}

	public final Boolean isStarted() {
		return started;
	}
}
