/*
 * Error sink for the page-load stream; it only prints the stack trace.
 */
package app.gallery.adapter;

public class GalleryItemErrorConsumer implements io.reactivex.functions.Consumer {
    public GalleryItemErrorConsumer(GalleryPagerAdapter adapter) {

    }

    @Override
    public void accept(Object obj) {
        ((Throwable) obj).printStackTrace();
    }
}
