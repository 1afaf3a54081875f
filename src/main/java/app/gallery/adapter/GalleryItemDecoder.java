/*
 * Background step of loading a page. It resolves the page URL to a local file path through
 * GalleryPagerAdapter.resolvePath, stores that path as the Setting's name, and sets checked when
 * Movie can decode the file. A thrown exception is printed, and the Setting is still returned
 * without the name assigned.
 */
package app.gallery.adapter;

import android.graphics.Movie;

import app.ui.model.Setting;
import io.reactivex.functions.Function;

public class GalleryItemDecoder implements Function {

    public final GalleryPagerAdapter adapter;

    public GalleryItemDecoder(GalleryPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object apply(Object obj) {
        String value = (String) obj;
        Setting setting = new Setting();
        try {
            Movie movie = Movie.decodeFile(setting.name = adapter.resolvePath(adapter, adapter.context, value));
            if (null != movie) {
                setting.checked = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setting;
    }
}
