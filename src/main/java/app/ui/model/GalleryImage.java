package app.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the gallery screen with its texts and like state; passed to the gallery in an
 * Intent, and back with the like state changed.
 */
public class GalleryImage implements Parcelable {
    public String url;
    public String title;
    public String desc;
    public int likeCount;
    public boolean liked;

    public GalleryImage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the two must change together.
     */
    protected GalleryImage(Parcel in) {
        url = in.readString();
        title = in.readString();
        desc = in.readString();
        likeCount = in.readInt();
        liked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(likeCount);
        // liked travels as one byte, 1 or 0, since read back as nonzero.
        dest.writeByte((byte) (liked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel in) {
            return new GalleryImage(in);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };
}
