/*
 * A mutable holder with public fields; favoriteType starts at 2 rather than 0, and toString lists
 * all four fields.
 */
package com.JalsaNo.Util;

public class MTJavaFavorite {
    public long id=0;
    public String name ="";
    public int favoriteType = 2;
    public int ordinal=0;

    @Override
    public String toString() {
        return "MTJavaFavorite{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", favoriteType=" + favoriteType +
                ", ordinal=" + ordinal +
                '}';
    }
}
