/*
 * Draws a count badge onto a layered menu icon. setBadgeCount builds a new BadgeDrawable and puts
 * it into the icon's ic_badge layer. BadgeDrawable then paints a filled circle in the top-right
 * corner of its bounds, with the count centred in it.
 */
package com.cydanix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import mindmade.cydanix.R;

public class Utils {

    /**
     * Puts the cart count into the badge layer of menu_home's cart icon; nothing shows at 0.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        BadgeDrawable badge = new BadgeDrawable(context, count);
        // mutate keeps the layer swap from reaching other drawables that share this icon's
        // resource state.
        icon.mutate();
        // Each call replaces the layer, so only the latest count is drawn.
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    static class BadgeDrawable extends Drawable {
        final int count;
        private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BadgeDrawable(Context context, int count) {
            this.count = count;
            badgePaint.setColor(0xFFFFC107);
            textPaint.setColor(0xFF000000);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            // 11 sp in pixels; scaledDensity makes it follow the user's font size setting.
            textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            if (count == 0) {
                return;
            }
            Rect bounds = getBounds();
            // Quarter of the smaller side: 48×48 bounds give radius 12, centred at (right − 12,
            // top + 12), so the circle fills the top-right quarter.
            float radius = Math.min(bounds.width(), bounds.height()) / 4f;
            float x = bounds.right - radius;
            float y = bounds.top + radius;
            canvas.drawCircle(x, y, radius, badgePaint);
            // ascent is negative, so subtracting half of descent + ascent centres the glyphs on y;
            // a count of 150 shows as "99+".
            canvas.drawText(count > 99 ? "99+" : String.valueOf(count), x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }

        /**
         * Alpha and colour filters are ignored; both paints keep their fixed colours.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Only the circle is painted and the rest of the bounds stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
