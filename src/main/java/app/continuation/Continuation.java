package app.continuation;

/**
 * Resumed through resumeWith with a result object. getContext supplies its Interceptor2.
 */
public interface Continuation {
    Interceptor2 getContext();

    void resumeWith(Object result);
}
