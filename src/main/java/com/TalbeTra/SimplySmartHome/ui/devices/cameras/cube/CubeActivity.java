package com.TalbeTra.SimplySmartHome.ui.devices.cameras.cube;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.ui.devices.cameras.securitycamera.SecurityCameraActivity;

/**
 * Hosts the cube camera screens, as SecurityCameraActivity hosts the security camera's, in the
 * R.id.container of activity_cube.
 */
public class CubeActivity extends SecurityCameraActivity {

    @Override
    protected int getLayoutId() {
        // Only the layout differs; activity_cube must hold R.id.container for showFragment.
        return R.layout.activity_cube;
    }
}
