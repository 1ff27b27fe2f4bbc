package app.sdk;

import kotlin.internal.jdk7.JDK7PlatformImplementations;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class SdkGatedProvider extends JDK7PlatformImplementations {

    /**
     * A null SDK level counts as new enough, so when Build.VERSION cannot be read the newest
     * branch is chosen.
     */
    private final boolean isSdkAtLeast(int i) {
        Integer sdkInt = SdkVersion.sdkInt;
        return sdkInt == null || sdkInt >= i;
    }

    private static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();

        // Build.VERSION.SDK_INT read by reflection; null when unavailable or not positive.
        public static final Integer sdkInt;

        static {
            Integer num = null;
            try {
                Object res = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (res instanceof Integer) {
                    num = (Integer) res;
                }
            } catch (Throwable th) {
            }
            sdkInt = num != null && num.intValue() > 0 ? num : null;
        }
    }

    @Override
    public Random defaultPlatformRandom() {
        // API 34 and above get PlatformThreadLocalRandom; anything older falls back to the base provider.
        if (isSdkAtLeast(34)) {
            return new PlatformThreadLocalRandom();
        }
        return super.defaultPlatformRandom();
    }
}
