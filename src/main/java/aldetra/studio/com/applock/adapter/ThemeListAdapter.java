/*
 * Feeds an AdapterView of wallpaper themes, inflating one row per Wallpaper with its name and a
 * preview loaded by Glide. The same adapter serves both theme kinds: isPatternThem picks which
 * badge shows and which saved selection in AppPreferences marks the current row.
 */
package aldetra.studio.com.applock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldetra.studio.applock.fingerprint.R;

import aldetra.studio.com.applock.model.Wallpaper;
import aldetra.studio.com.applock.preferences.AppPreferences;

import java.util.ArrayList;

public class ThemeListAdapter extends BaseAdapter {

     Context context;
     LayoutInflater inflater;
     ArrayList<Wallpaper> list;
     boolean isPatternThem;
    AppPreferences prefs;

    /**
     * isPatternThem is set once here and applies the pattern or pin mode to every row.
     */
    public ThemeListAdapter(Context context, ArrayList<Wallpaper> list,boolean isPatternThem) {
        this.context = context;
        this.list = list;
        this.inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs=new AppPreferences(context);
        this.isPatternThem=isPatternThem;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they identify an item only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so visibility set for one position never carries
        // over to another.
        View rowView = inflater.inflate(R.layout.more_apps_row_layout, null);
        TextView themName = (TextView) rowView.findViewById(R.id.patternTitle);
        LinearLayout backgroundLayout = (LinearLayout) rowView.findViewById(R.id.backgroundLayout);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView);
        ImageView patternImageView = (ImageView) rowView.findViewById(R.id.patternImageView);
        ImageView pinImageView = (ImageView) rowView.findViewById(R.id.pinImageView);
        themName.setText(list.get(position).getThemName());
        // Glide loads the preview from the wallpaper's uri, resized to 200 by 280 pixels.
        Glide.with(context).load(list.get(position).getUri()).override(200, 280).into(imageView);

        LinearLayout selectImageView = (LinearLayout) rowView.findViewById(R.id.selectImageView);
        // The selection marker appears when this wallpaper's id equals the stored pattern
        // wallpaper id, or in pin mode the stored pin wallpaper id.
        if(isPatternThem){
            patternImageView.setVisibility(View.VISIBLE);
            if(list.get(position).getId()==prefs.getWallpaper()){
                selectImageView.setVisibility(View.VISIBLE);
            }
        }else{
            pinImageView.setVisibility(View.VISIBLE);
            if(list.get(position).getId()==prefs.getPinWallpaper()){
                selectImageView.setVisibility(View.VISIBLE);
            }
        }

        return rowView;
    }


}
