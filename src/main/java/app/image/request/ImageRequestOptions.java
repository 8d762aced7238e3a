/*
 * Holds the two optional image ids for one ImageLoader request. The setters return this, so calls
 * can be chained after create().
 */
package app.image.request;

/**
 * Placeholder and error images for one ImageLoader request (0 = none).
 */
public class ImageRequestOptions {
    public int placeholderId = 0;
    public int errorId = 0;

    public static ImageRequestOptions create() {
        return new ImageRequestOptions();
    }

    public ImageRequestOptions placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public ImageRequestOptions error(int resId) {
        errorId = resId;
        return this;
    }
}
