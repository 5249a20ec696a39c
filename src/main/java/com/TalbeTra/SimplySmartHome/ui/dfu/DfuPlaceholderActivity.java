package com.TalbeTra.SimplySmartHome.ui.dfu;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity with no UI of its own; it closes itself as soon as it is created.
 */
public class DfuPlaceholderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing to show, so we finish right away
        finish();
    }
}
