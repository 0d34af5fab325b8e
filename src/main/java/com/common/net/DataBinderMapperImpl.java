/*
 * Data binding mapper that maps no layouts of its own. It hands the work to the base adapters
 * mapper through collectDependencies. Its layout and BR tables are empty apart from id 0, which
 * maps to "_all". Both getDataBinder overloads return null once the tag check passes.
 */
package com.common.net;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Empty, so get returns 0 for any layout id and neither tag check can throw.
     */
    private static final SparseIntArray tagRequired = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The only dependency is the base adapters mapper, which the data binding library also
        // consults for bindings.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (tagRequired.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
        // An unknown tag gives 0, the same result as a null tag. The map is empty, so every tag
        // gives 0.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns early, before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        int tagRequiredVal = tagRequired.get(layoutId);

        if (tagRequiredVal > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }

        return null;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Returns "_all" for id 0 and null for any other id.
        return BrIdHolder.brIdNames.get(id);
    }

    /**
     * Each holder's static table is built only when the holder class is first used.
     */
    private static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    private static class BrIdHolder {
        static final SparseArray<String> brIdNames = new SparseArray<>(1);

        static {
            brIdNames.put(0, "_all");
        }
    }

}
