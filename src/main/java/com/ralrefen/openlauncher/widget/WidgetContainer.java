/*
 * A FrameLayout for a home item: it draws an optional shortened label near its bottom, overlays a
 * delete badge while Home is in edit mode, and runs its own long-press detection from
 * onInterceptTouchEvent. A down event posts a LongPressChecker after the system long-press
 * timeout; up, cancel or a move of 36 px or more removes it. When the checker fires it calls the
 * stored long-click listener, and a true result sets longPressTriggered, so the next intercepted
 * event is consumed. setItem must run before drawing or setPadding, because both read item.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.settings.AppSettings;
import app.settings.DefaultAppList;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.alnolor.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;
import app.util.StringUtils;

public class WidgetContainer extends FrameLayout {
    /**
     * Loaded on first use and then shared by all instances.
     */
    private static Drawable uninstallDarkDrawable;
    private static Drawable uninstallDrawable;
    private View.OnLongClickListener longClickListener;
    /**
     * Set when the checker's long click succeeds; reset by the next intercepted event.
     */
    private boolean longPressTriggered;
    private LongPressChecker longPressChecker;
    private float downX;
    private float downY;
    private Item item;
    private String label = "";
    private Paint textPaint = null;
    /**
     * Time of the last badge tap, used to ignore another delete within 1000 ms.
     */
    private long lastTapTime = 0L;

    public WidgetContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    private void drawLabel(Canvas canvas) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        if (textPaint == null) {
            initPaint();
        }
        Rect rect = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), rect);
        if (rect.width() > 0 && label.length() != 0) {
            // Estimate how many characters overflow the width and ellipsize accordingly
            float widthPerLetter = ((float) rect.width()) / label.length();
            int overflowChars = (int) Math.ceil((((float) label.length()) * widthPerLetter - (float) getWidth()) / widthPerLetter);
            // Centered, but never starting left of 8 px.
            float textX = Math.max(8f, (getWidth() - rect.width()) / 2f);
            // Shortens only when some chars remain after trimming; otherwise the full label is
            // drawn even if it is wider than the view.
            if (rect.width() > getWidth() && label.length() - 3 - overflowChars > 0) {
                try {
                    // The baseline sits ItemView.labelOffset above the bottom edge, then 4 dp
                    // lower.
                    canvas.drawText(label.substring(0, label.length() - 3 - overflowChars) + "...", textX, getHeight() - ItemView.labelOffset + StringUtils.dpToPx(getContext(), 4), textPaint);
                } catch (Exception e) {
                    canvas.drawText(label, textX, getHeight() - ItemView.labelOffset + StringUtils.dpToPx(getContext(), 4), textPaint);
                }
            } else {
                canvas.drawText(label, textX, getHeight() - ItemView.labelOffset + StringUtils.dpToPx(getContext(), 4), textPaint);
            }
        }
    }

    private void initPaint() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; size, color and typeface are read from settings only
        // when the paint is created.
        textPaint = new Paint(1);
        textPaint.setTextSize(AppSettings.getInstance().getHomeTextSize());
        textPaint.setColor(AppSettings.getInstance().getLabelColor());
        textPaint.setTypeface(BaseTypeface.getMedium());
        textPaint.setLetterSpacing(.03f);
        // Goes through the overridden setter, so this default only lands in longClickListener and
        // always returns true.
        setOnLongClickListener(view -> allowLongClick(view));
    }

    private static boolean allowLongClick(View view) {
        return true;
    }

    private boolean notifyLongClick() {
        // With no stored listener, the long click counts as handled.
        return this.longClickListener != null ? this.longClickListener.onLongClick(this) : true;
    }

    private void startLongPress() {
        this.longPressTriggered = false;
        if (this.longPressChecker == null) {
            this.longPressChecker = new LongPressChecker();
        }
	// The attach count is recorded before posting so a checker that fires after a detach and
	// reattach does nothing.
	longPressChecker.recordAttachCount();
	postDelayed(longPressChecker,ViewConfiguration.getLongPressTimeout());
    }

    public void cancelLongPress() {
        // Besides the View state, this also clears the flag and removes any pending checker.
        super.cancelLongPress();
        this.longPressTriggered = false;
        if (this.longPressChecker != null) {
            removeCallbacks(this.longPressChecker);
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Draws the badge over the children only in edit mode. Its side is cellWidth / 2.2, moved
        // up and left by side / 2.4 from the top-left margins; a cell width of 110 gives a 50 px
        // badge at (marginLeft - 20.8, marginTop - 20.8).
        if (!(Home.instance == null || !Home.instance.editMode)) {
            if (uninstallDrawable == null) {
                uninstallDrawable = getContext().getResources().getDrawable(R.drawable.ic_uninstall_new, null);
            }
            if (uninstallDarkDrawable == null) {
                uninstallDarkDrawable = getContext().getResources().getDrawable(R.drawable.ic_uninstall_new_dark, null);
            }
            float cellWidth = AppSettings.getInstance().getCellWidth() / 2.2f;
            canvas.save();
            canvas.translate(Application.getInstance().marginLeft - (cellWidth / 2.4f), Application.getInstance().marginTop - (cellWidth / 2.4f));
            if (AppSettings.getInstance().isDarkMode()) {
                uninstallDarkDrawable.setBounds(0, 0, (int) cellWidth, (int) cellWidth);
                uninstallDarkDrawable.draw(canvas);
            } else {
                uninstallDrawable.setBounds(0, 0, (int) cellWidth, (int) cellWidth);
                uninstallDrawable.draw(canvas);
            }
            canvas.restore();
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Labels are drawn only for desktop items.
        if (item.getItemPosition() == DefaultAppList.LaunchLocation.Desktop) {
            drawLabel(canvas);
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // A tap on the uninstall badge in the top-left corner deletes the item
        if (motionEvent.getAction() == 0 && Home.instance != null && Home.instance.editMode) {
            float cellWidth = AppSettings.getInstance().getCellWidth() / 2.2f;
            if (motionEvent.getX() <= (Application.getInstance().marginLeft - (cellWidth / 2.4f)) + cellWidth && motionEvent.getY() <= (Application.getInstance().marginTop - (cellWidth / 2.4f)) + cellWidth) {
                // Deletes only when the tag is an Item and at least 1000 ms have passed since the
                // last badge tap; the touch is consumed either way.
                if (!(getTag() == null || !(getTag() instanceof Item) || System.currentTimeMillis() - this.lastTapTime < 1000)) {
                    this.lastTapTime = System.currentTimeMillis();
                    Home.instance.deleteItem(this, (Item) getTag());
                }
                return true;
            }
        }
        try{
            // While Home's state is non-zero or the desktop is not idle, every event is
            // intercepted and the pending long press is dropped; if Home.instance or desktop is
            // null, the exception is swallowed and handling goes on.
            if(Home.instance.state!=0||!Home.instance.desktop.isIdle()){
                this.longPressTriggered=false;
                if(this.longPressChecker!=null){
                    removeCallbacks(this.longPressChecker);
		}
                return true;
	    }
        }catch(Exception e){

        }
        // After a long press has fired, the next event is consumed once and the flag reset.
        if (this.longPressTriggered) {
            this.longPressTriggered = false;
            return true;
        }
        // Actions 0 to 3 are DOWN, UP, MOVE and CANCEL.
        switch (motionEvent.getAction()) {
            case 0:
                this.downX = motionEvent.getX();
                this.downY = motionEvent.getY();
                startLongPress();
                break;
            case 1:
                cancelLongPress();
                break;
            case 2:
                // A move of 36 px or more on either axis from the down point cancels the pending
                // long press.
                if (Math.abs(this.downX - motionEvent.getX()) >= 36.0f || Math.abs(this.downY - motionEvent.getY()) >= 36.0f) {
                    cancelLongPress();
                }
                break;
            case 3:
                cancelLongPress();
                break;
        }
        // Publishes the touch position, in this view's coordinates, to Home's static fields.
        Home.touchX = (int) motionEvent.getX();
        Home.touchY = (int) motionEvent.getY();
        // False lets the children keep receiving the event.
        return false;
    }

    public void setItem(Item item) {
        this.item = item;
        this.label = item.getLabel();
        // The arguments are ignored; this only applies the margins.
        setPadding(0, 0, 0, 0);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Pads with the Application margins whatever is passed in; slide-menu items get half the
        // top and bottom margins.
        if (this.item.getItemPosition() == DefaultAppList.LaunchLocation.SlideMenu) {
            super.setPadding(Application.getInstance().marginLeft, Application.getInstance().marginTop / 2, Application.getInstance().marginRight, Application.getInstance().marginBottom / 2);
        } else {
            super.setPadding(Application.getInstance().marginLeft, Application.getInstance().marginTop, Application.getInstance().marginRight, Application.getInstance().marginBottom);
        }
    }

    public void clearState() {
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        // Stored instead of passed to View, so only LongPressChecker calls it, through
        // notifyLongClick.
        this.longClickListener = onLongClickListener;
    }

/**
 * Inner class, so it reads the container's attach count, flag and listener directly.
 */
class LongPressChecker implements Runnable {
    private int attachCount;

    LongPressChecker() {
    }

    public void run() {
        // Fires the listener only while the view has a parent, is in the same window attachment as
        // when posted and has not already triggered; the flag is set only if the listener returns
        // true.
        if (!(getParent() == null || this.attachCount != getWindowAttachCount() || longPressTriggered || !notifyLongClick())) {
            longPressTriggered = true;
        }
	// Desktop and slide menu are notified every time the checker runs, even when the listener did
	// not fire.
	if(Home.instance!=null){
       	    if(Home.instance.desktop!=null)Home.instance.desktop.onChildLongPress();
            if(Home.instance.slideMenuNew!=null)Home.instance.slideMenuNew.cancelPendingLongPress();
        }
    }

    public void recordAttachCount() {
        this.attachCount = getWindowAttachCount();
    }
 }
}
