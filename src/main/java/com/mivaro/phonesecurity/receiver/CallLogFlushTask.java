/*
 * A Runnable that PhoneStateReceiver posts after a call goes idle. It sends the collected call
 * timestamps to the check-call service and then gives the shared static list a new empty instance.
 */
package com.mivaro.phonesecurity.receiver;

import java.util.ArrayList;

final class CallLogFlushTask
  implements Runnable
{
  final PhoneStateReceiver phoneStateReceiver;

  CallLogFlushTask(PhoneStateReceiver phoneStateReceiver)
  {
    this.phoneStateReceiver = phoneStateReceiver;
  }

  public final void run()
  {
    phoneStateReceiver.sendCheckCallRequest(PhoneStateReceiver.callTimestamps);
    PhoneStateReceiver.callTimestamps = null;
    PhoneStateReceiver.callTimestamps = new ArrayList();
  }
}
