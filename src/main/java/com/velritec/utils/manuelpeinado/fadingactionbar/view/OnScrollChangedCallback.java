/*
 * Receives the horizontal and vertical scroll change of an observable view.
 */
package com.velritec.utils.manuelpeinado.fadingactionbar.view;

public interface OnScrollChangedCallback {
    void onScroll(int deltaX, int deltaY);
}
