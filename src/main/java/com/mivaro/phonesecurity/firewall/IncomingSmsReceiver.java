/*
 * Receives incoming SMS broadcasts, rebuilds the text from its PDUs and asks the owning
 * SmsFirewall whether to block it. When the check returns a block reason, it aborts the broadcast,
 * refreshes the firewall notification and, if SMS logging is on, writes a log row. The receiver
 * writes to the owner's blockList and notifier fields, so the firewall instance and this receiver
 * share that state. All other firewall settings come from the owner's last loadSettings call.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;

final class IncomingSmsReceiver extends BroadcastReceiver {
    
    final SmsFirewall owner;
    
    private IncomingSmsReceiver(final SmsFirewall owner ) {
        this.owner = owner;
    }

    @Override
    public final void onReceive( final Context context, final Intent intent ) 
    {
        SimCardManager.detectSimMode( context );
        // A missing slot extra gives -1; checkNumberBlock treats -1 as a candidate for blocking no
        // matter how the per-SIM reject flags are set.
        int mSlotId = intent.getIntExtra( SimCardManager.getSimIdKey(owner.context), -1 );
        SystemUtils.logDebug( "IncomingSmsReceiver :onReceive" );
        SmsMessage[] messages = null;
        final Bundle extras = intent.getExtras();
        // A long message arrives as several PDUs, and each one is decoded into its own SmsMessage.
        final Object[] pduArray = (Object[]) extras.get("pdus");
        if ( pduArray != null && pduArray.length > 0) 
        {
            messages = new SmsMessage[pduArray.length];

            for ( int i = 0; i < pduArray.length; i++ ) 
            {
                messages[i] = SmsMessage.createFromPdu( (byte[])pduArray[i] );
            }
        }

        // With no PDUs, messages stays null and the broadcast passes through untouched.
        if ( messages != null ) 
        {
            // The sender is read from the first part only, and the bodies of all parts are joined
            // in arrival order.
            String originatingAddress = messages[0].getOriginatingAddress();
            final StringBuffer body = new StringBuffer();
            for ( final SmsMessage message : messages ) 
            {
                body.append( message.getMessageBody() );
            }
            String mbody = String.valueOf( body );
            SystemUtils.logDebug( "Incomng Number: " + originatingAddress + " body: " + mbody + " simid: " + mSlotId );
            final ContentResolver resolver = context.getContentResolver();     
            // Only the list mode is reread for each message, so a changed list mode applies at
            // once without another loadSettings call.
            this.owner.blockList = BlockSettingsReader.getSetting(resolver, "in_block_sms_list");
            int blockResult = this.owner.checkSms( context, originatingAddress, mbody, mSlotId );
            // -2 means the message is not blocked
            boolean isBlocked = blockResult != -2;
            if ( isBlocked ) 
            {
                SystemUtils.logDebug("abortBroadcast");
                // Aborting the ordered SMS broadcast stops lower-priority receivers from getting
                // the message.
                this.abortBroadcast();
                
                if ( this.owner.notifier == null ) 
                {
                    // The notifier is created lazily on the first blocked message and then reused.
                    this.owner.notifier = new FirewallNotifier(context);
                }
                this.owner.notifier.updateNotification();
                
                if ( this.owner.smsLogOn ) 
                {
                    FirewallUtils.insertLog(context, originatingAddress, mbody, mSlotId, 0, null, blockResult, 2 );
                }
            }
        }
    }
    
    /**
     * SmsFirewall's constructor calls this package-visible constructor with 0, and it delegates to
     * the private one.
     */
    IncomingSmsReceiver(final SmsFirewall owner, final byte b) {
        
        this( owner );
    }
}
