/*
 * Binds call-log records to list rows that are either section headers or call entries, and keeps a
 * multi-select state over the entries. For an entry, getView takes a flag and a formatted number
 * from the country directory. It then looks the number up in the contact map and shows either the
 * contact's name or the raw number with a call button wired to the shared click listener.
 * toggleSelectMode, toggleItem and selectAll change the check flags on the CallLogInfo objects
 * themselves and mirror them in selectedItems. Each of them ends with notifyDataSetChanged, so
 * rows redraw with the new checkbox images.
 */
package adapters;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsarix.android.info.CallLogInfo;
import com.garsarix.android.info.ContactInfo;
import com.garsarix.android.util.country.CountryItem;

import app.country.CountryDirectory;
import app.device.DateFormatUtils;
import app.device.DeviceInfo;
import app.device.DurationFormatter;
import app.device.Logger;
import app.device.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class CallLogAdapter extends BaseAdapter {
    protected Context context = null;
    private LayoutInflater inflater = null;
    private List items = null;
    /**
     * Holds the last value passed to selectAll. toggleItem and toggleSelectMode leave it
     * unchanged.
     */
    private boolean allChecked;
    /**
     * Directory whose byIso3 map is keyed by the records' nation codes and supplies flag
     * drawables. When it is null, every entry shows the default flag and the unformatted number.
     */
    private CountryDirectory countryLookup = null;
    /**
     * When true, getView shows a checkbox on each entry row, drawn from that record's own check
     * flag.
     */
    private boolean selectMode = false;
    private View.OnClickListener itemClickListener = null;
    /**
     * Records that are currently checked. toggleItem, selectAll and toggleSelectMode keep this
     * list in step with each record's isCheck flag.
     */
    private List selectedItems = new ArrayList();
    /**
     * Contact lookup keyed by the two strings that getView builds for each number. It may be null,
     * in which case every entry is shown by its number with a call button.
     */
    private Hashtable contactMap = null;
    private String userPhone = "";

    /**
     * callListener becomes the click listener of the call button on entries that match no contact.
     */
    public CallLogAdapter(Context context, List items, CountryDirectory countryLookup, Hashtable contactMap, View.OnClickListener callListener) {
        this.context = context;
        this.items = items;
        this.countryLookup = countryLookup;
        this.contactMap = contactMap;
        itemClickListener = callListener;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userPhone = DeviceInfo.getSimCountryCode(context);
    }

    /**
     * Inflates one layout that holds both a header part and an item part, and stores every child
     * view in a nested holder. getView shows one part and hides the other, so any recycled row can
     * serve either kind of record.
     */
    protected View obtainView(View view, ViewGroup parent) {
        if (view == null) {
            CallLogViewHolder holder = new CallLogViewHolder();
            View newView = inflater.inflate(LayoutRes.callLogItem, parent, false);
            holder.headerHolder.headerLayout = newView.findViewById(ViewIds.headerLayout);
            holder.itemHolder.itemLayout = newView.findViewById(ViewIds.itemLayout);

            holder.headerHolder.headerText = newView.findViewById(ViewIds.headerText);

            holder.itemHolder.checkBox = newView.findViewById(ViewIds.checkBox);
            holder.itemHolder.callTypeIcon = newView.findViewById(ViewIds.iconView);
            holder.itemHolder.nameText = newView.findViewById(ViewIds.nameText);
            holder.itemHolder.numberText = newView.findViewById(ViewIds.numberText);
            holder.itemHolder.dateText = newView.findViewById(ViewIds.dateText);
            holder.itemHolder.timeText = newView.findViewById(ViewIds.timeText);
            holder.itemHolder.directionIcon = newView.findViewById(ViewIds.directionIcon);
            holder.itemHolder.callButton = newView.findViewById(ViewIds.callButton);
            holder.itemHolder.divider = newView.findViewById(ViewIds.divider);
            newView.setTag(holder);
            view = newView;
        }
        return view;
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
        CallLogViewHolder holder = (CallLogViewHolder) view.getTag();
        CallLogInfo info = (CallLogInfo) items.get(position);
        // Header rows need only their text. The item part is hidden so that a recycled entry row
        // does not show through.
        if (info.isHeader()) {
            holder.itemHolder.itemLayout.setVisibility(View.GONE);
            holder.headerHolder.headerLayout.setVisibility(View.VISIBLE);
            holder.headerHolder.headerText.setText(info.getHeaderName());
        } else {
            // Any exception thrown while binding an entry is caught and logged, and the view is
            // still returned, so one record cannot stop the list from drawing.
            try {
                // The divider is hidden only when the next row is a header, and the last row of
                // the list always shows it. With rows [header, A, B, header, C], A shows a
                // divider, B hides it and C shows it.
                if (items.size() - 1 > position) {
                    CallLogInfo nextInfo = (CallLogInfo) items.get(position + 1);
                    if (nextInfo.isHeader())
                        holder.itemHolder.divider.setVisibility(View.GONE);
                    else
                        holder.itemHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.itemHolder.divider.setVisibility(View.VISIBLE);
                }
                holder.itemHolder.itemLayout.setVisibility(View.VISIBLE);
                holder.headerHolder.headerLayout.setVisibility(View.GONE);

                String nationCode = info.getNationUniqueId();

                // An empty number and the number "0" both count as no number and go to the
                // placeholder branch further down.
                if (!android.text.TextUtils.isEmpty(info.getPhoneNumber()) && !info.getPhoneNumber()
                        .equals("0")) {
                    holder.itemHolder.callTypeIcon.setVisibility(View.VISIBLE);
                    String phoneNumber = "";
                    if (countryLookup == null) {
                        holder.itemHolder.callTypeIcon.setImageResource(DrawableIds.defaultFlag);
                        phoneNumber = info.getPhoneNumber();
                        // Clearing nationCode here makes the nation key built below equal to the
                        // number-only key.
                        nationCode = "";
                    } else {
                        // The directory is used only for a non-empty code that is present in
                        // byIso3. An empty or unknown code gets the default flag and the raw
                        // number, and nationCode is cleared.
                        if (!TextUtils.isEmpty(nationCode) && countryLookup.byIso3.containsKey(nationCode)) {
                            CountryItem countryInfo = (CountryItem) countryLookup.byIso3.get(nationCode);
                            holder.itemHolder.callTypeIcon.setImageResource(countryLookup
                                    .getRegionId(nationCode));
                            // The number is formatted with the country's iso2 code, and the row
                            // shows this formatted string. The contact keys below are built from
                            // the raw number through toSyncFormat, not from the formatted one.
                            phoneNumber = PhoneNumberFormatter.formatPhoneNumber(info.getPhoneNumber(),
                                    info.getPhoneNumber(), countryInfo.iso2);
                        } else {
                            holder.itemHolder.callTypeIcon.setImageResource(DrawableIds.defaultFlag);
                            phoneNumber = info.getPhoneNumber();
                            nationCode = "";
                        }
                    }

                    // Contacts are keyed as "<nation>@<number>"; the second key has no nation part
                    String nationUniqueKey = String.format("%s@%s", nationCode, DurationFormatter.toSyncFormat(info
                            .getPhoneNumber()));
                    // This key is tried second, so a contact stored under the matching nation wins
                    // over one stored with an empty nation part.
                    String numberUniqueKey = String.format("%s@%s", "", DurationFormatter.toSyncFormat(info
                            .getPhoneNumber()));

                    if (contactMap != null) {
                        if (contactMap.containsKey(nationUniqueKey)) {
                            // A matched contact hides the call button with INVISIBLE rather than
                            // GONE, so the button keeps its space in the layout. The formatted
                            // number moves to the second line.
                            holder.itemHolder.callButton.setVisibility(View.INVISIBLE);
                            ContactInfo contactInfo = (ContactInfo) contactMap.get(nationUniqueKey);
                            holder.itemHolder.nameText.setText(contactInfo.getUserName());
                            holder.itemHolder.numberText.setVisibility(View.VISIBLE);
                            holder.itemHolder.numberText.setText(phoneNumber);
                        } else if (contactMap.containsKey(numberUniqueKey)) {
                            holder.itemHolder.callButton.setVisibility(View.INVISIBLE);
                            ContactInfo contactInfo = (ContactInfo) contactMap.get(numberUniqueKey);
                            holder.itemHolder.nameText.setText(contactInfo.getUserName());
                            holder.itemHolder.numberText.setVisibility(View.VISIBLE);
                            holder.itemHolder.numberText.setText(phoneNumber);
                        } else {
                            // With no contact match, the number itself becomes the name line. The
                            // row's record is set as the call button's tag, so the shared listener
                            // can read it from the clicked view.
                            holder.itemHolder.callButton.setVisibility(View.VISIBLE);
                            holder.itemHolder.callButton.setOnClickListener(itemClickListener);
                            holder.itemHolder.callButton.setTag(info);
                            holder.itemHolder.numberText.setVisibility(View.GONE);
                            holder.itemHolder.nameText.setText(phoneNumber);
                        }
                    } else {
                        holder.itemHolder.callButton.setVisibility(View.VISIBLE);
                        holder.itemHolder.callButton.setOnClickListener(itemClickListener);
                        holder.itemHolder.callButton.setTag(info);
                        holder.itemHolder.numberText.setVisibility(View.GONE);
                        holder.itemHolder.nameText.setText(phoneNumber);
                    }
                } else {
                    // For a record with no usable number, a placeholder string replaces the name
                    // and the flag and call button are made invisible. The numbered branch above
                    // makes the flag visible again when this row is reused.
                    holder.itemHolder.nameText.setText(context.getString(ResourceIds.noPhoneNumberString));
                    holder.itemHolder.numberText.setVisibility(View.GONE);
                    holder.itemHolder.callButton.setVisibility(View.INVISIBLE);
                    holder.itemHolder.callTypeIcon.setVisibility(View.INVISIBLE);
                }

                // Calling type 2 gets the highlight colour on both lines. Every other type resets
                // them to the primary and secondary colours, which a recycled row needs.
                if (info.getCallingType() == 2) {
                    holder.itemHolder.nameText.setTextColor(context.getResources().getColor(ColorIds.highlight));
                    holder.itemHolder.numberText.setTextColor(context.getResources().getColor(ColorIds.highlight));
                } else {
                    holder.itemHolder.nameText.setTextColor(context.getResources().getColor(ColorIds.textPrimary));
                    holder.itemHolder.numberText.setTextColor(context.getResources().getColor(ColorIds.textSecondary));
                }

                // The checkbox image follows each record's isCheck flag, not membership in
                // selectedItems.
                if (selectMode) {
                    holder.itemHolder.checkBox.setVisibility(View.VISIBLE);
                    if (info.isCheck())
                        holder.itemHolder.checkBox.setImageResource(DrawableIds.checkboxOn);
                    else
                        holder.itemHolder.checkBox.setImageResource(DrawableIds.checkboxOff);
                } else {
                    holder.itemHolder.checkBox.setVisibility(View.GONE);
                }

                // Types 2 and 1 each have their own direction drawable, and any other value falls
                // back to the default icon.
                if (info.getCallingType() == 2)
                    holder.itemHolder.directionIcon.setImageResource(DrawableIds.callTypeTwoIcon);
                else if (info.getCallingType() == 1)
                    holder.itemHolder.directionIcon.setImageResource(DrawableIds.callTypeOneIcon);
                else
                    holder.itemHolder.directionIcon.setImageResource(DrawableIds.callTypeDefaultIcon);

                // The date and the time are both formatted from the same info.getDate() value,
                // each with its own pattern string.
                holder.itemHolder.dateText.setText(DateFormatUtils.formatDate(context, info.getDate(),
                        "yyyy/MM/dd"));
                holder.itemHolder.timeText.setText(DateFormatUtils.formatDate(context, info.getDate(),
                        "E HH:mm"));
            } catch (Exception ex) {
                Logger.errorWithThrowable("DosiracTalk", ex.toString(), ex);
            }
        }
        return view;
    }

    /**
     * Replaces the backing list without touching selectedItems, so records checked in the old list
     * stay there until the selection is cleared.
     */
    public void setItems(List anItems) {
        items = anItems;
        notifyDataSetChanged();
    }

    /**
     * Unchecks every record in selectedItems and empties the list before flipping the mode, so
     * each switch, into or out of select mode, starts with nothing selected.
     */
    public void toggleSelectMode() {
        Iterator iter = selectedItems.iterator();
        while (iter.hasNext()) {
            CallLogInfo info = (CallLogInfo) iter.next();
            info.setCheck(false);
        }
        selectedItems.clear();
        selectMode = !selectMode;
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Flips the record's flag, then adds or removes the record so that selectedItems matches the
     * new state. For example, an unchecked record becomes checked and is appended, and a second
     * call unchecks and removes it. It does not check selectMode.
     */
    public void toggleItem(CallLogInfo info) {
        info.setCheck(!info.isCheck());
        if (info.isCheck())
            selectedItems.add(info);
        else
            selectedItems.remove(info);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so later toggles show up through the
     * returned reference.
     */
    public List getSelectedItems() {
        return selectedItems;
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    /**
     * Works in two passes. The first unchecks every entry and empties selectedItems, and the
     * second runs only when check is true and checks and adds every entry. Header records are
     * skipped in both passes, so selectedItems holds only entries: with 3 headers and 10 entries,
     * selectAll(true) leaves 10 records selected.
     */
    public void selectAll(boolean check) {
        allChecked = check;
        selectedItems.clear();
        Iterator iter = (Iterator) items.iterator();
        while (iter.hasNext()) {
            CallLogInfo info = (CallLogInfo) iter.next();
            if (!info.isHeader())
                info.setCheck(false);
        }
        if (allChecked) {
            iter = (Iterator) items.iterator();
            while (iter.hasNext()) {
                CallLogInfo info = (CallLogInfo) iter.next();
                if (!info.isHeader()) {
                    info.setCheck(true);
                    selectedItems.add(info);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds a header part and an item part because the same row layout serves both kinds of
     * record.
     */
    public class CallLogViewHolder {
        protected CallLogHeaderHolder headerHolder = new CallLogHeaderHolder();
        protected CallLogItemHolder itemHolder = new CallLogItemHolder();

        public class CallLogHeaderHolder {
            public LinearLayout headerLayout;
            public TextView headerText;
        }

        public class CallLogItemHolder {
            public LinearLayout itemLayout;
            public ImageView checkBox;
            public ImageView callTypeIcon;
            public TextView nameText;
            public TextView numberText;
            public TextView dateText;
            public TextView timeText;
            public ImageView directionIcon;
            public View divider;
            public RelativeLayout callButton;
        }

    }

}
