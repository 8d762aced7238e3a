/*
 * Creates or edits one shortcut entry, identified by a slot position, that holds a name, phone
 * number, country and optional photo. onCreate takes the position and contact id from the intent
 * or from saved state, looks up any stored entry in shortCutDb, and lets initViews fill the form;
 * initViews also decides between insert and update. Camera and gallery results both land in one
 * temp file in the cache. saveShortCut validates the form, copies that photo into private app
 * storage and writes the entry. Country and contact pickers return through onActivityResult, and
 * name and phone survive recreation through onPause, onResume and the saved-state bundle.
 */
package com.garsarix.android.fragment.activitys;

import ui.dialog.DialogHelper;
import app.image.ImageLoader;
import app.image.request.ImageRequestOptions;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.util.country.CountryItem;
import com.garsarix.android.widget.ILImageView;
import com.garsarix.android.widget.shortcut.ShortCutInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AddShortCutActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * name and phoneNumber buffer the two text fields across pause, resume, recreation and contact
	 * picks; onResume writes any non-empty value back into its field.
	 */
	private String name;
	private String phoneNumber;
	private String uniqueId;
	/**
	 * An empty photoPath means the entry has no photo of its own; otherwise it is the temp camera
	 * file, the private copy made at save time, or the path stored on an existing entry.
	 */
	private String photoPath = "";
	/**
	 * Holds the photo path that a contact pick replaced, so that file can be deleted at save time
	 * when no new photo is copied.
	 */
	private String tempPhotoPath = "";
	/**
	 * -1 means the entry is not tied to a contact; a value of 0 or more lets loadPhoto fall back
	 * to that contact's photo.
	 */
	private int contactId = -1;
	/**
	 * Slot index of the entry; it keys the database row and names the private photo file.
	 */
	private int position;
	/**
	 * Cleared by initViews when an entry already exists at the position, which makes saveShortCut
	 * update instead of insert.
	 */
	private boolean isNewShortCut = true;
	/**
	 * File URI of the temp photo; the camera writes there, and gallery picks are copied there.
	 */
	private Uri photoUri;
	private Uri pickedImageUri;
	private Bitmap photoBitmap;
	private final int cameraRequestCode = 5000;
	private final int galleryRequestCode = 5001;
	private final int cameraResultCode = 5002;
	private LinearLayout countrySelectLayout;
	private LinearLayout emptyCountryLayout;
	private LinearLayout countryInfoLayout;
	private ImageView countryFlagView;
	private TextView countryCodeView;
	private Button pickContactButton;
	private EditText nameEditText;
	private EditText phoneEditText;
	private TextView counterView;
	private Button cancelButton;
	private Button confirmButton;
	private ILImageView photoView;

	/**
	 * Set only from countryData.byIso3 lookups; while null, the empty-country layout stays shown
	 * and saving is refused.
	 */
	private CountryItem selectedCountry;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(LayoutRes.addShortCut);
		// Saved state takes priority, and the intent extras are read only on first creation, so
		// values changed by pickers survive recreation.
		if (bundle != null) {
			restoreState(bundle);
		}
		if (bundle == null) {
			position = getIntent().getIntExtra("Position", 0);
			contactId = getIntent().getIntExtra("ContactId", -1);
		}
		ShortCutInfo bookMarkItem = shortCutDb
				.getBookMarkItemfromPositon(position);
		// The stored entry, if any, gets the contact id taken from the intent or saved state,
		// replacing the one it was stored with.
		if (bookMarkItem != null) {
			bookMarkItem.setContactId(contactId);
		}
		initViews(bookMarkItem);
	}

	/**
	 * Shows the name length against a displayed limit of 20, for example "5 / 20", with the part
	 * after the slash coloured; the limit itself is not enforced here.
	 */
	private TextWatcher nameWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (counterView != null) {
				int namemax = 20;
				String counter = String.format("%d %s %d",
						nameEditText.getText().length(), "/", namemax);
				// For "5 / 20" the slash sits at index 2, so the span runs from index 3 over "
				// 20".
				int numstart = counter.indexOf("/") + 1;
				SpannableStringBuilder ssb = new SpannableStringBuilder(
						counter);
				ssb.setSpan(new ForegroundColorSpan(getResources().getColor(
						ColorIds.counterLimitColor)), numstart, counter.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				counterView.setText(ssb);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Falls back to the default picture only while no photo path is set.
	 */
	private void updateDefaultPhoto() {
		if(TextUtils.isEmpty(photoPath)) {
			photoView.setImageResource(DrawableIds.defaultPhoto);
		}
	}
	
	/**
	 * Uses the external cache when it exists and storage is mounted, otherwise the internal cache,
	 * and creates the named subdirectory below it. The returned path ends in a separator so a file
	 * name can be appended directly; if the cache lookup throws, path stays empty before the
	 * subdirectory is appended.
	 */
	private String getCacheSubDir(Context context, String subDir) {
		String path = "";
		try {
			if (context.getExternalCacheDir() != null) {
				path = Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState()) ? context
						.getExternalCacheDir().getAbsolutePath() : context
						.getCacheDir().getPath();
			} else {
				path = context.getCacheDir().getPath();
			}
		} catch (Exception e) {
		}
		path += File.separator + subDir + File.separator;
		File dirPath = new File(path);
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
		return path;
	}
	/**
	 * Always returns the same file, take_pick.jpg in the temp cache directory, so each new camera
	 * or gallery photo overwrites the one before.
	 */
	private String getTempPhotoPath() {
		String tempDirPath = getCacheSubDir(this, "temp");
		File photoFile = new File(tempDirPath + "take_pick.jpg");
		if (!photoFile.getParentFile().exists()) {
			photoFile.getParentFile().mkdirs();
		}
		return photoFile.getAbsolutePath();
	}

	private static final int REQUEST_COUNTRY = 1001;
	private static final int REQUEST_CONTACT = 1002;

	/**
	 * Binds views and listeners and starts in the empty-country state. For an existing entry it
	 * fills in name, phone, country and photo path from it.
	 */
	private void initViews(ShortCutInfo shortCutInfo) {
		photoView = findViewById(ViewIds.photoView);
		photoView.setOnClickListener(this);
		findViewById(ViewIds.closeButton).setOnClickListener(this);
		loadPhoto(photoView, shortCutInfo);

		nameEditText = findViewById(ViewIds.nameEdit);
		counterView = findViewById(ViewIds.counterText);
		countrySelectLayout = findViewById(ViewIds.countrySelect);
		emptyCountryLayout = findViewById(ViewIds.emptyCountry);
		countryInfoLayout = findViewById(ViewIds.countryInfo);
		countryFlagView = findViewById(ViewIds.countryFlag);
		countryCodeView = findViewById(ViewIds.countryCode);
		phoneEditText = findViewById(ViewIds.phoneEdit);
		pickContactButton = findViewById(ViewIds.pickContactButton);
		cancelButton = findViewById(ViewIds.cancelButton);
		confirmButton = findViewById(ViewIds.confirmButton);

		nameEditText.addTextChangedListener(nameWatcher);
		emptyCountryLayout.setVisibility(View.VISIBLE);
		countryInfoLayout.setVisibility(View.GONE);
		countrySelectLayout.setOnClickListener(this);
		pickContactButton.setOnClickListener(this);
		cancelButton.setText(getString(ResourceIds.cancel));
		confirmButton.setText(getString(ResourceIds.ok));
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		if (shortCutInfo != null) {
			isNewShortCut = false;
			nameEditText.setText(shortCutInfo.getUserName());
			phoneEditText.setText(shortCutInfo.getPhoneNumber());
			uniqueId = shortCutInfo.getNationUniqueId();
			photoPath = shortCutInfo.getPhotoPath();
			selectedCountry = (CountryItem) countryData.byIso3.get(uniqueId);
			showCountry(selectedCountry, countryFlagView, countryCodeView);
		}
	}

	/**
	 * Reads back the keys written by onSaveInstanceState; when they are missing, the boolean and
	 * ints fall back to a new entry, slot 0 and no contact.
	 */
	private void restoreState(Bundle bundle) {
		name = bundle.getString("STR_NAME");
		phoneNumber = bundle.getString("STR_P_NUM");
		uniqueId = bundle.getString("STR_UNIQUE_ID");

		isNewShortCut = bundle.getBoolean("IS_NEW", true);
		position = bundle.getInt("POSITION", 0);
		photoPath = bundle.getString("PHOTO_PATH");
		tempPhotoPath = bundle.getString("TEMP_PHOTO_PATH");
		contactId = bundle.getInt("CONTACT_ID", -1);
	}

	/**
	 * Checks name, country and phone in that order and stops at the first gap with a dialog, so
	 * one message shows per tap. Blankness is judged after trimming, but the untrimmed text is
	 * what gets stored.
	 */
	private void saveShortCut() {
		if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
			DialogHelper.showConfirm(this, getString(ResourceIds.nameRequired),
					getString(ResourceIds.ok), null, true, null, null);
			return;
		}
		if (selectedCountry == null) {
			DialogHelper.showConfirm(this, getString(ResourceIds.countryRequired),
					getString(ResourceIds.ok), null, true, null, null);
			return;
		}
		if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
			DialogHelper.showConfirm(this, getString(ResourceIds.phoneRequired),
					getString(ResourceIds.ok), null, true, null, null);
			return;
		}

		// A photo is copied into app storage only when a path is set, it is not the literal
		// "Null", and a bitmap is held or the path is the temp photo file. Otherwise, any leftover
		// temp photo file is deleted.
		if (!TextUtils.isEmpty(photoPath) &&  !photoPath.equals("Null")
				&& (photoBitmap != null || photoPath.equals(getTempPhotoPath()))) {
			copyPhotoToAppStorage();
		} else if (!TextUtils.isEmpty(tempPhotoPath)) {
			// After a contact pick, tempPhotoPath holds the photo path that was in use before it,
			// so that file is removed here.
			File file = new File(tempPhotoPath);
			if (file.exists()) {
				file.delete();
			}
		}

		// A new entry is inserted at its position; an existing one is rewritten in full from the
		// form.
		if (isNewShortCut) {
			shortCutDb.insertDB(position, uniqueId, nameEditText.getText()
					.toString(), phoneEditText.getText().toString(), contactId, photoPath);
		} else {
			ShortCutInfo shortCutInfo = new ShortCutInfo();
			shortCutInfo.setPosition(position);
			shortCutInfo.setNationUniqueId(uniqueId);
			shortCutInfo.setUserName(nameEditText.getText().toString());
			shortCutInfo.setPhoneNumber(phoneEditText.getText().toString());
			shortCutInfo.setContactId(contactId);
			shortCutInfo.setPhotoPath(photoPath);
			shortCutDb.updateDB(position, shortCutInfo);
		}

		// Asks the main screen to refresh before this screen closes.
		MainActivity.sendUpdateCallLogBroadcast(this, -1, null, null);
		finish();
	}

	/**
	 * The target name depends only on the position, for example "BM_3_.png", so saving the same
	 * slot again overwrites it. photoPath switches to the private copy only after the whole copy
	 * succeeds. On an exception it clears the path, so no photo is saved.
	 */
	private void copyPhotoToAppStorage() {
		String targetFileName = "BM_" + position + "_.png";
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			fos = openFileOutput(targetFileName,
					Context.MODE_PRIVATE);
			fis = new FileInputStream(photoPath);

			int length = 0;
			byte[] buffer = new byte[1024];

			while ((length = fis.read(buffer, 0, 1024)) != -1) {
				fos.write(buffer, 0, length);
			}

			// Closing here, before photoPath switches, makes sure all written bytes are flushed;
			// the finally block then closes the streams again quietly.
			fos.close();
			fis.close();
			photoPath = getFileStreamPath(targetFileName).toString();
		} catch(Exception e) {
			photoPath = "";
		} finally {
			closeQuietly(fos);
			closeQuietly(fis);
		}
	}

	/**
	 * Closes a stream if present and ignores any failure; it serves the finally blocks after the
	 * normal close.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Copies the gallery pick at pickedImageUri into the temp photo file in 1 KB chunks, creating
	 * photoUri first if it is unset. Returns false on any exception, so onActivityResult skips the
	 * photo update.
	 */
	private boolean copyPickedImage() {
		if (photoUri == null) {
			photoUri = Uri.fromFile(new File(getTempPhotoPath()));
		}
		InputStream in = null;
		FileOutputStream fos = null;
		try {
			in = getContentResolver().openInputStream(pickedImageUri);
			fos = new FileOutputStream(photoUri.getPath());
			int length = 0;
			byte[] buffer = new byte[1024];
			while ((length = in.read(buffer, 0, 1024)) != -1) {
				fos.write(buffer, 0, length);
			}
			fos.close();
			in.close();
			return true;
		} catch(Exception e) {
			return false;
		} finally {
			closeQuietly(fos);
			closeQuietly(in);
		}
	}

	/**
	 * A null country shows the empty placeholder. Otherwise the flag comes from the country's iso2
	 * code, and the code text is the dial code with a "+" prefix, for example "+82" for a dial
	 * code of 82.
	 */
	private void showCountry(CountryItem selectedCountry,
			ImageView countryFlagView, TextView countryCodeView) {
				if (selectedCountry == null) {
					emptyCountryLayout.setVisibility(View.VISIBLE);
					countryInfoLayout.setVisibility(View.GONE);
				} else {
					emptyCountryLayout.setVisibility(View.GONE);
					countryInfoLayout.setVisibility(View.VISIBLE);
					countryFlagView.setImageResource(countryData
							.getRegionId(selectedCountry.iso2));
					countryCodeView.setText("+" + selectedCountry.dialCode);
			}
	}

	/**
	 * Picks a photo source in order: the entry's own photo file, then the linked contact's photo
	 * when contactId is 0 or more, else the default picture. The image loader also shows the
	 * default picture if loading fails.
	 */
	private void loadPhoto(ILImageView photoView, ShortCutInfo shortCutInfo) {
		if(shortCutInfo == null) {
			photoView.setImageResource(DrawableIds.defaultPhoto);
			return;
		}
		Uri photoUri = null;
		if(!TextUtils.isEmpty(shortCutInfo.getPhotoPath())) {
			photoUri = Uri.fromFile(new File(shortCutInfo.getPhotoPath()));
		} else if(shortCutInfo.getContactId() >= 0) {
			photoUri= ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, shortCutInfo.getContactId());
		} else {
			photoView.setImageResource(DrawableIds.defaultPhoto);
			return;
		}
		ImageLoader.with(this).apply(ImageRequestOptions.create().error(DrawableIds.defaultPhoto)).load(photoUri).into(photoView);
	}

	/**
	 * List item 0 opens the camera; any other item opens the gallery.
	 */
	private void showPhotoSourceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ArrayAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_singlechoice);
		adapter.add(getResources().getString(ResourceIds.takePhoto));
		adapter.add(getResources().getString(ResourceIds.choosePhoto));
		builder.setNegativeButton(getString(ResourceIds.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setAdapter(adapter,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							openCamera();
						} else {
							openGallery();
						}
					}
				});
		builder.show();
	}

	private void openGallery() {
		// Set before the pick, so copyPickedImage already has its target file when the result
		// arrives.
		photoUri = Uri.fromFile(new File(getTempPhotoPath()));
		Intent pickIntent = new Intent(Intent.ACTION_PICK);
		pickIntent.setType("vnd.android.cursor.dir/image");
		startActivityForResult(pickIntent, galleryRequestCode);
	}

	private void openCamera() {
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		photoUri = Uri
				.fromFile(new File(getTempPhotoPath()));
		// The camera writes the full image to the temp file rather than only returning it in the
		// result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, cameraRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case galleryRequestCode:
				pickedImageUri = data.getData();
				// The picked picture is copied to the temp file and then taken as the camera's is.
				if (!copyPickedImage()) {
					break;
				}
			case cameraRequestCode:
				if (photoUri == null) {
					photoUri = Uri
							.fromFile(new File(getTempPhotoPath()));
				}
				// A new photo unlinks the contact, so loadPhoto no longer uses the contact's
				// picture.
				contactId = -1;
				// Pointing photoPath at the temp file is what lets saveShortCut copy it into app
				// storage.
				photoPath = photoUri.getPath();
				// If decoding fails, photoBitmap is null and the previous picture stays shown, but
				// the path still equals the temp file for saving.
				photoBitmap = BitmapFactory.decodeFile(photoPath);
				if (photoBitmap != null) {
					photoView.setImageBitmap(photoBitmap);
				}
				updateDefaultPhoto();

				// IS_BACKGROUND is written, as false and with a synchronous commit, only when a
				// non-empty LOCK_PASSWORD is stored in the COMMON preferences.
				SharedPreferences sharedPre = getSharedPreferences("COMMON", MODE_PRIVATE);
				String password = sharedPre.getString("LOCK_PASSWORD", "");
				if (!password.equals("")) {
					sharedPre.edit().putBoolean("IS_BACKGROUND", false).commit();
				}
				break;
			case REQUEST_COUNTRY:
				// The returned id is used as an iso3 key; an unknown id yields null and the
				// empty-country layout.
				uniqueId = data.getStringExtra("COUNTRY_ID");
				selectedCountry = (CountryItem) countryData.byIso3.get(uniqueId);
				showCountry(selectedCountry, countryFlagView, countryCodeView);
				break;
			case REQUEST_CONTACT:
				// Name and phone go into the buffer fields, not the text fields; onResume, which
				// runs after this result, writes them in when they are non-empty.
				contactId = data.getIntExtra("INTENT_CONTACT_CONTACT_ID", -1);
				name = data.getStringExtra("INTENT_CONTACT_NAME");
				phoneNumber = data.getStringExtra("INTENT_CONTACT_NUMBER");
				uniqueId = data.getStringExtra("INTENT_CONTACT_UID");
				selectedCountry = (CountryItem) countryData.byIso3.get(uniqueId);
				showCountry(selectedCountry, countryFlagView, countryCodeView);
				// A linked contact's entry has no photo path, so loadPhoto shows the contact's own
				// picture.
				if (contactId != -1) {
					ShortCutInfo shortCutInfo = new ShortCutInfo();
					shortCutInfo.setContactId(contactId);
					shortCutInfo.setUserName(name);
					shortCutInfo.setPhoneNumber(phoneNumber);
					shortCutInfo.setNationUniqueId(uniqueId);
					loadPhoto(photoView, shortCutInfo);
				} else {
					photoView.setImageResource(DrawableIds.defaultPhoto);
				}
				// The previous photo is parked in tempPhotoPath and photoPath is cleared, so the
				// saved entry carries no file photo and saveShortCut deletes the parked file.
				tempPhotoPath = photoPath;
				photoPath = "";
			
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each id is checked on its own; cancel and close finish without saving anything.
		if (v.getId() == ViewIds.cancelButton 
				|| v.getId() == ViewIds.closeButton) {
			finish();
		}
		if (v.getId() == ViewIds.confirmButton) {
			saveShortCut();
		}
		if (v.getId() == ViewIds.countrySelect) {
			Intent countryIntent = new Intent(this,
					CountrySelectActivity.class);
			startActivityForResult(countryIntent, REQUEST_COUNTRY);
		}
		if (v.getId() == ViewIds.pickContactButton) {
			Intent contactIntent = new Intent(this,
					ContactsSelectActivity.class);
			contactIntent.putExtra("IS_SHORT_CUT", true);
			startActivityForResult(contactIntent, REQUEST_CONTACT);

		}

		if (v.getId() == ViewIds.photoView) {
			showPhotoSourceDialog();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keys must match those read in restoreState.
		outState.putString("STR_NAME", name);
		outState.putString("STR_P_NUM", phoneNumber);
		outState.putString("STR_UNIQUE_ID", uniqueId);

		outState.putBoolean("IS_NEW", isNewShortCut);
		outState.putInt("POSITION", position);
		outState.putString("PHOTO_PATH", photoPath);
		outState.putString("TEMP_PHOTO_PATH", tempPhotoPath);
		outState.putInt("CONTACT_ID", contactId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only non-empty text is buffered, so clearing a field leaves the earlier value in name or
		// phoneNumber.
		if (!TextUtils.isEmpty(nameEditText.getText().toString())) {
			name = nameEditText.getText().toString();
		}
		if (!TextUtils.isEmpty(phoneEditText.getText().toString())) {
			phoneNumber = phoneEditText.getText().toString();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onActivityResult, so values from a contact pick replace what was typed.
		if (!TextUtils.isEmpty(name)) {
			nameEditText.setText(name);
		}
		if (!TextUtils.isEmpty(phoneNumber)) {
			phoneEditText.setText(phoneNumber);
		}
	}

}
