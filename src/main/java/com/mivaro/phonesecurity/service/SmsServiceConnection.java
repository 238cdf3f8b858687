/*
 * Binds the SMS callback service to the messaging side's SMS service. On connection it keeps the
 * SmsServiceInterface proxy in smsService and registers the service's callback with it; a
 * RemoteException is only logged. On disconnect smsService is cleared to null, with no unregister
 * call, since the remote side is gone.
 */
package com.mivaro.phonesecurity.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.mms.SmsServiceInterface;
import com.mivaro.phonesecurity.device.SystemUtils;

final class SmsServiceConnection implements ServiceConnection {
  final SmsCallbackService smsCallbackService;

  SmsServiceConnection(final SmsCallbackService smsCallbackService) {
    this.smsCallbackService = smsCallbackService;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    smsCallbackService.smsService = SmsServiceInterface.asInterface(service);
    SystemUtils.logDebug("SmsCallbackService", "mSmsServiceConn onServiceConnected");

    if (smsCallbackService.smsService != null) {
      try {
        // The proxy is stored before registering, so smsService stays set even if registration
        // throws.
        smsCallbackService.smsService.registerCallback(smsCallbackService.callback);
      } catch (RemoteException e) {
        SystemUtils.logException(e);
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    smsCallbackService.smsService = null;
  }
}
