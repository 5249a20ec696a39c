/*
 * Backs a RecyclerView of recorded videos shown as swipe-reveal rows. Each row's swipe state is
 * kept by a ViewBinderHelper keyed by the item's key, and only one row can be open at a time. A
 * row tap either toggles the item's selection, in selection mode, or goes to the item-click
 * callback; the delete and lock buttons pass the item to the delete and share callbacks. VideoItem
 * holds one recording's key, name, timestamp in seconds, duration and url, and mirrors its
 * selected flag into an ObservableBoolean that the row layout reads.
 */
package com.TalbeTra.SimplySmartHome.ui.cameraviews.videofolder;

import android.databinding.ObservableBoolean;

import com.TalbeTra.SimplySmartHome.databinding.ListItemSwipeRevealBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseRecyclerAdapter;
import com.TalbeTra.SimplySmartHome.ui.base.BindingViewHolder;
import com.TalbeTra.SimplySmartHome.ui.base.Callbacks.ValueCallback;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class VideoFolderAdapter extends BaseRecyclerAdapter<VideoFolderAdapter.VideoItem, ListItemSwipeRevealBinding> {

    /**
     * Each callback stays null until a setter assigns it, so every handler checks for null before
     * calling it.
     */
    private ValueCallback<VideoItem> itemClickListener;
    private ValueCallback<VideoItem> shareListener;
    private ValueCallback<VideoItem> deleteListener;
    private ValueCallback<VideoItem> itemLongClickListener;

    private boolean selectionMode = false;
    /**
     * Holds exactly the items whose selected flag was turned on through toggleSelection;
     * setSelectionMode(false) empties it.
     */
    private List<VideoItem> selectedItems = new ArrayList<>();

    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public VideoFolderAdapter() {
        viewBinderHelper.setOpenOnlyOne(true); // Set all view holders to be only open one at a time
    }

    /**
     * Swipe layouts are closed and locked, or unlocked, only when the mode actually changes, so
     * repeated calls with the same value do no swipe work.
     */
    public void setSelectionMode(boolean selectionMode) {
        if (this.selectionMode != selectionMode) { // Only update if there is a change
            for (VideoItem item : getItems()) {
                if (selectionMode) {
                    viewBinderHelper.closeLayout(item.key);
                    viewBinderHelper.lockSwipe(new String[]{item.key});
                } else {
                    viewBinderHelper.unlockSwipe(item.key);
                }
            }
        }
        // Runs on every call with false, even when already out of selection mode, so any leftover
        // selection is always cleared.
        if (!selectionMode) {
            for (VideoItem item : selectedItems) {
                item.setSelected(false);
            }
            selectedItems.clear();
        }

        this.selectionMode = selectionMode;
    }

    /**
     * The flag is flipped first and then read back to decide whether to add or remove; removal
     * matches by identity, since VideoItem does not override equals.
     */
    private void toggleSelection(VideoItem item){
        item.setSelected(!item.isSelected());
        if (item.isSelected()){
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
    }

    /**
     * Returns the internal list itself, so its contents change as the user selects items or leaves
     * selection mode.
     */
    public List<VideoItem> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<ListItemSwipeRevealBinding> holder, int position) {
        final VideoItem item = getItem(holder.getAdapterPosition());
        // Binding by key lets the helper restore each row's open or closed state when a holder is
        // recycled for another item.
        viewBinderHelper.bind(holder.getBinding().swipeRevealLayout, item.key);
        // The listeners capture the item found for this holder, so taps act on that item rather
        // than on a position.
        holder.getBinding().itemHolder.setOnClickListener(v -> {
            if (selectionMode) {
                toggleSelection(item);
            } else if (itemClickListener != null) {
                itemClickListener.accept(item);
            }
        });
        holder.getBinding().itemHolder.setOnLongClickListener(v -> {
            if (itemLongClickListener != null) {
                itemLongClickListener.accept(item);
            }
            // Returning true consumes the long press, so the plain click handler does not also
            // fire.
            return true;
        });
        holder.getBinding().deleteButton.setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.accept(item);
            }
        });
        holder.getBinding().lockButton.setOnClickListener(v -> {
            if (shareListener != null){
                shareListener.accept(item);
            }
        });
        // Passing the observable lets the row redraw its selection as soon as setSelected changes
        // it, without a rebind.
        holder.getBinding().setItem(item.selectedState);
        holder.getBinding().dateText.setText(getItem(position).getTimeText());
        holder.getBinding().durationText.setText(getItem(position).durationText);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the key's hash so they stay tied to the same video when the list is
        // replaced; the fragment turns on stable ids to use them.
        return getItem(position).key.hashCode();
    }

    void setItemClickListener(ValueCallback<VideoItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    void setDeleteListener(ValueCallback<VideoItem> deleteListener) {
        this.deleteListener = deleteListener;
    }

    public static class VideoItem implements Comparable {
        private String key;
        private long timestamp;
        private String durationText;
        private final String name;
        ObservableBoolean selectedState = new ObservableBoolean(false);
        private boolean selected;
        long durationMillis;
        private String url;

        /**
         * Orders items by ascending timestamp.
         */
        @Override
        public int compareTo(Object o) {
            return compareByTimestamp((VideoItem) o);
        }

        public VideoItem(String key, String name, long timestamp, long duration, String url) {
            this.name = name;
            // The duration argument is in seconds; it is kept here in milliseconds and also
            // formatted as text.
            this.durationMillis = 1000L * duration;
            this.key = key;
            this.durationText = formatDuration(duration);
            this.timestamp = timestamp;
            this.url = url;
        }
        public String getName(){
            return name;
        }

        public String getTimeText() {
            String timeText = "UNKNOWN TIME";
            try {
                Calendar calendar;
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(this.timestamp);
                final TimeZone tz = Calendar.getInstance().getTimeZone();
                final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                sdf.setTimeZone(tz);
                // The timestamp is in seconds, so it is multiplied by 1000 for Date; if formatting
                // throws, "UNKNOWN TIME" is returned.
                timeText = sdf.format(new Date(this.timestamp * 1000));
            } catch (Exception exception) {
            }
            return timeText;
        }

        public String getDurationText(){
            return durationText;
        }

        public long getTimestamp(){
            return timestamp;
        }
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            this.selectedState.set(selected);
        }

        public String getUrl() {
            return url;
        }

        /**
         * For example, 3725 seconds gives 5 seconds, 62 % 60 = 2 minutes and 1 hour, so
         * "01:02:05"; hours wrap at 24, so 90000 seconds gives "01:00:00".
         */
        private String formatDuration(long duration){
            long seconds = duration % 60;
            long minutes = (duration / 60) % 60;
            long hours = ((duration / 60) / 60) % 24;
            StringBuilder formatString = new StringBuilder();
            formatString.append(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
            return formatString.toString();
        }

        /**
         * Negative when this item is older, positive when newer, zero for equal timestamps.
         */
        public int compareByTimestamp(VideoItem video) {
            return (int) (this.getTimestamp() - video.getTimestamp());
        }
    }
}
