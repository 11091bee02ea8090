/*
 * Edits one child's profile (names, eye colour, sex, unit system, birth date and time, weight,
 * height and avatar) and saves it to a SharedPreferences file named after the child's number.
 * onCreate reads the counters LastNumber and MainNumber from AllSettings. A new child gets
 * LastNumber as its file name and an existing one gets MainNumber, and for an existing child
 * readAllData fills the form. Pickers and dialogs write into fields; clickSetAll copies those
 * fields to the child's file on a worker thread, registers a new child in BaseKids and advances
 * the counters. Save, delete, cancel and home each end by starting Diary.
 */
package jaldetor.nice.kiddiary;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.flurry.android.FlurryAgent;

import java.io.FileNotFoundException;
import java.io.IOException;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DataChild extends Resourse
{
	ImageView Avatar;
	Button BLoadAvatar;
	EditText editname,editSecondname,editColorEye;
	/**
	 * Weight and height are each kept as a whole part (before, 0–200 on the wheel) and a
	 * hundredths part (after, 0–99), so 3 and 5 mean 3.05.
	 */
	int wbefore=0,wafter=0,hbefore=0,hafter=0;
	TextView WeightShow,HeightShow;
	Button Bweight,Bheight;
	TextView DateShow;
	ImageButton CalendarB;
	TextView TimeShow;
	ImageButton TimeB;
	SharedPreferences mySettings;
	SharedPreferences.Editor Seditor;
	ProgressDialog pd;
	Spinner spinnerMeas,spinnerSex;
	RelativeLayout view;
	ArrayAdapter<String> adapterM,adapterS;
	String[] sex;
	String[] meas;
	/**
	 * ResultSex and ResultMeas are positions in the sex and meas arrays. Meas 0 selects kg and cm
	 * in NumericPick, and 1 selects lbs and inch.
	 */
	int ResultSex=0;
	int ResultMeas=0;
	static final int GALLERY_REQUEST = 1;
	static final int CAMERA_REQUEST = 2;
	/**
	 * These ids are passed to showDialog and matched in onCreateDialog.
	 */
	int DIALOG_DATE = 1;
	int DIALOG_TIME = 2;
	int DIALOG_WEIGHT = 3;
	int DIALOG_HEIGHT = 4;
	/**
	 * These are the birth date and time used until the user picks or loaded data replaces them;
	 * myMonth is zero-based, so 4 is shown as 5 by DateChanger.
	 */
	int myYear = 2014;
	int myMonth = 4;
	int myDay = 9;
	int myHour = 12;
	int myMinute = 0;
	boolean hasVisited=false;
	/**
	 * Base_DataChild is the name of the current child's preferences file. It is a child number as
	 * text, chosen in onCreate.
	 */
	String Base_DataChild,NameBaseKids="BaseKids",NameAllSettings="AllSettings";
	String Name,SecondName,ColorEye;
	/**
	 * LastNumber is the number the next new child will take; MainNumber is the child opened when
	 * not new. Both stay 0 when AllSettings lacks them.
	 */
	int LastNumber=0,MainNumber=0;
	boolean IsNew;
	SharedPreferences BaseKids,AllSettings;
	SharedPreferences.Editor Beditor,Aeditor;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_data_child);
	        // The "new" extra defaults to true, so starting this screen without it creates a new
	        // child.
	        IsNew=getIntent().getBooleanExtra("new", true);
	        Log.d("lan","new " +IsNew+" ");
	        BaseKids = getSharedPreferences(NameBaseKids, MODE_PRIVATE);
			AllSettings = getSharedPreferences(NameAllSettings, MODE_PRIVATE);
			Aeditor = AllSettings.edit();
			Beditor = BaseKids.edit();
	        getSupportActionBar().setHomeButtonEnabled(true);
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        // The superclass helper runs with the AllSettings name before the counters are read.
	        loadSharedPreferencesFromFile(NameAllSettings);
	        if(AllSettings.contains("LastNumber"))
	        {
	        	// The 9999 default is never used because contains was checked first.
	        	LastNumber=AllSettings.getInt("LastNumber", 9999);
	        }
	        if(AllSettings.contains("MainNumber"))
	        {
	        	MainNumber=AllSettings.getInt("MainNumber", 9999);
	        }
	        // For a new child the file is named after LastNumber, which clickSetAll registers and
	        // then increments; an existing child reuses MainNumber.
	        if(IsNew){Base_DataChild=String.valueOf(LastNumber);}
	        else{Base_DataChild=String.valueOf(MainNumber);}
	        mySettings = getSharedPreferences(Base_DataChild, MODE_PRIVATE);
	        Seditor = mySettings.edit();  
	        // Default texts stay in place when a field is left empty at save time.
	        Name=getString(R.string.defname);
	        SecondName=getString(R.string.defsname);
	        ColorEye=getString(R.string.defeye);
	        sex=getResources().getStringArray(R.array.SexA);
	        meas=getResources().getStringArray(R.array.MeasA);
	        Avatar=(ImageView) findViewById(R.id.avatar);
	        Bweight=(Button) findViewById(R.id.Bweight);
	        Bheight=(Button) findViewById(R.id.Bheight);
	        WeightShow=(TextView) findViewById(R.id.WeightText);
	        HeightShow=(TextView) findViewById(R.id.HeightText);
	        CalendarB=(ImageButton) findViewById(R.id.SBirthday);
	        DateShow=(TextView) findViewById(R.id.textBirthday);     
	        TimeB=(ImageButton) findViewById(R.id.STime);
	        TimeShow=(TextView) findViewById(R.id.textTime);
	        editname = (EditText) findViewById(R.id.editName);
	        editSecondname = (EditText) findViewById(R.id.editSName);
	        editColorEye = (EditText) findViewById(R.id.editColorE);
		    adapterS = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sex);
		    adapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    adapterM = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, meas);
		    adapterM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    spinnerSex = (Spinner) findViewById(R.id.spinnerSex);
		    spinnerMeas = (Spinner) findViewById(R.id.spinnerMeas);
		    spinnerSex.setAdapter(adapterS);
		    spinnerMeas.setAdapter(adapterM);
		    spinnerSex.setPrompt(getString(R.string.ChooseSex));
		    spinnerMeas.setPrompt(getString(R.string.ChooseMeas));
		    // When the locale's display language name is exactly "English", imperial units (index
		    // 1) are preselected, otherwise metric (index 0). readAllData may still override this
		    // for a saved child.
		    if(getResources().getConfiguration().locale.getDisplayLanguage().equals("English"))
		    {spinnerMeas.setSelection(1);ResultMeas=1;}
		    else
		    {spinnerMeas.setSelection(0);ResultMeas=0;}
		    spinnerSex.setSelection(0);
		    // добавляем обработчик нажатия 
		    // Spinner spinnerSex
		    spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        public void onItemSelected(AdapterView<?> parent, View view,
		                int position, long id) {
		        	// Only the index is stored; clickSetAll writes it, and NumericPick reads
		        	// ResultMeas to choose unit labels.
		        	ResultSex=position;
		        	}
		        public void onNothingSelected(AdapterView<?> arg0) {
		        }
		    });
		    // Spinner spinnerMeas
		    spinnerMeas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View view,
		                int position, long id) {
		    		ResultMeas=position;
		       }
		        public void onNothingSelected(AdapterView<?> arg0) {
		       }
		    });
		    // This runs after the spinners and views exist, because readAllData sets their
		    // selections and texts.
		    if(!IsNew)readAllData();
		    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    }
	//Функции
	 public void clickLoadAvatar(View view)
	 {
		 // The gallery and camera results both come back through onActivityResult under
		 // GALLERY_REQUEST and CAMERA_REQUEST.
		 AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		 dialog.setTitle(getString(R.string.chooseTitle));
		 dialog.setMessage(getString(R.string.chooseImage));
		 dialog.setPositiveButton(getString(R.string.chooseGallery), new DialogInterface.OnClickListener() {       			
	        	public void onClick(DialogInterface dialog, int which) {
	        		Intent photoPicker = new Intent(Intent.ACTION_PICK);
	                photoPicker.setType("image/*");
	                startActivityForResult(photoPicker, GALLERY_REQUEST);
	        	}
	        });
		 dialog.setNegativeButton(getString(R.string.chooseCamera), new DialogInterface.OnClickListener() {       			
			 	public void onClick(DialogInterface dialog, int which) {
	        		Intent pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                startActivityForResult(pictureActionIntent, CAMERA_REQUEST); 
	        	}
	        });
		 Dialog alert = dialog.create();
		 alert.show();
	 }
	 /**
	  * The picked image is only put into the ImageView here; it is written to storage later by
	  * clickSetAll through writePictureSD.
	  */
	 protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
	 { 
		 super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
		 Bitmap galleryPic = null;
		 switch(requestCode) 
		 { 
		 // If the bitmap cannot be loaded, the avatar keeps its picture.
		 case GALLERY_REQUEST:
		        if(resultCode == RESULT_OK)
		        { 
		        	Uri selectedImage = imageReturnedIntent.getData(); 
		        	ContentResolver cr = this.getContentResolver(); 
		        	try 
		        	{
		        		galleryPic = MediaStore.Images.Media.getBitmap(cr, selectedImage);
		        		Avatar.setImageBitmap(galleryPic);
		        	}catch(FileNotFoundException e){e.printStackTrace();} 
		        	catch(IOException e){e.printStackTrace();}
		        } 
		        break; 
		 case CAMERA_REQUEST:
		        if(resultCode == RESULT_OK) 
		        { 
		        	Log.d("fr2","Camera");
		        	// Without an output location, the camera app returns a small bitmap in the
		        	// "data" extra, and that bitmap becomes the avatar.
		        	Bitmap photo = (Bitmap) imageReturnedIntent.getExtras().get("data"); 
		            Avatar.setImageBitmap(photo);
		        } 
		        break;
		 default:
		        break; 
		 }
		 
	 }
	 	/**
	 	 * A new child has no saved data, so deletion only returns to Diary. For a saved child it
	 	 * clears its file, removes its key from BaseKids, repoints MainNumber and deletes its
	 	 * avatar image.
	 	 */
	 	public void clickDeleteAll()
	 	{
		 	if(IsNew) 
		 	{
		 		Intent intent3=new Intent(DataChild.this, Diary.class);           
	        	startActivity(intent3); 
		 	}
		 	else 
		 	{
		 		try
		 		{
			 		Seditor.clear();
			 		Seditor.commit();
			 		Beditor.remove(Base_DataChild);
			 		Beditor.commit();
		 		}catch(Exception e){}
		 		// MainNumber moves to the first key the remaining BaseKids map yields. If none are
		 		// left, indexing fails and MainNumber becomes -1; a non-numeric key does the same.
		 		String[] Childrens=BaseKids.getAll().keySet().toArray(new String[]{});
		 		try{Aeditor.putInt("MainNumber", Integer.valueOf(Childrens[0]));}
		 		catch(Exception e){Aeditor.putInt("MainNumber", -1);}
		 		Aeditor.commit();
		 		// The MainNumber field still holds the deleted child's number here, because only
		 		// the stored value was changed above.
		 		deleteFileSD("avatar"+String.valueOf(MainNumber)+".png");
		 		saveSharedPreferencesToFile(NameAllSettings);
		 		saveSharedPreferencesToFile(NameBaseKids);
		 		saveSharedPreferencesToFile(Base_DataChild);
				Intent intent3=new Intent(DataChild.this, Diary.class);           
	        	startActivity(intent3); 
			}
	 	}
	 	public void clickSetAll()
	 	{
	 		// A blank field keeps the current value, either the default text or what readAllData
	 		// loaded. Eye colour is checked after trimming but stored untrimmed.
	 		if(!editname.getText().toString().equals("")){Name=editname.getText().toString();}
			if(!editSecondname.getText().toString().equals("")){SecondName=editSecondname.getText().toString();}
			if(!editColorEye.getText().toString().trim().equals("")){ColorEye=editColorEye.getText().toString();}
			 pd = new ProgressDialog(DataChild.this);
				pd.setTitle(getString(R.string.Loading));
				pd.setMessage(getString(R.string.Wait));
				pd.show();
			final Intent intent3=new Intent(DataChild.this, Diary.class);
			// The writes and the move to Diary run on this worker thread after the progress dialog
			// is shown.
			Thread mThread=new Thread(){
    	        public void run(){
    	        	hasVisited=true;
    	        	Seditor.putBoolean("hasVisited", true);
    				Seditor.putString("Name", Name);
    				Seditor.putString("SecondName", SecondName);
    				Seditor.putString("ColorEye", ColorEye);
    				Seditor.putInt("ResultSex", ResultSex);
    				Seditor.putInt("ResultMeas", ResultMeas);
    				Seditor.putInt("myYear", myYear);
    	 			Seditor.putInt("myMonth", myMonth);
    	 			Seditor.putInt("myDay", myDay);
    	 			Seditor.putInt("myHour", myHour);
    	 			Seditor.putInt("myMinute", myMinute);
    	 			Seditor.putInt("wafter", wafter);
	    			Seditor.putInt("wbefore", wbefore);
	    			Seditor.putInt("hafter", hafter);
	    			Seditor.putInt("hbefore", hbefore);
    	 			// The stored decimal combines both parts: hbefore 50 and hafter 5 give 50 +
    	 			// 5/100 = 50.05.
    	 			float h=hbefore+((float)hafter/100);
    		        float w=wbefore+((float)wafter/100);
    	 			Log.d("info",""+h);
    		        Seditor.putFloat("height0", h);
    		        Seditor.putFloat("weight0",w);
    		        Seditor.commit();
    		        boolean f=saveSharedPreferencesToFile(Base_DataChild);
    		        Log.d("lan",""+Base_DataChild+" "+f);
    		        if(IsNew)
    		        { 
    		        	// BaseKids keeps each child number as both key and value; clickDeleteAll
    		        	// later reads these keys to pick a new MainNumber.
    		        	Beditor.putString(String.valueOf(LastNumber), String.valueOf(LastNumber));
    		        	Beditor.commit();
    		        	saveSharedPreferencesToFile(NameBaseKids);
    		        	MainNumber=LastNumber;
    		        	Aeditor.putInt("MainNumber", LastNumber);
    		        	// Counter trace: with LastNumber 2 the child is saved in file "2",
    		        	// MainNumber becomes 2 and LastNumber becomes 3.
    		        	LastNumber++;
    		        	Aeditor.putInt("LastNumber", LastNumber);
    		        	Aeditor.putBoolean("ShowAdd", true);
    		        	Aeditor.commit();
    		        	saveSharedPreferencesToFile(NameAllSettings);
    		        	// Saved once, the child is no longer new: saving again from this screen updates it.
    		        	IsNew=false;
    		        	}
    
    		        // The avatar is saved under "avatar" plus the file name, matching the name
    		        // readAllData loads.
    		        writePictureSD(Avatar,"avatar"+Base_DataChild);
    	 			pd.dismiss();
    	 			Log.d("data",""+Name);
    	 			Log.d("data",""+SecondName);
    	 			Log.d("data",""+ColorEye);
    	 			// Indexing the arrays assumes both selections are within range.
    	 			Log.d("data",""+sex[ResultSex]);
    	 			Log.d("data",""+meas[ResultMeas]);
    	 			Log.d("data",""+String.valueOf(myYear));
    	 			Log.d("data",""+String.valueOf(myMonth));
    	 			Log.d("data",""+String.valueOf(myDay));
    	 			Log.d("data",String.valueOf(myHour)+":"+String.valueOf(myMinute));
    	 			Log.d("data",String.valueOf(wbefore)+"."+String.valueOf(wafter));
    	 			Log.d("data",String.valueOf(hbefore)+"."+String.valueOf(hafter));
    	 			startActivity(intent3);
    	 			}
    	 		};
    	 	  mThread.start(); 
	 	}
	 	public void clickCancelAll(View view)
	 	{
		 	Intent intent3=new Intent(DataChild.this, Diary.class);           
		 	startActivity(intent3); 
	 	}
	 	public void clickWeight(View view)
	 	{
	 		showDialog(DIALOG_WEIGHT);
	 	}
	 	public void clickHeight(View view)
	 	{
	 		showDialog(DIALOG_HEIGHT);
	 	}
	 	public void clSetTime(View view) 
		{	
			showDialog(DIALOG_TIME);
	 	}
		public void clSetBirthday(View view) 
		{ 
			showDialog(DIALOG_DATE); 
		}
	 	/**
	 	 * Date and time pickers start from the current fields. showDialog keeps the dialog it
	 	 * first creates for an id, so later openings reuse it. Weight and height show their own
	 	 * dialog inside NumericPick, and the value returned is whatever the superclass gives for
	 	 * that id.
	 	 */
	 	protected Dialog onCreateDialog(int id) 
	 	{ 
	 		Dialog dialog;
	 		if (id == DIALOG_DATE)
	 		{ 
	 			dialog=new DatePickerDialog(this, myDateCallBack, myYear, myMonth, myDay); 
	 		}
	 		else if(id == DIALOG_TIME)
	 		{
	 			dialog=new TimePickerDialog(this, myTimeCallBack, myHour, myMinute,DateFormat.is24HourFormat(this));
	 		}
	 		else 
	 		{
	 			if(id == DIALOG_WEIGHT)
	 			{
	 				NumericPick(this,wbefore,wafter,"w");
	 			}
	 			if(id == DIALOG_HEIGHT)
	 			{
	 				NumericPick(this,hbefore,hafter,"h"); 
	 			}
	 			dialog=super.onCreateDialog(id);
	 		}
	 		return dialog;
	 	}
	 	
	 	/**
	 	 * Builds two cyclic wheels for the whole and hundredths parts, labels the unit from
	 	 * ResultMeas, and shows a dialog. Only the Set button copies the wheel positions into the
	 	 * w or h fields and the text view.
	 	 */
	 	private void NumericPick(final Context cons,int befS,int afterS,final String Type) 
	 	{
	 		View view = LayoutInflater.from(cons)
	 				   .inflate(R.layout.wheelsf, null);
	 		final WheelView before = (WheelView) view.findViewById(R.id.before);
	 		before.setViewAdapter(new NumericWheelAdapter(cons, 0, 200));
	 		before.setCyclic(true);
	 		final WheelView after = (WheelView) view.findViewById(R.id.after);
	 		// Hundredths are shown with two digits, so the wheel reads 05 rather than 5.
	 		after.setViewAdapter(new NumericWheelAdapter(cons, 0, 99,"%02d"));
	 		after.setCyclic(true);
	 		String SetTitle="?";
	 		TextView MeasText=(TextView) view.findViewById(R.id.meas);
	 		if(Type.equals("w"))
	 		{
	 			SetTitle=getString(R.string.SetWeight);
	 			switch (ResultMeas)
	 			{
	 				case 0: MeasText.setText(getString(R.string.kg));break;
	 				case 1: MeasText.setText(getString(R.string.lbs));break;	
	 			}
	 		}
	 		if(Type.equals("h"))
	 		{
	 			SetTitle=getString(R.string.HeightTitle);
	 			switch (ResultMeas)
	 			{
	 				case 0: MeasText.setText(getString(R.string.cm));break;
	 				case 1: MeasText.setText(getString(R.string.inch));break;	
	 			}
	 		}
	 		new AlertDialog.Builder(cons).setMessage(SetTitle)
	 								.setView(view).setPositiveButton(getString(R.string.Set), new DialogInterface.OnClickListener() 
	 								{ 
	 									public void onClick(DialogInterface dialog,int which) 
	 									{ 
	 										if(Type.equals("w")) 
	 										{
	 											wbefore=before.getCurrentItem();
	 											wafter=after.getCurrentItem();
	 											// A single-digit hundredths part gets a leading
	 											// zero: 3 and 5 display as 3.05, not 3.5.
	 											if(wafter<10)
	 											{
	 											WeightShow.setText(getString(R.string.Weight)+wbefore+".0"+wafter);
	 											}
	 											else {WeightShow.setText(getString(R.string.Weight)+wbefore+"."+wafter);}
	 										}
	 										if(Type.equals("h"))
	 										{
	 											hbefore=before.getCurrentItem();
	 											hafter=after.getCurrentItem();
	 											if(hafter<10) 
	 											{
	 											HeightShow.setText(getString(R.string.Height)+hbefore+".0"+hafter);
	 											}
	 											else {HeightShow.setText(getString(R.string.Height)+hbefore+"."+hafter);}
	 										}
	 									} 
	 									}).setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() 
	 									{ 
	 										public void onClick(DialogInterface dialog,int which) 
	 										{ 
	 											
	 										} 
	 									}).create().show(); 
	 		// The wheels are set to the stored values after the dialog is shown; the dialog holds
	 		// the same view objects.
	 		before.setCurrentItem(befS); 
	 		after.setCurrentItem(afterS);
	 	} 
	 	/**
	 	 * Only minutes are padded: hour 7 and minute 5 display as 7:05.
	 	 */
	 	public void TimeChanger()
	 	{
	 		TimeB.setImageResource(R.drawable.clockg);
	 		String zero="";
	 		if(myMinute<10){zero="0";}
	 		TimeShow.setText(getString(R.string.TimeAccept)+" "+myHour+":"+zero+myMinute);   
	 	}
	 	public void DateChanger()
	 	{
	 		// The picker's month is zero-based, so 1 is added for display. isDayFirst chooses
	 		// between day/month/year and month/day/year order.
	 		int SMonth=myMonth+1;
	 		if(isDayFirst())
			{DateShow.setText(getString(R.string.DateAccept)+" "+myDay+"/"+SMonth+"/"+myYear);}
			else{DateShow.setText(getString(R.string.DateAccept)+" "+SMonth+"/"+myDay+"/"+myYear);}
			CalendarB.setImageResource(R.drawable.calendarg);  
	 	}
	 	TimePickerDialog.OnTimeSetListener myTimeCallBack = new TimePickerDialog.OnTimeSetListener() 
		{ 
			public void onTimeSet(TimePicker view,int hourOfDay,int minute) 
			{ 
				myHour = hourOfDay;
				myMinute = minute;
				TimeChanger();
			} 
		};
		DatePickerDialog.OnDateSetListener myDateCallBack = new DatePickerDialog.OnDateSetListener() 
		{
			public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth) 
			{ 
				myYear = year;
				myMonth = monthOfYear;
				myDay = dayOfMonth;
				DateChanger();
			} 
		};
		//Вернем все на своi места
	 	public void readAllData()
	    {
			loadSharedPreferencesFromFile(Base_DataChild);
			if(mySettings.contains("Name"))
	        {
	        	Name=mySettings.getString("Name", "");
	        	editname.setText(Name);
	        }
	        if(mySettings.contains("SecondName"))
	        {
	        	SecondName=mySettings.getString("SecondName", "");
	        	editSecondname.setText(SecondName);
	        }
	        if(mySettings.contains("ColorEye"))
	        {
	        	ColorEye=mySettings.getString("ColorEye", "");
	        	editColorEye.setText(ColorEye);
	        }
	        if(mySettings.contains("hasVisited"))
	    	{
	        	hasVisited=mySettings.getBoolean("hasVisited", false);
	    	}
	    	if(mySettings.contains("ResultSex"))
	    	{
	    		ResultSex=mySettings.getInt("ResultSex",0);
	    		spinnerSex.setSelection(ResultSex);
	    	}
	    	if(mySettings.contains("ResultMeas"))
	    	{
	    		ResultMeas=mySettings.getInt("ResultMeas",0);
	    		spinnerMeas.setSelection(ResultMeas);
	    	}
	        if(mySettings.contains("myYear"))
	    	{
	    		myYear=mySettings.getInt("myYear",1);
	    	}
	        if(mySettings.contains("myMonth"))
	    	{
	    		myMonth=mySettings.getInt("myMonth",0);
	    	}
	        if(mySettings.contains("myDay"))
	    	{
	    		myDay=mySettings.getInt("myDay",1);
	    	}
	        if(mySettings.contains("myYear")&&mySettings.contains("myMonth")&&mySettings.contains("myDay")) 
	        {
	        	DateChanger();
	        }
	        if(mySettings.contains("myHour"))
	    	{
	    		myHour=mySettings.getInt("myHour",1);
	    	}
	        if(mySettings.contains("myMinute"))
	    	{
	    		myMinute=mySettings.getInt("myMinute",1);
	    	}
	        if(mySettings.contains("myHour")&&mySettings.contains("myMinute")) 
	        {
	        	TimeChanger();
	        }
	        if(mySettings.contains("wafter"))
	    	{
	    		wafter=mySettings.getInt("wafter",1);
	    	}
	        if(mySettings.contains("wbefore"))
	    	{
	    		wbefore=mySettings.getInt("wbefore",1);
	    	}
	        if(mySettings.contains("hafter"))
	    	{
	    		hafter=mySettings.getInt("hafter",1);
	    	}
	        if(mySettings.contains("hbefore"))
	    	{
	    		hbefore=mySettings.getInt("hbefore",1);
	    	}
	        Seditor.commit();
			readPictureSD(Avatar,"avatar"+Base_DataChild);
	        // Weight and height texts are set even for a child with no saved values, showing 0.00.
	        if(wafter<10){ WeightShow.setText(getString(R.string.Weight)+wbefore+".0"+wafter);}
    		else {WeightShow.setText(getString(R.string.Weight)+wbefore+"."+wafter);}
        	if(hafter<10){ HeightShow.setText(getString(R.string.Height)+hbefore+".0"+hafter);}
        	else {HeightShow.setText(getString(R.string.Height)+hbefore+"."+hafter);}
	    }
		
		@Override 
		public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
	        getSupportMenuInflater().inflate(R.menu.data_child, menu);
	        return true;
	    }
		@Override
		public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) 
		{
			// Handle item selection
			switch (item.getItemId()) 
			{
				// Done saves, and delete asks for confirmation first. Every item then also goes to
				// the superclass handler.
				case R.id.action_done:
					clickSetAll();
					break;
				case R.id.action_delete:
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.deleteT));
					builder.setMessage(getString(R.string.deleteM));
			    	// In this dialog the positive button is labelled Cancel and only closes; the
			    	// negative button, labelled ok, runs clickDeleteAll.
			    	builder.setPositiveButton(getString(R.string.Cancel),
			    			new DialogInterface.OnClickListener() {
			    	    public void onClick(DialogInterface dialog, int id) {
			    	        dialog.cancel();
			    	    }
			    	});
			    	builder.setNegativeButton(getString(R.string.ok),
			    			new DialogInterface.OnClickListener() {
			    	    public void onClick(DialogInterface dialog, int id) {
			    	    	clickDeleteAll();
			    	    }
			    	});
			    	AlertDialog dialog = builder.create();
			    	dialog.show();
					break;
				case android.R.id.home: 
					Intent intent3=new Intent(DataChild.this, Diary.class);           
		        	startActivity(intent3); 
					break;
				default:
					break;
			}
			return super.onOptionsItemSelected(item);
		}
		@Override
	    protected void onStart() 
	    {
	        super.onStart();
	        // An analytics session spans this screen's visible period and is closed in onStop.
	        FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
	    }
	    @Override
	    protected void onStop() 
	    {
	       super.onStop();
	       FlurryAgent.onEndSession(this);
	    }
}
