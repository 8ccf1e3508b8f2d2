/*
 * Per-row cache of the image view, stored in the row's tag by PrtImageAdapter.
 */
package com.galmevik.pbank.ui.list;

import android.widget.ImageView;

final class PrtViewHolder {
    ImageView image;
    final PrtImageAdapter adapter;
    PrtViewHolder(PrtImageAdapter adapter) {
      this.adapter = adapter;
    }
}
