package app.api34;

import app.provided.ProvidedInstance;

/* Instance for API 34 and above. */
public class Api34Instance extends ProvidedInstance {
}
