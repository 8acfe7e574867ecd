package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A MapEntity represents a visible map annotation.
 */
public class MapEntity implements Parcelable {
    /**
     * The bitmap is not written to the parcel. An entity rebuilt from a Parcel has no bitmap, and
     * draw() does nothing until one is set.
     */
    private Bitmap bitmap;
    private RectF boundingBox;

    private boolean inDisplay;
    private boolean isVisible;
    private long floorId;
    public float x = 0;
    public float y = 0;

    /**
     * Visible by default. The Parcel constructor instead takes visibility from the parcel.
     */
    public MapEntity() {
        isVisible = true;
    }

    /**
     * Reads in exactly the order writeToParcel writes: bounds, inDisplay, x, y, isVisible,
     * floorId. Changing one side alone misreads every later field.
     */
    public MapEntity(Parcel in) {
        boundingBox = in.readParcelable(RectF.class.getClassLoader());

        // Booleans travel as one byte: 1 for true, 0 for false.
        inDisplay = (in.readByte() == 1);

        x = in.readFloat();
        y = in.readFloat();

        isVisible = (in.readByte() == 1);
        floorId = in.readLong();
    }

    /**
     * The bitmap for this entity
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Set the bitmap for this entity
     * @param bitmap the {@link android.graphics.Bitmap} to set
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Dropping the bitmap empties the bounds, so containsPoint stops matching a stale
        // rectangle.
        if (bitmap == null) {
            clearBounds();
        }
    }

    /**
     * The container rectangle for this entity
     */
    public RectF getBoundingBox() {
        // An empty rectangle, left by clearBounds or by bounds set without a bitmap, is reported
        // as null.
        if (boundingBox == null || boundingBox.isEmpty()) {
            return null;
        } else {
            return boundingBox;
        }
    }

    /**
     * Set the top left rectangle coordinate for this entity location
     * @param left left coordinate of the rectangle
     * @param top top coordinate of the rectangle
     */
    public void setBounds(float left, float top) {
        // Size comes from the bitmap. Left 10 and top 20 with a 32x48 bitmap give (10, 20, 42,
        // 68). Without a bitmap the box has zero size.
        float right = left;
        float bottom = top;
        if (bitmap != null) {
            right += bitmap.getWidth();
            bottom += bitmap.getHeight();
        }

        // The rectangle is created once and reused on every draw.
        if (boundingBox == null) {
            boundingBox = new RectF();    
        }
        boundingBox.set(left, top, right, bottom);
    }

    /**
     * Clear this entity bounding rectangle
     */
    public void clearBounds() {
        // Keeps the RectF instance and only empties it, so getBoundingBox then returns null.
        if (boundingBox != null) {
            boundingBox.setEmpty();
        }
    }

    /**
     * Whether this entity is currently drawn
     */
    public boolean isInDisplay() {
        return inDisplay;
    }

    /**
     * Set entity drawn status
     * @param inDisplay New entity drawn status
     */
    public void setInDisplay(boolean inDisplay) {
        this.inDisplay = inDisplay;
    }

    /**
     * Whether this entity is visible
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Set entity visibility
     * @param visible New entity visibility status
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /**
     * Entity associated floor id
     * @return floor identifier
     */
    public long getFloorId() {
        return floorId;
    }

    /**
     * Set entity associated floor id
     * @param floorId New entity floor id
     */
    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    /**
     * Set a new horizontal coordinate for this entity
     * @param x horizontal coordinate to set on this entity
     */
    public void setX(float x) {
        this.x = x;
    }

    /**
     * Set a new vertical coordinate for this entity
     * @param y vertical coordinate to set on this entity
     */
    public void setY(float y) {
        this.y = y;
    }

    /**
     * Set new coordinates for this entity
     * @param x horizontal coordinate to set on this entity
     * @param y vertical coordinate to set on this entity
     */
    public void setCoordinates(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Draw this entity in viewport canvas, at (x1, y1) position
     * @param viewport {@link android.graphics.Canvas} where the entity should be drawn
     * @param x1 horizontal coordinate to draw this entity as top-left
     * @param y1 vertical coordinate to draw this entity as top-left
     * @param paint to apply while drawing this entity
     * @param drawBounds true if bounds should be drawn
     */
    public void draw(Canvas viewport, float x1, float y1, Paint paint, boolean drawBounds) {
        if (bitmap == null) {
            return;
        }

        viewport.drawBitmap(bitmap, x1, y1, paint);

        // Bounds follow the drawn screen position (x1, y1), not x and y, so hit tests match what
        // is on screen.
        setBounds(x1, y1);

        if (drawBounds) {
            Paint p = new Paint();
            p.setStyle(Paint.Style.STROKE);
            p.setColor(Color.BLACK);
            p.setStrokeWidth(2);
            viewport.drawRect(getBoundingBox(), p);
        }
    }

    /**
     * Check if screen coordinates are within entity bounded rectangle
     * @param x horizontal coordinate relative to the screen
     * @param y vertical coordinate relative to the screen
     * @return true if screen coordinates fit within the entity drawn bounds
     */
    public boolean containsPoint(float x, float y) {
        // Checks the raw box rather than getBoundingBox. An empty box contains no point, so
        // cleared bounds never match.
        return (boundingBox != null && boundingBox.contains(x, y));
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read order of the Parcel constructor.
        dest.writeParcelable(boundingBox, flags);
        dest.writeByte((byte)(inDisplay ? 1 : 0));

        dest.writeFloat(x);
        dest.writeFloat(y);

        dest.writeByte((byte)(isVisible ? 1 : 0));
        dest.writeLong(floorId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MapEntity entity = (MapEntity) o;

        if (floorId != entity.floorId) return false;
        if (inDisplay != entity.inDisplay) return false;
        if (isVisible != entity.isVisible) return false;
        if (Float.compare(entity.x, x) != 0) return false;
        if (Float.compare(entity.y, y) != 0) return false;
        // The bitmap is not compared, so entities that differ only in bitmap are equal.
        if (boundingBox != null ? !boundingBox.equals(entity.boundingBox) : entity.boundingBox != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = boundingBox != null ? boundingBox.hashCode() : 0;
        result = 31 * result + (inDisplay ? 1 : 0);
        result = 31 * result + (isVisible ? 1 : 0);
        // 0.0 hashes to 0 and -0.0 hashes by its bits. This agrees with Float.compare in equals,
        // which treats the two as different.
        result = 31 * result + (x != +0.0f ? Float.floatToIntBits(x) : 0);
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        result = 31 * result + (int) (floorId ^ (floorId >>> 32));
        return result;
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Entity{");
        sb.append("bitmap=").append(bitmap);
        sb.append(", boundingBox=").append(boundingBox);
        sb.append(", inDisplay=").append(inDisplay);
        sb.append(", isVisible=").append(isVisible);
        sb.append(", x=").append(x);
        sb.append(", y=").append(y);
        sb.append(", floorId=").append(floorId);
        sb.append('}');
        return sb.toString();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return new MapEntity(in);
        }

        public Object[] newArray(int size) {
            return new MapEntity[size];
        }
    };
}
