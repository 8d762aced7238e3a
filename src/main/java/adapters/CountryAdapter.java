/*
 * Binds country records to rows that are either section headers or country entries with a flag,
 * name, number and two rates. getView gets a row from obtainView, shows the header part or the
 * item part, and formats each rate with DurationFormatter.formatPrice or shows "-" for zero. The
 * hideColumn flag, fixed at construction, decides whether the mobile-rate column is shown.
 */
package adapters;

import app.res.LayoutRes;
import app.res.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsarix.android.info.CountryInfo;

import app.device.DurationFormatter;

import java.util.List;

public class CountryAdapter extends BaseAdapter {
    protected Context context;
    private List items;
    private LayoutInflater inflater = null;
    /**
     * Set once by the constructor. When true, the mobile-rate layout is made INVISIBLE on every
     * entry row, so it keeps its space in the row instead of collapsing as GONE would.
     */
    private boolean hideColumn = false;

    public CountryAdapter(Context c, List anItems, boolean hideColumn) {
        context = c;
        items = anItems;
        this.hideColumn = hideColumn;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Inflates only when no recycled view is given, then stores the header and item children in a
     * nested holder kept as the view's tag. The view with id numberText is kept as codeText.
     */
    protected View obtainView(View view, ViewGroup parent) {
        if (view == null) {
            CountryViewHolder holder = new CountryViewHolder();
            View newView = inflater
                    .inflate(LayoutRes.countryItem, parent, false);
            holder.itemHolder.itemLayout = (LinearLayout) newView
                    .findViewById(ViewIds.countryItemLayout);
            holder.headerHolder.headerLayout = (LinearLayout) newView
                    .findViewById(ViewIds.headerLayout);
            holder.itemHolder.flagView = (ImageView) newView
                    .findViewById(ViewIds.iconView);
            holder.headerHolder.headerText = (TextView) newView
                    .findViewById(ViewIds.headerText);
            holder.itemHolder.nameText = (TextView) newView
                    .findViewById(ViewIds.nameText);

            holder.itemHolder.codeText = (TextView) newView
                    .findViewById(ViewIds.numberText);
            holder.itemHolder.mobileRateLayout = (LinearLayout) newView
                    .findViewById(ViewIds.mobileRateLayout);
            holder.itemHolder.mobileRateText = (TextView) newView
                    .findViewById(ViewIds.mobileRateText);
            holder.itemHolder.landRateText = (TextView) newView
                    .findViewById(ViewIds.landRateText);

            holder.itemHolder.divider = (View) newView
                    .findViewById(ViewIds.divider);
            newView.setTag(holder);
            view = newView;
        }
        return view;
    }

    /**
     * Replaces the backing list and redraws, so visible rows are rebound from the new list.
     */
    public void setItems(List anItems) {
        items = anItems;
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = obtainView(view, parent);
        CountryViewHolder holder = (CountryViewHolder) view.getTag();
        CountryInfo info = (CountryInfo) items.get(position);
        // Header rows hide the item part and set only the header text.
        if (info.isHeader()) {
            holder.itemHolder.itemLayout.setVisibility(View.GONE);
            holder.headerHolder.headerLayout.setVisibility(View.VISIBLE);
            holder.headerHolder.headerText.setText(info.getHeaderName());
        } else {
            // The divider is hidden only when the next row is a header, and the final row always
            // shows one. With [header, A, B, header, C], B hides its divider while A and C show
            // theirs.
            if (items.size() - 1 > position) {
                CountryInfo nextInfo = (CountryInfo) items.get(position + 1);
                if (nextInfo.isHeader())
                    holder.itemHolder.divider.setVisibility(View.GONE);
                else
                    holder.itemHolder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.itemHolder.divider.setVisibility(View.VISIBLE);
            }
            holder.itemHolder.itemLayout.setVisibility(View.VISIBLE);
            holder.headerHolder.headerLayout.setVisibility(View.GONE);
            // The flag drawable id comes straight from the record; no directory lookup is made
            // here.
            holder.itemHolder.flagView.setImageResource(info.getFlagId());
            holder.itemHolder.nameText.setText(info.getCountryOriName());
            // The country number shown is the record's getCountryOriNumber value, set as it is.
            holder.itemHolder.codeText.setText(info.getCountryOriNumber());

            // Even when the column is hidden, the mobile-rate text below is still filled in, so
            // the hidden view always holds the current record's value.
            if (hideColumn) {
                holder.itemHolder.mobileRateLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.itemHolder.mobileRateLayout.setVisibility(View.VISIBLE);
            }

            // A rate of 0 shows "-" instead of a formatted zero; every other value goes through
            // formatPrice.
            if (info.getLandRate() == 0) {
                holder.itemHolder.landRateText.setText("-");
            } else {
                holder.itemHolder.landRateText.setText(DurationFormatter.formatPrice(info.getLandRate()));
            }

            if (info.getMobileRate() == 0) {
                holder.itemHolder.mobileRateText.setText("-");
            } else {
                holder.itemHolder.mobileRateText.setText(DurationFormatter.formatPrice(info.getMobileRate()));
            }
        }
        return view;
    }

    /**
     * Splits the cached views into a header part and an item part because one layout serves both
     * kinds of row.
     */
    public class CountryViewHolder {
        protected CountryHeaderHolder headerHolder = new CountryHeaderHolder();
        protected CountryItemHolder itemHolder = new CountryItemHolder();

        public class CountryHeaderHolder {
            public LinearLayout headerLayout;
            public TextView headerText;
        }

        public class CountryItemHolder {
            public LinearLayout itemLayout;
            public ImageView flagView;
            public TextView nameText;
            public TextView codeText;
            public TextView mobileRateText;
            public TextView landRateText;
            public View divider;
            public LinearLayout mobileRateLayout;
        }

    }

}
