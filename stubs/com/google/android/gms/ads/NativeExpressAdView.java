// Stand-in for Google's ads SDK, which no registry here serves: a native ad view that shows no ad;
// it loads as the banner stand-in does.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends AdView here; the SDK's class extends BaseAdView.
 */
public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
