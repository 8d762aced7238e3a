package com.garsarix.android.dosirac;

import app.calldb.CallDatabase;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric creates this in place of AppApplication for every test (its test-application naming
 * rule). Robolectric ends each test's app with onTerminate, which closes the CallDatabase
 * singleton; a phone never does that, so each new app starts here with no database yet.
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(CallDatabase.class, "instance", null);
        super.onCreate();
    }
}
