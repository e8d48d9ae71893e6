/*
 * Copies each checkbox change in a multi-choice dialog into the shared checkedItems array, which
 * needs one slot per listed item.
 */
package quatero;

import android.content.DialogInterface;

final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener{
    final boolean [] checkedItems;

    MultiChoiceListener(boolean[] checkedItems) {
        this.checkedItems = checkedItems;
    }

    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checkedItems[which] = isChecked;
    }
}
