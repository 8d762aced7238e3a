/*
 * Returns a new Person.Builder for the call-style caller.
 */
package app.call.notify;

import android.app.Person;

public abstract class PersonBuilders {

    public static Person.Builder newPersonBuilder() {
        return new Person.Builder();
    }
}
