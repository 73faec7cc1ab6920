// Stand-in for Fabric: logs the kits it is given and starts no reporting.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final String TAG = "Fabric";
    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            // Kits are only logged here; the real Fabric.with initializes each kit.
            for (Kit kit : kits) {
                Log.d(TAG, "kit " + kit.getClass().getSimpleName());
            }
        }
        return singleton;
    }
}
