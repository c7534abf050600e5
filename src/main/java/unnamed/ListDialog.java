/*
 * Builder collects a title, a string-array resource, a preselected index and two callbacks. show
 * then creates and displays the AlertDialog in one step and returns a wrapper that can dismiss it.
 * Both callbacks receive that wrapper.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A single-choice list dialog with one button, over androidx AlertDialog.
 */
public class ListDialog {

    public interface ButtonCallback {
        void onClick(ListDialog dialog, DialogButton which);
    }

    public interface SingleChoiceCallback {
        boolean onSelection(ListDialog dialog, View view, int which, CharSequence text);
    }

    /**
     * Set inside Builder.show before the wrapper is returned, so dismiss works on any wrapper that
     * show returns.
     */
    private AlertDialog alertDialog;

    public void dismiss() {
        alertDialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private CharSequence[] items;
        private ButtonCallback onButton;
        /**
         * -1 leaves no item checked.
         */
        private int selected = -1;
        private SingleChoiceCallback onSelection;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(int arrayRes) {
            // Needs an array resource id. items stays null until this is called.
            items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        public Builder onButton(ButtonCallback onButton) {
            this.onButton = onButton;
            return this;
        }

        public Builder setSingleChoice(int selected, SingleChoiceCallback onSelection) {
            this.selected = selected;
            this.onSelection = onSelection;
            return this;
        }

        public ListDialog show() {
            ListDialog listDialog = new ListDialog();
            // The click handlers read listDialog.alertDialog only when clicked, after this
            // assignment has finished. onSelection's return value is ignored, and a tap on an item
            // does not close the dialog.
            listDialog.alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setSingleChoiceItems(items, selected, (dialog, which) -> onSelection.onSelection(
                            listDialog, listDialog.alertDialog.getListView(), which, items[which]))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> onButton.onClick(listDialog, DialogButton.POSITIVE))
                    .show();
            return listDialog;
        }
    }
}
