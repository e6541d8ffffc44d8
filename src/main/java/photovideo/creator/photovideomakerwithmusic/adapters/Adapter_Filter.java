/*
 * Binds each Filter_Util name into a filter_row view and reports a tapped row's position to the
 * hosting activity through FilterCallback. The activity passed to the constructor must implement
 * FilterCallback, because the click handler casts it. Any other activity fails with a
 * ClassCastException on the first tap.
 */
package photovideo.creator.photovideomakerwithmusic.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import photovideo.creator.photovideomakerwithmusic.R;
import photovideo.creator.photovideomakerwithmusic.utils_files.Filter_Util;

/**
 * Lists the preset filters by name. A tap hands the row's position to the activity, which
 * implements FilterCallback.
 */
public class Adapter_Filter extends RecyclerView.Adapter<Adapter_Filter.FilterHolder> {

    /**
     * Implemented by the activity given to the constructor; FilterMethod receives the tapped row's
     * current adapter position.
     */
    public interface FilterCallback {
        void FilterMethod(int position);
    }

    private Activity activity;
    private ArrayList<Filter_Util> filterList;

    public Adapter_Filter(Activity activity, ArrayList<Filter_Util> filterList) {
        this.activity = activity;
        this.filterList = filterList;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(activity).inflate(R.layout.filter_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, int position) {
        holder.tvFilterName.setText(filterList.get(position).getName());
        // The position is read with getAdapterPosition at tap time instead of being captured, so
        // the index stays right if rows shift after binding; during a removal it can be
        // NO_POSITION, which is -1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FilterCallback) activity).FilterMethod(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    public class FilterHolder extends RecyclerView.ViewHolder {
        private TextView tvFilterName;

        public FilterHolder(View view) {
            super(view);
            tvFilterName = (TextView) view.findViewById(R.id.tvFilterName);
        }
    }
}
