/*
 * Pairs a default-app category id with the App chosen for it. Ids 1 to 10 each name a category.
 * The static getIntent builds an Intent for a category and getName returns its localized title, so
 * the two switches must stay in step. Any other id yields a null Intent and the generic default
 * name.
 */
package com.ralrefen.openlauncher.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.launcher.launcher2022.R;

public class AppDefaultItem {
    private int id;
    private App app;

    /**
     * The id is not validated. An out-of-range id is accepted and only changes what getIntent and
     * getName return.
     */
    public AppDefaultItem(int id, App app) {
        this.id = id;
        this.app = app;
    }

    /**
     * Builds a new Intent on every call, so callers may add flags or extras freely. Ids outside 1
     * to 10 return null, which callers must check before resolving or starting it. For example, id
     * 9 gives an ACTION_DIAL intent with a tel: URI.
     */
    public static Intent getIntent(int id) {
        Intent intent = null;
        switch (id) {
            case 1:
                // browser
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
                break;
            case 2:
                // calendar
                intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra(CalendarContract.Events.TITLE, "Some title");
                intent.putExtra(CalendarContract.Events.DESCRIPTION, "Some description");
                break;
            case 3:
                // camera
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                break;
            case 4:
                intent = new Intent(AlarmClock.ACTION_SET_ALARM);
                // clock
                break;
            case 5:
                // Opens a content URI for the device's internal image store with ACTION_VIEW.
                Uri uri = Uri.parse("content://media/internal/images/media");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // gallery
                break;
            case 6:
                // file manager
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("file/*");
                break;
            case 7:
                intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                // record audio
                break;
            case 8:
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, "someone@mail.example");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                intent.putExtra(Intent.EXTRA_TEXT, "I'm email body.");
                break;
            case 9:
                intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+15555550100", null));
                // phone call
                break;
            case 10:
                intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
                // contacts
                break;
            default:
                break;
        }
        return intent;
    }

    /**
     * Titles follow the same ids as getIntent. Unknown ids get the generic default-app name, never
     * null.
     */
    public String getName(Context context) {
        switch (id) {
            case 1:
                return context.getString(R.string.settings_app_default_browser);
            case 2:
                return context.getString(R.string.settings_app_default_calendar);
            case 3:
                return context.getString(R.string.settings_app_default_camera);
            case 4:
                return context.getString(R.string.settings_app_default_clock);
            case 5:
                return context.getString(R.string.settings_app_default_gallery);
            case 6:
                return context.getString(R.string.settings_app_default_file_manager);
            case 7:
                return context.getString(R.string.settings_app_default_record_audio);
            case 8:
                return context.getString(R.string.settings_app_default_email);
            case 9:
                return context.getString(R.string.settings_app_default_phone_call);
            case 10:
                return context.getString(R.string.settings_app_default_contact);
            default:
                return context.getString(R.string.settings_app_default_name_default);
        }
    }

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
