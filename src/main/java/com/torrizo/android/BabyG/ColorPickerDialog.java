/*
 * Shows ColorPickerView in a dialog with OK and Cancel buttons. The constructor only stores the
 * starting color state, and onCreate hands it to the view once the layout exists. OK reports the
 * view's color, hue angle, cursor and alpha to the listener; both buttons close the dialog.
 */
package com.torrizo.android.BabyG;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public final class ColorPickerDialog extends Dialog implements View.OnClickListener{
	private ColorPickerView picker;
	private ColorListener listener;
	private Button okButton;
	private Button cancelButton;
	private int color;
	private float angle;
	private int alpha;
	private float cursorX = 9999f;
	private float cursorY = 9999f;
	
	
	private boolean portrait = true;
	
	public ColorPickerDialog(Context context, ColorListener newListener, int color, float angle, float cursorX, float cursorY, int alpha, boolean portrait){
		super(context);
		this.listener = newListener;
		this.color = color;
		this.angle = angle;
		this.cursorX = cursorX;
		this.cursorY = cursorY;
		this.alpha = alpha;
		this.portrait = portrait;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);  
		// The portrait flag picks one of two dialog layouts, and both must contain the
		// colorpicker, Cancel and OK ids.
		if(this.portrait){
			setContentView(R.layout.colorpickerdialog);
		}
		else{
			setContentView(R.layout.colorpickerdialog2); 
		}
		
		picker = (ColorPickerView)this.findViewById(R.id.colorpicker);
		picker.setColor(this.color, this.angle, this.cursorX, this.cursorY, this.alpha);
		
		cancelButton = (Button)this.findViewById(R.id.Cancel);
		cancelButton.setOnClickListener(this);
		okButton = (Button)this.findViewById(R.id.OK);
		okButton.setOnClickListener(this);
	}
	
	@Override
	public final void onClick(View view){
		switch(view.getId()){
		case R.id.OK:
			// No break follows, so OK runs on into the Cancel case and the dialog closes after the
			// listener has the new values.
			listener.onColorChanged(picker.getColor(), picker.getAngle(), 
					picker.getCursorX(), picker.getCursorY(), picker.getSelectedAlpha());
		case R.id.Cancel:
			dismiss();
			break;
		}
	}
}
