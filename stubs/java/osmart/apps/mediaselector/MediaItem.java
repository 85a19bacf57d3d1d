// Stand-in for the media selector's MediaItem, which is not served here: carries the picked file's path.
package osmart.apps.mediaselector;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable {
    private final String path;

    public MediaItem(String path) {
        this.path = path;
    }

    public String getPathOrigin(Context context) {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source.readString());
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
