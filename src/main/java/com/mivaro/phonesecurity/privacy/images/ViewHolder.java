/*
 * Caches a grid cell's thumbnail and checkbox so bindView skips findViewById lookups.
 */
package com.mivaro.phonesecurity.privacy.images;

import android.widget.CheckBox;
import android.widget.ImageView;

final class ViewHolder {
    ImageView thumbnail;
    CheckBox checkBox;
}
