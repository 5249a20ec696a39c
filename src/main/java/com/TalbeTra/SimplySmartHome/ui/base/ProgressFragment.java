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
     * Tag built from the class name, for example "ProgressFragment.TAG".
     */
    public static final String TAG = ProgressFragment.class.getSimpleName() + ".TAG";

    public static ProgressFragment newInstance(){
        return new ProgressFragment();
    }

    @Override
    public void a(View view, Bundle savedInstanceState)
    {
        super.a(view, savedInstanceState);

        l();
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
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void h() {
        super.h();
    }

    /**
     * Activity results are ignored on purpose.
     */
    @Override
    public void a(int requestCode, int resultCode, Intent data) {

    }
}
