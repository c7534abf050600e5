/*
 * Binds the main screen's folders to rows, with null entries as ad slots, and keeps the selected
 * row positions. Every selection change refreshes all rows and calls the activity's
 * BottomMenuHandlar so its menu matches. With no selection, a tap opens the folder screen with a
 * copy of that folder's videos, its index in AppState.groups and its bucket id.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravio.zoo.technology.App_Main_Class;
import com.ralravio.zoo.technology.App_Vid_Lst_Class;
import com.ralravio.zoo.technology.R;

import java.util.ArrayList;

/**
 * One row per folder: its name and video count. A null entry is the ad slot, shown as an empty
 * row that is never selected. A tap opens the folder; a long press starts the selection, during
 * which a tap toggles a row.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.Holder> {
    private final App_Main_Class activity;
    private final Context context;
    private ArrayList<AlbumInfo> albums;
    /**
     * Keys are adapter positions, ad slots included. Only true is stored, so size gives the
     * selected count.
     */
    private final SparseBooleanArray selectedIds = new SparseBooleanArray();

    public AlbumListAdapter(App_Main_Class activity) {
        // Starts with an empty list, and rows appear once AddAll supplies one.
        this(activity, activity, new ArrayList<>());
    }

    public AlbumListAdapter(App_Main_Class activity, Context context, ArrayList<AlbumInfo> albums) {
        this.activity = activity;
        this.context = context;
        this.albums = albums;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, count;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.row_name);
            count = itemView.findViewById(R.id.row_detail);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_album, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AlbumInfo album = albums.get(position);
        holder.name.setText(album == null ? "" : album.foldername1);
        // getPathlist must not be null for a real folder, or binding fails.
        holder.count.setText(album == null ? "" : album.getPathlist().size() + " videos");
        // 0 is transparent, which clears a highlight that a recycled row kept.
        holder.itemView.setBackgroundColor(selectedIds.get(position)
                ? ContextCompat.getColor(context, android.R.color.holo_blue_light) : 0);
        // Ad slots get null listeners, so a recycled row drops a folder row's handlers. The
        // position is read at click time, not captured at bind.
        holder.itemView.setOnClickListener(album == null ? null : view -> onRowClick(holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(album == null ? null : view -> {
            selectView(holder.getAdapterPosition(), !selectedIds.get(holder.getAdapterPosition()));
            return true;
        });
    }

    private void onRowClick(int position) {
        if (isMultiSelected()) {
            selectView(position, !selectedIds.get(position));
            return;
        }
        AlbumInfo album = albums.get(position);
        Intent intent = new Intent(activity, App_Vid_Lst_Class.class);
        // A new ArrayList, so the extra is not the folder's own list.
        intent.putExtra("FilesList", new ArrayList<>(album.getPathlist()));
        // indexOf compares with equals, which AlbumInfo does not override, so it finds this exact
        // object. It gives -1 if the object is not in groups, and that is sent as text.
        intent.putExtra("group_pos", String.valueOf(AppState.groups.indexOf(album)));
        intent.putExtra("bucket_id", album.bucket_id);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return selectedIds;
    }

    public void AddAll(ArrayList<AlbumInfo> albums) {
        // Keeps the given list itself, not a copy. Existing selections are not cleared.
        this.albums = albums;
        notifyDataSetChanged();
    }

    public void removeSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
        activity.BottomMenuHandlar(context);
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public boolean isMultiSelected() {
        return selectedIds.size() > 0;
    }

    /**
     * Selects or clears one row; the ad slot stays unselected.
     */
    public void selectView(int position, boolean value) {
        if (albums.get(position) == null) {
            return;
        }
        if (value) {
            selectedIds.put(position, true);
        } else {
            // Clearing deletes the key, so isMultiSelected turns false when the last row is
            // unselected.
            selectedIds.delete(position);
        }
        notifyDataSetChanged();
        activity.BottomMenuHandlar(context);
    }
}
