/*
 * Parcelable model of one picture item, plus a static entry point that fetches pages of such
 * items. init creates a shared PicargoManager on the first call and sets its URL on every call.
 * load forwards to that manager, so init must run before load or load throws a
 * NullPointerException. Items are built by Gson from responses and passed between components as
 * parcels.
 */
package com.lantarix.meegasdk.picargo;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.lantarix.meegasdk.picargo.bean.Author;
import com.lantarix.meegasdk.picargo.bean.Image;

import java.util.List;

public class Picargo implements Parcelable {

    private static PicargoManager sPicargoManager;

    /**
     * An instance field, not a static one, but it is already set when the color initializer below
     * reads it.
     */
    private final String COLOR_DEFAULT = "#3d3d3d";

    private Author author;
    private List<String> categories;
    private int id;
    private Image image;
    /**
     * The 3 by 2 defaults make getRatio return 2/3, about 0.667, when the response omits these
     * fields.
     */
    private int width = 3;
    private int height = 2;
    private String color = COLOR_DEFAULT;
    private String sourceName;
    private String sourceLink;

    public static void init(String url) {
        if (sPicargoManager == null)
        {
            sPicargoManager = new PicargoManager();
        }
        sPicargoManager.init(url);
    }

    public static void load(int page, Callback callback){
        sPicargoManager.load(page, callback);
    }

    /**
     * Gson builds items through this, so the defaults above hold for fields a response omits.
     */
    private Picargo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone
     * misreads every later field.
     */
    protected Picargo(Parcel in) {
        id = in.readInt();
        image = in.readParcelable(Image.class.getClassLoader());
        author = in.readParcelable(Author.class.getClassLoader());
        width = in.readInt();
        height = in.readInt();
        color = in.readString();
        sourceName = in.readString();
        sourceLink = in.readString();
        categories = in.createStringArrayList();
    }

    public static final Creator<Picargo> CREATOR = new Creator<Picargo>() {
        @Override
        public Picargo createFromParcel(Parcel in) {
            return new Picargo(in);
        }

        @Override
        public Picargo[] newArray(int size) {
            return new Picargo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Author getAuthor() {
        return author;
    }

    public List<String> getCategories() {
        return categories;
    }

    public int getId() {
        return id;
    }

    public Image getImage() {
        return image;
    }

    public Drawable getPlaceholder() {
        // Color.parseColor accepts forms such as #3d3d3d and throws IllegalArgumentException for a
        // malformed color string.
        return new ColorDrawable(Color.parseColor(color));
    }

    public float getRatio() {
        // Height over width, for example 2/3 ≈ 0.667. Float division means a width of 0 gives
        // Infinity or NaN rather than an exception.
        return (float)height/(float)width;
    }

    public String getSourceLink() {
        return sourceLink;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setSourceLink(String sourceLink) {
        this.sourceLink = sourceLink;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(author, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(color);
        dest.writeString(sourceName);
        dest.writeString(sourceLink);
        // The list is written last, matching createStringArrayList in the parcel constructor.
        dest.writeStringList(categories);
    }
}
