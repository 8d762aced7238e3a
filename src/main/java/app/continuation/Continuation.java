package app.continuation;

/**
 * Resumed through resumeWith with a result object. getContext supplies its CoroutineContext.
 */
public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
