/*
 * Service-side base for CallFirewallCallback; subclasses supply checkCall. asInterface returns the
 * local object when the binder lives in the same process and wraps a remote binder in
 * CallFirewallCallbackProxy otherwise. onTransact unpacks transaction 1 in the order the proxy
 * writes it and writes back a no-exception marker followed by the int result.
 */
package com.mivaro.phonesecurity.firewall;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CallFirewallCallbackStub extends Binder implements CallFirewallCallback {
	
	public CallFirewallCallbackStub()
	{
		this.attachInterface(this, "com.mivaro.phonesecurity.firewall.CallFirewallCallback");
	}
	
	/**
	 * Returns null for a null binder. The local object is found through the descriptor registered
	 * by attachInterface in the constructor.
	 */
	public static CallFirewallCallback asInterface(IBinder obj)
    {
        if ((obj==null)) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.mivaro.phonesecurity.firewall.CallFirewallCallback");
        if (((iin!=null)&&(iin instanceof CallFirewallCallback))) {
            return ((CallFirewallCallback)iin);
        }
        return new CallFirewallCallbackProxy(obj);
    }
	
	@Override
    public IBinder asBinder()
    {
        return this;
    }
	
	@Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        switch (code)
        {
        // Answers the standard descriptor query so remote callers can confirm which interface this
        // binder implements.
        case INTERFACE_TRANSACTION:
        {
            reply.writeString("com.mivaro.phonesecurity.firewall.CallFirewallCallback");
            return true;
        }
        case 1: // checkCall
        {
            data.enforceInterface("com.mivaro.phonesecurity.firewall.CallFirewallCallback");
            String profile = data.readString();
            // Java evaluates arguments left to right, so the three readInt calls consume the
            // second, third and fourth values the proxy wrote, in that order.
            int result = this.checkCall(profile,data.readInt(), data.readInt(), data.readInt()!=0);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }
        }
        // Unknown transaction codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
    
}
