/*
 * Plain mutable rectangle; the constructor stores the four values as given, with no range checks.
 */
package com.rallaria.gamelet.api;

/** Where an app's view goes, in pixels of the window. */
public class ViewInfo {
    public int x;
    public int y;
    public int width;
    public int height;

    public ViewInfo(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
