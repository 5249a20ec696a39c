/*
 * Shows a static sensor alignment layout with no logic of its own. newInstance takes no arguments,
 * and onCreateView only inflates the layout without attaching it to the container.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.windowsensor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TalbeTra.SimplySmartHome.R;

public class WindowSensorAlignmentFragment extends Fragment {

    public static WindowSensorAlignmentFragment newInstance() {
        return new WindowSensorAlignmentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sensor_alignment_screen, container, false);
    }
}
