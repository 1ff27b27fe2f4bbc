package app.sdk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api34.Api34Instance;

@RunWith(RobolectricTestRunner.class)
public class SdkGatedProviderTest {

    @Test
    public void sdk35GetsTheApi34Instance() {
        assertTrue(new SdkGatedProvider().provide() instanceof Api34Instance);
    }
}
