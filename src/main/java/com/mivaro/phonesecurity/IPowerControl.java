/*
 * Binder interface for setting and reading one integer power value.
 */
package com.mivaro.phonesecurity;

import android.os.IInterface;

public interface IPowerControl extends IInterface {
    void setPower(int power);
    int getPower();
}
