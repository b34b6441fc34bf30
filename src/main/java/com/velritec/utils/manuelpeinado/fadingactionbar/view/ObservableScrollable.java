/*
 * Lets a scrolling view take a callback that is told of its scroll changes.
 */
package com.velritec.utils.manuelpeinado.fadingactionbar.view;

public interface ObservableScrollable {
    void setOnScrollChangedCallback(final OnScrollChangedCallback callback);
}
