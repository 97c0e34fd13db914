/*
 * Callback interface with one action, to start a Google search.
 */
package com.welrovan.folder;

public interface SearchListener {
    void startGoogleSearch();
}
