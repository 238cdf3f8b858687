package com.mivaro.phonesecurity.findPhone;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's camera answers only the three-callback takePicture; a device's camera also takes the
 * picture the four-callback form asks for, and hands its JPEG to the last callback.
 */
@Implements(Camera.class)
public class FrontCameraShadow extends ShadowCamera {
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        takePicture(shutter, raw, jpeg);
    }
}
