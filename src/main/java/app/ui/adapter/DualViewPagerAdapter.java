/*
 * Pages between two fixed demo views built once in the constructor. instantiateItem attaches the
 * first view for position 0 and the second for any other position, and destroyItem detaches
 * whichever view it is given. Because the views themselves serve as page keys, isViewFromObject is
 * a plain identity check. The getters expose the same instances, so callers can reach a page's
 * view whether or not it is currently attached.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ralrefen.openlauncher.widget.TransformerDemo0View;
import com.ralrefen.openlauncher.widget.TransformerDemo1View;

public class DualViewPagerAdapter extends PagerAdapter {
    private TransformerDemo0View firstView;
    private TransformerDemo1View secondView;
    private Context context;
    public DualViewPagerAdapter(Context context) {
        this.context = context;
        firstView = new TransformerDemo0View(context);
        secondView = new TransformerDemo1View(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (position == 0) {
            view = firstView;
        } else {
            view = secondView;
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the two branches in instantiateItem.
        return 2;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are just the position number, giving "0" and "1".
        return "" + position;
    }

    public TransformerDemo0View getFirstView() {
        return firstView;
    }

    public TransformerDemo1View getSecondView() {
        return secondView;
    }
}
