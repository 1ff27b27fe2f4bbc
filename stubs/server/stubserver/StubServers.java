package stubserver;

/**
 * Starts every stand-in server the app talks to: the predictions site (PredictionSite) and the
 * app-management API (GestionApiStub). Tests call start() in @BeforeClass.
 */
public final class StubServers {
	private StubServers() {}

	/**
	 * Idempotent. Each Robolectric sandbox loads this class anew: a port already bound by another
	 * sandbox's copy counts as a running server.
	 */
	public static synchronized void start() {
		try {
			PredictionSite.start();
			GestionApiStub.start();
		} catch (Exception e) {
			throw new IllegalStateException("stand-in servers did not start", e);
		}
	}
}
