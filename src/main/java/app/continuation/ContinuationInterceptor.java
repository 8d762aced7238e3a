/*
 * Context element type found through its single shared Key instance, KEY.
 */
package app.continuation;

public interface ContinuationInterceptor extends CoroutineContext.Element {
    final class Key implements CoroutineContext.Key {
        static final Key INSTANCE = new Key();

        private Key() {
        }

    }

    public static final Key KEY = Key.INSTANCE;

}
