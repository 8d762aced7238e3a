/*
 * Hosts a grid of speed-dial slots shown through ShortCutAdapter. A tap dials a filled slot or
 * opens the add screen; the user can reorder slots by drag and drop and delete them through a
 * confirm dialog, and each change is written through ShortCutSQLiteExecute. The owner must call
 * setData to hand over the heights, window, database helper and handler, then onResume(List) to
 * load entries and create the adapter; several public methods use the adapter without a null
 * check. Edit mode is tracked both in lastAction and in the adapter, and each entry into or exit
 * from edit mode posts a message to the main handler. Dragging is driven by touch events on the
 * grid and a floating ImageView added to the WindowManager.
 */
package com.garsarix.android.widget.shortcut;

import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;

import app.device.SwipeHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.fragment.activitys.AddShortCutActivity;
import com.garsarix.android.fragment.activitys.MainActivity;
import com.garsarix.android.widget.ScrollLockGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * メイン 画面 定速増築画面
 */
public class ShortCutAllLayout extends LinearLayout
		implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener {

	/**
	 * Column divisor for cell width in onResume(); the other paths divide by the literal 3, which
	 * gives the same width.
	 */
	private final int									ITEM_SCALE				= 3;

	/** 정속중축 숫자 */
	public static final int								SHORT_CUT_COUNT			= 52;

	/** 最終作業 */
	private short lastAction = 0;

	/** 空かどうか */
	private boolean isEmpty = true;

	/** 부모Context */
	private Context mContext = null;

	/**
	 * Grid holding the cells; its scrolling is switched off while a drag is in progress.
	 */
	private ScrollLockGridView							gvContent				= null;

	/** 編集ボタン */
	private ImageView ivEdit = null;

	/**
	 * Created only in onResume(List) or deleteBookMark; null until then.
	 */
	private ShortCutAdapter sCutAdapter = null;

	/**
	 * Database helper supplied by setData; every delete, swap and insert goes through it.
	 */
	private ShortCutSQLiteExecute						sCutDBUtil				= null;

	/**
	 * Half the item size, subtracted so the floating image is centered under the finger.
	 */
	private Point touchPositionOffset = new Point(0, 0);

	private WindowManager windowManager = null;

	/**
	 * Shared layout for the floating drag image; its x and y are rewritten on every move.
	 */
	private WindowManager.LayoutParams windowParams = null;

	private int displayWidth = 0;

	/**
	 * Cell height passed to the adapter, set by setData.
	 */
	private int gridHeight = 0;

	/** 情報リスト */
	private ArrayList<ShortCutInfo> items = new ArrayList<ShortCutInfo>();

	/** 窓口 */
	private Window mWindow = null;

	/** DragView */
	private ImageView dragView = null;

	/** タイトル バーの高さ */
	private int titleHeight = -1;

	/** 選択したのindex */
	private int selectItemIndex = -1;

	/** tab 画面 高さ */
	private int iTabHeight = 0;

	/**
	 * Receives edit-mode messages; null until setData, and while null sendPagerEvent does nothing.
	 */
	private Handler mainHandler = null;

	/**
	 * Becomes true once setData has run.
	 */
	private boolean isSetData = false;

	/** 定速増築 イべントリスナー */
	public interface OnSpeedDialClick {
		/**
		 * 定速増築 クリック
		 * 
		 * @param nationUniqueId
		 * 			分類 番号
		 * @param phone
		 * 			電話番号
		 */
		void onSpeedDialClick(String nationUniqueId, String phone);
	}

	/**
	 * Called on a tap of a filled slot outside edit mode; may be null.
	 */
	private OnSpeedDialClick onSpeedDialClick = null;

	/**
	 * 削除 ダイアログ イべントリスナー
	 */
	private ConfirmDialog.ConfirmListener delListener = new ConfirmDialog.ConfirmListener() {
		@Override
		public void onOk(Object tag) {
			// The tag is the zero-based list index that onClick computes as the entry's position
			// minus one.
			int iDB = (Integer) tag;
			deleteBookMark(iDB);
		}

		@Override
		public void onCancel(Object tag) {
		}
	};

	/**
	 * 定速増築 レイアウト
	 * @param context
	 * 		  ｘ Context
	 */
	public ShortCutAllLayout(Context context) {
		super(context);
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated before init, because init looks up the grid and buttons by id
		// inside it.
		addView(layoutInflater.inflate(LayoutRes.shortCutAll, this, false));
		init();
	}

	/**
	 * 定速増築 レイアウト
	 * @param context
	 * 		  ｘ Context
	 * @param set
	 * 		  ｘ AttributeSet
	 */
	public ShortCutAllLayout(Context context, AttributeSet set) {
		super(context, set);
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(layoutInflater.inflate(LayoutRes.shortCutAll, this, false));
		init();
	}

	/**
	 * 定速増築 削除 すること
	 * @param iDel
	 * 		  ｘ 番号
	 */
	private void deleteBookMark(int iDel) {
		// The slot keeps its place: the removed entry is replaced by a fresh ShortCutInfo built
		// from iDel + 1, so the list length stays the same. For example, deleting index 4 leaves a
		// new entry built with 5 at index 4.
		ShortCutInfo si = items.remove(iDel);
		items.add(iDel, new ShortCutInfo(iDel + 1));
		// The stored row is deleted by the removed entry's own position, not by the list index.
		sCutDBUtil.deleteItem(si.getPosition());
		MainActivity.sendUpdateCallLogBroadcast(mContext, -1, null, null);
		// Recomputes emptiness; if no filled slot is left, the adapter leaves edit mode below.
		boolean isShow = getDBData();
		if (sCutAdapter == null) {
			sCutAdapter = new ShortCutAdapter(mContext, items, displayWidth / 3, gridHeight, lastAction, this);
			gvContent.setAdapter(sCutAdapter);
		}
		if (isShow) {
			sCutAdapter.setEditMode(ShortCutAdapter.EDIT_NO);
		}
		sCutAdapter.notifyDataSetChanged();
	}

	/**
	 * DragView スクロール
	 * @param x
	 * 		  ｘ x座標
	 * @param y
	 * 		  ｘ y座標
	 */
	private void doDragView(int x, int y) {
		if (dragView == null) {
			return;
		}
		// Window x is the touch point minus half the item width, shifted by the left edge of the
		// grid's parent; y adds the tab height and subtracts a fixed 45 dp.
		windowParams.x = x - touchPositionOffset.x + ((View) gvContent.getParent()).getLeft();
		windowParams.y = y - touchPositionOffset.y + iTabHeight - SwipeHelper.dpToPx(mContext, 45);
		windowManager.updateViewLayout(dragView, windowParams);
	}

	/**
	 * DragView 放す
	 * @param x
	 * 		  ｘ x座標
	 * @param y
	 * 		  ｘ y座標
	 */
	private void doDropView(int x, int y) {
		if (dragView == null) {
			return;
		}

		// 松手的时候
		int dropIndex = gvContent.pointToPosition(x, y);
		// A drop on the starting cell, outside any cell, or at index SHORT_CUT_COUNT - 1 (51) or
		// beyond changes nothing; only the floating image is removed.
		if (dropIndex > -1 && selectItemIndex != dropIndex && dropIndex < (SHORT_CUT_COUNT - 1)) {
			int minindex = -1;
			int maxindex = -1;
			if (selectItemIndex < dropIndex) {
				minindex = selectItemIndex;
				maxindex = dropIndex;
			} else {
				minindex = dropIndex;
				maxindex = selectItemIndex;
			}

			// These two moves swap the outer entries. With min 2 and max 5, the entry at 5 moves
			// to 2 and pushes the others right; the old entry at 2, now at 3, then moves to 5, so
			// entries 3 and 4 end where they started.
			ShortCutInfo info = items.remove(maxindex);
			items.add(minindex, info);

			ShortCutInfo info2 = items.remove(minindex + 1);
			items.add(maxindex, info2);

			// The database follows the swap by case. Two filled slots are each updated with the
			// other's entry. A filled and an empty slot insert the filled data under the empty
			// slot's position and delete the filled slot's old row. Two empty slots need no write.
			if (info.getSeqId() != -1 && info2.getSeqId() != -1) {
				sCutDBUtil.updateDB(info2.getPosition(), info);
				sCutDBUtil.updateDB(info.getPosition(), info2);
			} else if (info.getSeqId() == -1 && info2.getSeqId() != -1) {
				sCutDBUtil.insertDB(info.getPosition(), info2.getNationUniqueId(), info2.getUserName(),
						info2.getPhoneNumber(), info2.getContactId(), info2.getPhotoPath());
				sCutDBUtil.deleteItem(info2.getPosition());
			} else if (info.getSeqId() != -1 && info2.getSeqId() == -1) {
				sCutDBUtil.insertDB(info2.getPosition(), info.getNationUniqueId(), info.getUserName(),
						info.getPhoneNumber(), info.getContactId(), info.getPhotoPath());
				sCutDBUtil.deleteItem(info.getPosition());
			}
			// Positions are exchanged only after the writes, because the writes above still need
			// each entry's old position.
			int iPos = info.getPosition();
			info.setPosition(info2.getPosition());
			info2.setPosition(iPos);

			sCutAdapter.notifyDataSetChanged();
			setNullDragView();

		} else {
			setNullDragView();
		}
	}

	/**
	 * DragView 作成
	 * @param x
	 * 		  ｘ x座標
	 * @param y
	 * 		  ｘ y座標
	 */
	private void doMakeDragview(int x, int y) {
		// タイトル バーの高さ
		if (titleHeight == -1) {
			// Measured once, with -1 as the not-yet-measured marker: the content view's top minus
			// the status bar height taken from the visible frame.
			Rect frame = new Rect();
			mWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			int contentViewTop = mWindow.findViewById(Window.ID_ANDROID_CONTENT).getTop();
			titleHeight = contentViewTop - statusBarHeight;
		}

		// 选中的view的index
		selectItemIndex = gvContent.pointToPosition(x, y);
		// No drag starts outside the grid or on an empty slot, though selectItemIndex still keeps
		// the position found.
		if (selectItemIndex == AdapterView.INVALID_POSITION || items.get(selectItemIndex).getSeqId() == -1) {
			return;
		}

		// Children are indexed from the first visible cell, so this subtraction turns an adapter
		// position into a child index.
		View itemView = gvContent.getChildAt(selectItemIndex - gvContent.getFirstVisiblePosition());
		ImageView ivPhoto = itemView.findViewById(ViewIds.ivPhoto);
		// The photo is drawn into an ARGB_8888 bitmap of its own size, and that snapshot is the
		// image that floats under the finger.
		Bitmap bitmap = Bitmap.createBitmap(ivPhoto.getWidth(), ivPhoto.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		ivPhoto.draw(canvas);
		ImageView iv = new ImageView(mContext);
		iv.setImageBitmap(bitmap);

		// 设置ic坐标
		touchPositionOffset.x = (int) (itemView.getWidth() * 0.5);
		touchPositionOffset.y = (int) (itemView.getHeight() * 0.5);

		windowParams.x = x - touchPositionOffset.x + ((View) gvContent.getParent()).getLeft();
		windowParams.y = y - touchPositionOffset.y + iTabHeight - SwipeHelper.dpToPx(mContext, 45);
		// Added through the window manager, so it floats above the layout until setNullDragView
		// removes it.
		windowManager.addView(iv, windowParams);

		dragView = iv;
		// Scrolling is locked so finger moves drag the image instead of scrolling the grid.
		gvContent.setScrollEnable(false);
	}

	/**
	 * アニメーションを解除し、空かどうかを返す
	 */
	private boolean getDBData() {
		// Stops the shake on every visible child.
		if (gvContent != null) {
			int iCount = gvContent.getChildCount();
			for (int i = 0; i < iCount; i++) {
				gvContent.getChildAt(i).setAnimation(null);
			}
		}

		// Empty means no entry has a seqId other than -1; a null or empty list counts as empty.
		isEmpty = true;
		if (items != null) {
			for (ShortCutInfo si : items) {
				if (si.getSeqId() != -1) {
					isEmpty = false;
				}
			}
		}
		return isEmpty;
	}

	/**
	 * 初期化
	 */
	private void init() {
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		windowParams = new WindowManager.LayoutParams();
		// Top-left gravity makes windowParams.x and y offsets from the window's top-left corner.
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.height = LayoutParams.WRAP_CONTENT;
		windowParams.width = LayoutParams.WRAP_CONTENT;
		windowParams.format = PixelFormat.TRANSLUCENT;

		// Full display width, divided by three to get each cell's width.
		displayWidth = windowManager.getDefaultDisplay().getWidth();

		gvContent = findViewById(ViewIds.gvContent);
		ivEdit = findViewById(ViewIds.ivEdit);
		findViewById(ViewIds.editButton).setOnClickListener(this);

		gvContent.setHorizontalSpacing(0);
		gvContent.setVerticalSpacing(0);

		// Starts with the normal edit icon.
		setVisibilityConfirmButton(false);
		gvContent.setOnTouchListener(this);
		gvContent.setOnItemLongClickListener(this);
		gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				// Outside edit mode, a filled slot reports its id and number through the callback
				// and an empty slot opens the add screen; in edit mode every slot opens the add
				// screen.
				if (sCutAdapter.getEditMode() == ShortCutAdapter.EDIT_NO) {
					if (items.get(position).getSeqId() != -1) {
						String nationUniqueId = items.get(position).getNationUniqueId();
						String number = items.get(position).getPhoneNumber();
						if (onSpeedDialClick != null) {
							onSpeedDialClick.onSpeedDialClick(nationUniqueId, number);
						}
					} else {
						startBookMarkAdd(items.get(position));
					}
				} else if (sCutAdapter.getEditMode() == ShortCutAdapter.EDIT_EDIT) {
					if (items.get(position).getSeqId() != -1) {
						startBookMarkAdd(items.get(position));
					} else {
						startBookMarkAdd(items.get(position));
					}
				}
			}
		});
	}

	/**
	 * 主页を割り当てる
	 * @param position
	 * 		  ｘ 番号
	 */
	private void sendPagerEvent(int position) {
		// Without a handler the event is dropped. Otherwise the argument travels in arg1: 1 on
		// entering edit mode, 2 on leaving it.
		if (mainHandler != null) {
			Message msg = new Message();
			msg.what = 100004;
			msg.arg1 = position;
			mainHandler.sendMessage(msg);
		}
	}

	/**
	 * DragView クリア
	 */
	private void setNullDragView() {
		// Does nothing when no image is floating, so it can be called after every drop or cancel.
		if (dragView != null) {
			gvContent.setScrollEnable(true);
			windowManager.removeView(dragView);
			dragView = null;
		}
	}

	/**
	 * 定速増築 登録 へ行く
	 * @param si
	 * 		  ｘ ShortCutInfo
	 */
	private void startBookMarkAdd(ShortCutInfo si) {
		Intent intent = new Intent(mContext, AddShortCutActivity.class);
		// The add screen receives the slot's position and contact id under the keys Position and
		// ContactId.
		intent.putExtra("Position", si.getPosition());
		intent.putExtra("ContactId", si.getContactId());
		mContext.startActivity(intent);
	}

	/**
	 * 定速増築 編集 状態を終わる
	 */
	public void finishEditMode() {
		// Acts only when the adapter exists and is in edit mode; otherwise no message is sent.
		if (sCutAdapter != null && sCutAdapter.getEditMode() == ShortCutAdapter.EDIT_EDIT) {
			lastAction = 0;
			sCutAdapter.setEditMode(ShortCutAdapter.EDIT_NO);
			sCutAdapter.notifyDataSetChanged();
			// 編集ボタンに戻す
			setVisibilityConfirmButton(false);
			sendPagerEvent(2);
		}
	}

	/** 現在の編集 モード */
	public short getAdapterMode() {
		// Needs the adapter, so it must not be called before onResume(List) has run.
		return sCutAdapter.getEditMode();
	}

	/** @return 情報リストする */
	public boolean isSetData() {
		return isSetData;
	}

	/**
	 * イベントリスナーを登録する
	 */
	@Override
	public void onClick(View view) {

		if (view.getId() == ViewIds.editButton) {

			// The edit button toggles edit mode, keeping lastAction, the icon and the handler
			// message in step with the adapter.
			if (sCutAdapter.getEditMode() != ShortCutAdapter.EDIT_EDIT) {
				lastAction = 1;
				sCutAdapter.setEditMode(ShortCutAdapter.EDIT_EDIT);
				sCutAdapter.notifyDataSetChanged();
				setVisibilityConfirmButton(true);
				sendPagerEvent(1);
			} else {
				lastAction = 0;
				sCutAdapter.setEditMode(ShortCutAdapter.EDIT_NO);
				sCutAdapter.notifyDataSetChanged();
				setVisibilityConfirmButton(false);
				sendPagerEvent(2);
			}
		}

		// 定型で削除ボットンをクリック
		if (view.getId() == ViewIds.tvIndex) {
			// Delete badges carry their entry as the tag, which the adapter sets in edit mode.
			ShortCutInfo si = (ShortCutInfo) view.getTag();
			if (si != null && si.getSeqId() != -1) {

				// Position minus one gives the list index; for example, position 3 deletes list
				// index 2.
				int id = si.getPosition() - 1;
				DialogHelper.showConfirm(mContext, mContext.getString(ResourceIds.stringDeleteTitle),
						mContext.getString(ResourceIds.stringDeleteMessage),
						mContext.getString(ResourceIds.stringDeleteOk), false, delListener, id);
			}
		}
	}

	/**
	 * イベントリスナーを登録する
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

		// A long press starts a drag only outside edit mode and while some slot is filled. It uses
		// the down point saved by onTouch, because this callback gives no coordinates.
		if (sCutAdapter.getEditMode() == ShortCutAdapter.EDIT_NO && !isEmpty) {
			// 长按进入拖动模式，显示错位效果和重新定位按钮
			doMakeDragview(x, y);

			lastAction = 1;
			sCutAdapter.setEditMode(ShortCutAdapter.EDIT_EDIT);
			sCutAdapter.notifyDataSetChanged();
			setVisibilityConfirmButton(true);
			sendPagerEvent(1);
		}
		return false;
	}

	/**
	 * 画面 更新
	 */
	public void onResume() {
		if (sCutAdapter != null) {
			// Reapplies the size and list only if the adapter exists; it does not reload entries.
			sCutAdapter.setLayoutItemSize(displayWidth / ITEM_SCALE, gridHeight);
			sCutAdapter.setNeedData(items);
			sCutAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Down point saved by onTouch and read later by onItemLongClick.
	 */
	private int x = 0;

	private int y = 0;

	Rect deletePoint = null;

	Rect editPoint = null;

	/**
	 * スクロール イベントを処理する
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// These locals shadow the fields x and y; the fields are written only on ACTION_DOWN
		// outside edit mode.
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// In edit mode a press starts the drag at once; otherwise the point is kept for a
			// later long press.
			if (sCutAdapter != null && sCutAdapter.getEditMode() == ShortCutAdapter.EDIT_EDIT) {
				doMakeDragview(x, y);
			} else {
				this.x = x;
				this.y = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			doDragView(x, y);
			// Item移动的时候
			break;
		case MotionEvent.ACTION_UP:
			// 放手后期      item初期位置回收
			doDropView(x, y);
			break;
		case MotionEvent.ACTION_CANCEL:
			// 初期化
			setNullDragView();
			break;
		}
		// Returns false so the grid still handles the same events for scrolling, clicks and long
		// presses.
		return false;
	}

	/**
	 * 現在の編集モード設定
	 * @param setPattern
	 * 		  ｘ 現在の編集モード設定
	 */
	public void setAdapterMode(short setPattern) {
		// Needs the adapter, like getAdapterMode.
		sCutAdapter.setEditMode(setPattern);
		sCutAdapter.notifyDataSetChanged();
	}

	/**
	 * 情報を設定する
	 * @param iGridHeight
	 * 		  ｘ grid view height
	 * @param iTabHeight
	 * 		  ｘ tab 画面 height
	 * @param inWindow
	 * 		  ｘ 窓口
	 * @param sCutDBUtil
	 * 		  ｘ sCutDBUtil DBUtil
	 */
	public boolean setData(int iGridHeight, int iTabHeight, Window inWindow, ShortCutSQLiteExecute sCutDBUtil,
			Handler inHandler, OnSpeedDialClick onSpeedDialClick, AppApplication appApplication) {
		// isFirstResume is never changed, so the method returns false in every case.
		boolean isFirstResume = false;
		gridHeight = iGridHeight;
		this.iTabHeight = iTabHeight;
		mWindow = inWindow;
		this.sCutDBUtil = sCutDBUtil;
		isSetData = true;
		mainHandler = inHandler;
		this.onSpeedDialClick = onSpeedDialClick;
		return isFirstResume;
	}

	/**
	 * 確認ボタン  表示
	 * @param visibility
	 * 		  ｘ boolean
	 */
	public void setVisibilityConfirmButton(boolean visibility) {
		// The edit button shows the confirm icon in edit mode and the normal icon otherwise.
		if (visibility) {
			ivEdit.setImageResource(DrawableIds.editConfirm);
		} else {
			ivEdit.setImageResource(DrawableIds.editNormal);
		}
	}

	/**
	 * 編集モード
	 */
	public boolean shortCutOff() {
		// Unlike finishEditMode, this checks lastAction and returns true only when it actually
		// left edit mode.
		if (lastAction != 0) {
			lastAction = 0;
			sCutAdapter.setEditMode(ShortCutAdapter.EDIT_NO);
			sCutAdapter.notifyDataSetChanged();
			// 編集ボタンに戻す
			setVisibilityConfirmButton(false);
			sendPagerEvent(2);
			return true;
		}
		return false;
	}

	/**
	 * 画面 更新
	 * @param needItems
	 * 		  ｘ ShortCutInfo
	 */
	public void onResume(List<ShortCutInfo> needItems) {
		// Entries are copied into the existing list, which the adapter already holds, instead of
		// adopting needItems.
		items.clear();
		for (int i = 0; i < needItems.size(); i++) {
			items.add(needItems.get(i));
		}

		// Refreshes isEmpty before the grid is drawn, since onItemLongClick reads it.
		getDBData();
		if (sCutAdapter == null) {
			sCutAdapter = new ShortCutAdapter(mContext, items, displayWidth / 3, gridHeight, lastAction, this);
			gvContent.setAdapter(sCutAdapter);
		} else {
			sCutAdapter.setNeedData(items);
		}
		sCutAdapter.notifyDataSetChanged();
	}
}
