/*
 * Shows plain strings as rows and marks the one at selectedPosition with the highlight colour and
 * a check icon. Selection starts at row 0, and setSelectedPosition moves it and triggers a redraw.
 * getView reads each string through a holder stored by obtainView.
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

import java.util.List;

public class StringAdapter extends BaseAdapter {
    protected Context context;
    protected List items;
    private LayoutInflater inflater = null;

    /**
     * Starts at 0, so the first row is marked before any selection is made. A value outside
     * 0..size-1 matches no row, so nothing is marked.
     */
    private int selectedPosition = 0;

    public StringAdapter(Context c, List anItems) {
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
     * Inflates only when no recycled view is passed, and stores the text and check views in a
     * holder kept as the tag.
     */
    protected View obtainView(View view, ViewGroup parent) {
        if (view == null) {
            StringViewHolder holder = new StringViewHolder();
            View newView = inflater.inflate(LayoutRes.stringItem, parent, false);
            holder.textView = newView.findViewById(ViewIds.nameText);
            holder.checkView = newView.findViewById(ViewIds.checkView);
            newView.setTag(holder);
            view = newView;
        }
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = obtainView(view, parent);
        StringViewHolder holder = (StringViewHolder) view.getTag();
        // Items must be Strings; any other element type throws ClassCastException when its row is
        // drawn.
        String item = (String) items.get(position);
        holder.textView.setText(item);
        // Both branches set the colour and the check visibility, because a recycled row may carry
        // the previous selection's styling.
        if (position == selectedPosition) {
            holder.textView.setTextColor(context.getResources().getColor(ColorIds.highlight));
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setTextColor(context.getResources().getColor(ColorIds.textPrimary));
            holder.checkView.setVisibility(View.GONE);
        }
        return view;
    }

    public class StringViewHolder {
        public TextView textView;
        public ImageView checkView;
    }

}
