// Stand-in for the AMap map SDK (com.amap.mapapi), which cannot be had: only the members the map
// screen calls.
package com.amap.mapapi.map;

import android.app.Activity;

/**
 * The activity a map screen extends.
 */
public class MapActivity extends Activity {
}
