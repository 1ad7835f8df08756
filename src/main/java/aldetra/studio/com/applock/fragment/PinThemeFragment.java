/*
 * Shows the wallpapers from WallpaperList in a grid. When one is tapped, it stores that
 * wallpaper's id as the PIN-screen wallpaper in AppPreferences, confirms with a toast and redraws
 * the grid. The false flag passed to ThemeListAdapter is what separates it from the pattern
 * variant, which uses the same layout and list.
 */
package aldetra.studio.com.applock.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldetra.studio.applock.fingerprint.R;

import java.util.ArrayList;

import aldetra.studio.com.applock.model.Wallpaper;
import aldetra.studio.com.applock.adapter.ThemeListAdapter;
import aldetra.studio.com.applock.preferences.AppPreferences;
import aldetra.studio.com.applock.util.AppUtils;
import aldetra.studio.com.applock.util.WallpaperList;

public class PinThemeFragment extends Fragment {
    ArrayList<Wallpaper> themList;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.them_fragment, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);

        themList = new WallpaperList(getActivity()).getWallpapersList();
        // The adapter is final so the click listener below can refresh it.
        final ThemeListAdapter adapter = new ThemeListAdapter(getActivity(), themList, false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes themList, the same list the adapter was built from, so each
                // cell maps to its own wallpaper.
                if (themList != null) {
                    AppPreferences appPreferences = new AppPreferences(getActivity());
                    appPreferences.setPinWallpaper(themList.get(position).getId());
                    AppUtils.Toast(getActivity(), "Pin them change");
                    // Redraws the grid after the stored choice changes.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        return view;
    }
}
