/*
 * Creates a list tab fragment with its type stored as the "type" argument, which survives fragment
 * re-creation and which OnlineListFragment reads once its activity is created.
 */
package common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.theme.fragment.OnlineListFragment;

public class TabFragmentFactory {
    /** The online list of type: 101 themes, 102 icons. */
    public static Fragment newInstance(int type) {
        Fragment fragment = new OnlineListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }
}
