/*
 * Long-running service that sets up firewall blocking in one of two modes. onCreate loads a
 * FirewallCore and reads the system setting HAS_FIREWALL_BLOCK: 1 selects the AidlBlockManager
 * mode, and any other value selects BlockController plus ReceiverManager. It then starts the
 * chosen parts and watches the firewall content URI. onStartCommand starts the same parts again,
 * and onDestroy stops them; both rely on the static mode flag still matching what onCreate built.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

public class FireWallService extends Service {
	FirewallCore firewallCore;
	BlockController blockController;
	AidlBlockManager aidlBlockManager;
	ReceiverManager receiverManager;
	
	/**
	 * Static, so every instance in the process shares it, and onDestroy and applyBlockState read
	 * it again.
	 */
	static Boolean hasFirewallBlock = false;
	
	private final ContentObserver settingsObserver = new FirewallSettingObserver(this, new Handler());
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.d("FireWallService", ">>>>>>>>>>>>>>enter onCreate()");
		// init data
		firewallCore = new FirewallCore(this);

		firewallCore.load();

		hasFirewallBlock = Settings.System.getInt(this.getContentResolver(),
				"HAS_FIREWALL_BLOCK", 0) == 1;
		Log.d("FireWallService", "onCreate() bAidlBlock:"+hasFirewallBlock);
		if(hasFirewallBlock){
			aidlBlockManager = new AidlBlockManager(this, firewallCore);
		}else{
			//init
			blockController = new BlockController(this, firewallCore);
			receiverManager = new ReceiverManager(this, firewallCore);
		}
		
		applyBlockState();
		// Passing true also reports changes to URIs below CONTENT_URI.
		getContentResolver().registerContentObserver(FirewallUris.CONTENT_URI, true, settingsObserver);
	}
	
	@Override
	public void onDestroy() {
		// Unregistered before teardown, so no further change notification reaches the observer.
		getContentResolver().unregisterContentObserver(settingsObserver);
		Log.d("FireWallService", ">>>>>>>>>>>>>>enter onDestroy()");
		
    	if(null!=firewallCore)
    		firewallCore.release();
    	
		if(hasFirewallBlock){
			if(null!=aidlBlockManager)
				aidlBlockManager.stop();
		}else{
	    	if(null!=blockController){
	    		blockController.stop();
	    		blockController=null;
	    	}
			// The flag is cleared after unregistering, so this instance does not unregister the
			// receiver twice.
			if(receiverManager.registered){
        		this.unregisterReceiver(receiverManager.receiver);
        		receiverManager.registered = false;
			}
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		super.onStart(intent, startId);
		
		Log.d("FireWallService", ">>>>>>>>>>>>>>enter onStartCommand()");
		applyBlockState();
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// not read here.
		return START_STICKY;
	}
	
	/**
	 * Needs the managers for the current mode, which onCreate creates before its first call. It
	 * runs again on every onStartCommand.
	 */
	private void applyBlockState() {
		if (hasFirewallBlock) {
			aidlBlockManager.start();
		} else {
			blockController.start();
			receiverManager.register();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}
	
}
