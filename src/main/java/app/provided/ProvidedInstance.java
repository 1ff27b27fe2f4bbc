package app.provided;

/* Instance handed out by BaseProvider. */
public class ProvidedInstance {
}
