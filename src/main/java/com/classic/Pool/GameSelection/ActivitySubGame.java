/*
 * Lists the variants of the game chosen on the main menu and turns a tapped row into a board type.
 * onCreate reads the static GameSelection.gameType, builds the matching IconRow array into the
 * icons field and attaches the click listener for that game, so row order and switch cases must
 * stay aligned. When Settings.slender is set, rows marked with the lock drawable are refused by
 * isSlender with a lite-version dialog. Otherwise the listener stores GameSelection.boardType,
 * hands off to the table-shape or opponents screen, and finishes this activity.
 */
package com.classic.Pool.GameSelection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.classic.Pool.R;
import com.classic.Pool.Settings.GenericRowAdapter;
import com.classic.Pool.Settings.IconRow;
import com.classic.Pool.Settings.Settings;

public class ActivitySubGame extends Activity {
	/**
	 * Filled by one of the CreateRows methods in onCreate and read by isSlender; it stays null
	 * when gameType matches no case.
	 */
	IconRow[] icons = null;
	
	/**
	 * Positions 0 to 7 follow the row order in CreateRowsPool. The two drill rows, 6 and 7, are
	 * solo with no opponent and take the no-opponent path; every other row goes through the
	 * table-shape screen with soloOnly false. A position outside 0 to 7 leaves boardType
	 * unchanged.
	 */
	protected AdapterView.OnItemClickListener listItemClickPool = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			if (isSlender(position))
				return;

			boolean soloOnly = false;
			boolean noOpponent = false;
			
			switch (position) {
			case 0:
				GameSelection.boardType = GameSelection.BoardType.Pool8Ball;
				break;
			case 1:
				GameSelection.boardType = GameSelection.BoardType.Pool9Ball;
				break;
			case 2:
				GameSelection.boardType = GameSelection.BoardType.Pool8BallUK;
				break;
			case 3:
				GameSelection.boardType = GameSelection.BoardType.PoolStraight;
				break;
			case 4:
				GameSelection.boardType = GameSelection.BoardType.OnePocket;
				break;
			case 5:
				GameSelection.boardType = GameSelection.BoardType.CaromBilliards;
				break;
			case 6:
				soloOnly = true;
				noOpponent = true;
				GameSelection.boardType = GameSelection.BoardType.PoolDrill2;
				break;
			case 7:
				soloOnly = true;
				noOpponent = true;
				GameSelection.boardType = GameSelection.BoardType.PoolDrill;
				break;
				
			default:
				break;
			}
			
			if (noOpponent)
				StartAndCloseNoOpponent(false);
			else
				StartAndClose(soloOnly, false);
		}
	};

	/**
	 * Positions follow CreateRowsSnooker, and soloOnly stays false for every row. A position
	 * beyond 2 leaves boardType unchanged.
	 */
	protected AdapterView.OnItemClickListener listItemClickSnooker = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			if (isSlender(position))
				return;

			boolean soloOnly = false;

			switch (position) {
			case 0:
				GameSelection.boardType = GameSelection.BoardType.Snooker;
				break;
			case 1:
				GameSelection.boardType = GameSelection.BoardType.Snooker6;
				break;
			case 2:
				GameSelection.boardType = GameSelection.BoardType.Snooker10;
				break;
			}

			StartAndClose(soloOnly, false);
		}
	};

	/**
	 * Carrom boards skip the table-shape screen and go straight to the opponents screen.
	 */
	protected AdapterView.OnItemClickListener listItemClickCarrom = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			if (isSlender(position))
				return;

			switch (position) {
			case 0:
				GameSelection.boardType = GameSelection.BoardType.SquareCarrom;
				break;
			case 1:
				GameSelection.boardType = GameSelection.BoardType.HexCarrom;
				break;
			case 2:
				GameSelection.boardType = GameSelection.BoardType.RoundCarrom;
				break;
			}

			StartAndClose(false, true);
		}
	};

	/**
	 * The list has a single row, so position 0 is the only case that sets a board.
	 */
	protected AdapterView.OnItemClickListener listItemClickCrokinole = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			if (isSlender(position))
				return;

			switch (position) {
			case 0:
				GameSelection.boardType = GameSelection.BoardType.Crokinole;
				break;
			}

			StartAndClose(false, true);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		ListView lv = (ListView) findViewById(R.id.ListView01);

		// Each case pairs a row builder with the listener whose switch follows that builder's
		// order. In the default case, icons stays null and the list gets no click listener.
		switch (GameSelection.gameType) {
		case 台球:
			CreateRowsPool();
			lv.setOnItemClickListener(listItemClickPool);
			break;
		case 斯诺克:
			CreateRowsSnooker();
			lv.setOnItemClickListener(listItemClickSnooker);
			break;
		case 印度台球:
			CreateRowsCarrom();
			lv.setOnItemClickListener(listItemClickCarrom);
			break;
		case 加拿大棋:
			CreateRowsCrokinole();
			lv.setOnItemClickListener(listItemClickCrokinole);
			break;
		default:
			break;
		}

		GenericRowAdapter adapter = new GenericRowAdapter(this, icons, null);
		lv.setAdapter(adapter);
	}

	void CreateRowsCarrom() {

		// The middle argument is the lock drawable only when Settings.slender is set and -1
		// otherwise. isSlender checks for this marker to refuse a row.
		IconRow iconpd[] = new IconRow[] {
				new IconRow(R.drawable.scrm, getString(R.string.scrm)),
				new IconRow(R.drawable.hcrm, Settings.slender ? R.drawable.lock1 : -1, 
						getString(R.string.hcrm)),
				new IconRow(R.drawable.rcrm, !Settings.slender ? -1 : R.drawable.lock1,
						getString(R.string.rcrm)), };

		icons = iconpd;
	}

	void CreateRowsCrokinole() {

		IconRow iconpd[] = new IconRow[] { new IconRow(R.drawable.crok,
				getString(R.string.crok)), };
		icons = iconpd;
	}

	void CreateRowsPool() {

		IconRow iconpd[] = new IconRow[] {
				new IconRow(R.drawable.pool8, getString(R.string.pool8)),
				new IconRow(R.drawable.pool9, getString(R.string.pool9)),
				new IconRow(R.drawable.pool8uk, Settings.slender ? R.drawable.lock1 : -1, 
						getString(R.string.pool8uk)),
				new IconRow(R.drawable.pool14_1,Settings.slender ? R.drawable.lock1 : -1, 
						getString(R.string.poolStraight)),
				new IconRow(R.drawable.onepocket, Settings.slender ? R.drawable.lock1 : -1, 
						getString(R.string.onePocket)),
				new IconRow(R.drawable.caromblrd, !Settings.slender ? -1 : R.drawable.lock1, 
						getString(R.string.caromBilliards)),
				new IconRow(R.drawable.pooldrill, getString(R.string.poolDrill2)),
				new IconRow(R.drawable.pooldrill, getString(R.string.poolDrill)),
		};

		icons = iconpd;
	}

	void CreateRowsSnooker() {

		IconRow iconpd[] = new IconRow[] {
				new IconRow(R.drawable.snooker, getString(R.string.snooker15)),
				new IconRow(R.drawable.snooker6, Settings.slender ? R.drawable.lock1 : -1, 
						getString(R.string.snooker6)),
				new IconRow(R.drawable.snooker10, !Settings.slender ? -1 : R.drawable.lock1, 
						getString(R.string.snooker10)),
		};

		icons = iconpd;
	}

	/**
	 * soloOnly is forwarded as an extra, and skipPoolShape picks the opponents screen instead of
	 * the table-shape screen. finish() closes this list, so going back from the next screen
	 * returns to the main menu.
	 */
	void StartAndClose(boolean soloOnly, boolean skipPoolShape) {

		Intent intent = new Intent();
		intent.putExtra("com.classic.Pool.SoloOnly", soloOnly);
		if (skipPoolShape) {
			intent.setClassName("com.classic.Pool",
					"com.classic.Pool.GameSelection.OpponentsActivity");
		} else {
			intent.setClassName("com.classic.Pool",
					"com.classic.Pool.GameSelection.TableShape");
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Sets the opponent to GameSelection.Opponent.自己 before starting. With skipPoolShape false, as
	 * the pool listener passes, the table-shape screen receives a NoOpponent extra set to true.
	 * With true, the game activity starts directly.
	 */
	void StartAndCloseNoOpponent(boolean skipPoolShape) {
		GameSelection.opponent = GameSelection.Opponent.自己; 
		
		Intent intent = new Intent();
		if (skipPoolShape) {
			intent.setClassName("com.classic.Pool",
					"com.classic.Pool.Carrom3DActivity");
		} else {
			intent.putExtra("com.classic.Pool.NoOpponent", true);
			intent.setClassName("com.classic.Pool",
					"com.classic.Pool.GameSelection.TableShape");
		}
		startActivity(intent);
		finish();
	}
	
	/**
	 * Returns true and shows the purchase dialog when the tapped row's second icon is the lock
	 * drawable; a position outside the array counts as unlocked. For example, in the lite build,
	 * row 2 of the pool list returns true, so no board is chosen and no screen opens.
	 */
	protected boolean isSlender(int position) {
		if (position >= 0 && position < icons.length &&
				icons[position].iconID2 == R.drawable.lock1) {
			LiteVersion.ShowLiteDlg("This feature is only available in the paid version (Pool Break Pro). " +
					"If you would like to purchase Pool Break Pro, please tap the \"Purchase\" button below.", 
					ActivitySubGame.this); 
			return true;
		}
		
		return false;
	}
}
