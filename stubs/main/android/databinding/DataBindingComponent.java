/*
 * Stand-in for the Android data-binding runtime (android.databinding, not served at a version with
 * setLifecycleOwner). Written from what the app's bindings and DataBinderMapperImpl call.
 */
package android.databinding;

/** Holds the binding adapters of a binding; the app declares none, so it has no members. */
public interface DataBindingComponent {
}
