package com.mivaro.phonesecurity.privacy.images.provider;

/**
 * ActionCompleteListener
 *
 */
public interface ActionCompleteListener {

	/**
	 * 动作执行完毕回调
	 */
	public void onActionComplete();
}
