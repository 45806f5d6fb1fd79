/*
 * Pairs a display name with the page transformer that produces the effect, so desktop pager
 * effects can be listed by name and applied through the transformer; both are fixed when it is
 * built.
 */
package transition;

import androidx.viewpager.widget.ViewPager;

// a named page-transition effect of the desktop pager
public class TransitionEffect {
    private final String name;
    private final ViewPager.PageTransformer transformer;

    public TransitionEffect(String name, ViewPager.PageTransformer transformer) {
        this.name = name;
        this.transformer = transformer;
    }

    public String getName() {
        return name;
    }

    public ViewPager.PageTransformer getTransformer() {
        return transformer;
    }
}
