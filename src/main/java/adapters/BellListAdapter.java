/*
 * Shows a list of BellInfo records as name rows and marks one of them as selected with a highlight
 * colour and a visible check icon. getView gets a row from obtainView, reads the record at that
 * position and styles the row by comparing the position with selectedPosition. setSelectedPosition
 * changes that field and asks the list to redraw.
 */
package adapters;

import app.res.ColorIds;
import app.res.LayoutRes;
import app.res.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsarix.android.info.BellInfo;

import java.util.List;

public class BellListAdapter extends BaseAdapter {
    protected Context context;
    protected List items;
    private LayoutInflater inflater = null;

    /**
     * Index of the row shown as selected. It is never initialised, so it starts at 0 and the first
     * row is marked until setSelectedPosition is called. A value outside 0..size-1 matches no
     * position, so no row is marked.
     */
    private int selectedPosition;

    public BellListAdapter(Context c, List anItems) {
        context = c;
        items = anItems;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row only when the list passes no recycled view, and stores the row's child
     * views in a BellViewHolder kept as the view's tag. A recycled view already carries its
     * holder, so no lookups are repeated.
     */
    protected View obtainView(View view, ViewGroup parent) {
        if (view == null) {
            BellViewHolder holder = new BellViewHolder();
            View newView = inflater.inflate(LayoutRes.bellItem, parent, false);
            holder.nameText = newView.findViewById(ViewIds.nameText);
            holder.checkView = newView.findViewById(ViewIds.checkView);
            newView.setTag(holder);
            view = newView;
        }
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = obtainView(view, parent);
        BellViewHolder holder = (BellViewHolder) view.getTag();
        // Every element of items must be a BellInfo, or this cast throws ClassCastException when
        // the row is drawn.
        BellInfo info = (BellInfo) items.get(position);
        holder.nameText.setText(info.getBellName());
        // Both branches set the colour and the check visibility, because a recycled row may still
        // carry the styling of the previously selected row.
        if (position == selectedPosition) {
            holder.nameText.setTextColor(context.getResources().getColor(ColorIds.highlight));
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(ColorIds.textPrimary));
            holder.checkView.setVisibility(View.GONE);
        }
        return view;
    }

    public class BellViewHolder {
        public TextView nameText;
        public ImageView checkView;
    }

}
