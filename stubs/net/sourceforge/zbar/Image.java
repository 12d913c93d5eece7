// Stand-in for ZBar's net.sourceforge.zbar.Image. ZBar ships only as an AAR with native code, which
// Maven Central does not serve as a jar; this class was written for this app and holds only what it
// calls. Decoding is done by ImageScanner over ZXing.
package net.sourceforge.zbar;

/** A greyscale frame to scan. Only the "Y800" layout (one luminance byte per pixel first) is read. */
public class Image {

    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    /** Camera NV21 preview frames qualify too: their first width*height bytes are the Y plane. */
    public void setData(byte[] data) {
        this.data = data;
    }
}
