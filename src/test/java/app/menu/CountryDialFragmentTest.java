/*
 * Exercises the dial tab and its speed-dial shortcuts. AddShortCutActivity saves a name, number,
 * country and optionally a gallery photo under the slot given by its Position extra.
 * MainActivity's dial tab, opened with setTab(2), reads those slots back. Choosing a country is
 * played by answering the picker's started activity with COUNTRY_ID USA, and findGrid walks the
 * view tree to reach the shortcut grid.
 */
package app.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ViewIds;

import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.fragment.activitys.AddShortCutActivity;
import com.garsarix.android.fragment.activitys.MainActivity;
import com.garsarix.android.fragment.activitys.mvoip.MvoipAcitivity;

import credit.Member;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A speed-dial shortcut saved on key 7 fills the dial pad on a long press of 7, and the call button calls it; its photo; the country hint. */
@RunWith(RobolectricTestRunner.class)
public class CountryDialFragmentTest {

    @After
    public void tearDown() {
        Member.reset();
    }

    @Test
    public void aShortcutSavedOnKey7DialsItsNumber() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // The member gets credit and microphone permission before the call attempt below.
        new Member(app, "1", "2025550100").credit(1000);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // Position 7 is the slot that the long press of key 7 reads later.
        AddShortCutActivity add = Robolectric.buildActivity(AddShortCutActivity.class,
                new Intent(app, AddShortCutActivity.class).putExtra("Position", 7)).setup().get();
        ((EditText) add.findViewById(ViewIds.nameEdit)).setText("Bob");
        ((EditText) add.findViewById(ViewIds.phoneEdit)).setText("2025550123");
        // Tapping the country field starts the picker. Answering that started intent with
        // RESULT_OK and COUNTRY_ID USA plays the user's choice.
        add.findViewById(ViewIds.countrySelect).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("COUNTRY_ID", "USA"));
        add.findViewById(ViewIds.confirmButton).performClick();
        // Confirming saves the shortcut and closes the screen.
        assertEquals(true, add.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setTab(2);
        // The long press fills the pad with the country's dial code 1 followed by the saved
        // 2025550123, giving 12025550123.
        main.findViewById(ViewIds.key7).performLongClick();
        assertEquals("12025550123", ((EditText) main.findViewById(ViewIds.phoneEditText)).getText().toString());

        // The call activity may start only after background work, so the test waits for it. The
        // call manager must hold the country and the national number separately.
        main.findViewById(ViewIds.callButton).performClick();
        Member.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(MvoipAcitivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("USA", app.callManager.nationUniqueId);
        assertEquals("2025550123", app.callManager.phoneNumber);
    }

    @Test
    public void aGalleryPictureIsSavedWithItsSlotAndShownInTheGrid() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        new Member(app, "1", "2025550100").credit(1000);
        // An 8 by 8 PNG in the cache dir serves as the gallery file the pick returns.
        File picture = new File(app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        AddShortCutActivity add = Robolectric.buildActivity(AddShortCutActivity.class,
                new Intent(app, AddShortCutActivity.class).putExtra("Position", 3)).setup().get();
        add.findViewById(ViewIds.photoView).performClick();
        // Item 1 of the photo dialog leads to the gallery, as the ACTION_PICK intent checked next
        // shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering the pick with the file's uri hands the picture to the screen.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) add.findViewById(ViewIds.nameEdit)).setText("Ann");
        ((EditText) add.findViewById(ViewIds.phoneEdit)).setText("2025550124");
        add.findViewById(ViewIds.countrySelect).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("COUNTRY_ID", "USA"));
        // Saving copies the picture, byte for byte, into the app's files as BM_3_.png for slot 3.
        add.findViewById(ViewIds.confirmButton).performClick();

        // The slot keeps its own copy of the picture.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(app.getFileStreamPath("BM_3_.png").toPath()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setTab(2);
        // The grid lies somewhere inside shortCutAll, so findGrid searches for it.
        GridView grid = findGrid(main.findViewById(com.garsarix.android.dosirac.R.id.shortCutAll));
        ImageView photo = null;
        // Each cell is built from the adapter, and the one named Ann supplies the photo view. If
        // none matches, photo stays null and the assertion throws.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ViewGroup cell = (ViewGroup) grid.getAdapter().getView(i, null, grid);
            if ("Ann".equals(((TextView) cell.findViewById(ViewIds.tvName)).getText().toString())) {
                photo = cell.findViewById(ViewIds.ivPhoto);
            }
        }
        // A bitmap drawable shows that the saved picture was loaded into the cell.
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void withNoCountryTheDialTabShowsItsHint() {
        new Member(RuntimeEnvironment.getApplication(), "1", "2025550100").credit(1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setTab(2);
        // The hint and the country button must both be on screen.
        assertTrue(main.findViewById(ViewIds.emptyHintText).isShown());
        assertTrue(main.findViewById(ViewIds.countrySelectButton).isShown());
    }

    /**
     * Depth-first search: returns the view itself if it is a GridView and null for a non-group
     * view. Otherwise it returns the first grid found among the children, in order.
     */
    private static GridView findGrid(android.view.View view) {
        if (view instanceof GridView) return (GridView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) return grid;
        }
        return null;
    }
}
