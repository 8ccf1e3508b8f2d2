/*
 * Click handler that closes the level-up dialog it was built with by calling that dialog's finish.
 */
package com.galmevik.pbank;

import android.view.View;

final class LevelUpCloseListener implements View.OnClickListener {
	final LevelUpDialog dialog;
	
    LevelUpCloseListener(LevelUpDialog dialog) {
    	this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
      this.dialog.finish();
    }
}
