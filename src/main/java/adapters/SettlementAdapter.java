/*
 * Lists settlement records, each row showing a product name and the settlement time split into a
 * date line and a time line. getView binds through a holder stored by obtainView. It converts the
 * time to milliseconds with DateParser.toMillis once and formats that value twice.
 */
package adapters;

import app.res.LayoutRes;
import app.res.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsarix.android.info.SettlementInfo;

import app.device.DateFormatUtils;
import app.device.DateParser;

import java.util.List;

public class SettlementAdapter extends BaseAdapter {
    protected Context context;
    private List items;
    private LayoutInflater inflater = null;

    public SettlementAdapter(Context c, List anItems) {
        context = c;
        items = anItems;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
     * Inflates only when the list passes no recycled view, then stores the three text views in a
     * holder kept as the view's tag.
     */
    protected View obtainView(View view, ViewGroup parent) {
        if (view == null) {
            SettlementViewHolder holder = new SettlementViewHolder();
            View newView = inflater
                    .inflate(LayoutRes.settlementItem, parent, false);
            holder.productNameText = (TextView) newView
                    .findViewById(ViewIds.nameText);
            holder.dateText = (TextView) newView
                    .findViewById(ViewIds.dateText);
            holder.timeText = (TextView) newView
                    .findViewById(ViewIds.timeText);
            newView.setTag(holder);
            view = newView;
        }
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = obtainView(view, parent);

        SettlementViewHolder holder = (SettlementViewHolder) view.getTag();
        // Every element of items must be a SettlementInfo; any other type throws
        // ClassCastException when its row is drawn.
        SettlementInfo info = (SettlementInfo) items.get(position);

        holder.productNameText.setText(info.getProductName());
        // The settlement time is converted to milliseconds once, so both formatted lines come from
        // the same instant.
        long date = DateParser.toMillis(info.getSettlementTime());

        // Uses the same two pattern strings as the call log's date and time columns.
        holder.dateText.setText(DateFormatUtils.formatDate(context, date,
                "yyyy/MM/dd"));
        holder.timeText.setText(DateFormatUtils.formatDate(context, date,
                "E HH:mm"));
        return view;
    }

    public class SettlementViewHolder {
        public TextView productNameText;
        public TextView dateText;
        public TextView timeText;
    }

}
