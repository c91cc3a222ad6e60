/*
 * Contract for views that can be shown and hidden on demand.
 */
package com.lib.constants;

public interface ViewBaseAction {
    abstract void show();

    abstract void hide();
}
