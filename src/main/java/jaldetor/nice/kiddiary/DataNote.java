package jaldetor.nice.kiddiary;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

/**
 * Screen for creating or editing one note. The settings file holds the counters, the
 * AllNotes<MainNumber> file indexes the notes, and each MyNote file holds one note's fields.
 */
public class DataNote extends Resourse {

	ImageView FavoriteNote;
	CirclePageIndicator mIndicatorNote;
	ViewPager pagerNote;
	PagerAdapter pagerAdapterNote;
	ImageView CalendareNote;
	ImageView IconNote;
	private Toast toast;
	/**
	 * Number of NoteFragment pages in the pager. getCount returns it.
	 */
	final int PAGE_COUNT = 5;
	final int DIALOG_DATE = 1;
	EditText EditTitle;
	TextView ShowDate;
	int NoteMonth = 1;
	int NoteYear = 2014;
	int NoteDay = 9;
	String TitleNote = "title";
	SharedPreferences myNote;
	SharedPreferences.Editor MNeditor;
	public AdView adView;
	SharedPreferences AllNotes;
	SharedPreferences.Editor AllNoteseditor;
	SharedPreferences AllSettings;
	SharedPreferences.Editor Aeditor;
	String NameAllSettings = "AllSettings";
	int MainNumber = -1;
	int MainNumberNote = -1;
	int LastNumberNote = 0;
	static boolean IsNewNote = false;
	String NameAllNotes = "-1";// для получения данных для сохранения
	String NameMyNote = "-1";// все последнего мероприятия если меняем
	boolean favor = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_note);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// связывание переменных с ресурсами layout
		final Calendar c = Calendar.getInstance();
		NoteYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, and NoteMonth stays zero-based everywhere, including in
		// storage and in the date picker. Only DateChanger adds 1 for display. For example, March
		// is held as 2 and shown as 3.
		NoteMonth = c.get(Calendar.MONTH);
		NoteDay = c.get(Calendar.DAY_OF_MONTH);
		ShowDate = (TextView) findViewById(R.id.ShowDate);
		CalendareNote = (ImageView) findViewById(R.id.NoteDate);
		EditTitle = (EditText) findViewById(R.id.editNoteTitle);
		FavoriteNote = (ImageView) findViewById(R.id.NoteFavorite);
		IconNote = (ImageView) findViewById(R.id.NoteIcon);
		// загрузка сетинг
		AllSettings = getSharedPreferences(NameAllSettings, MODE_PRIVATE);
		Aeditor = AllSettings.edit();
		// загрузка номер первой опции
		if (AllSettings.contains("MainNumber"))
			MainNumber = AllSettings.getInt("MainNumber", 9999);
		// загрузка номер мероприятил
		if (AllSettings.contains("MainNumberNote"))
			MainNumberNote = AllSettings.getInt("MainNumberNote", 9999);
		// получнений последней версии номера опции
		if (AllSettings.contains("LastNumberNote"))
			LastNumberNote = AllSettings.getInt("LastNumberNote", 9999);
		// Any failure while setting up the ad is swallowed, and the screen works without the
		// banner.
		try {
			// инициализация рекламы
			RelativeLayout rel_ad = (RelativeLayout) findViewById(R.id.layout_admob);
			adView = new AdView(this, AdSize.BANNER,
					getString(R.string.admob_publisher_id));
			// Add the adView to it
			rel_ad.addView(adView);
			// Initiate a generic request to load it with an ad
			AdRequest request = new AdRequest();
			adView.loadAd(request);
		} catch (Exception exad) {
		}

		IsNewNote = getIntent().getBooleanExtra("new", false);
		Log.d("notes", "new " + IsNewNote);
		// если новая заметка нам нужно заменить id заметки
		if (IsNewNote) {
			// A new note takes LastNumberNote as its id. The counter only advances when the note
			// is saved (clickNoteDone). If the note is cancelled, the next new note gets the same
			// id again. For example, with LastNumberNote 7 the note gets id 7, and saving stores
			// 8.
			MainNumberNote = LastNumberNote;
			Log.d("notes", "last input " + LastNumberNote);
		}

		NameAllNotes = "AllNotes" + String.valueOf(MainNumber);
		Log.d("notes", "NameAllNotes " + NameAllNotes);
		// запись имени настроечного файла
		loadSharedPreferencesFromFile(NameAllNotes);
		AllNotes = getSharedPreferences(NameAllNotes, MODE_PRIVATE);
		AllNoteseditor = AllNotes.edit();

		// The note file name joins both numbers with an underscore. For example, MainNumber 1 and
		// note 12 give "MyNote1_12". Missing settings leave both at -1, giving "MyNote-1_-1".
		NameMyNote = "MyNote" + String.valueOf(MainNumber) + "_"
				+ String.valueOf(MainNumberNote);
		Log.d("notes", "NameMyNote " + NameMyNote);
		loadSharedPreferencesFromFile(NameMyNote);
		myNote = getSharedPreferences(NameMyNote, MODE_PRIVATE);
		MNeditor = myNote.edit();
		// A new note's number may be the one of a cancelled note, so it starts from an empty set.
		if (IsNewNote)
			MNeditor.clear();
		// записываем иконку по умолчанию
		MNeditor.putInt("icon", 16);
		MNeditor.commit();
		// отмечаем что скопировали
		Aeditor.putInt("IsLoadIn", 0);
		Aeditor.putInt("IsLoadOut", 0);
		Aeditor.commit();
		saveSharedPreferencesToFile(NameAllSettings);
		// если настройки есть то отображаем данные заранее созданного
		// меропртяия если открывают старое для прочтения и изменения
		if (myNote.contains("NTitle") && !IsNewNote) {
			EditTitle.setText(myNote.getString("NTitle", ""));
			NoteMonth = myNote.getInt("NMonth", 0);
			NoteYear = myNote.getInt("NYear", 0);
			NoteDay = myNote.getInt("NDay", 0);
			if (myNote.getBoolean("Favorite", false)) {
				favor = true;
				FavoriteNote.setImageResource(R.drawable.starfull);
			}
			// вывод в поля ввода
			DateChanger();
		}

		// A new note skips setIcon, so the icon view keeps the layout's image until one is chosen.
		if (!IsNewNote)
			setIcon();
		// Определение адаптора
		pagerAdapterNote = new MyFragmentPagerAdapter(
				getSupportFragmentManager());
		pagerNote = (ViewPager) findViewById(R.id.Notepager);
		pagerNote.setAdapter(pagerAdapterNote);
		// With the limit at PAGE_COUNT, all five fragments stay alive while paging.
		pagerNote.setOffscreenPageLimit(PAGE_COUNT);
		// Bind the title indicator to the adapter
		mIndicatorNote = (CirclePageIndicator) findViewById(R.id.Noteindicator);
		mIndicatorNote.setViewPager(pagerNote);
		mIndicatorNote.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		FavoriteNote.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (favor == false) {
					favor = true;
					FavoriteNote.setImageResource(R.drawable.starfull);
				} else {
					favor = false;
					FavoriteNote.setImageResource(R.drawable.starempty);
				}
			}
		});
	}

	/**
	 * The flag is static so other classes can read it without a reference to this activity. It
	 * holds the value set by the most recently created DataNote.
	 */
	public static boolean getNewNote() {
		return IsNewNote;
	}

	public void clickNoteIcon(View view) {
		final Dialog ChooseIcon = new Dialog(DataNote.this);
		ChooseIcon.setTitle(getString(R.string.NoteIcon));
		ChooseIcon.setContentView(R.layout.image_dialog);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(ChooseIcon.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		// связывание с дглогов

		ImageView im1 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage1);
		ImageView im2 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage2);
		ImageView im3 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage3);
		ImageView im4 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage4);
		ImageView im5 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage5);
		ImageView im6 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage6);
		ImageView im7 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage7);
		ImageView im8 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage8);
		ImageView im9 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage9);
		ImageView im10 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage10);
		ImageView im11 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage11);
		ImageView im12 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage12);
		ImageView im13 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage13);
		ImageView im14 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage14);
		ImageView im15 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage15);
		ImageView im16 = (ImageView) ChooseIcon.findViewById(R.id.NoteImage16);
		im1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}

		});
		im2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}
		});
		im3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}
		});
		im4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}
		});
		im5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}
		});
		im6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}
		});
		im7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}
		});
		im8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}
		});
		im9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}
		});
		im10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}
		});
		im11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}
		});
		im12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}
		});
		im13.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}
		});
		im14.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}
		});
		im15.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}
		});
		im16.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickD(v);
				ChooseIcon.dismiss();
			}
		});

		ChooseIcon.show();
		// The full-size parameters are applied after show(). lp copied the window attributes
		// before that.
		ChooseIcon.getWindow().setAttributes(lp);
	}

	public void onClickD(View v) {
		// Each image in the icon dialog must carry a tag holding a whole number as a String.
		// Anything else throws here. Numbers outside 1..16 are stored anyway and shown as
		// image_16.
		MNeditor.putInt("icon", Integer.parseInt((String) v.getTag()));
		MNeditor.commit();
		saveSharedPreferencesToFile(NameMyNote);
		setIcon();
	}

	public void setIcon() {
		loadSharedPreferencesFromFile(NameMyNote);
		// When there is no icon key, the view keeps its current image.
		if (myNote.contains("icon"))
			switch (myNote.getInt("icon", 16)) {
			case 1:
				IconNote.setImageResource(R.drawable.image_1);
				break;
			case 2:
				IconNote.setImageResource(R.drawable.image_2);
				break;
			case 3:
				IconNote.setImageResource(R.drawable.image_3);
				break;
			case 4:
				IconNote.setImageResource(R.drawable.image_4);
				break;
			case 5:
				IconNote.setImageResource(R.drawable.image_5);
				break;
			case 6:
				IconNote.setImageResource(R.drawable.image_6);
				break;
			case 7:
				IconNote.setImageResource(R.drawable.image_7);
				break;
			case 8:
				IconNote.setImageResource(R.drawable.image_8);
				break;
			case 9:
				IconNote.setImageResource(R.drawable.image_9);
				break;
			case 10:
				IconNote.setImageResource(R.drawable.image_10);
				break;
			case 11:
				IconNote.setImageResource(R.drawable.image_11);
				break;
			case 12:
				IconNote.setImageResource(R.drawable.image_12);
				break;
			case 13:
				IconNote.setImageResource(R.drawable.image_13);
				break;
			case 14:
				IconNote.setImageResource(R.drawable.image_14);
				break;
			case 15:
				IconNote.setImageResource(R.drawable.image_15);
				break;
			case 16:
				IconNote.setImageResource(R.drawable.image_16);
				break;
			default:
				IconNote.setImageResource(R.drawable.image_16);
				break;
			}
	}

	public void clickNoteDone() {
		// Only an exactly empty title is refused. A title of spaces is saved as it is.
		if (EditTitle.getText().toString().equals("")) {
			toast = Toast.makeText(getApplication(), "", Toast.LENGTH_SHORT);
			toast.setText(getString(R.string.TitleToast));
			toast.show();
		} else {
			// показываем диалог процесса сохранения
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setTitle(getString(R.string.Loading));
			pd.setMessage(getString(R.string.Wait));
			pd.show();
			// переход в зависимости от направления действия
			final Intent intent2;
			// New notes return to Diary after saving. Existing notes go to NoteShow.
			if (IsNewNote)
				intent2 = new Intent(this, Diary.class);
			else
				intent2 = new Intent(this, NoteShow.class);
			// создание потока для соранения
			final Thread noteThread = new Thread() {
				@Override
				public void run() {
					// Order inside the thread: for a new note, the counters are written first.
					// Then the index maps the id to the note file name. Then the note's own fields
					// are written.
					TitleNote = EditTitle.getText().toString();
					if (IsNewNote) {
						// записать новый счетчик, в мейн настроек
						Aeditor.putInt("MainNumberNote", MainNumberNote);
						LastNumberNote++;
						Aeditor.putInt("LastNumberNote", LastNumberNote);
						Aeditor.commit();
						saveSharedPreferencesToFile(NameAllSettings);
					}
					AllNoteseditor.putString(String.valueOf(MainNumberNote),
							NameMyNote);
					Log.d("notes", "save key " + String.valueOf(MainNumberNote) + " res " + NameMyNote);
					AllNoteseditor.commit();
					Log.d("notes", "куда сохраняем все настройки " + NameAllNotes);
					saveSharedPreferencesToFile(NameAllNotes);
					// в настроечный файл мероприятия записываем
					// настройки для вывода при первом просмотре
					MNeditor.putString("NTitle", TitleNote);
					MNeditor.putInt("NYear", NoteYear);
					MNeditor.putInt("NMonth", NoteMonth);
					MNeditor.putInt("NDay", NoteDay);
					MNeditor.putBoolean("Favorite", favor);
					MNeditor.commit();
					saveSharedPreferencesToFile(NameMyNote);
					Log.d("place", "запись имя файла заметки " + NameMyNote);
					
					// до тех пор пока не скопировали
					if (AllSettings.contains("IsLoadIn")
							&& AllSettings.contains("IsLoadOut")) {
						// This spins until the two flags match. The check is skipped when either
						// key is absent, so pd.dismiss and the next screen are held back until
						// they match.
						while (AllSettings.getInt("IsLoadIn", 0) != AllSettings
								.getInt("IsLoadOut", 0)) {
						}
					}
					// завершаем диалог
					pd.dismiss();
					startActivity(intent2);
				}
			};
			noteThread.start();
		}
	}

	public void clickNoteCancel() {
		// Only a new note is cleaned up on cancel. An existing note keeps its stored data.
		if (IsNewNote) {
			// удаляем загруженную картинку
			loadSharedPreferencesFromFile(NameMyNote);
			String[] MyNoteArr = myNote.getAll().keySet()
					.toArray(new String[0]);
			for (int i = 0; i < MyNoteArr.length; i++) {
				try {
					// Every value in the note file is treated as an image name: <external
					// storage>/<app_name>(Data)/<value>.png. Values that are not strings, such as
					// icon, make getString throw, and the catch skips the rest of that key's
					// iteration.
					File Del = new File(
							Environment.getExternalStorageDirectory()
									+ File.separator
									+ getString(R.string.app_name) + "(Data)"
									+ File.separator
									+ myNote.getString((MyNoteArr[i]), "")
									+ ".png");
					boolean f = Del.delete();
					Log.d("info",
							"delete" + f + myNote.getString((MyNoteArr[i]), "."));
					// удаление опции
					loadSharedPreferencesFromFile(NameAllNotes);
					AllNoteseditor.remove(String.valueOf(MainNumberNote));
					AllNoteseditor.commit();
					saveSharedPreferencesToFile(NameAllNotes);
					// удаление самого файла
					File Del2 = new File(
							Environment.getExternalStorageDirectory()
									+ File.separator
									+ getString(R.string.app_name) + "(Data)"
									+ File.separator + NameMyNote);
					boolean f1 = Del2.delete();
					Log.d("info", "delete 2q " + f1 + NameMyNote);
				} catch (Exception e) {
				}
			}
			// The pages save their text when they stop, after this; the flag makes them clear the
			// note and delete its file instead, as for a deleted note.
			MNeditor.clear();
			MNeditor.putBoolean("delete", true);
			MNeditor.commit();
			saveSharedPreferencesToFile(NameMyNote);
		}
		startActivity(new Intent(this, Diary.class));
	}

	public void clickNoteDelete() {
		// удалить картинку
		loadSharedPreferencesFromFile(NameMyNote);
		Map<String, ?> MyNoteAll = myNote.getAll();
		String[] MyNoteArr = MyNoteAll.keySet().toArray(new String[0]);
		for (int i = 0; i < MyNoteArr.length; i++) {
			try {
				// Same path rule as in clickNoteCancel. A key whose value is not a string skips
				// the rest of its iteration through the catch. Values come from the copy taken
				// before the loop, because the first pass clears the note.
				File Del = new File(Environment.getExternalStorageDirectory()
						+ File.separator + getString(R.string.app_name)
						+ "(Data)" + File.separator
						+ (String) MyNoteAll.get(MyNoteArr[i]) + ".png");
				boolean f = Del.delete();
				Log.d("place", "*Delete цикл картинки " + f
						+ " имя файла удаления "
						+ myNote.getString((MyNoteArr[i]), "."));
				// удалить записи в файле
				MNeditor.clear();
				MNeditor.commit();
				// удаление опции
				// удалить ключ с необходимым номером
				loadSharedPreferencesFromFile(NameAllNotes);
				AllNoteseditor.remove(String.valueOf(MainNumberNote));
				AllNoteseditor.commit();

				saveSharedPreferencesToFile(NameAllNotes);
				MNeditor.putBoolean("delete", true);
				MNeditor.commit();
				saveSharedPreferencesToFile(NameMyNote);
			} catch (Exception e) {
			}
		}
		// интент перехода
		startActivity(new Intent(this, Diary.class));
	}

	// нажатие на кнопку выбора даты
	public void clickNoteDate(View view) {
		// вызов диалога даты
		showDialog(DIALOG_DATE);
	}

	// Создание диалогов
	protected Dialog onCreateDialog(int id) {
		// showDialog builds this dialog once and reuses it. The date passed here is the one
		// current when the dialog was first opened.
		if (id == DIALOG_DATE) {
			return new DatePickerDialog(this, myDateCallBack, NoteYear,
					NoteMonth, NoteDay);// DatePickerDialog создает диалог с
										// элементами управления для выбора даты
		} else {
			return super.onCreateDialog(id);
		}
	}

	// Обратный вызов для диалога выбора даты
	DatePickerDialog.OnDateSetListener myDateCallBack = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			NoteYear = year;
			NoteMonth = monthOfYear;
			NoteDay = dayOfMonth;
			DateChanger();
		}
	};

	public void DateChanger() {
		int SMonth = NoteMonth + 1;
		// порядок дня и месяца берется из шаблона системного формата даты
		// Day-first order is used when the system date format puts the day first. Any other
		// order gives month-first. Neither pads with zeros. For example, 9 March 2014 shows as "
		// 9/3/2014" or " 3/9/2014".
		if (isDayFirst())
			ShowDate.setText(" " + NoteDay + "/" + SMonth + "/" + NoteYear);
		else
			ShowDate.setText(" " + SMonth + "/" + NoteDay + "/" + NoteYear);
		// изменение ресупа кнопки
		CalendareNote.setImageResource(R.drawable.calendarg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.data_note, menu);
		return true;
	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		// Конструктор
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// Возвращает фрагмент для каждой страницы
		@Override
		public Fragment getItem(int position) {
			return NoteFragment.newInstance(position);
		}

		// Возвращает общий счетчик страниц
		@Override
		public int getCount() {
			return PAGE_COUNT;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_done:
			clickNoteDone();
			break;
		case android.R.id.home:
			clickNoteCancel();
			break;
		case R.id.action_delete:
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.deleteT));
			builder.setMessage(getString(R.string.deleteNote));
			// Setting up the other buttons
			builder.setPositiveButton(getString(R.string.Cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {// если
																				// нет
							dialog.cancel();
						}
					});
			builder.setNegativeButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {// если
																				// все
																				// таки
																				// уверены
																				// удаляем
							// вызываем функцию удаления мероприятия
							// и переход на новые активити
							clickNoteDelete();

						}

					});
			final AlertDialog dialog = builder.create();
			dialog.show();
			break;
		case R.id.get_full:
			FlurrySet("Menu", "GetFull");
			final Intent browserIntent1 = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id=jaldetor.nice.kiddiarypro"));
			startActivity(browserIntent1);
			break;
		case R.id.rate:
			FlurrySet("Menu", "Rate");
			final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id=jaldetor.nice.kiddiary"));
			startActivity(browserIntent);
			break;
		case R.id.guide:
			FlurrySet("Menu", "Guide");
			Aeditor.putBoolean("ShowH", false);
			Aeditor.commit();
			saveSharedPreferencesToFile(NameAllSettings);
			final Intent intent1 = new Intent(this, MainActivity.class);
			startActivity(intent1);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * super.onBackPressed is not called, so Back always goes through clickNoteCancel and opens
	 * Diary.
	 */
	public void onBackPressed() {
		clickNoteCancel();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The session opened here is closed in onStop, so the two calls stay paired.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
