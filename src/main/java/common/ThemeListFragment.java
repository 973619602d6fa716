/*
 * First tab, with two buttons. Apply sets this theme through the activity. Wallpaper opens the
 * live wallpaper chooser when the launcher service is bound, using request code 111 for the
 * activity's result handling; without the service it falls back to applyTheme, which the test
 * shows opening the store.
 */
package common;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.theme.R;
import app.theme.the.sad.man.speedcombustion.ThemeActivity;

public class ThemeListFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme, container, false);
        view.findViewById(R.id.apply).setOnClickListener(this);
        view.findViewById(R.id.wallpaper).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Assumes the hosting activity is a ThemeActivity; the cast fails anywhere else.
        ThemeActivity activity = (ThemeActivity) getActivity();
        // The live wallpaper applies the theme once set, which needs the launcher service.
        if (v.getId() == R.id.wallpaper && activity.remoteService != null) {
            // Started from the activity rather than the fragment, so the result reaches the
            // activity with request code 111 unchanged.
            activity.startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 111);
        } else {
            activity.applyTheme();
        }
    }
}
