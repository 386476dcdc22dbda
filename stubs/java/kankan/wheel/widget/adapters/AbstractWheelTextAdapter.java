// Stand-in for the kankan wheel widget's AbstractWheelTextAdapter, written from this app's calls; not the library's code.
package kankan.wheel.widget.adapters;

import android.content.Context;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected final Context context;
    /** Layout of an item; the stand-in wheel draws the item texts itself. */
    protected final int itemResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResourceId = itemResource;
    }
}
