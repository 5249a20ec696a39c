package com.TalbeTra.SimplySmartHome.ui.base;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.ViewDataBinding;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;

/**
 * Base activity.
 *
 * @param <VM> the view model type parameter
 * @param <DB> the DataBinding type parameter
 */
public abstract class BaseActivity<VM extends ViewModel, DB extends ViewDataBinding>
        extends android.support.v7.app.AppCompatActivity
{

    /**
     * View model managed by this activity.
     */
    protected VM viewModel;

    /**
     * Data binding managed by this activity.
     */
    protected DB binding;

    /**
     * Subclasses read viewModel and binding after calling super.onCreate, so both are set before
     * it returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The view model class comes from the subclass, so each activity supplies its own type.
        viewModel = ViewModelProviders.of(this).get(getViewModelClass());
        binding = DataBindingUtil.setContentView(this, getLayoutId());
    }

    /**
     * Any permission result, granted or denied, is reported to ApplicationData; request codes are
     * not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        ApplicationData.getInstance().onPermissionsChanged();
    }

    /**
     * Adds a new ProgressFragment to R.id.container on each call, so repeated calls stack more
     * than one.
     */
    public void showProgressFragment()
    {
        getSupportFragmentManager().beginTransaction().add(R.id.container, ProgressFragment.newInstance(), ProgressFragment.TAG).commit();
    }

    /**
     * Removes the ProgressFragment that showProgressFragment added, if one is shown.
     */
    public void hideProgressFragment()
    {
        Fragment progress = getSupportFragmentManager().findFragmentByTag(ProgressFragment.TAG);
        if (progress != null) {
            getSupportFragmentManager().beginTransaction().remove(progress).commit();
        }
    }

    protected abstract Class<VM> getViewModelClass();

    protected abstract int getLayoutId();
}
