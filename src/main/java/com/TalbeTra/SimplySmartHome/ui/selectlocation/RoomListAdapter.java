/*
 * Binds room names to button tiles and adds a trailing "+ Create Own" tile; a tap passes the
 * tile's text to the listener.
 */
package com.TalbeTra.SimplySmartHome.ui.selectlocation;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.TalbeTra.SimplySmartHome.R;

import java.util.ArrayList;

public class RoomListAdapter extends RecyclerView.Adapter {

    private ArrayList<String> rooms;
    private ArrayList<String> items;
    private LocationListFragment.OnRoomSelectedListener listener;

    /**
     * items and rooms refer to the same list, so the add puts "+ Create Own" at its end and it
     * shows as the last tile; with three room names, getItemCount returns 4 and position 3 is the
     * create entry.
     */
    public RoomListAdapter(ArrayList<String> rooms, LocationListFragment.OnRoomSelectedListener listener) {
        this.rooms = rooms;
        this.items = rooms;
        this.items.add("+ Create Own");

        this.listener = listener;
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_select_location, parent, false);
        return new RoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Final so the click listener captures this position's text; the listener is checked for
        // null at click time, not at bind time.
        final String room = items.get(position);
        ((RoomViewHolder) holder).nameButton.setText(room);
        ((RoomViewHolder) holder).nameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener) {
                    listener.onRoomSelected(room);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the button once per view, so binding does not search the layout again.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {

        public Button nameButton;

        public RoomViewHolder(View itemView) {
            super(itemView);
            nameButton = (Button) itemView.findViewById(R.id.listitem_select_location_button_locationName);
        }
    }
}
