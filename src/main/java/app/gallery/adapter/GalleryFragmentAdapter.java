package app.gallery.adapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import l.k.a.j_2;
import l.k.a.r_2;

/**
 * Fragment 分页适配器
 */
public class GalleryFragmentAdapter extends r_2 {

    public final List<Fragment> fragments = new ArrayList<>();

    public final List<String> titles = new ArrayList<>();

    /**
     * Fragments and titles are filled by the caller. Their lists must stay index-aligned, or
     * getPageTitle throws.
     */
    public GalleryFragmentAdapter(j_2 fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
