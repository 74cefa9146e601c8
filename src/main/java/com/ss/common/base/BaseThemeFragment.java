package com.ss.common.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ss.common.Logger;

/** A screen's fragment: logs under its class name and tells when its view is gone. */
public class BaseThemeFragment extends Fragment {

    /** The host's context; the screens read it while attached, where it is never null. */
    @NonNull
    @Override
    public Context getContext() {
        return super.getContext();
    }

    public void log(String msg) {
        Logger.d(getClass().getSimpleName(), msg);
    }

    public boolean isDestroyed() {
        return getView() == null || getActivity() == null || getActivity().isFinishing();
    }
}
