/*
 * Backs a list view of APK entries with a full list, a name-filtered list that is actually
 * displayed, and selection highlights keyed by displayed position. apps and filteredApps start as
 * the same object, and add and remove check for that so an entry is not added or removed twice.
 * The filter matches names case-insensitively in performFiltering, then publishResults swaps
 * filteredApps. getView recycles rows through a ViewHolder tag and colours each row by installed
 * status and selection. Each change calls notifyDataSetChanged so the list redraws.
 */
package app.list;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import galtanix.apps.apkinstaller.R;

import java.util.ArrayList;
import java.util.List;

public class ApkListAdapter extends ArrayAdapter<ApkInfo> implements Filterable {
    
    public Context context;
    public LayoutInflater inflater;
    /**
     * Full set of entries; the filter always reads from this list, never from filteredApps.
     */
    public List<ApkInfo> apps;
    /**
     * Displayed list; getCount, getItem and getView all read it, and the filter replaces it.
     */
    public List<ApkInfo> filteredApps;
    /**
     * Holds true only for selected displayed positions; deselected keys are deleted, so size()
     * equals the selected count.
     */
    public SparseBooleanArray selections = new SparseBooleanArray();

    public ApkListAdapter(Context context, List<ApkInfo> apps) {
        // Resource 0 is passed because getView inflates its own row layout, and count and items
        // come from the lists here.
        super(context, 0);
        this.apps = apps;
        this.filteredApps = apps;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Add a new app to the list
     *
     * @param app The app to add
     */
    @Override
    public void add(ApkInfo app) {
        // While both fields share one list, one add covers both; after filtering, the entry is
        // shown even if it does not match the query.
        if (filteredApps != apps)
            apps.add(app);
        filteredApps.add(app);
        notifyDataSetChanged();
    }

    /**
     * Return the list of selections done in the adapter
     *
     * @return list containing the selected elements.
     */
    public SparseBooleanArray getSelections() {
        return selections;
    }

    /**
     * Remove an app from the list
     *
     * @param app The app to remove
     */
    @Override
    public void remove(ApkInfo app) {
        // Same sharing rule as add: when the lists are the same object, removing once removes it
        // from both.
        if (filteredApps != apps)
            apps.remove(app);
        filteredApps.remove(app);
        notifyDataSetChanged();
    }

    /**
     * Clear selections in the adapter
     */
    public void clearSelections() {
        // A new map is created, so a map returned earlier by getSelections keeps the old entries.
        selections = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Set a selection in the adapter
     *
     * @param position position of the item in the list
     * @param value    selection value
     */
    public void setSelected(int position, boolean value) {
        // For example, setSelected(3, false) deletes key 3, so getSelectedCount drops by one.
        if (value)
            selections.put(position, value);
        else
            selections.delete(position);
        notifyDataSetChanged();
    }

    /**
     * Get the selection size to use in the context bar
     *
     * @return selection size
     */
    public int getSelectedCount() {
        return selections.size();
    }

    @Override
    public int getCount() {
        return filteredApps.size();
    }

    @Override
    public ApkInfo getItem(int position) {
        return filteredApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are displayed positions, so they change whenever the filter changes the list.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                final FilterResults filterResults = new FilterResults();
                
                // An empty query publishes apps itself, restoring the shared-list state that add
                // and remove check for.
                if (charSequence.length() == 0) {
                    filterResults.values = apps;
                    filterResults.count = apps.size();
                } else {
                    // We implement here the filter logic
                    String filterString = charSequence.toString().toLowerCase();
                    
                    int count = apps.size();
                    List<ApkInfo> filteredList = new ArrayList<ApkInfo>(count);
                    
                    ApkInfo app;
                    
                    for (int i = 0; i < count; i++) {
                        app = apps.get(i);
                        // Case-insensitive substring match: the query "Cam" keeps "camera" and
                        // "WebCam".
                        if (app.getName().toLowerCase().contains(filterString)) {
                            filteredList.add(app);
                        }
                    }
                    
                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                }
                
                return filterResults;
            }
            
            @Override
            @SuppressWarnings("unchecked")
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                
                // Runs after performFiltering and swaps the displayed list so later counts, items
                // and rows use the result.
                filteredApps = (ArrayList<ApkInfo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows get their child views looked up once and cached in the tag; recycled rows reuse
        // that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_app_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.mAppName);
            holder.versionView = convertView.findViewById(R.id.mAppVersion);
            holder.statusView = convertView.findViewById(R.id.mAppStatus);
            holder.sizeView = convertView.findViewById(R.id.mAppSize);
            holder.iconView = convertView.findViewById(R.id.mAppIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ApkInfo app = filteredApps.get(position);
        holder.nameView.setText(app.getName());
        // The version view is filled with the file path.
        holder.versionView.setText(app.getPath());
        holder.sizeView.setText(app.getFormattedSize());
        holder.iconView.setImageDrawable(app.getIcon());
        if (app.isInstalled()) {
            holder.statusView.setTextColor(Color.parseColor("#006600"));
            holder.statusView.setText(context.getResources().getString(R.string.app_status_installed));
        } else {
            holder.statusView.setTextColor(Color.parseColor("#FF0000"));
            holder.statusView.setText(context.getResources().getString(R.string.app_status_not_installed));
        }
        // Selection is looked up by displayed position; a missing key reads as false and gives a
        // transparent background.
        convertView.setBackgroundColor(selections.get(position) ? Color.parseColor("#48d1cc") : Color.TRANSPARENT);
        return convertView;
    }

    public void toggleSelection(int position) {
        // A missing key reads as false, so a first toggle selects and a second one deletes the
        // key.
        setSelected(position, !selections.get(position));
    }

    /**
     * Cached child views for one row, stored as that row's tag.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView versionView;
        public TextView statusView;
        public TextView sizeView;
        public ImageView iconView;
    }
}
