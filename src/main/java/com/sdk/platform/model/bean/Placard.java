/*
 * Immutable set of four ratios, a background image, an id and an md5 string, produced by parser
 * from a JSON string.
 */
package com.sdk.platform.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Placard {
    /**
     * The fields are boxed Integer, but parser always fills them from ints, so a parsed instance
     * never holds null here.
     */
    private final Integer leftRatio;
    private final Integer rightRatio;
    private final Integer topRatio;
    private final Integer bottomRatio;
    private final String backgroundImage;
    private final Integer placardId;
    private final String placardMd5;

    public Placard(Integer leftRatio, Integer rightRatio, Integer topRatio, Integer bottomRatio, String backgroundImage, Integer placardId, String placardMd5) {
        this.leftRatio = leftRatio;
        this.rightRatio = rightRatio;
        this.topRatio = topRatio;
        this.bottomRatio = bottomRatio;
        this.backgroundImage = backgroundImage;
        this.placardId = placardId;
        this.placardMd5 = placardMd5;
    }

    public Integer getLeftRatio() {
        return leftRatio;
    }

    public Integer getRightRatio() {
        return rightRatio;
    }

    public Integer getTopRatio() {
        return topRatio;
    }

    public Integer getBottomRatio() {
        return bottomRatio;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public Integer getPlacardId() {
        return placardId;
    }

    public String getPlacardMd5() {
        return placardMd5;
    }

    @Override
    public String toString() {
        // Leaves out placardMd5, so two instances that differ only in md5 print the same.
        return "Placard{" +
                "leftRatio=" + leftRatio +
                ", rightRatio=" + rightRatio +
                ", topRatio=" + topRatio +
                ", bottomRatio=" + bottomRatio +
                ", backgroundImage='" + backgroundImage + '\'' +
                ", placardId=" + placardId +
                '}';
    }


    /**
     * A null input returns null instead of throwing; any missing key or unconvertible value throws
     * JSONException and nothing is returned.
     */
    public static Placard parser(String result) throws JSONException {
        if (result == null) return null;
        JSONObject obj = new JSONObject(result);
        // getInt accepts numeric strings and truncates fractions, for example 12.9 becomes 12.
        int leftRatio = obj.getInt("leftRatio");
        int rightRatio = obj.getInt("rightRatio");
        int topRatio = obj.getInt("topRatio");
        int bottomRatio = obj.getInt("bottomRatio");
        String backgroundImage = obj.getString("backgroundImage");
        int placardId = obj.getInt("placardId");
        String placardMd5 = obj.getString("placardMd5");
        return new Placard(leftRatio, rightRatio, topRatio, bottomRatio, backgroundImage, placardId, placardMd5);
    }

}
