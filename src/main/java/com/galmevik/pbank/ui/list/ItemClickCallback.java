/*
 * Empty interface; AppListAdapter adds row click listeners only when one is set.
 */
package com.galmevik.pbank.ui.list;

public interface ItemClickCallback {
}
