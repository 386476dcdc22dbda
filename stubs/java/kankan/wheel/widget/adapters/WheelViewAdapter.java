// Stand-in for the kankan wheel widget's WheelViewAdapter, written from this app's calls; not the library's code.
package kankan.wheel.widget.adapters;

/** Items of a wheel: how many, and the text of each. */
public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
