/*
 * Runs the drawing screen. It picks a portrait or landscape layout, puts a DrawView into the board
 * layout, and routes button clicks and menu choices to that view. Colors come from fixed swatches
 * or from ColorPickerDialog. The dialog's choice returns through onColorChanged and is kept in
 * fields, so the next dialog reopens at the same hue, cursor and alpha. Image import and the
 * gallery run as separate activities; their results arrive later in onActivityResult, keyed by
 * request code 1 or 2. Touches and configuration changes also ask for the screen orientation to be
 * pinned.
 */
package com.torrizo.android.BabyG;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;

public class BabyGActivity extends Activity implements View.OnClickListener, 
	View.OnTouchListener, ColorListener{
	private LinearLayout board;
	private DrawView boardView;
	private Button button;
	private Button styleButton;
	private Button lineButton;
	private Button squareButton;
	private Button triangleButton;
	private Button circleButton;
	private Button starButton;
	private Button heartButton;
	private Button strokePlusButton;
	private Button strokeMinusButton;
	private Button customColorButton;
	/**
	 * Toggled by the Style button between STROKE and FILL and sent to the board on each toggle.
	 */
	private Paint.Style paintStyle = Paint.Style.STROKE;
	
	
	/**
	 * Set by the first lockOrientation call and never cleared in this class, so the orientation is
	 * pinned at most once.
	 */
	boolean orientationLocked = false;
	private int savedOrientation;
	/**
	 * Pins the requested orientation to whatever the device shows now; for an orientation other
	 * than portrait or landscape no request is made, but the flag is still set.
	 */
	private void lockOrientation(){
		if(orientationLocked != true){
			orientationLocked = true;
			Configuration config = getResources().getConfiguration();
			switch(config.orientation){
			case Configuration.ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
			case Configuration.ORIENTATION_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			}
		}
	}

	/**
	 * This method saves the drawing and shares it through a chooser.
	 * 
	 * @return
	 * 		error code
	 */
	private int sharePicture(){
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("image/*");
		try{
			// saveAs gets a bare file name, while the stream URI below names .BabyGSend.png in the
			// BabyG folder of external storage, so the shared file is the drawing only if saveAs
			// writes there.
			boardView.saveAs(".BabyGSend.png");
			i.putExtra(android.content.Intent.EXTRA_STREAM, 
					Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString()
							+"/BabyG", ".BabyGSend.png")));
			// The chooser offers every app that accepts ACTION_SEND with an image type; an
			// exception from saving or launching is shown as a toast, and the method returns 0
			// either way.
			startActivity(Intent.createChooser(i, "Send your drawing using:"));
		}
		catch(Exception e){
			//Toast
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
		return 0;
	}

	/**
	 * This method opens the gallery screen.
	 * 
	 * @return
	 * 		error code
	 */
	private int openGallery(){
		Intent i = new Intent(this, dtGallery.class);
		// Passes the orientation flag chosen in onCreate on to the gallery screen.
		i.putExtra("Portrait", portrait);
		try{
			// Request code 2 sends the gallery's result to the second branch of onActivityResult.
			startActivityForResult(i, 2);
		}
		catch(Exception e){
			//Toast
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
		return 0;
	}
	
	/**
	 * This method lets the user pick an image to import.
	 * 
	 * @return
	 * 		error code
	 */
	private int pickImage(){
		Intent i = new Intent();
		i.setType("image/*");
		i.setAction(Intent.ACTION_GET_CONTENT);
		try{
			// Request code 1 sends the picked image to the first branch of onActivityResult; the
			// call returns at once, so the caller can still set scaleMode before the result
			// arrives.
			startActivityForResult(Intent.createChooser(i, "Select Picture"), 1);
		}
		catch(Exception e){
			//Toast
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
		return 0;
	}
	
	
	private final String tag = "BabyG";
	private boolean initialized = false;
	private int strokeColor = 0xffff00e5;
	private int scaleMode = 0;
	private float angle = 0.939813f;
	/**
	 * 9999 is the value ColorPickerView reads as no cursor yet: it then shows strokeColor
	 * unchanged and moves its cursor to the top-right corner of its square.
	 */
	private float cursorX = 9999f;
	private float cursorY = 9999f;
	private int alpha = 255;
	/**
	 * Invoked when the color changes
	 * 
	 * @param newColor
	 * 			the new color
	 */
	@Override
	public final void onColorChanged(int newColor, float angle, float cursorX, float cursorY, int alpha){
		this.strokeColor = newColor;
		this.angle = angle;
		this.cursorX = cursorX;
		this.cursorY = cursorY;
		this.alpha = alpha;
		// A Paint merges alpha into the color because setAlpha replaces only the top byte, so
		// 0xffff00e5 with alpha 128 becomes 0x80ff00e5.
		Paint paint = new Paint();
		paint.setColor(this.strokeColor);
		paint.setAlpha(this.alpha);
		boardView.setColor(paint.getColor());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == RESULT_OK){
			if(requestCode == 1){
				// For a media-store URI, the DATA column of the first row gives a file path;
				// managedQuery ties the cursor to this activity's lifecycle.
				Uri uri = data.getData();
				String[] projection = {android.provider.MediaStore.Images.Media.DATA};
				Cursor cursor = managedQuery(uri, projection, null, null, null);
				String filePath = null;
				if(cursor != null){
					int column_index = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					filePath = cursor.getString(column_index);
				}
				// if file path is null take the data from uri
				String path = uri.getPath();
				if(filePath == null){
					filePath = path;
				}
				boardView.setSourcePath(filePath);

				// An empty path is still stored on the board, but nothing is loaded; scaleMode is
				// the value set when the import menu item was chosen.
				if(filePath.length() > 0){
					boardView.loadImage(scaleMode);
				}
			}
			else if(requestCode == 2){
				String path = data.getData().getPath();
				// A gallery item resets the board before loading, unlike an import, which loads
				// without a reset.
				boardView.reset();
				boardView.setSourcePath(path);

				if(path.length() > 0){
					boardView.loadImage(scaleMode);
				}
			}
		}
	}
	
	/**
	 * Called when colors, lines, or other shapes are selected.
	 * 
	 * @param v
	 * 		The view of the object that is changing
	 */
	@Override
	public void onClick(View v){
		// The board layout also sends its clicks here; its id matches no case, so those clicks do
		// nothing.
		switch(v.getId()){
		case R.id.Red:
			boardView.setColor(0xffca0000);
			break;
		case R.id.Orange:
			boardView.setColor(0xffff7e29);
			break;
		case R.id.Yellow:
			boardView.setColor(0xffffff00);
			break;
		case R.id.Blue:
			boardView.setColor(0xff3939ff);
			break;
		case R.id.Green:
			boardView.setColor(0xff009000);
			break;
		case R.id.Brown:
			boardView.setColor(0xffaa4400);
			break;
		// Reapplies the last picker color, with its alpha merged the same way as in
		// onColorChanged.
		case R.id.CustomColor:
			Paint paint = new Paint();
			paint.setColor(strokeColor);
			paint.setAlpha(alpha);
			boardView.setColor(paint.getColor());
			break;
		case R.id.Style:
			// Each toggle swaps the style button and every shape button between their 1 and 2
			// drawable sets, then sends the new style to the board.
			if(paintStyle == Paint.Style.STROKE){
				paintStyle = Paint.Style.FILL;
				styleButton.setBackgroundResource(R.drawable.btn_fill);
				lineButton.setBackgroundResource(R.drawable.line1button);
				squareButton.setBackgroundResource(R.drawable.square1button);
				triangleButton.setBackgroundResource(R.drawable.triangle1button);
				circleButton.setBackgroundResource(R.drawable.circle1button);
				starButton.setBackgroundResource(R.drawable.star1button);
				heartButton.setBackgroundResource(R.drawable.heart1button);
			}
			else{
				paintStyle = Paint.Style.STROKE;
				styleButton.setBackgroundResource(R.drawable.btn_stroke);
				lineButton.setBackgroundResource(R.drawable.line2button);
				squareButton.setBackgroundResource(R.drawable.square2button);
				triangleButton.setBackgroundResource(R.drawable.triangle2button);
				circleButton.setBackgroundResource(R.drawable.circle2button);
				starButton.setBackgroundResource(R.drawable.star2button);
				heartButton.setBackgroundResource(R.drawable.heart2button);
			}
			boardView.setStyle(paintStyle);
			break;
		case R.id.Line:
			// Line goes through setLine, while the other shapes go through setShape.
			boardView.setLine(ShapeType.LINE);
			break;
		case R.id.Square:
			boardView.setShape(ShapeType.SQUARE);
			break;
		case R.id.Triangle:
			boardView.setShape(ShapeType.TRIANGLE);
			break;
		case R.id.Circle:
			boardView.setShape(ShapeType.CIRCLE);
			break;
		case R.id.Star:
			boardView.setShape(ShapeType.STAR);
			break;
		case R.id.Heart:
			boardView.setShape(ShapeType.HEART);
			break;
		case R.id.StrokePlus:
			boardView.increaseStrokeWidth();
			break;
		case R.id.StrokeMinus:
			boardView.decreaseStrokeWidth();
			break;
		case R.id.Undo:
			boardView.undo();
			break;
		case R.id.Redo:
			boardView.redo();
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		// If the board reports a drawing in progress, the orientation is pinned before the base
		// class handles the change.
		if(boardView.isDrawing()){
			lockOrientation();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences("BabyGPref", MODE_PRIVATE);
		savedOrientation = sp.getInt("prevOrientation", 0);
		// This call already sets orientationLocked, so the later calls from onTouch and
		// onConfigurationChanged return without changing anything.
		this.lockOrientation();
		Configuration config = getResources().getConfiguration();
		// The layout and the portrait flag follow the current orientation; the flag is later
		// handed to the gallery and to the color dialog.
		switch(config.orientation){
		case Configuration.ORIENTATION_PORTRAIT:
			setContentView(R.layout.main);
			portrait = true;
            break;
		case Configuration.ORIENTATION_LANDSCAPE:
			setContentView(R.layout.main2);
			portrait = false;
			break;
		}

		board = (LinearLayout) this.findViewById(R.id.board);
		board.setOnClickListener(this);
		
		// DrawView is built in code with the application context and added as a child of the board
		// layout; its touches are also reported to this activity.
		boardView = new DrawView(getApplicationContext());
		board.addView(boardView);
		boardView.setOnTouchListener(this);
		
		// The shared button field is reused for buttons whose backgrounds never change, while the
		// buttons the Style toggle restyles keep their own fields.
		button = (Button) this.findViewById(R.id.Red);
		button.setOnClickListener(this);
		button = (Button) this.findViewById(R.id.Orange);
		button.setOnClickListener(this);
		button = (Button) this.findViewById(R.id.Yellow);
		button.setOnClickListener(this);
		button = (Button) this.findViewById(R.id.Blue);
		button.setOnClickListener(this);
		button = (Button) this.findViewById(R.id.Green);
		button.setOnClickListener(this);
		button = (Button) this.findViewById(R.id.Brown);
		button.setOnClickListener(this);
		customColorButton = (Button) this.findViewById(R.id.CustomColor);
		customColorButton.setOnClickListener(this);
		button = (Button) this.findViewById(R.id.Undo);
		button.setOnClickListener(this);
		button = (Button) this.findViewById(R.id.Redo);
		button.setOnClickListener(this);
		styleButton = (Button) this.findViewById(R.id.Style);
		styleButton.setOnClickListener(this);
		lineButton = (Button) this.findViewById(R.id.Line);
		lineButton.setOnClickListener(this);
		squareButton = (Button) this.findViewById(R.id.Square);
		squareButton.setOnClickListener(this);
		triangleButton = (Button) this.findViewById(R.id.Triangle);
		triangleButton.setOnClickListener(this);
		circleButton = (Button) this.findViewById(R.id.Circle);
		circleButton.setOnClickListener(this);
		starButton = (Button) this.findViewById(R.id.Star);
		starButton.setOnClickListener(this);
		heartButton = (Button) this.findViewById(R.id.Heart);
		heartButton.setOnClickListener(this);
		strokePlusButton = (Button) this.findViewById(R.id.StrokePlus);
		strokePlusButton.setOnClickListener(this);
		strokeMinusButton = (Button) this.findViewById(R.id.StrokeMinus);
		strokeMinusButton.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		// Ids 1 to 6 and 8 to 10 are the cases handled in onOptionsItemSelected; id 7 only holds
		// the import submenu.
		menu.add(0, 1, 0, getResources().getString(R.string.clear_menu));
		menu.add(0, 2, 0, getResources().getString(R.string.new_menu));
		menu.add(0, 3, 0, getResources().getString(R.string.save_menu));
		menu.add(0, 4, 0, getResources().getString(R.string.send_menu));
		menu.add(0, 5, 0, getResources().getString(R.string.color_menu));
		menu.add(0, 6, 0, getResources().getString(R.string.gallery_menu));
		SubMenu subMenu = menu.addSubMenu(0, 7, 0, getResources().getString(R.string.import_menu));
		subMenu.add(1, 8, 0, getResources().getString(R.string.import0_menu));
		subMenu.add(1, 9, 0, getResources().getString(R.string.import1_menu));
		subMenu.add(1, 10, 0, getResources().getString(R.string.import2_menu));
		return true;
	}
	
	private boolean portrait = true;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case 1:
			boardView.clear();
			return true;
		case 2:
			boardView.reset();
			return true;
		case 3:
			boardView.save();
			return true;
		case 4:
			sharePicture();
			return true;
		case 5:
			// The dialog is seeded with the stored color, hue angle, cursor and alpha, so it
			// reopens where the user left it.
			ColorPickerDialog picker = new ColorPickerDialog(this, this, strokeColor, angle, cursorX, cursorY, alpha, portrait);
			picker.requestWindowFeature(Window.FEATURE_NO_TITLE);
			picker.show();
			return true;
		case 6:
			openGallery();
			return true;
		case 8:
			// The scale mode (0, 1 or 2) is stored after the picker launches and is read when the
			// picked image loads in onActivityResult.
			pickImage();
			scaleMode = 0;
			return true;
		case 9:
			pickImage();
			scaleMode = 1;
			return true;
		case 10:
			pickImage();
			scaleMode = 2;
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		return true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event){
		// Returning false lets the DrawView's own touch handling still run after the orientation
		// request.
		lockOrientation();
		return false;
	}

}
