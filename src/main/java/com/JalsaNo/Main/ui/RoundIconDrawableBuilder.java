/*
 * Builds a circular badge drawable: a filled circle in the given colour with an icon centred in
 * it, optional extra icons stacked at the same centre, and a translucent copy of the circle drawn
 * lower as a bottom shadow. with resolves the size and icon resources, and the setters write
 * straight into the single IconDrawable being built. build clears that drawable's context before
 * returning it. Sizes are in pixels except the shadow height, which is given in dp and converted
 * with the system display density.
 */
package com.JalsaNo.Main.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;

import java.util.Map;

public class RoundIconDrawableBuilder {
        private IconDrawable drawable;

        private RoundIconDrawableBuilder(Context context, Drawable icon, int backgroundColor, int dpx) {
            drawable = new IconDrawable(context, icon, backgroundColor, dpx);
        }

        public static RoundIconDrawableBuilder with(Context context, @DrawableRes int iconDrawable, int colour, @DimenRes int width) {
            int dpx = context.getResources().getDimensionPixelSize(width);
            Drawable icon = AppCompatResources.getDrawable(context, iconDrawable);

            return new RoundIconDrawableBuilder(context, icon, colour, dpx);
        }

        public IconDrawable build() {
            // The context is dropped before the drawable is handed out; drawing does not use it.
            drawable.destroy();
            return drawable;
        }

        public RoundIconDrawableBuilder setBottomShadowHeight(int heightInDp) {
            // Heights above 24 dp are capped: 30 becomes 24, which is 48 px at density 2. A height
            // of zero turns the shadow circle off and centres the main circle.
            if (heightInDp > 24) heightInDp = 24;


            drawable.shadowHightInDp = heightInDp;
            drawable.shadowHeightInPixel = drawable.dpToPx(drawable.shadowHightInDp);
            return this;
        }


        /**
         * Each key is drawn centred over the main icon, and its value is the tint, with 0 meaning
         * no tint.
         */
        public RoundIconDrawableBuilder setSecondaryIconsWithTint(Map<Drawable, Integer> drawables) {
            drawable.secondary_icons = drawables;
            return this;
        }

        /**
         * A colour of 0 leaves the icon's own colours, since draw tints only for a non-zero
         * colour.
         */
        public RoundIconDrawableBuilder setTintForIcon(int color) {
            drawable.tintColorForIcon = color;
            return this;
        }

        public static class IconDrawable extends Drawable {

            /**
             * The default of 8 dp matches the 8 dp that the constructor converts into
             * shadowHeightInPixel.
             */
            private int shadowHightInDp = 8;

            private int shadowHeightInPixel = 0;
            private Context context;
            private Paint paint;
            private Drawable icon;

            private int backgroundColor;
            private int tintColorForIcon;

            private int width;
            private int trans;
            private Map<Drawable, Integer> secondary_icons;
            private int desiredIconWidth, desiredIconHeight;

            private IconDrawable(Context context, Drawable icon, int colour, int dpx) {
                this.context = context;
                shadowHeightInPixel = dpToPx(8);
                this.icon = icon;
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(colour);
                // The shadow colour is the background colour with an alpha of 80 out of 255.
                trans = ColorUtils.setAlphaComponent(colour, 80);
                backgroundColor = colour;
                width = dpx;
                // An icon whose intrinsic width or height is 0 is drawn at half the badge width in
                // that dimension.
                desiredIconWidth = icon.getIntrinsicWidth() == 0 ? (int) (width * 0.5) : icon.getIntrinsicWidth();
                desiredIconHeight = icon.getIntrinsicHeight() == 0 ? (int) (width * 0.5) : icon.getIntrinsicHeight();
            }

            private int dpToPx(int dp) {
                // Uses the system density and truncates, so 3 dp at density 2.625 gives 7 px.
                return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
            }

            public void destroy() {
                context = null;
            }

            @Override
            public void draw(Canvas canvas) {
                // get canvas bounds
                Rect rect = getBounds();

                // draw custom background paint
                paint.setColor(backgroundColor);
                // The main circle is raised by half the shadow height. Its radius is centerX,
                // which equals half the width when the bounds start at x 0.
                canvas.drawCircle(rect.centerX(), rect.centerY() - (shadowHeightInPixel / 2), rect.centerX(), paint);

                if (shadowHightInDp != 0) {
                    paint.setColor(trans);
                    // The shadow circle is drawn after the main one at the true centre, so only
                    // its lower part shows below the raised circle.
                    canvas.drawCircle(rect.centerX(), rect.centerY(), rect.centerX(), paint);
                }

                if (tintColorForIcon != 0)
                    icon.setColorFilter(
                            tintColorForIcon,
                            PorterDuff.Mode.SRC_IN);

                // The icon is centred on the raised circle's centre. For bounds of 96 x 128, a 16
                // px shadow and a 48 x 48 icon, that centre is (48, 56) and the icon spans 24,32
                // to 72,80.
                icon.setBounds(rect.centerX() - (desiredIconWidth / 2), rect.centerY() - (shadowHeightInPixel / 2) - (desiredIconHeight / 2), (rect.centerX() - (desiredIconWidth / 2)) + desiredIconWidth, (rect.centerY() - (shadowHeightInPixel / 2)) - (desiredIconHeight / 2) + desiredIconHeight);

                icon.draw(canvas);


                if (secondary_icons != null) {
                    // Icons are drawn in the map's iteration order, each over the previous, and
                    // the tint is reapplied on every draw.
                    for (Map.Entry<Drawable, Integer> entry : secondary_icons.entrySet()) {
                        int dwidth = entry.getKey().getIntrinsicWidth() == 0 ? (int) (width * 0.5) : entry.getKey().getIntrinsicWidth();
                        int dheight = entry.getKey().getIntrinsicHeight() == 0 ? (int) (width * 0.5) : entry.getKey().getIntrinsicHeight();
                        if (entry.getValue() != 0)
                            entry.getKey().setColorFilter(
                                    entry.getValue(),
                                    PorterDuff.Mode.SRC_IN);
                        entry.getKey().setBounds(rect.centerX() - (dwidth / 2), rect.centerY() - (shadowHeightInPixel / 2) - (dheight / 2), (rect.centerX() - (dwidth / 2)) + dwidth, (rect.centerY() - (shadowHeightInPixel / 2)) - (dheight / 2) + dheight);
                        entry.getKey().draw(canvas);
                    }
                }
            }

            @Override
            public void setAlpha(int alpha) {
                // Alpha and colour filter reach only the circles' paint, not the icons.
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }

            @Override
            public int getIntrinsicHeight() {
                // Height adds twice the shadow height to the width: 96 + 2 x 16 = 128.
                return width + (shadowHeightInPixel * 2);
            }

            @Override
            public int getIntrinsicWidth() {
                return width;
            }
        }
    }
