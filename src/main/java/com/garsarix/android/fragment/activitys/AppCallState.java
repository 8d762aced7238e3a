package com.garsarix.android.fragment.activitys;

/**
 * The name TermsActivity and LoadingActivity use, unimported, for app.call.AppCallState.
 */
public class AppCallState extends app.call.AppCallState {
}
