/*
 * Background for a stacked notification group: it draws the crop three times as layered cards with
 * a tint on each. The back layer is inset by doubleTailMargin on both sides and takes the full
 * height. The middle layer is inset by tailMargin and ends tailHeight above the bottom. The front
 * card is full width and ends doubleTailHeight above the bottom. The four sizes come from
 * dimension resources loaded in initPaint.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.launcher.launcher2022.R;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class BlurViewNotificationGroup extends BlurViewNotification {
    private int tailHeight;
    private int doubleTailHeight;
    private int tailMargin;
    private int doubleTailMargin;

    public BlurViewNotificationGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initPaint() {
        // This runs from the parent constructor, before this class's field initializers, so these
        // four fields must keep no initializers or the loaded values would be reset to zero.
        super.initPaint();
        tailHeight = getResources().getDimensionPixelSize(R.dimen.notification_adapter_group_tai);
        doubleTailHeight = getResources().getDimensionPixelSize(R.dimen.notification_adapter_group_tai_double);
        tailMargin = getResources().getDimensionPixelSize(R.dimen.notification_adapter_group_tai_margin);
        doubleTailMargin = getResources().getDimensionPixelSize(R.dimen.notification_adapter_group_tai_margin_double);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            RoundedBitmapDrawable blurDrawable = RoundedBitmapDrawableFactory.create(getResources(), blurBitmap);
            blurDrawable.setCornerRadius(cornerRadius);
            blurDrawable.setBounds(doubleTailMargin, 0, getWidth() - doubleTailMargin, getHeight());
            blurDrawable.draw(canvas);

            // Each lower layer has its own fixed tint, with darker variants when darkMode is on.
            if (darkMode) paint.setColor(ContextCompat.getColor(getContext(), R.color.black20));
            else paint.setColor(ContextCompat.getColor(getContext(), R.color.white10));
            RectF mBlurOverlayRectInside1 = new RectF(doubleTailMargin, 0, getWidth() - doubleTailMargin, getHeight());
            canvas.drawRoundRect(mBlurOverlayRectInside1, cornerRadius, cornerRadius, paint);

            blurDrawable = RoundedBitmapDrawableFactory.create(getResources(), blurBitmap);
            blurDrawable.setCornerRadius(cornerRadius);
            blurDrawable.setBounds(tailMargin, 0, getWidth() - tailMargin, getHeight() - tailHeight);
            blurDrawable.draw(canvas);

            if (darkMode) paint.setColor(ContextCompat.getColor(getContext(), R.color.black30));
            else paint.setColor(ContextCompat.getColor(getContext(), R.color.white30));
            RectF mBlurOverlayRectInside = new RectF(tailMargin, 0, getWidth() - tailMargin, getHeight() - tailHeight);
            canvas.drawRoundRect(mBlurOverlayRectInside, cornerRadius, cornerRadius, paint);

            blurDrawable = RoundedBitmapDrawableFactory.create(getResources(), blurBitmap);
            blurDrawable.setCornerRadius(cornerRadius);
            blurDrawable.setBounds(0, 0, getWidth(), getHeight() - doubleTailHeight);
            blurDrawable.draw(canvas);

        }

        if (darkMode) paint.setColor(darkColor);
        else paint.setColor(color);

        // The final tint covers only the front card, with the same bounds as the third crop; when
        // there is no crop, only this tint is drawn.
        RectF mBlurRect = new RectF(0, 0, getWidth(), getHeight() - doubleTailHeight);

        canvas.drawRoundRect(mBlurRect, cornerRadius, cornerRadius, paint);

    }
}
