// Stand-in for PhotoView (uk.co.senab.photoview), which Maven Central does not serve as a jar.
// Written for this app: a plain ImageView, without pinch-zoom.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Image view used by the photo gallery; zoom gestures are not implemented. */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
