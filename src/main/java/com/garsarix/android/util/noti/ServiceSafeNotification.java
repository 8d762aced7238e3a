/*
 * Declares an empty subclass of Notification with no fields or methods of its own.
 */
package com.garsarix.android.util.noti;

import android.app.Notification;

public class ServiceSafeNotification extends Notification {
}
