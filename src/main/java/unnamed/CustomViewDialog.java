/*
 * Wraps AlertDialog behind a fluent builder. Builder collects the title, the layout, whether to
 * wrap it in a scroll view, the button text and the callback, and build creates the dialog without
 * showing it. The positive button reports back with this wrapper, so a callback can read fields of
 * the custom view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with a title, a custom view and one positive button, over androidx AlertDialog. The
 * custom view is inflated in build(), so its views can be found before show().
 */
public class CustomViewDialog {

    public interface ButtonCallback {
        void onClick(CustomViewDialog dialog, DialogButton which);
    }

    private final AlertDialog alertDialog;
    /**
     * Holds the inflated layout itself, never the ScrollView around it, so findViewById searches
     * the layout directly.
     */
    private final View customView;

    private CustomViewDialog(Builder builder) {
        // Inflated with no parent, so the root's layout parameters are dropped. customView must be
        // called on the builder before build.
        View view = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        customView = view;
        if (builder.wrapInScroll) {
            ScrollView scrollView = new ScrollView(builder.context);
            scrollView.addView(view);
            view = scrollView;
        }
        alertDialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setView(view)
                .setPositiveButton(builder.positiveText, (dialog, which) -> {
                    if (builder.onPositive != null) {
                        builder.onPositive.onClick(this, DialogButton.POSITIVE);
                    }
                })
                .create();
    }

    public View getActionButton(DialogButton which) {
        // AlertDialog creates its buttons when it is shown, so this returns null before show().
        return alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
    }

    public View findViewById(int id) {
        return customView.findViewById(id);
    }

    public void show() {
        alertDialog.show();
    }

    public static class Builder {
        private final Context context;
        private String title, positiveText;
        private int layoutRes;
        private boolean wrapInScroll;
        /**
         * May stay null, and the button then only closes the dialog.
         */
        private ButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScroll) {
            this.layoutRes = layoutRes;
            this.wrapInScroll = wrapInScroll;
            return this;
        }

        public Builder positiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder onPositive(ButtonCallback onPositive) {
            this.onPositive = onPositive;
            return this;
        }

        public CustomViewDialog build() {
            return new CustomViewDialog(this);
        }
    }
}
