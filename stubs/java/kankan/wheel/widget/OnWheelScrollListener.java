// Stand-in for the kankan wheel widget's OnWheelScrollListener, written from this app's calls; not the library's code.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
