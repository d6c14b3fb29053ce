/*
 * Renders avatar bitmaps of two kinds: square tiles filled with a colour and showing one or two
 * upper-case initials, and map-pin images with dotted initials drawn over a pin drawable. The
 * constructor loads the font sizes, the colour palette and both fallback drawables from resources.
 * Each get call then creates a new ARGB_8888 bitmap and draws into it through one shared Canvas,
 * TextPaint and bounds Rect, so calls on one instance reuse that drawing state. The tile colour
 * comes from setColor once it has been given a non-empty value, and otherwise from a hash of the
 * key.
 */
package com.solvedor.com.helper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.solvedor.com.R;

public class LetterTileProvider {
    private static final String DOT = ".";
    /**
     * pickColor reduces the key hash modulo this to get a palette index from 0 to 7; an index with
     * no colour entry in letter_tile_colors falls back to black.
     */
    private static final int NUM_OF_TILE_COLORS = 8;

    private final TextPaint mPaint = new TextPaint();
    private final Rect mBounds = new Rect();
    private final Canvas mCanvas = new Canvas();
    /**
     * Holds the upper-cased initials handed to drawText; slot 1 is written only when the name has
     * a second word.
     */
    private final char[] mFirstChars = new char[2];
    private final Bitmap mDefaultBitmap;
    private final Bitmap defaultPinBitmap;
    private final int pinFontSize;
    private final TypedArray mColors;
    private final int mTileLetterFontSize;

    /**
     * Used only when mHasColor is set; otherwise each tile's colour is picked from its key instead.
     */
    private int mColor = -1;
    private boolean mHasColor = false;

    public LetterTileProvider(Context context) {
        final Resources res = context.getResources();
        mPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        mColors = res.obtainTypedArray(R.array.letter_tile_colors);
        mTileLetterFontSize = res.getDimensionPixelSize(R.dimen.tile_letter_font_size);
        pinFontSize = res.getDimensionPixelSize(R.dimen.pin_letter_font_size);

        mDefaultBitmap = BitmapFactory.decodeResource(res, R.drawable.user_mask);
        defaultPinBitmap = BitmapFactory.decodeResource(res, R.drawable.pin_default);
    }

    /**
     * The caller owns the returned bitmap, which is new on every call; a blank or null
     * displayName, or one whose first character is not accepted, gets the centred user_mask
     * drawable instead of letters.
     */
    public Bitmap getLetterTile(final String displayName, final String key, final int width, final int height) {

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas c = mCanvas;
        c.setBitmap(bitmap);

        // The background is painted before any letters or mask, so it fills the whole tile behind
        // them.
        c.drawColor(mHasColor ? mColor : pickColor(key));

        // Draw letter/digit only if the first character is an english letter or digit
        int xPosition = width / 2;
        int yPosition = height / 2;

        if (!TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(displayName.trim())) {
            String trimmedDisplayName = displayName;

            // Runs of spaces are collapsed so that split(" ") yields no empty words; for example "
            // john   smith " trims and collapses to "john smith" and draws "JS".
            while (trimmedDisplayName.contains("  ")) {
                trimmedDisplayName = trimmedDisplayName.replace("  ", " ");
            }

            String[] splDisplayName = trimmedDisplayName.trim().split(" ");
            // charAt(0) is always in range here, because the blank check above and the trim leave
            // a non-empty first word.
            char firstCharacter = splDisplayName[0].charAt(0);

            if (isEnglishLetterOrDigit(firstCharacter)) {

                mFirstChars[0] = Character.toUpperCase(firstCharacter);

                // Only the first initial is validated; the second word's first character is
                // upper-cased and drawn as is, and drawText then takes two chars instead of one.
                // The baseline is the centre plus half the height of the first character's bounds,
                // while TextPaint's CENTER alignment centres the text horizontally.
                if (splDisplayName.length > 1) {
                    firstCharacter = splDisplayName[1].charAt(0);
                    mFirstChars[1] = Character.toUpperCase(firstCharacter);
                }

                // Set the text size
                mPaint.setTextSize(mTileLetterFontSize);
                // Get the bounds of the text, using our large text size
                mPaint.getTextBounds(mFirstChars, 0, 1, mBounds);
                // Draw the text centered
                c.drawText(mFirstChars, 0, splDisplayName.length > 1 ? 2 : 1, xPosition, yPosition + (mBounds.bottom - mBounds.top) / 2, mPaint);
            } else {

                // The mask is drawn at its canvas-scaled size with its centre on the tile centre;
                // it is not stretched to the tile.
                c.drawBitmap(mDefaultBitmap, xPosition - mDefaultBitmap.getScaledWidth(c)/2, yPosition - mDefaultBitmap.getScaledHeight(c)/2, null);

            }
        } else {
            c.drawBitmap(mDefaultBitmap, xPosition - mDefaultBitmap.getScaledWidth(c)/2, yPosition - mDefaultBitmap.getScaledHeight(c)/2, null);
        }

        return bitmap;
    }

    /**
     * The output bitmap takes the pin drawable's own size; initials are the first character of
     * each trimmed non-empty name followed by a dot, and with both names blank only the bare pin
     * is drawn.
     */
    public Bitmap getLetterPin(final String firstName, final String lastName) {

        final int h = defaultPinBitmap.getHeight();
        final int w = defaultPinBitmap.getWidth();

        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas c = mCanvas;
        c.setBitmap(bitmap);

        RectF dst = new RectF(0, 0, w, h);
        // draw pin icon
        c.drawBitmap(defaultPinBitmap, null, dst, null);

        final boolean isFirstNameEmpty = firstName == null || firstName.trim().isEmpty();
        final boolean isLastNameEmpty = lastName == null || lastName.trim().isEmpty();

        String userData = "";
        // For example, " ann " and "lee" give "a.l."; case is kept as given, unlike the tiles.
        userData += isFirstNameEmpty ? "" : (firstName.trim().substring(0, 1) + DOT);
        userData += isLastNameEmpty ? "" : (lastName.trim().substring(0, 1) + DOT);

        // Drawing initials
        if (!TextUtils.isEmpty(userData)) {
            // Set the text size
            mPaint.setTextSize(pinFontSize);
            // Get the bounds of the text, using our large text size
            mPaint.getTextBounds(userData, 0, userData.length(), mBounds);
            final int textHeight = mBounds.bottom - mBounds.top;
            // Draw the text centered
            float textStartX = Math.min(h, w)/2f;
            // Text is centred on the square of side min(w, h) at the top-left, so for a 60 by 80
            // pin the centre is at (30, 30) with the baseline pushed down by half the text height.
            float textStartY = Math.min(h, w)/2f + textHeight/2f;
            c.drawText(userData, textStartX, textStartY, mPaint);
        }

        return bitmap;
    }

    /**
     * For example, a key whose hashCode is -13 maps to 13 % 8 = 5 and takes palette entry 5; a
     * null key always takes entry 0.
     */
    private int pickColor(final String key) {
        // String.hashCode() is not supposed to change across java versions, so this should
        // guarantee the same key always maps to the same color
        final int color;
        if (key != null) {
            color = Math.abs(key.hashCode()) % NUM_OF_TILE_COLORS;
        } else {
            color = 0;
        }
        return mColors.getColor(color, Color.BLACK);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse; an empty or
     * null value leaves the current colour mode unchanged, and once set every later tile uses this
     * single colour.
     */
    public void setColor(final String color){
        if(!TextUtils.isEmpty(color)) {
            mColor = Color.parseColor(color);
            mHasColor = true;
        }
    }

    /**
     * Accepts ASCII letters, ASCII digits and '?'; accented and other non-ASCII letters fail and
     * get the mask.
     */
    private static boolean isEnglishLetterOrDigit(char c) {
        return ('A' <= c && c <= 'Z') ||
               ('a' <= c && c <= 'z') ||
               ('0' <= c && c <= '9') ||
                c == '?';
    }
}
