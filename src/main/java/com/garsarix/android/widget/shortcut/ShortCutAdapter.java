/*
 * Binds a list of ShortCutInfo entries to grid cells of a fixed size. An entry with seqId -1 shows
 * only an add icon; any other entry shows a photo, a name and its position number. In edit mode a
 * filled cell's number becomes a delete badge and the cell shakes. The owner supplies the list,
 * cell size, starting mode and click listener. setEditMode, setLayoutItemSize and setNeedData only
 * replace fields, so the owner must follow them with notifyDataSetChanged for the grid to redraw.
 */
package com.garsarix.android.widget.shortcut;

import app.image.ImageLoader;
import app.res.AttrIds;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsarix.android.widget.ILImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * 定速增築을 위한 Adapter
 */
public class ShortCutAdapter extends BaseAdapter {

	/** 편집 기능 */
	public static final short							EDIT_NO				= 0;

	/** 편집 기능 */
	public static final short							EDIT_EDIT			= 1;

	/** 인플레이터 */
	private LayoutInflater inflater = null;

	/**
	 * One of two shake animations loaded in the constructor; getView picks between this and an2 at
	 * random for each filled cell in edit mode.
	 */
	private Animation									an1					= null;

	private Animation									an2					= null;

	/** 편집 기능 */
	private short editMode = EDIT_NO;

	/** 클릭 이벤트 */
	private View.OnClickListener						onClick				= null;

	/** 정보 */
	private ArrayList<ShortCutInfo> items;

	/** Layout Width */
	private int width;

	/** Layout Height */
	private int height;

	/** Context 활동 */
	private Context										mContext;

	/**
	 * Source of the random pick between an1 and an2 in getView.
	 */
	Random r = new Random();

	/**
	 * Adapter의 생성자.
	 * 
	 * @param context
	 *            화면.
	 * @param needItems
	 *            정보.
	 * @param width
	 *            Layout Width
	 * @param height
	 *            Layout Height
	 */
	public ShortCutAdapter(Context context, ArrayList<ShortCutInfo> needItems, int width, int height, short editMode,
			View.OnClickListener onClick) {
		// The list is stored as given, so later changes the owner makes to it appear on the next
		// notifyDataSetChanged.
		items = needItems;
		this.mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		an1 = AnimationUtils.loadAnimation(this.mContext, AttrIds.editShake);
		an2 = AnimationUtils.loadAnimation(this.mContext, AttrIds.editShakeAlt);

		this.width = width;
		this.height = height;
		this.editMode = editMode;
		this.onClick = onClick;
	}

	/** @see android.widget.Adapter#getCount() */
	@Override
	public int getCount() {
		return items.size();
	}

	/** @return 편집 기능 */
	public short getEditMode() {
		return editMode;
	}

	/** @see android.widget.Adapter#getItem(int) */
	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	/** @see android.widget.Adapter#getItemId(int) */
	@Override
	public long getItemId(int index) {
		// The position doubles as the id; no stable ids are kept.
		return index;
	}

	/** @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup) */
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new cell is inflated and its child views are cached in a ViewHolder tag only when no
		// recycled view is offered.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(LayoutRes.shortCutItem, parent, false);
			viewHolder.rlMain = view.findViewById(ViewIds.rlMain);
			viewHolder.ivAdd = view.findViewById(ViewIds.ivAdd);
			viewHolder.ivPhoto = view.findViewById(ViewIds.ivPhoto);
			viewHolder.llName = view.findViewById(ViewIds.llName);
			viewHolder.tvName = view.findViewById(ViewIds.tvName);
			viewHolder.tvIndex = view.findViewById(ViewIds.tvIndex);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		ShortCutInfo itemInfo = items.get(index);

		// Every cell is forced to the current width and height, so a change made through
		// setLayoutItemSize takes effect on the next redraw.
		view.setLayoutParams(new AbsListView.LayoutParams(width, height));

		// Reset to the default photo first, because a recycled cell may still show the previous
		// entry's image and both loads below can be skipped.
		viewHolder.ivPhoto.setImageResource(DrawableIds.defaultPhoto);

		// seqId -1 marks an empty slot, which shows only the add icon.
		if (itemInfo.getSeqId() == -1) {
			viewHolder.ivAdd.setVisibility(View.VISIBLE);
			viewHolder.ivPhoto.setVisibility(View.GONE);
			viewHolder.llName.setVisibility(View.GONE);
		} else {
			viewHolder.ivAdd.setVisibility(View.GONE);
			viewHolder.ivPhoto.setVisibility(View.VISIBLE);
			viewHolder.llName.setVisibility(View.VISIBLE);
			String photoPath = itemInfo.getPhotoPath();
			// 사진 파일, 없으면 연락처 사진
			if (!TextUtils.isEmpty(photoPath)) {
				ImageLoader.with(mContext).load(Uri.fromFile(new File(photoPath))).into(viewHolder.ivPhoto);
			} else {
				long headPhoto = itemInfo.getContactId();
				// A contact id below zero means there is no contact, so the default photo set
				// above stays.
				if (headPhoto > -1) {
					ImageLoader.with(mContext).load(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, headPhoto)).into(viewHolder.ivPhoto);
				}
			}
			viewHolder.tvName.setText(itemInfo.getUserName());
		}

		// In edit mode a filled cell's number becomes a delete badge carrying its entry as the
		// tag; the listener reads that tag to know which entry to delete.
		if (editMode == EDIT_EDIT && itemInfo.getSeqId() != -1) {
			viewHolder.tvIndex.setBackgroundResource(DrawableIds.indexDelete);
			viewHolder.tvIndex.setText("");
			viewHolder.tvIndex.setTag(itemInfo);
			viewHolder.tvIndex.setOnClickListener(onClick);
		} else {
			viewHolder.tvIndex.setBackgroundColor(mContext.getResources().getColor(ColorIds.indexBackground));
			viewHolder.tvIndex.setText(String.valueOf(itemInfo.getPosition()));
			// The listener is cleared so a recycled cell stops acting as a delete badge.
			viewHolder.tvIndex.setOnClickListener(null);
		}

		if (editMode == EDIT_EDIT && itemInfo.getSeqId() != -1) {
			// The parity of a random int in [0, size) picks the shake. For example, size 52 gives
			// 0..51: an even value picks an1 and an odd value picks an2, so neighbouring cells
			// often move out of step.
			int iA = r.nextInt(items.size());
			viewHolder.rlMain.startAnimation((iA % 2) == 0 ? an1 : an2);
		} else {
			// Clears any shake left on a recycled cell.
			viewHolder.rlMain.setAnimation(null);
		}
		return view;
	}

	/**
	 * Does not redraw; the caller must follow with notifyDataSetChanged.
	 */
	public void setEditMode(short editMode) {
		this.editMode = editMode;
	}

	/**
	 * @param width Layout Width
	 * @param height Layout Height
	 */
	public void setLayoutItemSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** @param needData Data */
	public void setNeedData(ArrayList<ShortCutInfo> needData) {
		items = needData;
	}

	class ViewHolder {
		ILImageView ivPhoto;

		RelativeLayout rlMain;

		ImageView ivAdd;

		LinearLayout llName;

		TextView tvName;

		TextView tvIndex;
	}
}
