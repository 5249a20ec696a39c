/*
 * Stand-in for ViewBinderHelper (com.chauthai.swipereveallayout, not served): keeps the state of
 * the SwipeRevealLayout rows of a list by the id each row is bound with, so a recycled row view
 * gets the closed / locked state of the item it now shows. Written from VideoFolderAdapter's calls.
 */
package com.chauthai.swipereveallayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {
    private final Map<String, SwipeRevealLayout> layouts = Collections.synchronizedMap(new HashMap<String, SwipeRevealLayout>());
    private final Set<String> lockedIds = Collections.synchronizedSet(new HashSet<String>());
    private boolean openOnlyOne = false;

    /** With true, opening one row closes the others. */
    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    /** Binds the row view to the item id and gives it the item's locked state. */
    public void bind(SwipeRevealLayout swipeLayout, String id) {
        // A recycled view leaves the id it was bound to before.
        layouts.values().remove(swipeLayout);
        layouts.put(id, swipeLayout);
        // The library restores a row's saved open state; here every bound row starts closed.
        swipeLayout.close(false);
        swipeLayout.setLockDrag(lockedIds.contains(id));
    }

    public void closeLayout(String id) {
        SwipeRevealLayout layout = layouts.get(id);
        if (layout != null) {
            layout.close(true);
        }
    }

    public void lockSwipe(String... ids) {
        setLockSwipe(true, ids);
    }

    public void unlockSwipe(String... ids) {
        setLockSwipe(false, ids);
    }

    private void setLockSwipe(boolean lock, String... ids) {
        for (String id : ids) {
            if (lock) {
                lockedIds.add(id);
            } else {
                lockedIds.remove(id);
            }
            SwipeRevealLayout layout = layouts.get(id);
            if (layout != null) {
                layout.setLockDrag(lock);
            }
        }
    }
}
