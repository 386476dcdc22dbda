/*
 * A generic list adapter that keeps the shown items in mObjects and, once a filter pass has run,
 * the full unfiltered list in mOriginalValues. Mutators lock mLock and change both lists so that
 * filtered-out items are kept, and none of them calls notifyDataSetChanged. Rows are built by
 * inflating the layout resource, asking the XFactory for an XHolder, injecting its fields with
 * xUtils ViewUtils and storing it as the view tag. getView then calls the holder's init with the
 * item and its position. Filtering runs XFilter.contains over a snapshot of the full list and
 * publishes the matches as the new shown list.
 */
package com.ralvoro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * 写listview不要在重，新与ArrayAdapter
 */

public class XAdapter<T> extends BaseAdapter implements Filterable {
    /**
     * This is the list rows are read from; publishResults replaces this reference with a fresh
     * list.
     */
    private ArrayList<T> mObjects = new ArrayList<T>();
    private int mResource;
    private LayoutInflater mInflater;
    private final Object mLock = new Object();
    /**
     * Stays null until the first filter pass copies mObjects into it. From then on it holds the
     * full list, and mObjects holds the filtered view.
     */
    private ArrayList<T> mOriginalValues;
    private Filter mFilter;
    private XFactory<T> mXFactory;

    public XAdapter(Context context, int mResource) {
        this.mResource = mResource;
        mInflater = (LayoutInflater) LayoutInflater.from(context);
    }

    public XAdapter(Context context, int mResource, XFactory<T> mXFactory) {
        this.mResource = mResource;
        this.mXFactory = mXFactory;
        mInflater = (LayoutInflater) LayoutInflater.from(context);
    }

    /**
     * Adds the specified object at the end of the array.
     *
     * @param object The object to add at the end of the array.
     */
    public void add(T object) {
        // The full list is updated only once it exists, because before the first filter pass
        // mObjects is the only list.
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.add(object);
            }

            if (null != object)
                mObjects.add(object);
        }
    }

    public void addAll(Collection<? extends T> collection) {
        synchronized (mLock) {
            if (mOriginalValues != null && null != collection) {
                mOriginalValues.addAll(collection);
            }

            if (null != collection)
                mObjects.addAll(collection);
        }
    }

    public void addAll(T... items) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                Collections.addAll(mOriginalValues, items);
            }

            Collections.addAll(mObjects, items);
        }
    }

    /**
     * Remove all elements from the list.
     */
    public void clear() {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
            }

            mObjects.clear();
        }
    }

    /**
     * Returns true if the specified object is in the adapter
     */
    public boolean contains(T object) {
        // Looks in the full list when there is one, so an item hidden by the current filter still
        // counts as contained.
        synchronized (mLock) {
            if (mOriginalValues != null) {
                return mOriginalValues.contains(object);
            }

            return mObjects.contains(object);
        }
    }

    @SuppressWarnings("unchecked")
    private View createView(ViewGroup parent) {
        // Needs an XFactory, given in the constructor or via setFactory, before the first row is
        // built. The holder becomes the view tag so that recycled views reuse it.
        View view = mInflater.inflate(mResource, parent, false);
        XHolder<T> xHolder = mXFactory.getTag(view);
        ViewUtils.inject(xHolder, view);
        view.setTag(xHolder);
        return view;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    public XFactory<T> getFactory() {
        return mXFactory;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new XSimpleFilter();
        }
        return mFilter;
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    public ArrayList<T> getOriginalValues() {
        // Returns the live full list, or the shown list before any filter pass, not a copy, so
        // changes made to it bypass mLock.
        return mOriginalValues == null ? mObjects : mOriginalValues;
    }

    public ArrayList<T> getValues() {
        // A copy, so callers can change it without touching the adapter.
        return new ArrayList<T>(mObjects);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only fresh rows are inflated. A recycled convertView already carries the holder set by
        // createView, and initView rebinds that holder to the item at the new position.
        if (convertView == null) {
            convertView = createView(parent);
        }
        initView(position, convertView);
        return convertView;
    }

    @SuppressWarnings("unchecked")
    private void initView(int position, View view) {
        XHolder<T> holder = (XHolder<T>) view.getTag();
        holder.init(getItem(position), position);
    }

    public class XSimpleFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Filter runs this method off the main thread. The first pass snapshots the shown list
            // as the full list, so every later pass filters from all items.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<T>(mObjects);
                }
            }

            ArrayList<T> values;
            synchronized (mLock) {
                // Copying under the lock lets the loop below run without holding it while mutators
                // change the full list.
                values = new ArrayList<T>(mOriginalValues);
            }
            final int count = values.size();
            final ArrayList<T> newValues = new ArrayList<T>();
            XFilter<T> xFilter = getXFilter();
            for (int i = 0; i < count; i++) {
                final T value = values.get(i);
                // With the default XFilter, a full list ["apple", "banana"] and the prefix "an"
                // keep only "banana", and a null prefix keeps every item.
                if (xFilter.contains(value, prefix)) {
                    newValues.add(value);
                }
            }

            results.values = newValues;
            results.count = newValues.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. When nothing matches, the adapter reports itself
            // invalidated instead of changed.
            mObjects = (ArrayList<T>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    public void insert(T object, int index) {
        synchronized (mLock) {
            // index is a visible position: in the full list the item goes before the one shown
            // there, or at the end.
            if (mOriginalValues != null) {
                // For a full list [a, b, c] shown as [a, c], insert(x, 1) finds c at index 2 in
                // the full list, giving full [a, b, x, c] and shown [a, x, c].
                mOriginalValues.add(index < mObjects.size() ? mOriginalValues.indexOf(mObjects.get(index)) : mOriginalValues.size(), object);
            }

            mObjects.add(index, object);
        }
    }

    public void remove(T object) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                // Removes the first equal element from each list.
                mOriginalValues.remove(object);
            }

            mObjects.remove(object);
        }
    }

    public void set(T object, int index) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                // The old item is looked up by equality in the full list, and if it is absent
                // there, only the shown list changes.
                int originalIndex = mOriginalValues.indexOf(mObjects.get(index));
                if (originalIndex >= 0) {
                    mOriginalValues.set(originalIndex, object);
                }
            }

            mObjects.set(index, object);
        }
    }

    /**
     * @param mXFactory the mXFactory to set
     */
    public void setFactory(XFactory<T> mXFactory) {
        this.mXFactory = mXFactory;
    }

    public void sort(Comparator<? super T> comparator) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                // Both lists are sorted with the same comparator, so a later filter pass keeps
                // this order.
                Collections.sort(mOriginalValues, comparator);
            }

            Collections.sort(mObjects, comparator);
        }
    }

    public interface XFactory<T> {
        XHolder<T> getTag(View v);
    }

    /**
     * 过滤器
     *
     * @param <T>
     */
    public interface XFilter<T> {
        public boolean contains(T object, CharSequence prefix);
    }

    /**
     * 显示界面的初始化
     *
     * @param <T>
     */
    public interface XHolder<T> {
        public void init(T t, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one layout resource, so there is a single view type.
        return 0;
    }

    public XFilter<T> getXFilter() {
        if (xFilter == null) {
            xFilter = new XFilter<T>() {
                @Override
                public boolean contains(T object, CharSequence prefix) {
                    // The match is a case-sensitive substring test on toString(), so items need a
                    // toString() that contains the searchable text.
                    return prefix == null || object.toString().contains(prefix);
                }
            };
        }
        return xFilter;
    }

    /**
     * @param xFilter the xFilter to set
     */
    public void setXFilter(XFilter<T> xFilter) {
        this.xFilter = xFilter;
    }

    private XFilter<T> xFilter;
}
