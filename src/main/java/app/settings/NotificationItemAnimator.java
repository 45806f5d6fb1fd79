package app.settings;

import androidx.recyclerview.widget.DefaultItemAnimator;

// the notification list's animator; NotificationCenter sets its durations
public class NotificationItemAnimator extends DefaultItemAnimator {
}
