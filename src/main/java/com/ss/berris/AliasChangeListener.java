/*
 * Callback that receives both the old and new alias whenever an alias changes.
 */
package com.ss.berris;

public interface AliasChangeListener {
    void onAliasChanged(String oldAlias, String newAlias);
}
