package app.continuation;

/**
 * Elements are fetched by key, and each element is itself a CoroutineContext.
 */
public interface CoroutineContext {

    interface Key {
    }

    Element get(Key key);

    public interface Element extends CoroutineContext {}

}
