/*
 * Activity shown as a dialog to congratulate the user on a new level. start() launches it with the
 * level as an extra. onCreate shows the level in a title-less window with the nocolor background
 * and wires the OK button to LevelUpCloseListener.
 */
package com.galmevik.pbank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class LevelUpDialog extends Activity {

	TextView levelText;
	Button okButton;
	
	private static String EXTRA_LEVEL = "level";
	 
	public static void start(Context context,int level) {
		Intent intent = new Intent(context, LevelUpDialog.class);
		intent.putExtra(EXTRA_LEVEL, level);
		// FLAG_ACTIVITY_NEW_TASK is required because callers such as updateLevel pass the
		// application context rather than an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setBackgroundDrawableResource(R.color.nocolor);
		setContentView(R.layout.view_leveldialog_layout);
		levelText = (TextView) this.findViewById(R.id.levelup_text);
		okButton = (Button)this.findViewById(R.id.levelup_ok);
		// Falls back to 0 if the extra is missing.
		int level = getIntent().getIntExtra(EXTRA_LEVEL, 0);
		levelText.setText("恭喜你升到"+level+"级！");
		okButton.setOnClickListener(new LevelUpCloseListener(this));
		
	}
}
