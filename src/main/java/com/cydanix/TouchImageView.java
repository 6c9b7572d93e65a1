/*
 * A plain ImageView subclass that adds nothing beyond the one-argument constructor.
 */
package com.cydanix;

import android.content.Context;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
    }
}
