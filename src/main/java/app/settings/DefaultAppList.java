/*
 * Builds a shared table of package names for the launcher's default apps on demand, and holds the
 * list of page transition effects the user can pick from. refreshDefaultApps clears two static
 * lists and refills them in a fixed order. The launcher's own package comes first, then one entry
 * per role such as phone, messages, browser, settings and contacts, then a long run of fixed
 * package names. For a role with a stored choice in AppSettings, that choice is used when it is
 * non-empty and installed. Otherwise the first activity the PackageManager resolves for a matching
 * intent is used, or an empty string when nothing resolves, so each role fills exactly one slot
 * and every index stays fixed.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import app.util.StringUtils;

public class DefaultAppList {

    /**
     * packageNames is indexed by role: 0 this app, 1 phone, 2 SMS, 3 browser, 4 settings, 5
     * contacts, 6 calendar, 7 camera, 8 clock, 9 map, 10 store, 11 calculator, 12 gallery, 13
     * files, 14 music, 15 recorder, 16 videos, 17 mail, and fixed names after that. activityNames
     * gets only two entries per refresh: index 0 for the phone activity and index 1 for contacts.
     */
    public static ArrayList<String> packageNames = new ArrayList<>(), activityNames = new ArrayList<>();
    /**
     * Each entry pairs a display label with the transition instance it applies. The instances are
     * created once, when the class loads, and are shared by everyone who reads the array.
     */
    public static transition.TransitionEffect[] transitionEffects = new transition.TransitionEffect[]{
            new transition.TransitionEffect("Default", new transition.DefaultTransition()),
            new transition.TransitionEffect("Accordion", new transition.AccordionTransition()),
            new transition.TransitionEffect("Alpha", new transition.AlphaTransition()),
            new transition.TransitionEffect("Cube", new transition.CubeTransition()),
            new transition.TransitionEffect("Depth", new transition.DepthTransition()),
            new transition.TransitionEffect("Flip", new transition.FlipTransition()),
            new transition.TransitionEffect("In Right Down", new transition.InRightDownTransition()),
            new transition.TransitionEffect("In Right Up", new transition.InRightUpTransition()),
            new transition.TransitionEffect("Rotate", new transition.RotateTransition()),
            new transition.TransitionEffect("Zoom Center", new transition.ZoomCenterTransition()),
            new transition.TransitionEffect("Zoom Fade", new transition.ZoomFadeTransition()),
            new transition.TransitionEffect("Zoom Page", new transition.ZoomPageTransition()),
            new transition.TransitionEffect("Zoom Stack", new transition.ZoomStackTransition())
    };

    /**
     * Static and synchronized, so concurrent refreshes run one at a time on the class lock. Both
     * public lists are cleared first, so while a refresh is running they are empty or only partly
     * filled.
     */
    public static synchronized void refreshDefaultApps(Context context) {
        packageNames.clear();
        activityNames.clear();
        PackageManager packageManager = context.getPackageManager();
        // Index 0 is always this app's own package. That is why the phone and contacts checks
        // below compare the list size against 1 and 5.
        packageNames.add(context.getPackageName());

        // default phone
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+15555550100", null));
        // A tel: URI makes the query return dialer activities; nothing is dialled. No match flags
        // are passed, and when several activities match, the first one in the returned order is
        // taken, not the system default.
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        // Slot 9 holds the user's phone choice. An empty or uninstalled choice falls back to the
        // first dialer that resolves.
        if (AppSettings.getInstance().getAppDefault(9).isEmpty() || !StringUtils.isAppInstalled(context, AppSettings.getInstance().getAppDefault(9))) {
            if (infos.size() > 0) {
                packageNames.add(infos.get(0).activityInfo.packageName);
                activityNames.add(infos.get(0).activityInfo.name);
            } else {
                // These placeholders keep both lists aligned when no dialer resolves at all.
                packageNames.add("");
                activityNames.add("");
            }
        } else {
            // A stored choice counts only if it is also among the dialers for this intent, so its
            // activity name can be recorded along with its package.
            for (ResolveInfo info : infos) {
                if (info.activityInfo.packageName.equals(AppSettings.getInstance().getAppDefault(9))) {
                    packageNames.add(info.activityInfo.packageName);
                    activityNames.add(info.activityInfo.name);
                    break;
                }
            }
            // A size of 1 means the loop found no match and only the own package is present. The
            // placeholders then keep index 1 and activity index 0 in place.
            if (packageNames.size() == 1) {
                packageNames.add("");
                activityNames.add("");
            }
        }

        // default sms
        packageNames.add(getDefaultSmsPackage(context));

        // default browser
        if (AppSettings.getInstance().getAppDefault(1).isEmpty() || !StringUtils.isAppInstalled(context, AppSettings.getInstance().getAppDefault(1))) {
            // The fallback browser is a fixed package name and is added even if it is not
            // installed.
            packageNames.add("com.android.chrome");
            // The fallback is written back to slot 1 only when nothing was stored. A stored choice
            // that is no longer installed is left unchanged in the settings.
            if (AppSettings.getInstance().getAppDefault(1).isEmpty()) {
                AppSettings.getInstance().setAppDefault(1, "com.android.chrome");
            }
        } else {
            // An installed browser choice is used as stored, with no check that it handles web
            // links.
            packageNames.add(AppSettings.getInstance().getAppDefault(1));
        }

        // default settings
        intent = new Intent(Settings.ACTION_SETTINGS);
        // The list from the previous query is reused as a buffer, so it is cleared before each new
        // result set is copied in.
        infos.clear();
        infos.addAll(packageManager.queryIntentActivities(intent, 0));
        if (infos.size() > 0) {
            // Settings has no stored choice: the first match wins and no activity name is kept.
            packageNames.add(infos.get(0).activityInfo.packageName);
        } else {
            packageNames.add("");
        }

        // default contacts
        intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
        infos.clear();
        infos.addAll(packageManager.queryIntentActivities(intent, 0));
        // Contacts follows the same pattern as phone, using slot 10, and also records the activity
        // name at activity index 1.
        if (AppSettings.getInstance().getAppDefault(10).isEmpty() || !StringUtils.isAppInstalled(context, AppSettings.getInstance().getAppDefault(10))) {
            if (infos.size() > 0) {
                packageNames.add(infos.get(0).activityInfo.packageName);
                activityNames.add(infos.get(0).activityInfo.name);
            } else {
                packageNames.add("");
                activityNames.add("");
            }
        } else {
            for (ResolveInfo info : infos) {
                if (info.activityInfo.packageName.equals(AppSettings.getInstance().getAppDefault(10))) {
                    packageNames.add(info.activityInfo.packageName);
                    activityNames.add(info.activityInfo.name);
                    break;
                }
            }
            // By this point indexes 0 to 4 are filled, so a size of 5 means the stored contacts
            // app was not among the matches.
            if (packageNames.size() == 5) {
                packageNames.add("");
                activityNames.add("");
            }
        }

        // default calendar
        if (AppSettings.getInstance().getAppDefault(2).isEmpty() || !StringUtils.isAppInstalled(context, AppSettings.getInstance().getAppDefault(2))) {
            // The edit intent with the calendar event type finds calendar editors. The title and
            // description extras play no part in how the intent is matched.
            intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("title", "Some title");
            intent.putExtra("description", "Some description");
            infos.clear();
            infos.addAll(packageManager.queryIntentActivities(intent, 0));
            if (infos.size() > 0) {
                packageNames.add(infos.get(0).activityInfo.packageName);
            } else {
                packageNames.add("");
            }
        } else {
            // A stored choice is used as is, with no check that it handles the calendar intent.
            // Camera, clock, gallery, files, recorder and mail follow the same rule with slots 3
            // to 8.
            packageNames.add(AppSettings.getInstance().getAppDefault(2));
        }

        // default camera
        if (AppSettings.getInstance().getAppDefault(3).isEmpty() || !StringUtils.isAppInstalled(context, AppSettings.getInstance().getAppDefault(3))) {
            // The image capture action resolves to camera apps.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            infos.clear();
            infos.addAll(packageManager.queryIntentActivities(intent, 0));
            if (infos.size() > 0) {
                packageNames.add(infos.get(0).activityInfo.packageName);
            } else {
                packageNames.add("");
            }
        } else {
            packageNames.add(AppSettings.getInstance().getAppDefault(3));
        }

        // default clock
        if (AppSettings.getInstance().getAppDefault(4).isEmpty() || !StringUtils.isAppInstalled(context, AppSettings.getInstance().getAppDefault(4))) {
            // The set-alarm action resolves to clock apps.
            intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            infos.clear();
            infos.addAll(packageManager.queryIntentActivities(intent, 0));
            if (infos.size() > 0) {
                packageNames.add(infos.get(0).activityInfo.packageName);
            } else {
                packageNames.add("");
            }
        } else {
            packageNames.add(AppSettings.getInstance().getAppDefault(4));
        }

        // default map
        packageNames.add("com.google.android.apps.maps");

        // default playstore
        packageNames.add("com.android.vending");

        // default calculator
        intent = new Intent();
        // Calculator has no stored choice; it is found through the launcher category for
        // calculator apps.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_CALCULATOR);
        infos.clear();
        infos.addAll(packageManager.queryIntentActivities(intent, 0));
        if (infos.size() > 0) {
            packageNames.add(infos.get(0).activityInfo.packageName);
        } else {
            packageNames.add("");
        }

        // default gallery
        if (AppSettings.getInstance().getAppDefault(5).isEmpty() || !StringUtils.isAppInstalled(context, AppSettings.getInstance().getAppDefault(5))) {
            // Viewing the internal image collection URI resolves to gallery apps.
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("content://media/internal/images/media"));
            infos.clear();
            infos.addAll(packageManager.queryIntentActivities(intent, 0));
            if (infos.size() > 0) {
                packageNames.add(infos.get(0).activityInfo.packageName);
            } else {
                packageNames.add("");
            }
        } else {
            packageNames.add(AppSettings.getInstance().getAppDefault(5));
        }

        // default files
        if (AppSettings.getInstance().getAppDefault(6).isEmpty() || !StringUtils.isAppInstalled(context, AppSettings.getInstance().getAppDefault(6))) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("file/*");
            infos.clear();
            infos.addAll(packageManager.queryIntentActivities(intent, 0));
            if (infos.size() > 0) {
                packageNames.add(infos.get(0).activityInfo.packageName);
            } else {
                packageNames.add("");
            }
        } else {
            packageNames.add(AppSettings.getInstance().getAppDefault(6));
        }

        // default music
        intent = new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
        // Play-from-search with a media focus extra resolves to music players.
        intent.putExtra(MediaStore.EXTRA_MEDIA_FOCUS, "vnd.android.cursor.item/*");
        infos.clear();
        infos.addAll(packageManager.queryIntentActivities(intent, 0));
        if (infos.size() > 0) {
            // If the first match is the package that is also added as the fixed videos entry, the
            // music slot is left empty, so that package appears only at index 16.
            if (infos.get(0).activityInfo.packageName.contains("com.google.android.youtube")) {
                packageNames.add("");
            } else {
                packageNames.add(infos.get(0).activityInfo.packageName);
            }
        } else {
            packageNames.add("");
        }

        // default recorder
        if (AppSettings.getInstance().getAppDefault(7).isEmpty() || !StringUtils.isAppInstalled(context, AppSettings.getInstance().getAppDefault(7))) {
            intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            infos.clear();
            infos.addAll(packageManager.queryIntentActivities(intent, 0));
            if (infos.size() > 0) {
                packageNames.add(infos.get(0).activityInfo.packageName);
            } else {
                packageNames.add("");
            }
        } else {
            packageNames.add(AppSettings.getInstance().getAppDefault(7));
        }

        // default videos
        packageNames.add("com.google.android.youtube");

        // default mail
        if (AppSettings.getInstance().getAppDefault(8).isEmpty() || !StringUtils.isAppInstalled(context, AppSettings.getInstance().getAppDefault(8))) {
            intent = new Intent(Intent.ACTION_SENDTO);
            // SENDTO with a mailto: URI limits the matches to email clients. The address, subject
            // and body extras play no part in matching.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, "someone@mail.example");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            intent.putExtra(Intent.EXTRA_TEXT, "I'm email body.");
            infos.clear();
            infos.addAll(packageManager.queryIntentActivities(intent, 0));
            if (infos.size() > 0) {
                packageNames.add(infos.get(0).activityInfo.packageName);
            } else {
                packageNames.add("");
            }
        } else {
            packageNames.add(AppSettings.getInstance().getAppDefault(8));
        }

        // b612
        packageNames.add("com.linecorp.b612.android");

        // behance
        packageNames.add("com.behance.behance");

        // camera 360
        packageNames.add("vStudio.Android.Camera360");

        // google drive
        packageNames.add("com.google.android.apps.docs");

        // facebook
        packageNames.add("com.facebook.katana");

        // firefox
        packageNames.add("org.mozilla.firefox");

        // google keyboard
        packageNames.add("com.google.android.inputmethod.latin");

        // lazada
        packageNames.add("com.lazada.android");

        // google play book
        packageNames.add("com.google.android.apps.books");

        // google calc
        packageNames.add("com.google.android.calculator");

        // google calendar
        packageNames.add("com.google.android.calendar");

        // google docs
        packageNames.add("com.google.android.apps.docs.editors.docs");

        // google duo
        packageNames.add("com.google.android.apps.tachyon");

        // google keep
        packageNames.add("com.google.android.keep");

        // google movies
        packageNames.add("com.google.android.videos");

        // google music
        packageNames.add("com.google.android.music");

        // google newsstand
        packageNames.add("com.google.android.apps.magazines");

        // google pdf
        packageNames.add("com.google.android.apps.pdfviewer");

        // Like its neighbours, this entry is added whether or not the package is installed; only
        // its position in the list identifies it.
        packageNames.add("com.google.android.ims");

        // google photo editor
        packageNames.add("com.niksoftware.snapseed");

        // google sheets
        packageNames.add("com.google.android.apps.docs.editors.sheets");

        // google translate
        packageNames.add("com.google.android.apps.translate");

        // google wallpaper
        packageNames.add("com.google.android.apps.wallpaper");

        // youtube kids
        packageNames.add("com.google.android.apps.youtube.kids");

        // gmail
        packageNames.add("com.google.android.gm");

        // google photos
        packageNames.add("com.google.android.apps.photos");

        // grab
        packageNames.add("com.grabtaxi.passenger");

        // instagram
        packageNames.add("com.instagram.android");

        // line
        packageNames.add("jp.naver.line.android");

        // zalo
        packageNames.add("com.zing.zalo");

        // messenger
        packageNames.add("com.facebook.orca");

        // ms excel
        packageNames.add("com.microsoft.office.excel");

        // ms onenote
        packageNames.add("com.microsoft.office.onenote");

        // ms outlook
        packageNames.add("com.microsoft.office.outlook");

        // ms powerpoint
        packageNames.add("com.microsoft.office.powerpoint");

        // ms word
        packageNames.add("com.microsoft.office.word");

        // ms sky drive
        packageNames.add("com.microsoft.skydrive");

        // pinterest
        packageNames.add("com.pinterest");

        // shopee
        packageNames.add("com.shopee.vn");

        // skype
        packageNames.add("com.skype.raider");

        // snapchat
        packageNames.add("com.snapchat.android");

        // twitter
        packageNames.add("com.twitter.android");

        // uber
        packageNames.add("com.ubercab");

        // viber
        packageNames.add("com.viber.voip");

        // wechat
        packageNames.add("com.tencent.mm");

        // whatsapp
        packageNames.add("com.whatsapp");

        // xbox smart glass
        packageNames.add("com.microsoft.xboxone.smartglass");

        // google play game
        packageNames.add("com.google.android.play.games");

        // dropbox
        packageNames.add("com.dropbox.android");

        // garena
        packageNames.add("com.garena.gaslite");

        // talk
        packageNames.add("com.google.android.talk");

        // health
        packageNames.add("com.sec.android.app.shealth");

        // uc browser
        packageNames.add("com.UCMobile.intl");

        // zing mp3
        packageNames.add("com.zing.mp3");
    }

    public enum LaunchLocation {
        Dock, Desktop, SlideMenu, Folder
    }

    public enum AppIconState {
        InFolder, Visible, Gone, Delete
    }

    /**
     * Any exception from the platform lookup is logged and turned into an empty string, so index 2
     * is still filled. On a normal return, the platform's value is passed through unchanged.
     */
    public static String getDefaultSmsPackage(Context context) {
        try {
            return Telephony.Sms.getDefaultSmsPackage(context);
        } catch (Exception e) {
            Logger.error("get default packageName sms: " + e.getMessage());
            return "";
        }
    }
}
