package app.settings;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;

import com.ralrefen.openlauncher.model.Item;

// The drag in progress: the platform drag carries a DragPayload as local state, the dragged item is kept here
public class DragDataReader {
    // the dragged item (both names are read by the drop targets); null when no drag is running
    public static Item payload;
    public static Item dragItem;

    public static void startDrag(View view, Item item, DragPayload.LaunchType type, View.DragShadowBuilder shadow) {
        payload = item;
        dragItem = item;
        ClipData data = ClipData.newPlainText("item", String.valueOf(item.getId()));
        view.startDragAndDrop(data, shadow != null ? shadow : new View.DragShadowBuilder(view), new DragPayload(type), 0);
    }

    // the item of one of our drags, null for anything else dropped on the launcher
    public static Object readItem(DragEvent event) {
        return event.getLocalState() instanceof DragPayload ? dragItem : null;
    }

    public static Object peekItem() {
        return dragItem;
    }

    public static void endDrag() {
        payload = null;
        dragItem = null;
    }
}
