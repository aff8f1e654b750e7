package com.drabera.taurusxicommon.layout;

/**
 * Receives both the new height and the one before it.
 */
public interface HeightChangeListener {

    /**
     * current Height is currentHeight,pre Height is preHeight
     * @param currentHeight the current Height
     * @param preHeight pre Height
     */
    void changeHeight(int currentHeight, int preHeight);
}
