/*
 * Binds contact records to rows that are either section headers or contact entries. Each entry
 * shows its name, its display number, a flag from the country directory and, when a listener was
 * given, a favourite toggle. getView gets a row from obtainView and shows either the header part
 * or the item part. It resets every styled child on each bind, so a recycled row carries nothing
 * over from its last record.
 */
package adapters;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsarix.android.info.ContactInfo;

import app.country.CountryDirectory;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
    protected Context context;
    private LayoutInflater inflater = null;
    private List items = null;
    private CountryDirectory countryLookup = null;
    /**
     * Click listener for the favourite button. When it is null, the button is hidden on every
     * entry row.
     */
    private View.OnClickListener itemClickListener = null;

    public ContactAdapter(Context c, List anItems, CountryDirectory countryLookup, View.OnClickListener favoriteListener) {
        context = c;
        items = anItems;
        this.countryLookup = countryLookup;
        itemClickListener = favoriteListener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates only when no recycled view is passed. It then stores the header and item children
     * in a nested holder kept as the view's tag, so getView can switch one part on and the other
     * off.
     */
    protected View obtainView(View view, ViewGroup parent) {
        if (view == null) {
            ContactViewHolder holder = new ContactViewHolder();
            View newView = inflater.inflate(LayoutRes.contactItem, parent, false);
            holder.itemHolder.itemLayout = newView.findViewById(ViewIds.contactItemLayout);
            holder.headerHolder.headerLayout = newView.findViewById(ViewIds.headerLayout);
            holder.itemHolder.flagView = newView.findViewById(ViewIds.iconView);
            holder.headerHolder.headerText = newView.findViewById(ViewIds.headerText);
            holder.itemHolder.nameText = newView.findViewById(ViewIds.nameText);
            holder.itemHolder.numberText = newView.findViewById(ViewIds.numberText);
            holder.itemHolder.favoriteIcon = newView.findViewById(ViewIds.favoriteIcon);
            holder.itemHolder.favoriteButton = (LinearLayout) newView
                    .findViewById(ViewIds.favoriteButton);
            holder.itemHolder.divider = newView.findViewById(ViewIds.divider);
            newView.setTag(holder);
            view = newView;
        }
        return view;
    }

    /**
     * Swaps the backing list and redraws, and getCount and getView read the new list from then on.
     * Rows already on screen are rebound rather than re-inflated.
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
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        ContactInfo info = (ContactInfo) items.get(position);
        // Header rows hide the item part and set only the header text.
        if (info.isHeader()) {
            holder.itemHolder.itemLayout.setVisibility(View.GONE);
            holder.headerHolder.headerLayout.setVisibility(View.VISIBLE);
            holder.headerHolder.headerText.setText(info.getHeaderName());
        } else {
            // The divider is hidden only in front of a header row and is shown on the list's last
            // row. With [header, A, header, B], A hides its divider and B shows it.
            if (items.size() - 1 > position) {
                ContactInfo nextInfo = (ContactInfo) items.get(position + 1);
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

            holder.itemHolder.nameText.setText(info.getUserName());

            // The flag comes from the directory only for a non-empty code found in byIso3. An
            // empty or unknown code gets the default flag.
            if (!TextUtils.isEmpty(nationCode) && countryLookup.byIso3.containsKey(nationCode))
                holder.itemHolder.flagView.setImageResource(countryLookup.getRegionId(nationCode));
            else
                holder.itemHolder.flagView.setImageResource(DrawableIds.defaultFlag);

            // Shows the record's displayPhoneNumber field as stored; no formatting happens here.
            holder.itemHolder.numberText.setText(info.displayPhoneNumber);
            if (itemClickListener != null) {
                holder.itemHolder.favoriteButton.setVisibility(View.VISIBLE);
                // Only an isFavorite value of 1 (a favourite) shows the "on" icon; any other value shows "off".
                if (info.getIsFavorite() == 1) {
                    holder.itemHolder.favoriteIcon.setImageResource(DrawableIds.favoriteOn);
                } else {
                    holder.itemHolder.favoriteIcon.setImageResource(DrawableIds.favoriteOff);
                }
                // The record is stored as the button's tag, so the shared listener can tell which
                // contact's button was clicked.
                holder.itemHolder.favoriteButton.setTag(info);
                holder.itemHolder.favoriteButton
                        .setOnClickListener(itemClickListener);
            } else {
                holder.itemHolder.favoriteButton.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * The nested holders split the cached views by kind of row, and only one part is visible at a
     * time.
     */
    public class ContactViewHolder {
        protected ContactHeaderHolder headerHolder = new ContactHeaderHolder();
        protected ContactItemHolder itemHolder = new ContactItemHolder();

        public class ContactHeaderHolder {
            public LinearLayout headerLayout;
            public TextView headerText;
        }

        public class ContactItemHolder {
            public LinearLayout itemLayout;
            public ImageView flagView;
            public TextView nameText;
            public TextView numberText;
            public ImageView favoriteIcon;
            public LinearLayout favoriteButton;
            public View divider;
        }
    }

}
