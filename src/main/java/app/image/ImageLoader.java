/*
 * Loads an image into an ImageView through a chain: with() picks the context, apply() sets the
 * options, load() sets the source and into() draws it. A resource id is set directly. A uri is
 * decoded on the calling thread into a bitmap, with the optional placeholder shown first and the
 * optional error image shown when decoding gives nothing.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.image.request.ImageRequestOptions;

import java.io.InputStream;

/**
 * Loads a drawable resource, a file or content uri, or a contact's photo (contact uri) into an
 * ImageView: with(...).apply(options).load(source).into(view).
 */
public class ImageLoader {
    private final Context context;
    /**
     * The default options have both ids at 0, so no placeholder and no error image.
     */
    private ImageRequestOptions options = ImageRequestOptions.create();
    /**
     * Stays null until load() is called. If into() runs with no source, open() fails on the null
     * uri, and that failure is caught and handled like a decode failure.
     */
    private Object source = null;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader with(Fragment fragment) {
        // requireContext() throws if the fragment is not attached.
        return new ImageLoader(fragment.requireContext());
    }

    public ImageLoader apply(ImageRequestOptions options) {
        this.options = options;
        return this;
    }

    public ImageLoader load(int resId) {
        source = resId;
        return this;
    }

    public ImageLoader load(Uri uri) {
        source = uri;
        return this;
    }

    public void into(ImageView view) {
        // A resource id is shown at once, and the placeholder and error options are ignored.
        if (source instanceof Integer) {
            view.setImageResource((Integer) source);
            return;
        }
        if (options.placeholderId != 0) {
            view.setImageResource(options.placeholderId);
        }
        Bitmap bitmap = null;
        // try-with-resources closes the stream. A null stream, such as a contact with no photo, is
        // allowed and leaves the bitmap null.
        try (InputStream in = open((Uri) source)) {
            if (in != null) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (options.errorId != 0) {
            view.setImageResource(options.errorId);
        }
    }

    private InputStream open(Uri uri) throws Exception {
        // A contact uri is matched by its prefix. Passing true asks for the high-resolution photo
        // when the contact has one.
        if (uri.toString().startsWith(ContactsContract.Contacts.CONTENT_URI.toString())) {
            return ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri, true);
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
