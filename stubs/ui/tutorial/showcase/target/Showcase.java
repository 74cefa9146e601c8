// Stand-in for the showcase tutorial library's target (ui.tutorial.showcase.target), which no registry
// serves: a view to highlight, its shape, and the title and text told beside it.
package ui.tutorial.showcase.target;

import android.app.Activity;
import android.view.View;

import ui.tutorial.showcase.shape.Shape;

/**
 * Holds a target view, its highlight shape, a title and text; the builder defaults both texts to
 * empty and leaves view and shape null.
 */
public class Showcase {
    public final View target;
    public final Shape shape;
    public final CharSequence title;
    public final CharSequence content;

    private Showcase(View target, Shape shape, CharSequence title, CharSequence content) {
        this.target = target;
        this.shape = shape;
        this.title = title;
        this.content = content;
    }

    public static class ShowcaseBuilder {
        private View target;
        private Shape shape;
        private CharSequence title = "";
        private CharSequence content = "";

        public ShowcaseBuilder(Activity activity) {
        }

        public ShowcaseBuilder setTarget(View target) {
            this.target = target;
            return this;
        }

        public ShowcaseBuilder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public ShowcaseBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public ShowcaseBuilder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Showcase build() {
            return new Showcase(target, shape, title, content);
        }
    }
}
