/*
 * Renders a list of outbound call records as rows showing a country icon, a display name, the
 * start time, the billed duration and the billed amount. Rows are recycled through a ViewHolder
 * stored in the view tag: inflateRowView builds one only for fresh rows and getView reads it back
 * for every row. The display name comes from the contacts table, looked up first with a
 * region-qualified key, then with a key whose region part is empty, and otherwise stays the raw
 * phone id. The item list and contacts table are held by reference, not copied.
 */
package adapters;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.res.DrawableIds;
import app.device.DateParser;
import app.device.DurationFormatter;
import app.country.CountryDirectory;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsarix.android.info.ContactInfo;
import com.garsarix.android.info.OutboundCallInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class OutboundCallAdapter extends BaseAdapter {
    protected Context context;
    private List items = null;
    private CountryDirectory iconResolver = null;
    /**
     * Keys are "region@number" strings as built in getView; values are ContactInfo entries.
     */
    private Hashtable contacts = null;
    private LayoutInflater inflater = null;
    /**
     * One formatter reused for every row's start time, as year/month/day with a 24-hour clock.
     */
    private SimpleDateFormat dateFormat = null;

    public OutboundCallAdapter(Context context, List list, CountryDirectory iconResolver, Hashtable contacts) {
        this.context = context;
        this.items = list;
        this.iconResolver = iconResolver;
        this.contacts = contacts;
        this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    }

    /**
     * Protected so subclasses can supply rows; whatever it returns must carry a ViewHolder tag,
     * since getView casts getTag without checking.
     */
    protected View inflateRowView(View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Only a fresh inflation builds a holder; a recycled convertView already carries one from
        // an earlier call.
        if (rowView == null) {
            ViewHolder holder = new ViewHolder();
            rowView = this.inflater.inflate(LayoutRes.callLogItem, parent, false);
            holder.iconView = ((ImageView)rowView.findViewById(ViewIds.callLogIcon));
            holder.nameView = ((TextView)rowView.findViewById(ViewIds.callLogName));
            holder.timeView = ((TextView)rowView.findViewById(ViewIds.callLogTime));
            holder.durationView = ((TextView)rowView.findViewById(ViewIds.callLogDuration));
            holder.amountView = ((TextView)rowView.findViewById(ViewIds.callLogAmount));
            rowView.setTag(holder);
        }
        return rowView;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // Position doubles as the id, so ids shift whenever the list contents change.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = inflateRowView(convertView, parent);
        ViewHolder holder = (ViewHolder)rowView.getTag();
        OutboundCallInfo callInfo = (OutboundCallInfo)this.items.get(position);

        // Region icon only when the national unique id is non-empty and is a key of
        // iconResolver.byIso3; otherwise the default country icon.
        if ((!TextUtils.isEmpty(callInfo.getNationalUniqueId())) && (this.iconResolver.byIso3.containsKey(callInfo.getNationalUniqueId())))
            holder.iconView.setImageResource(this.iconResolver.getRegionId(callInfo.getNationalUniqueId()));
        else
            holder.iconView.setImageResource(DrawableIds.defaultCountryIcon);

        String displayName = callInfo.getPhoneId();
        // The normalised number is used only for contact keys, while displayName starts as the raw
        // phone id.
        String phoneNumber = DurationFormatter.toSyncFormat(callInfo.getPhoneId());
        String bareKey = String.format("%s@%s", "", phoneNumber);

        // Region-specific key wins: for id "ABC" and number "123", "ABC@123" is tried before
        // "@123".
        String regionKey = String.format("%s@%s", callInfo.getNationalUniqueId(), phoneNumber);
        if (this.contacts.containsKey(regionKey))
            displayName = ((ContactInfo)this.contacts.get(regionKey)).getUserName();
        else if (this.contacts.containsKey(bareKey))
            displayName = ((ContactInfo)this.contacts.get(bareKey)).getUserName();
        holder.nameView.setText(displayName);

        // callStartTime is turned into epoch milliseconds first, then printed with the shared
        // pattern.
        holder.timeView.setText(this.dateFormat.format(new Date(DateParser.toMillis(callInfo.getCallStartTime()))));
        holder.durationView.setText(DurationFormatter.formatDuration(callInfo.getBillSecond()));

        // A non-empty amount is parsed as a double, formatted and suffixed with " P"; an empty or
        // null amount shows "0 P".
        if(!TextUtils.isEmpty(callInfo.getBillAmount())) {
            holder.amountView.setText(String.valueOf(DurationFormatter.formatPrice(Double.parseDouble(callInfo.getBillAmount())) + " P"));
        }else {
            holder.amountView.setText(String.valueOf("0 P"));
        }
        return rowView;
    }

    /**
     * Caches the five child views of a row so findViewById runs once per inflated row instead of
     * on every bind.
     */
    public class ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView timeView;
        public TextView durationView;
        public TextView amountView;

        public ViewHolder() {
        }
    }
}
