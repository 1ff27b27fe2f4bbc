/*
 * Supplies Kotlin's default platform Random: PlatformThreadLocalRandom when the Android SDK level
 * is high enough, otherwise the inherited JDK 7 implementation. The SDK level is read once, by
 * reflection, in the static initializer of a nested holder class, so it is computed on first use.
 */
package app.sdk;

import android.os.Build;
import kotlin.internal.jdk7.JDK7PlatformImplementations;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class SdkGatedProvider extends JDK7PlatformImplementations {

    private boolean isSdkAtLeast(int version) {
        Integer sdkInt = SdkVersion.sdkInt;
        // An unknown SDK level counts as new enough. With version 34, a level of 33 gives false,
        // while 34 or null gives true.
        return sdkInt == null || sdkInt >= version;
    }

    private static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();

        // Build.VERSION.SDK_INT read by reflection; null when unavailable or not positive.
        public static final Integer sdkInt;

        static {
            Integer version = null;
            try {
                // Reads the static field by reflection, so a missing class or field is caught
                // below instead of failing at class load.
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    version = (Integer) value;
                }
            } catch (Throwable ignored) {
            }
            // Zero or negative readings are treated as unknown and stored as null.
            sdkInt = version != null && version.intValue() > 0 ? version : null;
        }
    }

    @Override
    public Random defaultPlatformRandom() {
        // API 34 and above get PlatformThreadLocalRandom; anything older falls back to the base provider.
        if (isSdkAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
            return new PlatformThreadLocalRandom();
        }
        return super.defaultPlatformRandom();
    }
}
