package app.gallery.adapter;

public class GalleryItemErrorConsumer implements n.a.h0.f {
    public GalleryItemErrorConsumer(GalleryPagerAdapter adapter) {

    }

    /**
     * Only prints the error; the spinner on that page stays visible.
     */
    @Override
    public void accept(Object obj) {
        ((Throwable) obj).printStackTrace();
    }
}
