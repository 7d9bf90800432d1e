package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.SdkManager;

/**
 * A TextView in the game's font (GameConfig.gtaFonts, a path in the assets) when it set one.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        String fonts = SdkManager.getInstance().getConfig().getGtaFonts();
        if (!TextUtils.isEmpty(fonts)) {
            try {
                setTypeface(Typeface.createFromAsset(context.getAssets(), fonts));
            } catch (RuntimeException e) {
                // the font is missing: keep the default one
            }
        }
    }
}
