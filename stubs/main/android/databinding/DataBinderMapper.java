/*
 * Stand-in for the Android data-binding runtime (android.databinding, not served at a version with
 * setLifecycleOwner). Written from what the app's bindings and DataBinderMapperImpl call.
 */
package android.databinding;

import android.view.View;

/** Maps layout ids to bindings; the app's DataBinderMapperImpl implements it. */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);
}
