/*
 * Shows a progress layout as a fragment that BaseActivity adds to its container and later removes
 * by TAG. BaseFragment creates the ProgressViewModel and inflates fragment_progress through the
 * two abstract overrides here. The attach and detach overrides only call super.
 */
package com.TalbeTra.SimplySmartHome.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.SimpleRelativeLayoutBinding;

/**
 * Progress fragment.
 */
public class ProgressFragment
        extends BaseFragment<ProgressViewModel, SimpleRelativeLayoutBinding>
{

    /**
     * showProgressFragment adds the fragment under this tag and hideProgressFragment looks it up
     * by the same string.
     */
    public static final String TAG = ProgressFragment.class.getSimpleName() + ".TAG";

    public static ProgressFragment newInstance(){
        return new ProgressFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        getArguments();
    }

    @Override
    protected Class<ProgressViewModel> getViewModelClass()
    {
        return ProgressViewModel.class;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_progress;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
