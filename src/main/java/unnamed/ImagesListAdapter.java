/*
 * Binds a folder's videos to rows, with null entries as ad slots, and keeps a set of selected row
 * positions. While a selection exists, taps and long presses go through toggle; each change
 * refreshes the rows and asks the activity to redraw its bottom menu. With no selection, a tap
 * hands the activity a copy of the list without ad slots and the tapped video's index in that
 * copy.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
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
import java.util.Collections;

/**
 * One row per video of a folder: title, duration and size. A null entry is the ad slot, an empty
 * row. A tap plays the video; a long press starts the selection, during which a tap toggles a row.
 */
public class ImagesListAdapter extends RecyclerView.Adapter<ImagesListAdapter.Holder> {
    private final App_Vid_Lst_Class activity;
    private final Context context;
    private final ArrayList<MediaItem> videos;
    private final int groupPos;
    /**
     * Keys are adapter positions, ad slots included. Only true is stored, so size is the selected
     * count.
     */
    private final SparseBooleanArray selectedIds = new SparseBooleanArray();

    public ImagesListAdapter(App_Vid_Lst_Class activity, Context context, ArrayList<MediaItem> videos, int groupPos) {
        this.activity = activity;
        this.context = context;
        this.videos = videos;
        this.groupPos = groupPos;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, duration, size;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.row_name);
            duration = itemView.findViewById(R.id.row_detail);
            size = itemView.findViewById(R.id.row_size);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MediaItem video = videos.get(position);
        holder.title.setText(video == null ? "" : video.title);
        holder.duration.setText(video == null ? "" : TimeUtil.stringForTime(video.duration));
        // size must hold a decimal byte count, or parseLong throws while the row is bound.
        holder.size.setText(video == null ? "" : App_Main_Class.getFileSize(Long.parseLong(video.size)));
        // 0 is transparent, which clears a highlight left on a recycled row.
        holder.itemView.setBackgroundColor(selectedIds.get(position)
                ? ContextCompat.getColor(context, android.R.color.holo_blue_light) : 0);
        // Ad slots get null listeners, so a recycled row does not keep a video row's handlers. The
        // position is read at click time, not captured at bind.
        holder.itemView.setOnClickListener(video == null ? null : view -> onRowClick(holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(video == null ? null : view -> {
            toggle(holder.getAdapterPosition());
            return true;
        });
    }

    private void onRowClick(int position) {
        if (selectedIds.size() > 0) {
            toggle(position);
            return;
        }
        // The copy drops the ad slots. indexOf finds the item with equals, which MediaItem does
        // not override, so it matches by identity. clip1 at row 8, after one slot, becomes index
        // 7.
        ArrayList<MediaItem> data = new ArrayList<>(videos);
        data.removeAll(Collections.singleton(null));
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        activity.startAct(data.indexOf(videos.get(position)), groupPos, bundle);
    }

    private void toggle(int position) {
        if (selectedIds.get(position)) {
            // A row being unselected has its key removed, not set to false.
            selectedIds.delete(position);
        } else {
            selectedIds.put(position, true);
        }
        notifyDataSetChanged();
        activity.BottomMenuHandlar(context);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return selectedIds;
    }

    public void removeSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
        activity.BottomMenuHandlar(context);
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }
}
