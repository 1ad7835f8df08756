/*
 * Backs a RecyclerView of locked apps, binding the same icon, name, description and section header
 * as the app list but showing lock state on an ImageView instead of a toggle. Every tap on that
 * image opens a confirmation dialog. Confirming removes the package from AppPreferences, clears
 * MainActivity2's static installedApps and lockedAppsList, and drops the row. The list is shared
 * with the caller until setFilter swaps in a copy.
 */
package aldetra.studio.com.applock.adapter;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetra.studio.applock.fingerprint.R;

import aldetra.studio.com.applock.Custom.FlatButton;
import aldetra.studio.com.applock.activity.MainActivity2;
import aldetra.studio.com.applock.model.AppInfo;
import aldetra.studio.com.applock.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class LockedAppListAdapter extends RecyclerView.Adapter<LockedAppListAdapter.LockedAppViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so removals in RemoveAppDialog change the caller's list until setFilter
     * replaces it with a copy.
     */
    private List<AppInfo> applist;
    AppPreferences prefs;


    public LockedAppListAdapter(List<AppInfo> items, Context ctx) {
        applist = items;
        mContext = ctx;

        prefs = new AppPreferences(mContext);
    }

    /**
     * Inner so that the constructor can use mContext to load a separate StateListAnimator for each
     * card.
     */
    public class LockedAppViewHolder extends RecyclerView.ViewHolder {

        public TextView applicationName, applicationInfo, tvIndex;
        public ImageView icon;
        public ImageView switchView;
        public CardView cardView;

        public LockedAppViewHolder(View itemView) {
            super(itemView);

            applicationName = (TextView) itemView.findViewById(R.id.applicationName);
            applicationInfo = (TextView) itemView.findViewById(R.id.applicationInfo);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            switchView = (ImageView) itemView.findViewById(R.id.switchView);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(mContext, R.animator.rotate);
            cardView.setStateListAnimator(stateListAnimator);

        }

    }

    @Override
    public LockedAppViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.locked_item_list, parent, false);
        LockedAppViewHolder viewHolder = new LockedAppViewHolder(itemView);
        return viewHolder;
    }


    @Override

    public void onBindViewHolder(LockedAppViewHolder holder, final int position) {
        final AppInfo appInfo = applist.get(position);
        holder.icon.setBackgroundDrawable(appInfo.getIcon());
        holder.applicationName.setText(appInfo.getName());

        // Three system packages get a description of what locking them blocks; the rest get
        // generic system or third-party labels.
        if (appInfo.isSystemApp()) {
            if (appInfo.getPackageName().equals("com.android.settings")) {
                holder.applicationInfo.setText("Prevent uninstalling or force stop app");
            } else if (appInfo.getPackageName().equals("com.android.vending")) {
                holder.applicationInfo.setText("Prevent installing or uninstalling app");
            } else if (appInfo.getPackageName().equals("com.android.systemui")) {
                holder.applicationInfo.setText("Prevent watch recent apps");
            } else {
                holder.applicationInfo.setText("System application");
            }
        } else {
            holder.applicationInfo.setText("Third party application");
        }

        // Lock state is shown only through the selected flag; a tap never changes it here, it only
        // opens the dialog.
        holder.switchView.setSelected(appInfo.isLocked());

        // The header shows at position 0 and wherever the index differs from the previous row.
        // Index "1" reads as plain Advance, without the grey note the app list adds.
        if (position != 0 && applist.get(position - 1).getIndex().equals(appInfo.getIndex())) {
            holder.tvIndex.setVisibility(View.GONE);
        } else {
            holder.tvIndex.setVisibility(View.VISIBLE);
            if (appInfo.getIndex().equals("1")) {
                holder.tvIndex.setText("Advance");
            } else {
                holder.tvIndex.setText(appInfo.getIndex());
            }
        }

        // The bind-time position is passed to the dialog, which reads and removes the item at that
        // index.
        holder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoveAppDialog(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return applist.size();
    }

    /**
     * Copies items into a new list, so removals no longer reach the caller's list, then redraws
     * all rows.
     */
    public void setFilter(List<AppInfo> items) {
        applist = new ArrayList<>();
        applist.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Cancelling only dismisses, since the row's image state was never changed and needs no
     * rebinding.
     */
    private void RemoveAppDialog(final int position) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.remove_app_dialog_layout, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);
        FlatButton removeBtn = (FlatButton) dialogView.findViewById(R.id.removeBtn);
        TextView textView = (TextView) dialogView.findViewById(R.id.message);
        if (applist.get(position).getPackageName().equals("com.android.settings")) {
            textView.setText("Unlock Setting will greatly reduce security.We highly recommend locking it");
        } else {
            textView.setText("Do you want to remove APP LOCK SCREEN from " + applist.get(position).getName() + " App ?");
        }
        ImageView cancelBtn = (ImageView) dialogView.findViewById(R.id.cancelBtn);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming clears both static lists in MainActivity2, unlike the app list
                // adapter, which clears only installedApps. It then removes the row and redraws
                // all rows because later positions shift.
                applist.get(position).setLocked(false);
                prefs.removeLockedApp(applist.get(position).getPackageName());
                MainActivity2.installedApps = null;
                MainActivity2.lockedAppsList = null;
                applist.remove(position);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });

    }

}
