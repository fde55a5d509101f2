/*
 * A gift that travels between Android components as a Parcel. writeToParcel writes id, name, price
 * and svga in that order, and CREATOR reads them back in the same order, so the two must always
 * change together. Whether the gift has an effect is not stored: it is derived from svga.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift that can be sent to a user: its price in diamonds and its animation.
 */
public class GiftBean implements Parcelable {
    private int id;
    private String name;
    private long price;
    private String svga;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getPrice() {
        return price;
    }

    /** The gift's animation, or null for none. */
    public String getGiftUrl() {
        return svga;
    }

    public int getIsEffect() {
        // Any non-null svga gives 1, and null gives 0.
        return svga == null ? 0 : 1;
    }

    @Override
    public int describeContents() {
        // 0 because none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeLong(price);
        dest.writeString(svga);
    }

    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel in) {
            // Built with the no-arg constructor; the private fields are then set directly in write
            // order.
            GiftBean gift = new GiftBean();
            gift.id = in.readInt();
            gift.name = in.readString();
            gift.price = in.readLong();
            gift.svga = in.readString();
            return gift;
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };
}
