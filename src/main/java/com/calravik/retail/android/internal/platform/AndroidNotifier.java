/*
 * Builds and posts system notifications for FilterableNotification objects. show posts the
 * notification's own prebuilt Notification when it has one and otherwise builds a default one from
 * the app label, app icon and message. showLandingPage always builds the default one. Either way
 * the tap intent is rerouted to PlotBackgroundService, carrying the notification, a landing-page
 * flag and, for prebuilt notifications, the original content intent. One Random supplies both the
 * PendingIntent request codes and the notification ids.
 */
package com.calravik.retail.android.internal.platform;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.PlotBackgroundService;
import com.calravik.retail.android.internal.storage.NotificationStore;
import com.calravik.retail.android.internal.storage.PendingIntentFactory;
import com.calravik.retail.android.internal.platform.notification.Notifications;
import com.calravik.retail.android.internal.util.ActionNames;

import java.util.Random;

/**
 * Creates and provides notifications on the Android platform.
 */
public class AndroidNotifier implements NotificationStore {

	private final NotificationManager notificationManager;
	private final PendingIntentFactory pendingIntentFactory;
	private final Context context;
	/**
	 * All click intents share one action and one target class, and the system ignores extras when
	 * matching PendingIntents, so random request codes keep one notification's extras from being
	 * reused for another.
	 */
	private final Random random = new Random();

	public AndroidNotifier(final Context context, final NotificationManager notificationDao,
			final PendingIntentFactory pendingIntentFactory) {
		this.context = context;
		this.notificationManager = notificationDao;
		this.pendingIntentFactory = pendingIntentFactory;
	}

	/**
	 * A landing page ignores any prebuilt Notification and always takes the default path.
	 */
	private Notification buildNotification(final FilterableNotification n, final boolean landingPage) {
		if (n.getNotification() != null && !landingPage) {
			return buildFromRawNotification(n);
		}

		return buildDefaultNotification(n, landingPage);
	}

	private PendingIntent buildClickIntent(final FilterableNotification n, final PendingIntent pendingIntent,
			final boolean landingPage) {

		String action = ActionNames.getAction(context,
				"plot.internal.clicked_notification");
		Intent intent = new Intent(action);

		intent.setClass(context, PlotBackgroundService.class);
		intent.putExtra("notification", n);
		intent.putExtra("landingPage", landingPage);

		if (pendingIntent != null) {
			intent.putExtra("pendingIntent", pendingIntent);
		}

		// With no wrapped intent the PendingIntent is one-shot, so it fires at most once. With a
		// wrapped intent it gets no flags.
		int intentFlags = pendingIntent != null ? 0 : PendingIntent.FLAG_ONE_SHOT;

		// nextInt(Integer.MAX_VALUE) yields a request code from 0 to MAX_VALUE - 1, so it is never
		// negative.
		return pendingIntentFactory.createServiceIntent(random.nextInt(Integer.MAX_VALUE), intent, intentFlags);
	}

	private Notification buildDefaultNotification(final FilterableNotification n, final boolean landingPage) {

		PendingIntent contentIntent = buildClickIntent(n, null, landingPage);

		int icon = context.getApplicationInfo().icon;
		// The application icon is 0 when the app declares none. A notification needs a valid icon,
		// so a system star is used instead.
		if (icon == 0) {
			icon = android.R.drawable.star_on;
		}

		// DEFAULT_VIBRATE is added only when VIBRATE is granted. Lights and sound are always
		// requested.
		boolean hasVibratePermission = (context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE)
				== PackageManager.PERMISSION_GRANTED);

		CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
		String message = n.getMessage();

		int defaults = hasVibratePermission ?
				Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
				: Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;

		return new Notifications.Builder(context)
				.autoCancel()
				.setContentIntent(contentIntent)
				.setTitle(title)
				.setText(message)
				.setDefaults(defaults)
				.setIcon(icon)
				.setTicker(message)
				.setStyle(new Notifications.BigTextStyle().setText(message).enableSummary())
				.build();
	}

	private Notification buildFromRawNotification(final FilterableNotification n) {
		Notification notification = n.getNotification();

		// The caller's Notification object is modified in place. If it has no content intent it is
		// posted unchanged, and taps on it do not reach the service.
		PendingIntent originalContentIntent = notification.contentIntent;

		if (originalContentIntent != null) {
			PendingIntent contentIntent = buildClickIntent(n, originalContentIntent, false);
			notification.contentIntent = contentIntent;
		}

		return notification;
	}

	@Override
	public final void clear() {
		// cancelAll removes every notification this app has showing, not only those posted through
		// this class.
		notificationManager.cancelAll();
	}

	@Override
	public final void show(final FilterableNotification n) {
		Notification notification = buildNotification(n, false);

		// A random id makes each call post a new notification instead of replacing the previous
		// one. If two calls happen to draw the same id, the later notification replaces the
		// earlier one.
		int id = random.nextInt();

		notificationManager.notify(id, notification);
	}

	@Override
	public final void showLandingPage(final FilterableNotification n) {
		Notification notification = buildNotification(n, true);

		int id = random.nextInt();

		notificationManager.notify(id, notification);
	}

}
