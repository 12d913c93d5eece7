// Stand-in for ZBar's net.sourceforge.zbar.ImageScanner. ZBar ships only as an AAR with native code,
// which Maven Central does not serve as a jar; this class was written for this app, holds only what
// it calls, and decodes QR codes with ZXing (com.google.zxing:core) instead of the native scanner.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Scans greyscale frames for QR codes. Not thread-safe: use one scanner per thread. */
public class ImageScanner {

    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

    public ImageScanner() {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
    }

    /**
     * Decodes the luminance plane of the image. Returns the number of symbols found (0 or 1), so a
     * non-zero value means getResults() holds a result; frames without a code, or whose data is
     * shorter than width*height, give 0.
     */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<Symbol>(1);
        byte[] data = image.data;
        if (data != null && image.width > 0 && image.height > 0
                && data.length >= image.width * image.height) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, image.width,
                    image.height, 0, 0, image.width, image.height, false);
            try {
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                found.add(new Symbol(result.getText()));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                reader.reset();
            }
        }
        results = new SymbolSet(found);
        return found.size();
    }

    /** The symbols found by the last scanImage call. */
    public SymbolSet getResults() {
        return results;
    }
}
