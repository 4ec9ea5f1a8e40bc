/*
 * Carries one pending Plot notification between processes as a Parcelable. The id, message, data
 * and trigger are fixed at construction, while the platform Notification may be set later by a
 * filter. writeToParcel and the Parcel constructor must write and read the fields in the same
 * order, and CREATOR lets the platform rebuild instances from an Intent's extras. Equality and
 * hashing cover only the four strings.
 */
package com.calravik.retail.android;

import android.app.Notification;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A notification Plot is about to show. An app's NotificationFilter receives these, may set a
 * Notification of its own to be shown instead of the default one, and returns those to show.
 */
public class FilterableNotification implements Parcelable {
    private final String id;
    private final String message;
    private final String data;
    private final String trigger;
    /**
     * Null until setNotification is called; the only mutable field, so a filter may attach its own
     * Notification to an instance it received.
     */
    private Notification notification;

    public FilterableNotification(String id, String message, String data, String trigger) {
        this.id = id;
        this.message = message;
        this.data = data;
        this.trigger = trigger;
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one without the other puts the
     * strings into the wrong fields.
     */
    protected FilterableNotification(Parcel in) {
        this.id = in.readString();
        this.message = in.readString();
        this.data = in.readString();
        this.trigger = in.readString();
        // Uses Notification's class loader so the platform class can be found; yields null when
        // null was written.
        this.notification = in.readParcelable(Notification.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The notification's data, such as the URL a landing page opens.
     */
    public String getData() {
        return data;
    }

    /**
     * "enter", "exit" or "dwelling".
     */
    public String getTrigger() {
        return trigger;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(message);
        out.writeString(data);
        out.writeString(trigger);
        // Written last, so any new field must sit at the same position here and in the Parcel
        // constructor.
        out.writeParcelable(notification, flags);
    }

    /**
     * Required by Parcelable; getParcelableArrayListExtra uses it to rebuild each element.
     */
    public static final Creator<FilterableNotification> CREATOR = new Creator<FilterableNotification>() {
        @Override
        public FilterableNotification createFromParcel(Parcel in) {
            return new FilterableNotification(in);
        }

        @Override
        public FilterableNotification[] newArray(int size) {
            return new FilterableNotification[size];
        }
    };

    /**
     * Equal when id, message, data and trigger are, so a notification still equals itself after a
     * trip through a parcel.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FilterableNotification)) {
            return false;
        }
        FilterableNotification that = (FilterableNotification) o;
        return Objects.equals(id, that.id) && Objects.equals(message, that.message)
                && Objects.equals(data, that.data) && Objects.equals(trigger, that.trigger);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, leaving out the Notification, so equal
        // objects hash alike.
        return Objects.hash(id, message, data, trigger);
    }
}
