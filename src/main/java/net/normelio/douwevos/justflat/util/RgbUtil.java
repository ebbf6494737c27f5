/*
 * Compares packed 0xRRGGBB colours by squared channel differences and converts a colour to hue,
 * saturation and value.
 */
package net.normelio.douwevos.justflat.util;

public class RgbUtil {

	
    /**
     * Bits above 23 are ignored; 0xFF0000 against 0x000000 gives 255*255 = 65025, and equal
     * colours give 0.
     */
    public int colorDiff(int rgbA, int rgbB) {
        int reda = 0xff & (rgbA >> 16);
        int greena = 0xff & (rgbA >> 8);
        int bluea = 0xff & rgbA;

        int redb = 0xff & (rgbB >> 16);
        int greenb = 0xff & (rgbB >> 8);
        int blueb = 0xff & rgbB;

        int result = 0;
        reda -= redb;
        greena -= greenb;
        bluea -= blueb;
        result += reda * reda + greena * greena + bluea * bluea;
        return result;
    }

    /**
     * Same sum as colorDiff plus twice the squared hue difference; the shared hsv array is read
     * for the first hue before the second conversion overwrites it.
     */
    public int colorDiffWithHue(int rgbA, int rgbB) {
    	int hsv[] = new int[3];
        RgbToHsv(rgbA, hsv);
        int huea = hsv[0] ;

        RgbToHsv(rgbB, hsv);
        int hueb = hsv[0] ;

        int reda = 0xff & (rgbA >> 16);
        int greena = 0xff & (rgbA >> 8);
        int bluea = 0xff & rgbA;

        int redb = 0xff & (rgbB >> 16);
        int greenb = 0xff & (rgbB >> 8);
        int blueb = 0xff & rgbB;

        int result = 0;
        reda -= redb;
        greena -= greenb;
        bluea -= blueb;
        huea -= hueb;
        result += reda * reda + greena * greena + bluea * bluea + huea * huea * 2;
        return result;
    }



    // hue, saturation and value are all scaled to 0..255
    public void RgbToHsv(int rgb, int hsv[]) {
        int red = 0xff & (rgb >> 16);
        int green = 0xff & (rgb >> 8);
        int blue = 0xff & rgb;

        int rgbMin = red < green ? (red < blue ? red : blue) : (green < blue ? green : blue);
        int rgbMax = red > green ? (red > blue ? red : blue) : (green > blue ? green : blue);

        // Black returns before saturation divides by value, and grey (saturation 0, so max equals
        // min) returns before hue divides by max minus min; both keep hue 0.
        hsv[0] = 0;
        hsv[1] = 0;
        hsv[2] = rgbMax;

        if (hsv[2] == 0) {
            return;
        }

        hsv[1] = (int) Math.round(255 * ((double) (rgbMax - rgbMin) / hsv[2]));

        if (hsv[1] == 0) {
            return;
        }

        // Hue sectors start at 0, 85 and 171 when red, green or blue is largest, so pure green
        // 0x00FF00 gives 85.
        if (rgbMax == red) {
            hsv[0] = (int) Math.round(0 + 43 * ((double) green - blue) / (rgbMax - rgbMin));
        } else if (rgbMax == green) {
            hsv[0] = (int) Math.round(85 + 43 * ((double) blue - red) / (rgbMax - rgbMin));
        } else {
            hsv[0] = (int) Math.round(171 + 43 * ((double) red - green) / (rgbMax - rgbMin));
        }
    }
}
