package app.continuation;

/**
 * Elements are fetched by key, and each element is itself an Interceptor2.
 */
public interface Interceptor2 {

    interface InterceptorKey {
    }

    InterceptorElement get(InterceptorKey key);

    public interface InterceptorElement extends Interceptor2 {}

}
