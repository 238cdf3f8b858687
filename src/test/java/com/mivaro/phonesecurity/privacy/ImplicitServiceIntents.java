package com.mivaro.phonesecurity.privacy;

import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The app targets API 17, where a service may be started or bound by its action alone, and the
 * app's own code does so; Robolectric refuses such intents whatever the target. This shadow lets
 * them through.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ImplicitServiceIntents extends ShadowContextImpl {

    @Override
    protected void validateServiceIntent(Intent service) {
    }
}
