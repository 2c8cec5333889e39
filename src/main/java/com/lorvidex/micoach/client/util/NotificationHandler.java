/*
 * Contract for posting a notification on behalf of a running service.
 */
package com.lorvidex.micoach.client.util;

import android.app.Service;

public interface NotificationHandler {

    void showNotification(Service service, String appPackage);
}
