/*
 * Holds an integer x and y grid pair given at construction.
 */
package com.selridor.restart916.houhou;

class KoreaWeatherGrid {
    int gridX;
    int gridY;

    public KoreaWeatherGrid(int x, int y) {
        gridX = x;
        gridY = y;
    }
}
