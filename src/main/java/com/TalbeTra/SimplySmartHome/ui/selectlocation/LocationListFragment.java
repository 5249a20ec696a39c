/*
 * Shows room names as a two-column grid of buttons and reports the tapped one to the host
 * activity. newInstance stores a location type in the arguments, and onCreate reads it back.
 * onCreateView then picks the string-array resource for that type and hands the names to a
 * RoomListAdapter together with the listener. onAttach sets that listener from the host context,
 * and the Fragment lifecycle runs it before onCreateView, so the adapter receives a non-null
 * listener.
 */
package com.TalbeTra.SimplySmartHome.ui.selectlocation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.model.LocationType;

import java.util.ArrayList;
import java.util.Arrays;

public class LocationListFragment extends Fragment{

    /**
     * Also used by SelectLocationActivity as the tag when it shows the name dialog.
     */
    public static final String TAG = LocationListFragment.class.getSimpleName() + ".TAG";

    private OnRoomSelectedListener listener;

    /**
     * Stays UNKNOWN when no arguments are set; onCreate replaces it with the value from the
     * arguments bundle.
     */
    private LocationType locationType = LocationType.UNKNOWN;

    private RoomListAdapter adapter = null;
    private RecyclerView recyclerView = null;
    private ArrayList<String> roomNames = null;

    /**
     * The framework needs an empty public constructor to re-create the fragment, so the location
     * type travels in the arguments set by newInstance.
     */
    public LocationListFragment(){
    }

    /**
     * Stores the type under "location_type", the key onCreate reads back; arguments are kept when
     * the fragment is re-created.
     */
    public static LocationListFragment newInstance(LocationType locationType){
        LocationListFragment fragment = new LocationListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("location_type", locationType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            // The enum was stored as a Serializable, so it must be cast back.
            locationType = (LocationType) getArguments().getSerializable("location_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_location, container, false);
        setupRecyclerView(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the callback, or attaching fails at once; setupRecyclerView
        // passes this reference to the adapter.
        if (context instanceof OnRoomSelectedListener) {
            listener = (OnRoomSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }



    private void setupRecyclerView(View view){
        // Each handled type maps to one string-array resource. The array is copied into a growable
        // ArrayList because Arrays.asList is fixed-size and the adapter appends an entry to the
        // list.
        switch (locationType){
            case ALL:
                String[] allArray = getResources().getStringArray(R.array.room_name_all);
                roomNames = new ArrayList<>(Arrays.asList(allArray));
                break;
            case CUBE:
                String[] cubeArray = getResources().getStringArray(R.array.room_name_cube);
                roomNames = new ArrayList<>(Arrays.asList(cubeArray));
                break;
            case DOORBELL:
                String[] doorBellArray = getResources().getStringArray(R.array.room_name_doorbell);
                roomNames = new ArrayList<>(Arrays.asList(doorBellArray));
                break;
        }

        adapter = new RoomListAdapter(roomNames, listener);

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_select_location_rv_mainContent);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Receives the tapped tile's text, which is either a resource room name or the literal "+
     * Create Own" entry that the adapter appends.
     */
    public interface OnRoomSelectedListener {
        void onRoomSelected(String name);
    }
}
