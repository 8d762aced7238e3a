package com.garsarix.android.util.country;

import android.content.Context;

import app.country.CountryDirectory;

/** The country directory under the name the services use (AppApplication.getCountryRegistry, items by unique id). */
public class CountryRegistry extends CountryDirectory {
    public CountryRegistry(Context ctx) {
        super(ctx);
    }
}
