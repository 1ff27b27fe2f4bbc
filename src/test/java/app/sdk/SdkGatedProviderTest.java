package app.sdk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.random.jdk8.PlatformThreadLocalRandom;

@RunWith(RobolectricTestRunner.class)
public class SdkGatedProviderTest {

    @Test
    public void sdk35GetsThePlatformThreadLocalRandom() {
        // Under the SDK these tests run on, the provider must return the platform thread-local
        // random.
        assertTrue(new SdkGatedProvider().defaultPlatformRandom() instanceof PlatformThreadLocalRandom);
    }
}
