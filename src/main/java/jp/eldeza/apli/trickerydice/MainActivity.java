/*
 * Builds a configurable dice game in code. A single activity moves between screens by swapping its
 * content view. The settings screen takes three-digit maximum and minimum faces from an on-screen
 * keypad, and confirming it fills the parallel face and weight lists. The next screen is a
 * per-face frequency editor, which turns those weights into a pool where each face appears as many
 * times as its weight. The roll screen draws a uniform random entry from that pool, appends it to
 * a history list and, in unique mode, removes it so the pool shrinks until empty. History,
 * sorted-history and remaining-pool screens, plus two web pages from the options menu, sit on top
 * of the roll screen and come back through menuflg or vwPrev.
 */
package jp.eldeza.apli.trickerydice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MainActivity extends Activity {
	
    /**
     * MAX and MIN are indexes into dataText and the values selectText takes, so each keypad press
     * edits the string of whichever field is currently selected.
     */
    private final int	MAX = 0;				// 設定画面の出目最大値
    private final int	MIN = 1;				// 設定画面の出目最小値
    private final static int	FP = ViewGroup.LayoutParams.FILL_PARENT;
    private final static int	WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    
    private final int	MENU_RETURN = 1;
    
    private TableLayout		settingLayout = null;
    private TextView		tvMax = null;			// 上限出目を入力するテキストビュー
	private TextView		tvMin = null;			// 下限出目を入力するテキストビュー
	private CheckBox		ckUnq = null;			// ユニーク目チェックボックス
	private TableLayout		diceLayout = null;
	private TextView		tvDice = null;			// 出目を表示するテキストビュー
	private TextView		tvCnt = null;			// サイコロを振った回数を表示するテキストビュー
	private Button			buttonDice = null;		// サイコロを振るボタン
	
	
	private int				selectText = MAX;			// 選択された出目を入力するテキストフィールド
	/**
	 * Each entry stays exactly three digit characters. Digit keys drop the first character and
	 * append, the arrow key drops the last and prepends "0", and the clear keys write "000".
	 */
	private String[]		dataText = {"006","001"};		// 設定画面で入力された出目文字列
	/**
	 * Shared counter for the keypad loop; each digit button reads it right after it is
	 * incremented, so the nine buttons built in the loop get 1 to 9 in row order.
	 */
	private int				num =0;					// 設定画面で数字を入力するボタン内の表示数値
	private boolean			blUnq = false;				// ユニーク目チェックボックスオンオフ
	private int				dice = 0;
	/**
	 * Bounds parsed from dataText when settings are confirmed; initDice iterates from min to max
	 * inclusive.
	 */
	private int				max = 0;
	private int				min = 0;
	/**
	 * Number of rolls since the last reset; the history buttons also use it to refuse to open an
	 * empty list.
	 */
	private int				cnt = 0;
	/**
	 * Captured once in onCreate; buttons on the roll screen are sized to a half or a third of it.
	 */
	private int				SCREEN_WIDTH = 0;
	/**
	 * alNum and alWgt are parallel lists. Index 0 holds null so that index i matches row i of the
	 * frequency editor, whose row 0 is the header. Indexes 1 onward hold faces min..max and their
	 * weights.
	 */
	private ArrayList<Integer> alNum = null;			// 出目の格納するためのリスト
	private ArrayList<Integer> alWgt = null;			// 出目の重み格納するためのリスト
	/**
	 * The pool rolls are drawn from: each face repeated weight times, rebuilt by resetDice and
	 * shrunk by rand only in unique mode.
	 */
	private ArrayList<Integer> alDeme = null;			// 出目を格納するためのリスト（baseリスト）
	private ArrayList<Integer> alSave = null;			// 出目の履歴を保存するリスト
	
	/**
	 * True while a list screen covers the roll screen; dspScrnDice then reuses diceLayout instead
	 * of rebuilding it, which keeps the shown result and count.
	 */
	private boolean 				menuflg = false;
	/**
	 * Stays null unless a web page is showing; keepScreen only fills it while it is null.
	 */
	private View			vwPrev = null;				// メニューのページに替わる前の画面
	private LinearLayout demeEditLayout = null;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setTheme(android.R.style.Theme_Holo);		// 背景を設定
        
        WindowManager windowMgr = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Read once here; later rotation does not update it.
        SCREEN_WIDTH = windowMgr.getDefaultDisplay().getWidth();
        
        dspScrnSetting();		// 最初の画面を設定画面にする
        
    }
    
    // メッセージトースト
    public void displayMessage(String str){
    	Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * The layout is built once and cached in settingLayout. Returning here from the frequency
     * editor therefore shows the earlier entries and checkbox state instead of the defaults.
     */
    public void dspScrnSetting(){
    	

		// 設定画面を作成するテーブルレイアウトがすでに存在したら所定の位置に変更するだけでいい
		if(settingLayout != null){
			setContentView(settingLayout);
			return;
		}
		
		// テーブルレイアウトを作成する
		settingLayout = new TableLayout(this);
		
		settingLayout.setBackgroundColor( Color.BLACK );
		settingLayout.setGravity(Gravity.CENTER);
		
		// 上限出目表示テキストビューを作成する
		tvMax = new TextView(this);
		tvMax.setText("出目最大値："+dataText[MAX]);
		tvMax.setGravity(Gravity.CENTER);
		tvMax.setSingleLine();
		tvMax.setBackgroundColor(Color.RED);		// 選択状態を赤とする
		tvMax.setTextColor(Color.BLACK);
		tvMax.setTextSize(20.0f);
		// Tapping a field makes it the keypad target; red marks the selected field and green the
		// other, and the min listener mirrors this.
		tvMax.setOnClickListener(
			new OnClickListener() {
		        public void onClick(View v) {
		        	tvMax.setText("出目最大値："+dataText[MAX]);
		        	tvMax.setBackgroundColor(Color.RED);		// 選択状態を赤とする
		        	tvMin.setBackgroundColor(Color.GREEN);		// 非選択状態を緑とする
		        	selectText = MAX;
		        }
    		}
		);
		settingLayout.addView(tvMax);
		
		br(settingLayout);
		
		// 下限出目表示テキストビューを作成する
		tvMin= new TextView(this);
		tvMin.setText("出目最小値："+dataText[MIN]);
		tvMin.setGravity(Gravity.CENTER);
		tvMin.setSingleLine();
		tvMin.setBackgroundColor(Color.GREEN);		// 非選択状態を緑とする
		tvMin.setTextColor(Color.BLACK);
		tvMin.setTextSize(20.0f);
		tvMin.setOnClickListener(
			new OnClickListener() {
		        public void onClick(View v) {
		        	tvMin.setText("出目最小値："+dataText[MIN]);
		        	tvMin.setBackgroundColor(Color.RED);		// 選択状態を赤とする
		        	tvMax.setBackgroundColor(Color.GREEN);		// 非選択状態を緑とする
		        	selectText = MIN;
		        }
    		}
		);
		settingLayout.addView(tvMin);
		
		br(settingLayout);
		
		// ユニーク目チェックボックスを作成する
		ckUnq = new CheckBox(this);
		ckUnq.setText("ユニーク目（出た目は二度と出さない）");
		ckUnq.setTextColor(Color.WHITE);
		settingLayout.addView(ckUnq);
		
		// 改行
		br(settingLayout);
		
		// ボタン表示文字列格納配列を作成する
		String[][] buttonStr = {
							{" １ "," ２ "," ３ ","オール\nクリア"},
							{" ４ "," ５ "," ６ ","クリア"},
							{" ７ "," ８ "," ９ ","→"},
							{" ０ "," 設定完了 " }
		};

		// Only the first three rows are built in this loop. The fourth row has two buttons of
		// different width and is built separately below.
		for (int i = 0; i < 3; i++){
			// 行数分行を作成する
			TableRow tableRow = new TableRow(this);
			tableRow.setLayoutParams(new TableRow.LayoutParams(FP, WC));
			tableRow.setGravity(Gravity.CENTER);
			settingLayout.addView(tableRow);
			for (int j = 0; j < 4; j++) {
				Button button = new Button(this);
				button.setText(buttonStr[i][j]);
				button.setTextColor(Color.WHITE);
				if(j == 3){
					// 右端の列は機能ボタン
					switch(i){
					case 1:		//「クリア」が代入されたボタンを押したとき
						button.setOnClickListener(
								new OnClickListener() {
									public void onClick(View v) {
										// Clears only the selected field; the other keeps its
										// digits.
										dataText[selectText]= "000";
										switch(selectText){
										case MAX:
											tvMax.setText("出目最大値："+dataText[MAX]);
											break;
										case MIN:
											tvMin.setText("出目最小値："+dataText[MIN]);
											break;
										}
									}
							    }
							);
						break;
					case 2:		//「→」が代入されたボタンを押したとき
						button.setOnClickListener(
								new OnClickListener() {
									public void onClick(View v) {
										// Deletes the last digit typed, for example "123" becomes
										// "012".
										dataText[selectText]= "0"+dataText[selectText].substring(0,2);
										tvMax.setText("出目最大値："+dataText[MAX]);
										tvMin.setText("出目最小値："+dataText[MIN]);
									}
							    }
							);
						break;
					case 0:		//「オールクリア」が代入されたボタンを押したとき
						button.setOnClickListener(
								new OnClickListener() {
									public void onClick(View v) {
										dataText[MAX]= "000";
										dataText[MIN]= "000";
										tvMax.setText("出目最大値："+dataText[MAX]);
										tvMin.setText("出目最小値："+dataText[MIN]);
									}
							    }
							);
						break;
					}
				}else{
					// ボタン表示文字列格納配列をもとに、列数分ボタンを用意する
					num++;
					button.setOnClickListener(
							new OnClickListener() {
								String	strNum = ""+num;
								public void onClick(View v) {
									// Shifts the digits left, for example with "006" selected
									// pressing 3 gives "063", then 5 gives "635"; the leading
									// digit falls off.
									dataText[selectText]= dataText[selectText].substring(1)+strNum;
									tvMax.setText("出目最大値："+dataText[MAX]);
									tvMin.setText("出目最小値："+dataText[MIN]);
								}
						    }
						);
				}
				tableRow.addView(button);
			}
		}
		// 最終行を作成する
		TableRow tableRow = new TableRow(this);
		TableRow.LayoutParams trlp;
		trlp = new TableRow.LayoutParams(FP, WC);
		
		// ０ボタンを作成(行追加するときのレイアウトがtableRowなので、上から四行目の０はlayoutと分けて設定)
		Button button;
		button = new Button(this);
		button.setText(buttonStr[3][0]);
		button.setTextColor(Color.WHITE);
		button.setOnClickListener(
			new OnClickListener() {
				public void onClick(View v) {
					dataText[selectText]= dataText[selectText].substring(1)+"0";
					tvMax.setText("出目最大値："+dataText[MAX]);
					tvMin.setText("出目最小値："+dataText[MIN]);
				}
		    }
		);
		tableRow.addView(button,trlp);
		tableRow.setGravity(Gravity.CENTER);
		
		// 設定完了レイアウトを作成する(行追加するときのレイアウトがtableRowなので、上から四行目の設定完了はlayoutと分けて設定)
		TableRow.LayoutParams trlp1;
		
		trlp1 = new TableRow.LayoutParams(FP, WC);
		// A span of 3 lets the confirm button fill the three columns beside the zero button,
		// matching the four-column rows above.
		trlp1.span = 3;
		button = new Button(this);
		button.setText(buttonStr[3][1]);
		button.setTextColor(Color.WHITE);
		button.setOnClickListener(
			new OnClickListener() {
				public void onClick(View v) {
					// parseInt accepts leading zeros, so "006" gives 6 and "000" gives 0.
					max = Integer.parseInt(dataText[MAX]);
					min = Integer.parseInt(dataText[MIN]);
					blUnq = ckUnq.isChecked();
					// Equal bounds are rejected too, so at least two faces exist. initDice must
					// run before dspDemeEdit because the editor reads alNum and alWgt.
					if(max <= min) {
						displayMessage("最大値は最小値より大きい値を設定してください");
					}else{
						initDice();
						dspDemeEdit();
					}
				}
			}
		);
		tableRow.addView(button, trlp1);
		settingLayout.addView(tableRow);
    	setContentView(settingLayout);
    }
    /**
     * Builds a new layout and adapter on every call, including after each +1/-1 press, so the
     * weights shown always come from alWgt. The null in alNum at index 0 becomes the header row.
     */
    private void dspDemeEdit(){
    	demeEditLayout = new LinearLayout(this);
    	demeEditLayout.setOrientation(LinearLayout.VERTICAL);
    	demeEditLayout.setGravity(Gravity.TOP);

    	DemeEditArrayAdapter adapter = new DemeEditArrayAdapter(this, R.layout.listview2);
    	for (int i=0;i < alNum.size();i++){
    		adapter.add(alNum.get(i));
    	}
    	ListView listView = new ListView(this);
    	listView.setAdapter(adapter);
    	demeEditLayout.addView(listView);
    	setContentView(demeEditLayout);
    }
    public void dspScrnDice(){

		// Coming back from a list screen only redisplays the existing layout; clearing the flag
		// and invalidating the menu removes the return item.
		if(menuflg){
			menuflg = false;
			invalidateOptionsMenu();
			setContentView(diceLayout);
			return;
		}
		// テーブルレイアウトを作成する
		diceLayout = new TableLayout(this);
		diceLayout.setBackgroundColor( Color.BLACK );
		diceLayout.setGravity(Gravity.CENTER);

		
		// 出目表示テキストビュー
		tvDice= new TextView(this);
		tvDice.setText("出目：未");
		tvDice.setGravity(Gravity.CENTER);
		tvDice.setSingleLine();
		tvDice.setTextColor(Color.RED);
		tvDice.setTextSize(30.0f);
		diceLayout.addView(tvDice);
		
		// 改行
		br(diceLayout);
		
		// 回数表示テキストビュー
		tvCnt= new TextView(this);
		tvCnt.setText("振った回数："+cnt);
		tvCnt.setGravity(Gravity.CENTER);
		tvCnt.setSingleLine();
		tvCnt.setTextColor(Color.WHITE);
		tvCnt.setTextSize(10.0f);
		diceLayout.addView(tvCnt);
		
		// 改行
		br(diceLayout);
		
		// サイコロを振るボタン
		buttonDice = new Button(this);
		buttonDice.setText("サイコロを振る");
		buttonDice.setTextColor(Color.WHITE);
		buttonDice.setEnabled(true);
		buttonDice.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// rand both sets dice and appends to alSave, so the texts below show the
						// new roll and count.
						cnt++;
						rand();
						tvDice.setText("出目："+dice);
						tvCnt.setText("振った回数："+cnt);
						// Only unique mode can empty the pool. Disabling the button here keeps
						// rand from being called on an empty pool, where nextInt(0) would throw.
						if(alDeme.isEmpty()){	//  全ての出目が出た場合
							Button b = (Button) v;
							b.setText("終了");
							b.setEnabled(false);
						}
					}
				}
		    );
		diceLayout.addView(buttonDice);
		
		// 改行
		br(diceLayout);
		
		// 行数分行を作成する
		TableRow tableRow = new TableRow(this);
		tableRow.setLayoutParams(new TableRow.LayoutParams(FP, WC));
		tableRow.setGravity(Gravity.CENTER);
		diceLayout.addView(tableRow);

		//「今まで出た目を出た順に表示」ボタン
		Button button;
		button = new Button(this);
		button.setText("今まで出た目を\n出た順に表示");
		button.setTextColor(Color.WHITE);
		button.setWidth(SCREEN_WIDTH/2);
		button.setOnClickListener(
			new OnClickListener() {
				public void onClick(View v) {
					if(cnt == 0){
						displayMessage("まだ出目はありません");
					}else{
						// The flag is set and the menu invalidated before switching, so the
						// options menu offers the return item on the list screen.
						menuflg = true;
						invalidateOptionsMenu();
						dspScrnDemeList();
					}
				}
		    }
		);
		tableRow.addView(button);

		//「今まで出た目を昇順に表示」ボタン
		button = new Button(this);
		button.setText("今まで出た目を\n昇順に表示");
		button.setTextColor(Color.WHITE);
		button.setWidth(SCREEN_WIDTH/2);
		button.setOnClickListener(
			new OnClickListener() {
				public void onClick(View v) {
					if(cnt == 0){
						displayMessage("まだ出目はありません");
					}else{
						menuflg = true;
						invalidateOptionsMenu();
						dspScrnSortList();
					}
				}
		    }
		);
		tableRow.addView(button);
	
		
		TableRow tableRow2 = new TableRow(this);
		tableRow2.setLayoutParams(new TableRow.LayoutParams(FP, WC));
		tableRow2.setGravity(Gravity.CENTER);

		// The remaining-faces row is attached only in unique mode; otherwise its button is still
		// built but never shown.
		if(blUnq){
			diceLayout.addView(tableRow2);			
		}
		//「まだ出てない目を表示」ボタン
		button = new Button(this);
		button.setText("まだ出てない目を\n表示");
		button.setTextColor(Color.WHITE);
		button.setWidth(SCREEN_WIDTH/2);
		button.setOnClickListener(
			new OnClickListener() {
				public void onClick(View v) {
					if(alDeme.isEmpty()){
						displayMessage("すべての目がでました");
					}else{
						menuflg = true;
						invalidateOptionsMenu();
						dspScrnYetList();
					}
				}
			});
		tableRow2.addView(button);

		br(diceLayout);

		// 行数分行を作成する
		TableRow tableRow3 = new TableRow(this);
		tableRow3.setLayoutParams(new TableRow.LayoutParams(FP, WC));
		tableRow3.setGravity(Gravity.CENTER);
		diceLayout.addView(tableRow3);
		
		//「設定に戻る」ボタン
		button = new Button(this);
		button.setText("設定に戻る");
		button.setTextColor(Color.WHITE);
		button.setWidth(SCREEN_WIDTH/3);
		button.setOnClickListener(
			new OnClickListener() {
				public void onClick(View v) {
					// Goes to the frequency editor rather than the settings screen, keeping the
					// current weights. The pool is rebuilt from them when the editor's confirm
					// button is pressed.
					dspDemeEdit();
				}
			}
		);
		tableRow3.addView(button);
		
		//「リセット」ボタン
		button = new Button(this);
		button.setText("リセット");
		button.setTextColor(Color.WHITE);
		button.setWidth(SCREEN_WIDTH/3);
		button.setOnClickListener(
			new OnClickListener() {
				public void onClick(View v) {
					// resetDice empties history and pool. Because menuflg is false here,
					// dspScrnDice builds a fresh layout and reassigns tvDice, tvCnt and
					// buttonDice, so the setters below act on the new views.
					resetDice();
					dspScrnDice();
					tvDice.setText("出目：未");
					tvCnt.setText("振った回数："+cnt);
					buttonDice.setText("サイコロを振る");
					buttonDice.setTextColor(Color.WHITE);
					buttonDice.setEnabled(true);
						
				}
			}
		);
		tableRow3.addView(button);
		
		setContentView(diceLayout);
    }
    // 今まで出た目を出た順に表示する画面
    public void dspScrnDemeList(){
    	// リストビューのインスタンス生成
    	List<String> list = new ArrayList<String>();
    	
    	int cnt = 1;	// 最初は１から表示
    	list.add("《今まで出た目を出た順に表示》\n※MENUボタン押下、「戻る」選択で戻ります");
    	// Rows are numbered by the local counter, which shadows the roll-count field and leaves it
    	// untouched.
    	for(int listdata: alSave){
    		list.add("No."+cnt+"        出目:"+listdata );
    		cnt++;
    	}
    	ArrayAdapter<String> adapter;
    	// The first list entry is a heading, so numbered rows start at the second position.
    	adapter = new ArrayAdapter<String>(this, R.layout.listview, list);
    	ListView listView = new ListView(this);
    	listView.setAdapter(adapter);
		setContentView(listView);
    }
    // まだ出てない目を表示する画面
    public void dspScrnYetList(){
    	// リストビューのインスタンス生成
    	List<String> list = new ArrayList<String>();
    	
    	int cnt = 1;	// 最初は１から表示
    	list.add("《まだ出てない目を表示》\n※MENUボタン押下、「戻る」選択で戻ります");
    	// The pool holds one entry per remaining copy, so a face with weight 2 that has not yet
    	// come up is listed twice.
    	for(int listdata: alDeme){
			list.add("No."+cnt+"        出目:"+listdata );
			cnt++;
		}
  	
		ArrayAdapter<String> adapter;
		adapter = new ArrayAdapter<String>(this, R.layout.listview, list);
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		setContentView(listView);
    }
	// 今まで出た目を昇順に表示する画面
	public void dspScrnSortList(){
	     // リストビューのインスタンス生成
	     List<String> list = new ArrayList<String>();
	     
	     ArrayList<Integer> temp;
	     // Sorting a clone leaves alSave in roll order for the in-order history screen.
	     temp = (ArrayList<Integer>)alSave.clone();
	     
	     Collections.sort(temp);
	     
	     int cnt = 1;       // 最初は１から表示
	     list.add("《今まで出た目を昇順に表示》\n※MENUボタン押下、「戻る」選択で戻ります");
	     for(int listdata: temp){
		         list.add("No."+cnt+"        出目:"+listdata );
		         cnt++;
	     }
	     ArrayAdapter<String> adapter;
	     adapter = new ArrayAdapter<String>(this, R.layout.listview, list);
	     ListView listView = new ListView(this);
	     listView.setAdapter(adapter);
	     setContentView(listView);
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	super.onCreateOptionsMenu(menu);
    	// Only the first menu build uses this; onPrepareOptionsMenu rebuilds the items each time
    	// the menu is shown.
    	if(menuflg){
    		menu.add(0, MENU_RETURN, 0, "戻る");
    	}
    	menu.add(0, 2, 0, "プライバシーポリシー");
    	menu.add(0, 3, 0, "Developer Home Page");
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
    	// Clears and refills the menu whenever it is prepared, and every change of menuflg or
    	// vwPrev invalidates it, so the return item follows the current screen.
    	menu.clear();
    	if(menuflg || vwPrev != null){
    		menu.add(0, MENU_RETURN, 0, "戻る");
    	}
    	menu.add(0, 2, 0, "プライバシーポリシー");
    	menu.add(0, 3, 0, "Developer Home Page");
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	switch(item.getItemId()){
    	// From a menu page, returns to the screen it replaced; else returns through dspScrnDice,
    	// which relies on menuflg still being true to reuse the existing layout.
    	case MENU_RETURN:
    		if(vwPrev != null){
    			setContentView(vwPrev);
    			// Clearing vwPrev lets the next web page capture whatever screen is in front of it
    			// then.
    			vwPrev = null;
    			invalidateOptionsMenu();
    			return true;
    		}
    		dspScrnDice();
    		return true;
    	
    	case 2:
    		// keepScreen must run before setContentView, since it grabs the child currently in the
    		// content frame, which the next line replaces.
    		keepScreen();
    		setContentView(R.layout.main);
			WebView webView = (WebView)findViewById(R.id.webview);
			webView.loadUrl("https://dice-maker.example/android_appli/ex/privacy_policy.html");
		    return true;
    		
    	case 3:
    		keepScreen();
    		setContentView(R.layout.main);
            final WebView webViewHome = (WebView)findViewById(R.id.webview);
            // JavaScript利用可能
            webViewHome.getSettings().setJavaScriptEnabled(true);
            webViewHome.loadUrl("https://dice-maker.example/home/");
			return true;
    	}
    	// Ids not handled above are still reported as consumed.
    	return true;
    }

    // メニューのページを開く前の画面を、戻るで再表示するために取っておく
    private void keepScreen(){
    	// The null check keeps the first non-web screen when one web page is opened from another,
    	// so returning goes back past both pages.
    	if(vwPrev == null){
    		vwPrev = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
    		invalidateOptionsMenu();
    	}
    }

    // 出目の初期化
    public void initDice(){
    	// Weights all start at 1, and the pool is not built here; resetDice does that. For
    	// example, min=2 and max=4 give alNum [null,2,3,4] and alWgt [null,1,1,1].
    	cnt = 0;
    	alNum = new ArrayList<Integer>();
		alWgt = new ArrayList<Integer>();
		// 0は使用しないのでnullとしておく
		alNum.add(null);
		alWgt.add(null);
		for(int i=min; i<=max; i++){
			alNum.add(new Integer(i));
			alWgt.add(new Integer(1));
		}
    }
    // リセット
    public void resetDice(){
    	// Starts at index 1 to skip the null slots. For example, faces [null,1,2,3] with weights
    	// [null,1,2,0] give the pool [1,2,2]; a face with weight 0 never appears.
    	cnt = 0;
    	alSave = new ArrayList<Integer>();
    	alDeme = new ArrayList<Integer>();
    	for(int i=1; i<alNum.size(); i++){
    		for(int j=1; j<=alWgt.get(i); j++){
    			alDeme.add(alNum.get(i));
    		}
    	}
    }

    // サイコロを振る
    public void rand(){
    	// 次の出目を設定
    	Random generator = new Random();
    	// Every pool entry is equally likely, so a face comes up with probability weight divided
    	// by total weight. With the pool [1,2,2], that is 1/3 for 1 and 2/3 for 2.
    	int index = generator.nextInt(alDeme.size());
    	
    	Integer temp = alDeme.get(index); 
    	if(blUnq){
    		// ユニーク目の場合、削除
	    	alDeme.remove(index);
    	}
    	dice = temp;
    	alSave.add(temp); // 出目の履歴
		
    }
    // 改行
    public void br(ViewGroup layout){
    	// An empty single-line text view that serves as vertical spacing between rows.
    	TextView tv = new TextView(this);
		tv.setText("");
		tv.setSingleLine();
		layout.addView(tv);
    }
    /**
     * List adapter for the frequency editor. Row 0 is a header with confirm and back buttons, and
     * every other row shows the face at that index with its weight and +1/-1 buttons that change
     * alWgt and rebuild the screen.
     */
    private class DemeEditArrayAdapter extends ArrayAdapter<Integer> {

        private LayoutInflater inflater;
        private int layout;
        
        /**
         * Set to the row position during getView and copied into each button listener's pos field
         * at creation. Clicks therefore act on their own row even after later getView calls change
         * this field.
         */
        private int selKoumokuNum = 0;

        public DemeEditArrayAdapter(Context context, int resource) {
                super(context, resource);
                inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
                // Recycled views are reused as is. Both branches set the enabled state and
                // visibility of every child, so a view recycled between the header and a face row
                // still shows correctly.
                if (convertView == null) {
                        convertView = inflater.inflate(this.layout, null);
                }
                if(position==0){
                // 1行目の場合
                	((TextView)convertView.findViewById(R.id.tvDeme)).setEnabled(true);
                	((TextView)convertView.findViewById(R.id.tvDeme)).setVisibility(View.VISIBLE);
                	((TextView)convertView.findViewById(R.id.tvDeme)).setText("頻度調整");
                	// 頻度の数値表示を非表示にする
                	((TextView)convertView.findViewById(R.id.tvWeight)).setEnabled(false);
                	((TextView)convertView.findViewById(R.id.tvWeight)).setVisibility(View.INVISIBLE);
                	// [設定完了]ボタンを表示する
                	((Button)convertView.findViewById(R.id.btnSet)).setEnabled(true);
                	((Button)convertView.findViewById(R.id.btnSet)).setVisibility(View.VISIBLE);
                	((Button)convertView.findViewById(R.id.btnSet)).setText("設定完了");
                	((Button)convertView.findViewById(R.id.btnSet)).setOnClickListener(
                			new OnClickListener() {
                				
                				public void onClick(View v) {
                					boolean blFlg = false;
                					// 0でない頻度が一つでもあったら次へ
                					for(int i=1; i<alWgt.size(); i++){
                						// Starts at index 1 to skip the null slot; one nonzero
                						// weight is enough for the pool to be non-empty.
                						if(alWgt.get(i) != 0){
                							blFlg = true;
                							break;
                						}
                					}
                					if(blFlg){
                						// The pool is rebuilt from the edited weights before the
                						// roll screen is shown, which also clears history and
                						// count.
                						resetDice();	// 出目の初期化
                						dspScrnDice();
                					}else{
                						displayMessage("頻度が全て０です");
                					}
                				}
                			}
           			);
                	// [戻る]ボタンを表示する
                	((Button)convertView.findViewById(R.id.btnRet)).setEnabled(true);
                	((Button)convertView.findViewById(R.id.btnRet)).setVisibility(View.VISIBLE);
                	((Button)convertView.findViewById(R.id.btnRet)).setText("戻る");
                	((Button)convertView.findViewById(R.id.btnRet)).setOnClickListener(
                			new OnClickListener() {
                				
                				public void onClick(View v) {
                					dspScrnSetting();
                				}
                			}
           			);
                	// [+1][-1]ボタンを非表示にする
                	((Button)convertView.findViewById(R.id.btnUp)).setEnabled(false);
                	((Button)convertView.findViewById(R.id.btnUp)).setVisibility(View.INVISIBLE);
                	((Button)convertView.findViewById(R.id.btnDwn)).setEnabled(false);
                	((Button)convertView.findViewById(R.id.btnDwn)).setVisibility(View.INVISIBLE);

                }else{
                	selKoumokuNum = position;
                	((TextView)convertView.findViewById(R.id.tvDeme)).setEnabled(true);
                	((TextView)convertView.findViewById(R.id.tvDeme)).setVisibility(View.VISIBLE);
                	((TextView)convertView.findViewById(R.id.tvDeme)).setText("出目\n"+alNum.get(selKoumokuNum));
                	((TextView)convertView.findViewById(R.id.tvWeight)).setEnabled(true);
                	((TextView)convertView.findViewById(R.id.tvWeight)).setVisibility(View.VISIBLE);
                	((TextView)convertView.findViewById(R.id.tvWeight)).setText("頻度\n"+alWgt.get(selKoumokuNum));
                	// [設定完了][戻る]ボタンを非表示にする
                	((Button)convertView.findViewById(R.id.btnSet)).setEnabled(false);
                	((Button)convertView.findViewById(R.id.btnSet)).setVisibility(View.INVISIBLE);
                	((Button)convertView.findViewById(R.id.btnRet)).setEnabled(false);
                	((Button)convertView.findViewById(R.id.btnRet)).setVisibility(View.INVISIBLE);
                	// [+1][-1]ボタンを表示する
                	((Button)convertView.findViewById(R.id.btnUp)).setEnabled(true);
                	((Button)convertView.findViewById(R.id.btnUp)).setText("+1");
                	((Button)convertView.findViewById(R.id.btnUp)).setOnClickListener(
                			new OnClickListener() {
                				private int pos = selKoumokuNum;
                				public void onClick(View v) {
                					int temp = alWgt.get(pos);
                					// Weights are kept within 0 to 999 by this cap and the floor
                					// in the -1 button.
                					if (temp >= 999){
                						displayMessage("上限です");
                					}else{
                						temp++;
                						alWgt.set(pos,temp);
                						dspDemeEdit();
                					}
                				}
                			}
           			);
                	((Button)convertView.findViewById(R.id.btnUp)).setVisibility(View.VISIBLE);
                	((Button)convertView.findViewById(R.id.btnDwn)).setEnabled(true);
                	((Button)convertView.findViewById(R.id.btnDwn)).setVisibility(View.VISIBLE);
                	((Button)convertView.findViewById(R.id.btnDwn)).setText("-1");
                	((Button)convertView.findViewById(R.id.btnDwn)).setOnClickListener(
                			new OnClickListener() {
                				private int pos = selKoumokuNum;
                				
                				public void onClick(View v) {
                					int temp = alWgt.get(pos);
                					if (temp <= 0){
                						displayMessage("下限です");
                					}else{
                						temp--;
                						alWgt.set(pos,temp);
                						dspDemeEdit();
                					}
                				}
                			}
           			);
                }
                return convertView;
        }

        @Override
        public void add(Integer item) {
            // Delegates unchanged to ArrayAdapter.add.
            super.add(item);
        }

    }
 }
