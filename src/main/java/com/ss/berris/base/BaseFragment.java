package com.ss.berris.base;

import android.widget.TextView;

import com.ss.common.base.BaseThemeFragment;

import com.ss.a2is.termux.R;
import com.ss.berris.impl.AppPreferences;

import indi.shinado.piping.account.UserInfo;
import indi.shinado.piping.account.UserManager;
import indi.shinado.piping.config.InternalConfigs;

/**
 * A screen of the points store: the user's points, settings and account, and the host's back press. On
 * each resume a signed-in user's cloud points are handed to onPointsUpdated.
 */
public class BaseFragment extends BaseThemeFragment {

    public boolean isDismissed() {
        return isDestroyed();
    }

    /**
     * Each call makes a new object from getContext(), which is null while the fragment is
     * detached.
     */
    public AppPreferences appPrefs() {
        return new AppPreferences(getContext());
    }

    public InternalConfigs settings() {
        return new InternalConfigs(getContext());
    }

    public int points() {
        return appPrefs().getPoints();
    }

    /** Shows the points in the screen's points view. */
    public void showPoints(int points) {
        // There is no view before onCreateView or after onDestroyView; the points are then not
        // shown.
        if (getView() == null) return;
        TextView view = getView().findViewById(R.id.agent_points_tv);
        if (view != null) view.setText(String.valueOf(points));
    }

    public UserManager userManager() {
        return new UserManager(getContext());
    }

    public UserInfo currentUser() {
        return userManager().getUser();
    }

    /** True when the screen took the back press itself. */
    public boolean onBackPressedHandled() {
        return false;
    }

    /**
     * Subclasses may override this to react to the points; the default only shows them.
     */
    public void onPointsUpdated(UserInfo user) {
        showPoints(user.getPoints(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no signed-in user, nothing is updated on resume.
        UserInfo user = currentUser();
        if (user != null) onPointsUpdated(user);
    }
}
