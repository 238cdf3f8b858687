/*
 * Binder returned from AssistantService.onBind. Transaction code 1 reads a service name from the
 * request and replies with the registered binder, or with null; any other code falls through to
 * Binder.
 */
package com.mivaro.assistantserver;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

final class ServiceBinder extends Binder {
	final AssistantService service;

	ServiceBinder(AssistantService service) {
		super();
		this.service = service;
	}

	protected final boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		if (code == 1) { // look up a registered service by name
			reply.writeStrongBinder(AssistantService.getService(data
					.readString()));
			return true;
		} else {
			return super.onTransact(code, data, reply, flags);
		}
	}
}
