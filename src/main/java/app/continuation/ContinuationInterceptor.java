package app.continuation;

/**
 * The private constructor leaves INSTANCE as the only Key object.
 */
public interface ContinuationInterceptor extends Interceptor2.InterceptorElement {
    final class Key implements Interceptor2.InterceptorKey {
        static final Key INSTANCE = new Key();

        private Key() {
        }

    }

    public static final Key KEY = Key.INSTANCE;

}
