package com.TalbeTra.SimplySmartHome.ui.base;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.ViewDataBinding;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment.
 *
 * @param <VM> the view model type parameter
 * @param <DB> the DataBinding type parameter
 */
public abstract class BaseFragment<VM extends ViewModel, DB extends ViewDataBinding>
        extends Fragment
{

    /**
     * View model managed by this fragment.
     */
    protected VM viewModel;

    /**
     * Data binding managed by this fragment.
     */
    protected DB binding;

    /**
     * The view model is set here and the binding later in the view creation call, so viewModel is
     * available before binding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(getViewModelClass());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState){
        // The layout is inflated without attaching to container, because the caller attaches the
        // returned view.
        binding =
                DataBindingUtil.inflate(inflater, getLayoutId(), container, false);

        return binding.getRoot();
    }

    protected abstract int getLayoutId();

    protected abstract Class<VM> getViewModelClass();
}
