/*
 * Keeps a fixed copy of all videos plus the current matches that the dropdown shows. The Filter
 * builds the matches off the UI thread, then publishes them by swapping the list and refreshing.
 * The title of a picked suggestion becomes the box's text.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions for the search box: the videos whose titles contain the typed text, ignoring case.
 * The full list is copied at construction, so the caller may reuse the list it passed.
 */
public class VideoSearchAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final ArrayList<MediaItem> all;
    /**
     * Empty until the first filtering, so the dropdown shows nothing before text is typed.
     */
    public ArrayList<MediaItem> allFileDatas = new ArrayList<>();

    public VideoSearchAdapter(Context context, ArrayList<MediaItem> videos) {
        this.context = context;
        this.all = new ArrayList<>(videos);
    }

    public List<MediaItem> getAll() {
        return all;
    }

    @Override
    public int getCount() {
        return allFileDatas.size();
    }

    @Override
    public MediaItem getItem(int position) {
        return allFileDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when it is given, so it must be a TextView, as the inflated one-line
        // item is.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        view.setText(getItem(position).title);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Locale.ROOT keeps case folding independent of the device language. Null or empty
                // text matches every video, since every string contains the empty one.
                String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                ArrayList<MediaItem> matches = new ArrayList<>();
                // Runs on the Filter's worker thread and reads only all, the copy made at
                // construction.
                for (MediaItem video : all) {
                    if (video.title.toLowerCase(Locale.ROOT).contains(text)) {
                        matches.add(video);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the reference, so a list taken earlier from allFileDatas keeps its old
                // contents.
                allFileDatas = (ArrayList<MediaItem>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((MediaItem) resultValue).title;
            }
        };
    }
}
