/*
 * Backs a RecyclerView of installed apps with one lock toggle per row, binding each AppInfo's
 * icon, name, description and section header. Turning a toggle on checks the overlay permission
 * and then usage access through AppUtils. Only when both pass is the package added to
 * AppPreferences and the model marked locked. Turning it off removes the package from preferences
 * at once, except for the system Settings package, which goes through a confirmation dialog that
 * can drop its row from the list. The AppInfo list is shared with the caller until setFilter
 * replaces it with a copy.
 */
package aldetra.studio.com.applock.adapter;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aldetra.studio.applock.fingerprint.R;

import aldetra.studio.com.applock.Custom.FlatButton;
import aldetra.studio.com.applock.activity.MainActivity2;
import aldetra.studio.com.applock.model.AppInfo;
import aldetra.studio.com.applock.preferences.AppPreferences;
import aldetra.studio.com.applock.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private Context mContext;
    /**
     * Held by reference from the constructor, so a removal in RemoveAppDialog also changes the
     * caller's list until setFilter swaps in a copy.
     */
    private List<AppInfo> mSuggestionList;
    AppPreferences prefs;


    public AppListAdapter(List<AppInfo> items, Context ctx) {
        mSuggestionList = items;
        mContext = ctx;

        // Each adapter has its own AppPreferences, used to add and remove locked package names as
        // toggles change.
        prefs = new AppPreferences(mContext);
    }

    /**
     * Inner rather than static because the constructor needs the adapter's mContext to load the
     * card animator.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {

        public TextView applicationName, applicationInfo, tvIndex;
        public ImageView icon;
        public ToggleButton switchView;
        public CardView cardView;
        private LinearLayout mParent;

        public AppViewHolder(View itemView) {
            super(itemView);

            applicationName = (TextView) itemView.findViewById(R.id.applicationName);
            applicationInfo = (TextView) itemView.findViewById(R.id.applicationInfo);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            switchView = (ToggleButton) itemView.findViewById(R.id.switchView);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);

            // A new StateListAnimator is loaded for each holder, since one animator instance
            // drives a single view.
            StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(mContext, R.animator.rotate);
            cardView.setStateListAnimator(stateListAnimator);

        }

    }

    @Override
    public AppViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        AppViewHolder viewHolder = new AppViewHolder(itemView);
        return viewHolder;
    }

    @Override

    public void onBindViewHolder(AppViewHolder holder, final int position) {
        final AppInfo appInfo = mSuggestionList.get(position);
        holder.icon.setBackgroundDrawable(appInfo.getIcon());
        holder.applicationName.setText(appInfo.getName());

        // Three system packages get a description of what locking them blocks; other system apps
        // and all non-system apps get generic labels.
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

        // The old listener is cleared first because this holder may be recycled from another row.
        // Without this, setChecked below would fire that row's listener and lock or unlock the
        // wrong app.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setChecked(appInfo.isLocked());
        // selected mirrors checked so that drawables keyed on state_selected show the same lock
        // state.
        holder.switchView.setSelected(appInfo.isLocked());

        // A header shows only at the first row of a run of equal index values. For indices "1",
        // "1", "B" it appears at positions 0 and 2 and is hidden at 1, so equal indexes group only
        // when they sit next to each other.
        if (position != 0 && mSuggestionList.get(position - 1).getIndex().equals(appInfo.getIndex())) {
            holder.tvIndex.setVisibility(View.GONE);
        } else {
            holder.tvIndex.setVisibility(View.VISIBLE);
            // Index "1" is shown as the Advance section with a small grey note instead of the raw
            // value.
            if (appInfo.getIndex().equals("1")) {
                holder.tvIndex.setText(Html.fromHtml("Advance <small><font color='#FF7F8C8D'>(must lock for great security)</font></small>"));
            } else {
                holder.tvIndex.setText(appInfo.getIndex());
            }
        }

        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Overlay permission is checked before usage access. If either is missing, its
                // dialog opens, the model and toggle go back to unlocked, and nothing is written
                // to preferences.
                if (isChecked) {
                    if (!AppUtils.checkDrawOverlayPermission(mContext)) {
                        DrawOverAppPremissionDialog();
                        appInfo.setLocked(false);
                        // setChecked(false) runs while this listener is being called, so
                        // CompoundButton does not call it again and the unlock branch does not run.
                        holder.switchView.setChecked(false);
                    } else if (!AppUtils.isAccessGranted(mContext)) {
                        PermitUsagePremissionDialog();
                        appInfo.setLocked(false);
                        holder.switchView.setChecked(false);
                    } else {
                        // This is the only branch that records a lock, so a package reaches
                        // preferences only after both permissions are granted.
                        prefs.addLockedApp(appInfo.getPackageName());
                        appInfo.setLocked(true);
                    }
                } else {
                    // Unchecking Settings does not unlock at once. RemoveAppDialog asks first, and
                    // the toggle stays off until that dialog is cancelled and the row rebinds.
                    if (mSuggestionList.get(position).getPackageName().equals("com.android.settings")) {
                        RemoveAppDialog(position);
                    } else {
                        // All other apps unlock immediately with no confirmation.
                        appInfo.setLocked(false);
                        prefs.removeLockedApp(appInfo.getPackageName());
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mSuggestionList.size();
    }

    /**
     * Replaces the data with a copy of items, so later removals touch only the copy, then redraws
     * every row.
     */
    public void setFilter(List<AppInfo> items) {
        mSuggestionList = new ArrayList<>();
        mSuggestionList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The dialog is non-cancellable, so only the close icon or the allow button dismisses it.
     */
    private void DrawOverAppPremissionDialog() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.draw_over_app_dialog_layout, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        FlatButton allowBtn = (FlatButton) dialogView.findViewById(R.id.allowBtn);
        ImageView cancelBtn = (ImageView) dialogView.findViewById(R.id.cancelBtn);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        allowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allow starts the usage access settings screen and then the overlay permission
                // screen for this package with request code 1, so the overlay screen is launched
                // last. The cast requires mContext to be an Activity, or it throws
                // ClassCastException.
                mContext.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                Intent App_Permission = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + mContext.getPackageName()));
                ((Activity) mContext).startActivityForResult(App_Permission, 1);
                dialog.dismiss();
            }
        });

    }

    /**
     * Uses the same non-cancellable pattern as the overlay dialog, but its button only opens the
     * usage access settings screen.
     */
    private void PermitUsagePremissionDialog() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.permit_usage_acces_dialog_layout, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        FlatButton permitBtn = (FlatButton) dialogView.findViewById(R.id.permitBtn);
        ImageView cancelBtn = (ImageView) dialogView.findViewById(R.id.cancelBtn);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        permitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                dialog.dismiss();
            }
        });

    }

    /**
     * Unlike the permission dialogs, this one is cancellable, so Back or an outside touch also
     * counts as a cancel.
     */
    private void RemoveAppDialog(final int position) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.remove_app_dialog_layout, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);
        FlatButton removeBtn = (FlatButton) dialogView.findViewById(R.id.removeBtn);
        TextView textView = (TextView) dialogView.findViewById(R.id.message);
        // The message is chosen by package, with a stronger warning for the Settings package.
        if (mSuggestionList.get(position).getPackageName().equals("com.android.settings")) {
            textView.setText("Unlock Setting will greatly reduce security.We highly recommend locking it");
        } else {
            textView.setText("Do you want to remove APP LOCK SCREEN from " + mSuggestionList.get(position).getName() + " App ?");
        }
        ImageView cancelBtn = (ImageView) dialogView.findViewById(R.id.cancelBtn);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls cancel(), not dismiss(), so the OnCancelListener below runs and
                // restores the row.
                dialog.cancel();
            }
        });
        // Cancelling leaves the app locked, so its row is bound again to show the toggle on.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                notifyItemChanged(position);
            }
        });
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming unlocks the model, removes the package from preferences, clears
                // MainActivity2's static installedApps and drops the row. dismiss() does not
                // trigger the cancel listener, so the removed row is not rebound.
                mSuggestionList.get(position).setLocked(false);
                prefs.removeLockedApp(mSuggestionList.get(position).getPackageName());
                MainActivity2.installedApps = null;
                mSuggestionList.remove(position);
                // A full refresh is used because the row is gone and every later row's position
                // shifts down by one.
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });

    }
}
