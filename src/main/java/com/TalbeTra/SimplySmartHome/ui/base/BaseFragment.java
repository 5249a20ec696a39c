package com.TalbeTra.SimplySmartHome.ui.base;

import android.arch.lifecycle.t;
import android.arch.lifecycle.v;
import android.databinding.ViewDataBinding;
import android.databinding.g;
import android.os.Bundle;
import android.support.v4.app.j;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment.
 *
 * @param <VM> the view model type parameter
 * @param <DB> the DataBinding type parameter
 */
public abstract class BaseFragment<VM extends t, DB extends ViewDataBinding>
        extends j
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
    public void a(Bundle savedInstanceState){
        super.a(savedInstanceState);

        viewModel = v.a(this).a(getViewModelClass());
    }

    @Override
    public View a(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState){
        // The layout is inflated without attaching to container, because the caller attaches the
        // returned view.
        binding =
                g.a(inflater, getLayoutId(), container, false);

        return binding.e();
    }

    protected abstract int getLayoutId();

    protected abstract Class<VM> getViewModelClass();
}
