/*
 * Switches the USB function through hidden UsbManager methods reached by reflection. With true it
 * sets the function to accessory. With false it reads the default function and, only if that is
 * accessory, sets mtp. Where the methods are missing or reject the call, the exception is logged
 * and the USB state is left unchanged; lockDevice calls this with true.
 */
package com.mivaro.assistantserver.safeservice;

import android.content.Context;
import android.hardware.usb.UsbManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class UsbHelper {

    @SuppressWarnings("unchecked")
    public static void switchUsbFunction(Context context, Boolean cancelUsbDebugging) {

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        try {
            Class<?> uclass = Class.forName("android.hardware.usb.UsbManager");
            Method setFunction = uclass.getDeclaredMethod("setCurrentFunction", new Class[]{String.class, boolean.class});
            // The Boolean is unboxed here, so a null argument throws a NullPointerException that
            // none of the catches below handle.
            if (cancelUsbDebugging) {
                setFunction.invoke(usbManager, new Object[]{"accessory", true});

            } else {
                Method getCurrentFunctions = uclass.getDeclaredMethod("getDefaultFunction");
                String value = (String) getCurrentFunctions.invoke(usbManager);
                if ("accessory".equalsIgnoreCase(value)) {
                    setFunction.invoke(usbManager, new Object[]{"mtp", true});

                }
            }

        } catch (ClassNotFoundException e) {
            SafeServiceUtils.logException(e);
        } catch (NoSuchMethodException e) {
            SafeServiceUtils.logException(e);
        } catch (IllegalAccessException e) {
            SafeServiceUtils.logException(e);
        } catch (IllegalArgumentException e) {
            SafeServiceUtils.logException(e);
        } catch (InvocationTargetException e) {
            SafeServiceUtils.logException(e);
        }
    }
}
