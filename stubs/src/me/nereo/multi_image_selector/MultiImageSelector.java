// Stand-in for me.nereo.multi_image_selector.MultiImageSelector (lovetuzitong's
// MultiImageSelector): opens the picker activity for a result. Written from ProfileActivity's call.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

public class MultiImageSelector {

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** The stand-in's picker always returns the one image tapped. */
    public MultiImageSelector single() {
        return this;
    }

    /** The stand-in's picker has no camera entry. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MultiImageSelectorActivity.class), requestCode);
    }
}
