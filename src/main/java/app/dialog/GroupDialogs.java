/*
 * Shows a modal rename prompt for a launcher item: an AlertDialog holding a single-line EditText
 * that starts with the current label.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.OnStringSelectedListener;
import com.launcher.launcher2022.R;

public class GroupDialogs {

    // asks for a new label of the item; the listener gets the trimmed, non-empty new name
    public static void showRenameDialog(Item item, Context context, OnStringSelectedListener listener) {
        EditText etName = new EditText(context);
        etName.setSingleLine(true);
        etName.setText(item.getLabel());
        // The whole old label is selected at first, so typing replaces it.
        etName.setSelectAllOnFocus(true);

        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_edit_icon_name)
                .setView(etName)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String name = etName.getText().toString().trim();
                    // A blank entry, or one equal to the current label once trimmed, closes the
                    // dialog with no callback; for example "  Mail " on an item labelled "Mail" is
                    // ignored.
                    if (!TextUtils.isEmpty(name) && !name.equals(item.getLabel())) {
                        listener.onSelected(name);
                    }
                })
                .show();
    }
}
