/*
 * A header view that inflates a layout with the time, the date and a media-player card, styles it
 * from the icon pack theme and app settings, and drives the media session that
 * NotificationServiceCustom.myService exposes. Callers push state in through postMediaUpdate and
 * postPlaybackUpdate, which queue the work on the view's UI thread: updateMediaState rebuilds the
 * whole card, while updatePlaybackProgress only moves the volume and position bars. Each transport
 * button sends a transport-control command at once and posts a matching media key event 400 ms
 * later on a shared Handler. It also sets skipUpdate, so a full refresh that arrives first cancels
 * those pending key events. Media-session errors are swallowed or logged, never rethrown.
 */
package com.ralrefen.openlauncher.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.res.ResourcesCompat;

import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.LauncherUtils;

import app.util.Logger;
import app.util.StringUtils;

/**
 * Has only the (Context, AttributeSet) constructor, so it is built by layout inflation; all setup
 * happens in that constructor.
 */
public class NHeader extends RelativeLayout {
    /**
     * Root of the media-player card; updateMediaState toggles it between VISIBLE and GONE, and a
     * tap on it opens the app that owns the session.
     */
    @BindView(R.id.cl_all)
    ConstraintLayout clAll;
    @BindView(R.id.sb_volume)
    SeekBar sbVolume;
    @BindView(R.id.sb_position)
    SeekBar sbPosition;
    @BindView(R.id.tv_time)
    TextViewExt tvTime;
    @BindView(R.id.tv_date)
    TextViewExt tvDate;
    @BindView(R.id.tv_duration)
    TextViewExt tvDuration;
    @BindView(R.id.tv_position)
    TextViewExt tvPosition;
    @BindView(R.id.iv_thumbnail)
    ImageView ivThumbnail;
    @BindView(R.id.tv_label)
    TextViewExt tvLabel;
    @BindView(R.id.tv_artist)
    TextViewExt tvArtist;
    @BindView(R.id.iv_volume_up)
    ImageView ivVolumeUp;
    @BindView(R.id.iv_volume_down)
    ImageView ivVolumeDown;
    @BindView(R.id.iv_prev)
    ImageView ivPrev;
    @BindView(R.id.iv_play_pause)
    ImageView ivPlayPause;
    @BindView(R.id.iv_next)
    ImageView ivNext;
    @BindView(R.id.theme_bg)
    ThemeBackground themeBg;
    /**
     * Public so other code can reach the lock icon; its LinearLayout gravity is replaced from the
     * theme when a custom icon pack is active.
     */
    @BindView(R.id.iv_lock)
    public ImageView ivLock;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    /**
     * Spacer whose height becomes the media background's paddingTop, but only for a custom icon
     * pack with a positive value; otherwise its height is left as inflated.
     */
    @BindView(R.id.theme_padding_top)
    View themePaddingTop;

    /**
     * Set by the prev, play/pause and next taps; the next updateMediaState that runs while the
     * view is attached clears it and drops the delayed key events still queued on handler.
     */
    private boolean skipUpdate = false;
    /**
     * No-arg Handler, so it is tied to the looper of the thread that builds the view; it only
     * carries the 400 ms delayed media key dispatches.
     */
    private Handler handler = new Handler();

    /**
     * Inflates, binds, wires listeners and applies theming in one pass, so the view is usable
     * right after inflation.
     */
    public NHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        // Inflated with a null root, so the layout's own root params are ignored; the explicit
        // MATCH_PARENT/WRAP_CONTENT params passed to addView apply instead.
        @SuppressLint("InflateParams")
        View layout = RelativeLayout.inflate(getContext(), R.layout.notification_header, null);
        this.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ButterKnife.bind(this, layout);
        setupListeners();
        applyDarkTheme();
        tvTime.setTextColor(IconPackManager.get().themeConfig.notification.getHeader_text_color());
        tvDate.setTextColor(IconPackManager.get().themeConfig.notification.getHeader_text_color());
        tvTime.setTypeFaceInt(IconPackManager.get().themeConfig.notification.header_time_typeface);
        tvDate.setTypeFaceInt(IconPackManager.get().themeConfig.notification.header_date_typeface);
        // Custom theme overrides; the casts assume the lock, time and date views sit inside a
        // LinearLayout and would throw ClassCastException otherwise.
        if (IconPackManager.get().customIconPack()) {
            ((LinearLayout.LayoutParams) ivLock.getLayoutParams()).gravity = IconPackManager.get().themeConfig.notification.getHeader_lock_gravity();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTime.getLayoutParams();
            params.gravity = IconPackManager.get().themeConfig.notification.getHeader_time_gravity();
            // The theme gives margins in dp; dpToPx turns them into pixels before they go into the
            // layout params.
            params.topMargin = StringUtils.dpToPx(getContext(), IconPackManager.get().themeConfig.notification.header_time_margin_top);
            tvTime.setLayoutParams(params);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) tvDate.getLayoutParams();
            params1.gravity = IconPackManager.get().themeConfig.notification.getHeader_date_gravity();
            params1.topMargin = StringUtils.dpToPx(getContext(), IconPackManager.get().themeConfig.notification.header_date_margin_top);
            tvDate.setLayoutParams(params1);


            tvDuration.setTextColor(IconPackManager.get().themeConfig.notification.getMp_time_text_color());
            tvPosition.setTextColor(IconPackManager.get().themeConfig.notification.getMp_time_text_color());
            // Assumes the position bar's progress drawable is a layer list: layer 0 is tinted as
            // the track background, layer 1 as the filled progress, with SRC_IN keeping each
            // layer's shape.
            LayerDrawable progressDrawablePos = (LayerDrawable) sbPosition.getProgressDrawable();
            progressDrawablePos.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_background_color(), PorterDuff.Mode.SRC_IN);
            progressDrawablePos.getDrawable(1).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_progress_color(), PorterDuff.Mode.SRC_IN);
            // Only the first layer of the thumb gets the theme thumb color.
            LayerDrawable d = (LayerDrawable) sbPosition.getThumb();
            d.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_thumb_color(), PorterDuff.Mode.SRC_IN);

            // Same track, progress and thumb tinting as the position bar, so both bars match.
            LayerDrawable progressDrawableVol = (LayerDrawable) sbVolume.getProgressDrawable();
            progressDrawableVol.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_background_color(), PorterDuff.Mode.SRC_IN);
            progressDrawableVol.getDrawable(1).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_progress_color(), PorterDuff.Mode.SRC_IN);
            LayerDrawable d2 = (LayerDrawable) sbVolume.getThumb();
            d2.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_thumb_color(), PorterDuff.Mode.SRC_IN);

            // Volume icons are forced to full opacity under a custom theme, whatever alpha the
            // layout gave them.
            ivVolumeUp.setAlpha(1f);
            ivVolumeDown.setAlpha(1f);

            // Style 0 keeps the built-in icons and tints them with one theme color; any other
            // style replaces each icon with the theme's own drawable for that resource.
            if (IconPackManager.get().themeConfig.notification.mp_icon_style == 0) {
                ivPrev.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                ivPlayPause.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                ivNext.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());

                ivVolumeDown.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                ivVolumeUp.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
            } else {
                ivPrev.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_prev));
                // Starts with the pause icon; updateMediaState later swaps in play or pause
                // according to the real playback state.
                ivPlayPause.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_pause));
                ivNext.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_next));

                ivVolumeDown.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_volume_down));
                ivVolumeUp.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_volume_up));
            }
        }

        // Runs after applyDarkTheme, so these settings colors are the ones left on the title and
        // artist text in every mode.
        tvLabel.setTextColor(AppSettings.getInstance().getNotificationTitleColor());
        tvArtist.setTextColor(AppSettings.getInstance().getNotificationMsgColor());

        // The close icon follows the title icon style: 0 tints the default drawable, any other
        // value uses the theme's delete drawable.
        if (IconPackManager.get().themeConfig.notification.title_icon_style == 0) {
            ivClose.setColorFilter(IconPackManager.get().themeConfig.notification.getTitle_icon_color());
        } else {
            ivClose.setImageDrawable(IconPackManager.get().themeConfig.notification.getTitleIcDelete(R.drawable.notification_ic_delete));
        }
    }

    /**
     * Full refresh. An inactive state, or no service or controller, hides the card. Otherwise it
     * fills volume, play state, artwork, texts and position from the current MediaController. Null
     * metadata resets the card to placeholders, hides it and stops the service timer. An exception
     * anywhere ends the refresh silently, so views may be left partly updated.
     */
    private void updateMediaState(boolean active) {
        // getHandler() is non-null only while the view is attached, so pending key dispatches are
        // cancelled only for an attached view; removeCallbacksAndMessages(null) drops every queued
        // dispatch, not just the last one.
        if (getHandler() != null && skipUpdate) {
            skipUpdate = false;
            handler.removeCallbacksAndMessages(null);
        }
        try {
            if (active) {
                clAll.setVisibility(VISIBLE);

                if (IconPackManager.get().customIconPack()
                        && IconPackManager.get().themeConfig.notification.getBackground_mp() != null
                        && IconPackManager.get().themeConfig.notification.getBackground_mp().paddingTop > 0) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) themePaddingTop.getLayoutParams();
                    params.height = IconPackManager.get().themeConfig.notification.getBackground_mp().paddingTop;
                    themePaddingTop.setLayoutParams(params);
                }

                // The media background is set from the theme even when no custom icon pack is
                // active.
                themeBg.setBg(IconPackManager.get().themeConfig.notification.getBackground_mp());

                if (NotificationServiceCustom.myService != null && NotificationServiceCustom.myService.getMediaController() != null) {
                    MediaController mediaController = NotificationServiceCustom.myService.getMediaController();
                    // Max and current volume come from the session's PlaybackInfo, which can
                    // differ from the local music stream volume.
                    sbVolume.setMax(mediaController.getPlaybackInfo().getMaxVolume());
                    sbVolume.setProgress(mediaController.getPlaybackInfo().getCurrentVolume());

                    // A playing state shows the pause icon; a paused, stopped or null state shows
                    // the play icon.
                    if (mediaController.getPlaybackState() != null && mediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                        ivPlayPause.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_pause));
                    } else {
                        ivPlayPause.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_play));
                    }

                    MediaMetadata meta = mediaController.getMetadata();
                    // No metadata means no track: the placeholder art and strings are restored,
                    // both position values are zeroed and the card is hidden.
                    if (meta == null) {
                        ivThumbnail.setImageResource(R.drawable.notification_mp_ic_song);
                        tvLabel.setText(R.string.lock_screen_nmp_no_song);
                        tvArtist.setText(R.string.lock_screen_nmp_no_singer);
                        sbPosition.setMax(0);
                        sbPosition.setProgress(0);
                        clAll.setVisibility(GONE);

                        if (NotificationServiceCustom.myService != null)
                            NotificationServiceCustom.myService.stopTimer();
                    } else {
                        // Artwork is searched in order: ART, ALBUM_ART and DISPLAY_ICON bitmaps,
                        // then the matching URIs in the same order; a recycled bitmap counts as
                        // missing.
                        Bitmap bitmap = meta.getBitmap(MediaMetadata.METADATA_KEY_ART);
                        if (bitmap == null || bitmap.isRecycled()) {
                            bitmap = meta.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                        }

                        if (bitmap == null || bitmap.isRecycled()) {
                            bitmap = meta.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
                        }

                        if (bitmap == null || bitmap.isRecycled()) {
                            // Opening or decoding the URI can fail, for example on a permission
                            // error or a bad URI; the exception is dropped, bitmap stays null and
                            // the placeholder icon is shown.
                            try {
                                String uri = meta.getString(MediaMetadata.METADATA_KEY_ART_URI);
                                if (TextUtils.isEmpty(uri)) {
                                    uri = meta.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
                                }
                                if (TextUtils.isEmpty(uri)) {
                                    uri = meta.getString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI);
                                }
                                if (!TextUtils.isEmpty(uri)) {
                                    Uri uri1 = Uri.parse(uri);
                                    bitmap = BitmapFactory.decodeStream(getContext().getContentResolver().openInputStream(uri1));
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        if (bitmap == null || bitmap.isRecycled()) {
                            ivThumbnail.setImageResource(R.drawable.notification_mp_ic_song);
                        } else {
                            // Glide rounds the corners by 12 dp and sets the result when it is
                            // ready; onLoadCleared does nothing, so the previous artwork stays
                            // until a new one arrives.
                            Glide.with(getContext())
                                    .load(bitmap)
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(StringUtils.dpToPx(getContext(), 12))))
                                    .into(new CustomTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            ivThumbnail.setImageDrawable(resource);
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }
                                    });
                        }

                        // The title falls back from TITLE to DISPLAY_TITLE and then to an empty
                        // string, so it is never null.
                        String title = meta.getString(MediaMetadata.METADATA_KEY_TITLE);
                        if (title == null) {
                            title = meta.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
                        }
                        if (title == null) {
                            title = "";
                        }

                        String singer = meta.getString(MediaMetadata.METADATA_KEY_ARTIST);
                        if (singer == null) {
                            singer = meta.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
                        }
                        if (singer == null) {
                            singer = "";
                        }

                        // Subtitle rule: artist "A" with album "B" gives "A - B"; an empty artist
                        // with album "B" gives "B"; an empty album leaves just "A"; both empty
                        // give "".
                        String album = meta.getString(MediaMetadata.METADATA_KEY_ALBUM);
                        if (album == null) {
                            album = "";
                        }
                        if (TextUtils.isEmpty(singer)) {
                            singer = album;
                        } else if (!TextUtils.isEmpty(album)) {
                            singer = singer + " - " + album;
                        }

                        // Both texts are rewritten only when either one differs from what is
                        // shown, so an unchanged track leaves the text views untouched.
                        if (!title.equals(tvLabel.getText().toString()) || !singer.equals(tvArtist.getText().toString())) {
                            tvLabel.setText(title);
                            tvArtist.setText(singer);
                        }

                        // Both bars work in whole seconds; milliseconds are divided by 1000 and
                        // truncated, for example a duration of 215800 ms gives max 215 and a
                        // position of 61999 ms gives progress 61. A missing duration reads as 0.
                        sbPosition.setMax((int) (meta.getLong(MediaMetadata.METADATA_KEY_DURATION) / 1000));
                        sbPosition.setProgress((int) (mediaController.getPlaybackState().getPosition() / 1000));
                        tvPosition.setText(StringUtils.formatDuration((int) (mediaController.getPlaybackState().getPosition() / 1000)));
                        tvDuration.setText(StringUtils.formatDuration((int) (meta.getLong(MediaMetadata.METADATA_KEY_DURATION) / 1000)));
                    }
                } else {
                    // Active, but no service or controller is available, so there is nothing to
                    // show.
                    clAll.setVisibility(GONE);
                }
            } else {
                clAll.setVisibility(GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Light tick that moves only the current volume, the position text and the position bar; max
     * values, artwork and texts stay as the last full refresh left them. A missing service or
     * controller throws inside the try, so the call does nothing.
     */
    private void updatePlaybackProgress() {
        try {
            MediaController mediaController = NotificationServiceCustom.myService.getMediaController();
            sbVolume.setProgress(mediaController.getPlaybackInfo().getCurrentVolume());
            tvPosition.setText(StringUtils.formatDuration((int) (mediaController.getPlaybackState().getPosition() / 1000)));
            sbPosition.setProgress((int) (mediaController.getPlaybackState().getPosition() / 1000));
        } catch (Exception ignored) {
        }
    }

    /**
     * Acts only in dark mode without a custom icon pack, so it never overrides theme colors; it
     * does not restore light colors when dark mode is off.
     */
    public void applyDarkTheme() {
        if (AppSettings.getInstance().isDarkMode() && !IconPackManager.get().customIconPack()) {
            tvLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            tvArtist.setTextColor(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));

            ivClose.setImageResource(R.drawable.ic_baseline_close_24_white);

            tvDuration.setTextColor(ContextCompat.getColor(getContext(), R.color.Dark_TextColorHint));
            tvPosition.setTextColor(ContextCompat.getColor(getContext(), R.color.Dark_TextColorHint));
            ivPrev.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            ivPlayPause.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            ivNext.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            // The seek bar drawables are replaced with dark variants rather than tinted, so the
            // custom-theme LayerDrawable casts never meet these.
            sbPosition.setProgressDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.mp_seekbar_style_dark, null));
            sbPosition.setThumb(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.mp_seekbar_time_thumb_dark, null));

            sbVolume.setProgressDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.mp_seekbar_style_dark, null));
            ivVolumeDown.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            ivVolumeUp.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
        }
    }

    /**
     * Needs the bound views, which is why initLayout calls it after ButterKnife.bind. Every
     * controller lookup goes through NotificationServiceCustom.myService at tap time, so a missing
     * service shows up as an exception that each handler catches.
     */
    public void setupListeners() {
        clAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Collapses the notification center first, if it exists, then launches the app
                    // that owns the media session, found by its package name; any failure is
                    // logged.
                    if (OverlayService.overlayService != null && OverlayService.overlayService.notificationCenter != null) {
                        OverlayService.overlayService.notificationCenter.setExpanded(false);
                    }
                    LauncherUtils.startApp(getContext(), AppManager.getInstance(getContext()).findAppByPackage(NotificationServiceCustom.myService.getMediaController().getPackageName()));
                } catch (Exception e) {
                    Logger.logException("cl mp", e);
                }
            }
        });

        // Close tries every way of stopping in turn: the service closes its controller, then the
        // session gets stop() plus STOP and CLOSE key events, then the same keys go through
        // AudioManager. Each step has its own try, so one failure does not skip the rest.
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (NotificationServiceCustom.myService != null)
                        NotificationServiceCustom.myService.closeMpController();
                } catch (Exception e) {
                    Logger.logMessage("ivClose nHeader");
                }

                try {
                    NotificationServiceCustom.myService.getMediaController().getTransportControls().stop();

                    NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
                    NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_CLOSE));
                } catch (Exception ignored) {
                }

                try {
                    AudioManager meng = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    meng.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
                    meng.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_CLOSE));
                } catch (Exception ignored) {
                }

                // One second later the service is asked to register its callback again; this goes
                // on the view's own queue, not on handler, so updateMediaState never cancels it.
                NHeader.this.postDelayed(() -> {
                    try {
                        if (NotificationServiceCustom.myService != null)
                            NotificationServiceCustom.myService.registerCallbackAgain();
                    } catch (Exception ignored) {

                    }
                }, 1000);
            }
        });

        ivPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends skipToPrevious now and a MEDIA_PREVIOUS key event 400 ms later, unless a
                // full refresh runs first and clears the queue.
                try {
                    NotificationServiceCustom.myService.getMediaController().getTransportControls().skipToPrevious();
                    skipUpdate = true;
                    handler.postDelayed(() -> dispatchPrevKey(), 400);
                } catch (Exception ignored) {
                }
            }

            // The controller is looked up again when the delayed event fires, so it goes to
            // whichever session is current at that moment.
            private void dispatchPrevKey() {
                NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            }
        });

        ivPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice comes from the state at tap time; a null playback state throws and is
                // logged, and nothing is sent.
                try {
                    MediaController mediaController = NotificationServiceCustom.myService.getMediaController();
                    if (mediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                        mediaController.getTransportControls().pause();
                        skipUpdate = true;

                        // The controller captured at tap time is passed in, so the delayed key
                        // goes to the same session even if the active session changes in the 400
                        // ms.
                        handler.postDelayed(() -> dispatchPauseKey(mediaController), 400);
                    } else {
                        mediaController.getTransportControls().play();
                        skipUpdate = true;

                        handler.postDelayed(() -> dispatchPlayKey(mediaController), 400);
                    }
                } catch (Exception e) {
                    Logger.logException("play pause notification mp controller", e);
                }
            }

            private void dispatchPauseKey(MediaController mediaController) {
                mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
            }

            private void dispatchPlayKey(MediaController mediaController) {
                mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
            }
        });

        ivNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same two-step pattern as previous: skipToNext now, MEDIA_NEXT key event
                    // after 400 ms unless cancelled by a refresh.
                    NotificationServiceCustom.myService.getMediaController().getTransportControls().skipToNext();
                    skipUpdate = true;
                    handler.postDelayed(() -> dispatchNextKey(), 400);
                } catch (Exception ignored) {
                }
            }

            private void dispatchNextKey() {
                NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
            }
        });

        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the volume; the setProgress calls made by the update
                // methods have fromUser false and do not loop back here.
                if (fromUser)
                    try {
                        if (NotificationServiceCustom.myService.getMediaController() != null) {
                            // Flags 0 changes the session volume without showing the system volume
                            // UI; with no controller the local music stream is set instead, using
                            // the same index range.
                            NotificationServiceCustom.myService.getMediaController().setVolumeTo(sbVolume.getProgress(), 0);
                        } else {
                            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                            if (am != null) {
                                am.setStreamVolume(AudioManager.STREAM_MUSIC, sbVolume.getProgress(), 0);
                            }
                        }
                    } catch (Exception e) {
                        Logger.logException("notification adapter mp controlẻ sb volume", e);
                    }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sbPosition.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each user change seeks at once, so dragging sends a seek per step; the bar's
                // seconds are turned into milliseconds, for example progress 95 seeks to 95000 ms.
                try {
                    if (fromUser && (NotificationServiceCustom.myService.getMediaController() != null)) {
                        NotificationServiceCustom.myService.getMediaController().getTransportControls().seekTo(progress * 1000);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Shows the given strings as they are; formatting is left to the caller.
     */
    public void setTimeAndDate(String time, String day) {
        tvTime.setText(time);
        tvDate.setText(day);
    }

    /**
     * Can be called from any thread; post runs the refresh later on the view's UI thread.
     */
    public void postMediaUpdate(boolean active) {
        post(() -> updateMediaState(active));
    }


    /**
     * Same posting as postMediaUpdate, for the cheaper progress-only refresh.
     */
    public void postPlaybackUpdate() {
        post(this::updatePlaybackProgress);
    }
}
