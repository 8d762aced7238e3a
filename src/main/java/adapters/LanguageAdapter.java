/*
 * Shows language records as rows with a name and a flag, and marks one selected row with the
 * highlight colour and a visible check icon. getView binds each row through a holder stored by
 * obtainView and compares the position with selectedPosition. setSelectedPosition changes that
 * field and then asks the list to redraw.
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

import com.garsarix.android.info.LanguageInfo;

import java.util.List;

public class LanguageAdapter extends BaseAdapter {
    protected Context context;
    protected List items;
    private LayoutInflater inflater = null;

    /**
     * Never initialised, so it starts at 0 and the first row is marked until setSelectedPosition
     * is called.
     */
    private int selectedPosition;

    public LanguageAdapter(Context c, List anItems) {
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
     * Inflates only when the list passes no recycled view, storing the name, check and flag views
     * in a holder kept as the tag.
     */
    protected View obtainView(View view, ViewGroup parent) {
        if (view == null) {
            LanguageViewHolder holder = new LanguageViewHolder();
            View newView = inflater.inflate(LayoutRes.languageItem, parent, false);
            holder.nameText = newView.findViewById(ViewIds.nameText);
            holder.checkView = newView.findViewById(ViewIds.checkView);
            holder.flagView = newView.findViewById(ViewIds.iconView);
            newView.setTag(holder);
            view = newView;
        }
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = obtainView(view, parent);
        LanguageViewHolder holder = (LanguageViewHolder) view.getTag();
        LanguageInfo info = (LanguageInfo) items.get(position);
        holder.nameText.setText(info.getLanguageName());
        // The record's getLanguageFlag value is used directly as a drawable resource id.
        holder.flagView.setImageResource(info.getLanguageFlag());
        // Both branches restyle the row, since a recycled row may have been the selected one. For
        // example, with selectedPosition 2 only row 2 gets the highlight and the check.
        if (position == selectedPosition) {
            holder.nameText.setTextColor(context.getResources().getColor(ColorIds.highlight));
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(ColorIds.textPrimary));
            holder.checkView.setVisibility(View.GONE);
        }
        return view;
    }

    public class LanguageViewHolder {
        public TextView nameText;
        public ImageView checkView;
        public ImageView flagView;
    }

}
