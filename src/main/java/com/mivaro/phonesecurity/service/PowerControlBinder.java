/*
 * Exposes power-mode reads and writes through the PowerControlStub binder by delegating to a
 * PowerSettingsManager built in the constructor from the given context.
 */
package com.mivaro.phonesecurity.service;

import android.content.Context;

import com.mivaro.phonesecurity.PowerControlStub;
import com.mivaro.phonesecurity.powerctrl.PowerSettingsManager;

public final class PowerControlBinder extends PowerControlStub {
	private Context context;
	final PowerControlService powerControlService;
	private PowerSettingsManager powerController;

	public PowerControlBinder(PowerControlService service, Context context) {
		powerControlService = service;
		this.context = context;
		powerController = new PowerSettingsManager(this.context);
	}

	@Override
	public final int getPower() {
		// The manager is private and set in the constructor; if it were ever missing, reads would
		// return mode 0 and writes would be ignored.
		if (powerController != null) {
			return powerController.getCurrentPowerMode();
		}
		return 0;
	}

	@Override
	public final void setPower(int powerMode) {
		if (powerController != null) {
			powerController.setPowerMode(powerMode);
		}
	}
}
