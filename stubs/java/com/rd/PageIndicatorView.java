// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview, not served): a row of dots, one per page, the
// selected one filled with the selected colour. setViewPager follows the pager's adapter count and selected page.
// Colours can come from the library's attributes piv_selectedColor / piv_unselectedColor when the app's resources
// declare them.
package com.rd;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float padding;
    private final int selectedColor;
    private final int unselectedColor;
    private int count = 3;
    private int selection = 0;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelection(position);
        }
    };
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setCount(adapter.getCount());
        }
    };

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius and gap are fixed here at 6 dp and 8 dp, and only the two colour attributes are
        // read, while the library also reads piv_radius, piv_padding, piv_count and piv_viewPager,
        // so a layout that sets those or binds its pager by attribute gets neither here.
        radius = 6 * density;
        padding = 8 * density;
        selectedColor = attrColor(attrs, "piv_selectedColor", 0xFFFFFFFF);
        unselectedColor = attrColor(attrs, "piv_unselectedColor", 0x33FFFFFF);
    }

    private int attrColor(AttributeSet attrs, String name, int defaultColor) {
        int attrId = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (attrs == null || attrId == 0) return defaultColor;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[]{attrId});
        int color = typedArray.getColor(0, defaultColor);
        typedArray.recycle();
        return color;
    }

    // Follows one pager at a time: a second call first lets go of the previous pager and adapter.
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(pageChangeListener);
        if (adapter != null) adapter.unregisterDataSetObserver(dataSetObserver);
        this.viewPager = viewPager;
        adapter = viewPager.getAdapter();
        viewPager.addOnPageChangeListener(pageChangeListener);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            setCount(adapter.getCount());
        }
        setSelection(viewPager.getCurrentItem());
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * padding) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentWidth = count * 2 * radius + Math.max(0, count - 1) * padding;
        float x = (getWidth() - contentWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? selectedColor : unselectedColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + padding;
        }
    }
}
