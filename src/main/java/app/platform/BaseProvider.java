package app.platform;

import app.provided.ProvidedInstance;

/* Default provider: the instance for SDK levels without a newer one. */
public class BaseProvider {
    public ProvidedInstance provide() {
        return new ProvidedInstance();
    }
}
