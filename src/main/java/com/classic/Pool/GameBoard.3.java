package com.classic.Pool;

import android.view.KeyEvent;
import android.view.MotionEvent;
import com.classic.Pool.GameServer.GameServerClient;
import com.classic.Pool.Settings.Settings;

///////////////////////////////////////////////////////////////////////////////
public abstract class GameBoard
{
	protected static GameServerClient gsvrClient = null;

	static public boolean networkPlay = true;
	
	enum GameState 
	{
		eInitializeBoard, eAssignNextPlayer, eArrangeForOpeningShot,
		ePositionStriker, eShootStriker, eBeginStroke, eStrokeStarted,
		eStrokeFinished, eContinueBoard, eBoardOver, eNextBoard, 
		eGameOver, eNextGame, eReplayMode, ePositionCoin, eMarshalCoin,
		eAwaitingUserInput, eUpdateScores, eNetworkPlayerActive, 
		eAutoPlayQuery, eAutoPlayDisplayPoints, eAutoPlayBegin,
		eAutoPlayDoneComputing, eAutoPlayDoneMarshaling, eAutoPlayAnimateStroke, eAutoPlayFailed,
		eBoardOverResumed
	}

	enum DPADState
	{
		eUnknown, ePositionStriker, ePositionCoin, eShootStriker, eBeginStroke
	}
	
	public GameState State = GameState.eInitializeBoard;
	
    public DPADState dpadState = DPADState.eUnknown;
	
	public Player arrPlayers[] = new Player[6];

    protected int nCurPlayer = -1;		// index into arrPlayers

    protected boolean boardExited = false;
     
    public Coin aCoins[] = new Coin[24];

    public int autoPlayPointCount = 0;
    public Vector2f strokePt = new Vector2f(-1.0f, -1.0f);
    public boolean bStroke = false;
    public boolean bOpeningShot;
    public float initOpeningShotAngle;
    public int nPickedCoin;
    protected boolean netSyncOpeningShot;
    boolean birdsEyeView;
    public Carrom3DRenderer renderer;
    protected float fCueTilt;
    float cueTipOffset;
    boolean ballRepositioned;
    float maxCueTipOffset;
    int cueTipAB;

	protected boolean HandleKeyCodeRearrange() 
	{
		boolean ret;
		// Rotates the opening-shot arrangement by 10 degrees, only while positioning or shooting
		// an opening shot. A value of 355 becomes 365 and wraps to 5.
		if (bOpeningShot && (State == GameState.ePositionStriker || State == GameState.eShootStriker))
		{
			ret = true;
			initOpeningShotAngle += 10.0f;
			if (initOpeningShotAngle > 360)
			{
				initOpeningShotAngle = initOpeningShotAngle - 360;
			}
			if (initOpeningShotAngle < 0)
			{
				initOpeningShotAngle = 360 - initOpeningShotAngle;
			}
			// Marks the new angle for network sync before the board is rearranged.
			netSyncOpeningShot = true;
			ArrangeForOpeningShot();
		}
		else
		{
			ret = false;
		}
		return ret;
	}

	enum DisplayMode
	{
		SHOOTONLY,
		NORMAL,
		CUESPIN,
		CUETILT,
		NONE
	}
	
	DisplayMode displayMode;
	
	protected void SetNormalDisplayMode() 
	{
		displayMode = DisplayMode.SHOOTONLY;
	}
	  
	protected boolean HandleShootKeyCode(int keyCode)
	{
		boolean ret = true;
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_I:
			displayMode = DisplayMode.SHOOTONLY;
			break;
		case KeyEvent.KEYCODE_L:
			displayMode = DisplayMode.SHOOTONLY;
			break;
		case KeyEvent.KEYCODE_PERIOD:
			// Shooting is allowed only after a stroke has been set up. Otherwise false is returned
			// and the key is not consumed.
			if (bStroke)
			{
				displayMode = DisplayMode.SHOOTONLY;
				autoPlayPointCount = 0;
				dpadState = DPADState.eUnknown;
				nPickedCoin = GetStrikerIndex();
				SetState(GameState.eBeginStroke);
			}
			else
			{
				ret = false;
			}
			break;
			
		default:
			break;
		}
		return ret;
	}

	public boolean HandleKeyDown(int keyCode, KeyEvent event, Vector2fFactory vFactory) 
	{
		boolean ret;
		if (!(State == GameState.ePositionStriker || State == GameState.eShootStriker )) 
		{
			ret = false;
		}
		else 
		{
			boolean netSync = false;
			ret = true;
			switch (keyCode) 
			{
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// Key-up and repeat actions for the centre key are consumed without changing
				// state.
				if (event.getAction() != KeyEvent.ACTION_DOWN)
				{
					ret = true;
					break;
				}

				// The centre key cycles through pick striker, confirm position (only when the
				// striker is Active), then shoot.
				switch (dpadState) 
				{
				case eUnknown:
					if (State == GameState.ePositionStriker)
					{
						nPickedCoin = GetStrikerIndex();
						dpadState = DPADState.ePositionStriker;
					}
					else
					{
						ret = false;
					}
					break;
				case ePositionStriker:
					autoPlayPointCount = 0;
					nPickedCoin = GetStrikerIndex();
					if (aCoins[nPickedCoin].eActive == Coin.Status.Active)
					{
						bStroke = true;
						SetState(GameState.eShootStriker);
						dpadState = DPADState.eShootStriker;
						ballRepositioned = true;
					}
					else
					{
						ret = false;
					}
					break;
				case eShootStriker:
					autoPlayPointCount = 0;
					dpadState = DPADState.eUnknown;
					nPickedCoin = GetStrikerIndex();
					SetState(GameState.eBeginStroke);
					break;
				default:
					ret = false;
					break;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (displayMode == DisplayMode.CUETILT)
				{
					// Tilt grows by 2 degrees for each key repeat, so a held key speeds up. The
					// result is clamped to 0..80.
					float fRep = 2.0f * (event.getRepeatCount() + 1);
					float newTilt = fCueTilt + (keyCode == KeyEvent.KEYCODE_DPAD_UP ? fRep : -fRep);
					newTilt = Math.max(0.0f, Math.min(80.0f, newTilt));
					setCueTiltF(newTilt, true);

					renderer.AddUserCommand(UserCommandType.DisplayCueSpinTilt); // keep on display
				}
				else if (displayMode == DisplayMode.CUESPIN)
				{
					int fRep = 8 * (event.getRepeatCount() + 1);
					// cueTipAB packs two values: A in the bits above 8 and B in the low byte. For
					// example, A = 128 and B = 128 give 0x8080. Each step is 8 per repeat, and B
					// is clamped to 26..230 so it stays within one byte.
					int B = (cueTipAB & 0xff);
					B = B + (keyCode == KeyEvent.KEYCODE_DPAD_UP ? fRep : -fRep);
					B = Math.max(26, Math.min(230, B));
					setCueTipImpactOffset(cueTipAB >> 8, B, false);

					renderer.AddUserCommand(UserCommandType.DisplayCueSpinTilt); // keep on display
				}
				else if (dpadState == DPADState.eShootStriker)
				{
					// UP pulls the cue tip back (negative) and DOWN pushes it forward. The offset
					// stays within 0..maxCueTipOffset.
					float fRep = 5.0f * (event.getRepeatCount() + 1);
					fRep = (keyCode == KeyEvent.KEYCODE_DPAD_UP ? -fRep : fRep);
					
					bStroke = true;
					
					if (fRep < 0 && (cueTipOffset + fRep) < 0)
					{
						cueTipOffset = 0;
					}
					else if (fRep > 0 && (cueTipOffset + fRep) > maxCueTipOffset)
					{
						cueTipOffset = maxCueTipOffset;
					}
					else
					{
						cueTipOffset += fRep;
					}
				}
				else if (dpadState == DPADState.ePositionStriker)
				{
					ret = HandleKeyPadPositioning(keyCode, event);
				}
				else
				{
					ret = false;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (displayMode == DisplayMode.CUESPIN)
				{
					int fRep = 8 * (event.getRepeatCount() + 1);
					// A is read from the high bits and clamped to the same 26..230 range as B. The
					// low byte B is passed through unchanged.
					int A = (cueTipAB >> 8);
					A = A + (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? fRep : -fRep);
					A = Math.max(26, Math.min(230, A));
					setCueTipImpactOffset(A, cueTipAB & 0xff, true);

					renderer.AddUserCommand(UserCommandType.DisplayCueSpinTilt); // keep on display
				}
				else if (dpadState == DPADState.ePositionStriker)
				{
					ret = HandleKeyPadPositioning(keyCode, event);
					if (ret)
					{
						netSync = true;
					}
				}
				else if (dpadState == DPADState.eShootStriker)
				{
					// Camera rotation steps by 0.5 per repeat. LEFT rotates negatively and RIGHT
					// positively.
					float fRep = 0.5f * (event.getRepeatCount() + 1);
					bStroke = true;
					fRep = fRep * (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 :1);
					renderer.fCameraRotYIncr += fRep;

					netSync = true;
				}
				else
				{
					ret = false;
				}
				// Only left/right positioning or aiming is sent to the server. Sends are skipped
				// while the client is not ready, so some moves are never transmitted.
				if (netSync && networkPlay)
				{
					if (gsvrClient != null && gsvrClient.okToSendRequest())
					{
						gsvrClient.PositionAndShootStriker(
								aCoins[nPickedCoin].pos.x, aCoins[nPickedCoin].pos.y, strokePt.x - aCoins[nPickedCoin].pos.x,
								strokePt.y - aCoins[nPickedCoin].pos.y, initOpeningShotAngle, bStroke ? 1.0f : 0.0f, 
								getCueSpinAndTilt(), GetCalledObjects(), false);
					}
				}
				break;
			case KeyEvent.KEYCODE_BACK:      /** Back key. */
				if (event.getAction() != KeyEvent.ACTION_DOWN)
				{
					ret = true;
					break;
				}
				// When HandleBackKey declines the key, the board is marked exited and false is
				// returned so the caller can handle Back.
				if (!HandleBackKey())
				{
					boardExited = true;
					ret = false;
				}
				break;
			case KeyEvent.KEYCODE_I:
			case KeyEvent.KEYCODE_L:
			case KeyEvent.KEYCODE_PERIOD:
				// The display command is queued even when the key is ignored, so the overlay stays
				// visible.
				if (event.getAction() != KeyEvent.ACTION_DOWN || State != GameState.eShootStriker)
				{
					ret = false;
				}
				else
				{
					ret = HandleShootKeyCode(keyCode);
				}
				renderer.AddUserCommand(UserCommandType.DisplayCueSpinTilt); // keep on display
				break;
			case KeyEvent.KEYCODE_Y:
				ret = HandleKeyCodeRearrange();
				break;
			case KeyEvent.KEYCODE_AT:
				ret = false;
				break;
			default:
				ret = false;
				break;
			}
		}
		return ret;
	}  

	// Moves the picked coin along the striker baseline following trackball motion
	  boolean HandleTrackBallPositioning(MotionEvent event, int nPickedCoin) 
	  {
		final float xx = event.getRawX();
		// Trackball motion moves the coin along the unit direction from StrikerPt2 towards
		// StrikerPt1.
		Vector2f v = arrPlayers[nCurPlayer].StrikerPt1.sub(arrPlayers[nCurPlayer].StrikerPt2);
		v.Normalize();
		// The response is quadratic (xx * |xx|), so small rolls give fine control and the sign of
		// xx keeps the direction. Past 0.5 the gain rises from 15 to 25; for example, xx = 0.4
		// moves 2.4 units and xx = 0.8 moves 16.
		final float xabs = Math.abs(xx);
		if (xabs <= 0.5f)
		{
			v.mulInPlace(xx * xabs * 15.0f);
		}
		else
		{
			v.mulInPlace(xx * xabs * 25.0f);
		}

		aCoins[nPickedCoin].pos.addInPlace(v);
		// The coin is clamped to whichever end it moved towards. If it ends up farther from the
		// opposite end than the full baseline length, it has overshot and is snapped to that end.
		// Squared lengths avoid a square root.
		if (xx < 0)
		{
			if (aCoins[nPickedCoin].pos.sub(arrPlayers[nCurPlayer].StrikerPt1).Length2() > arrPlayers[nCurPlayer].StrikerPt2.sub(arrPlayers[nCurPlayer].StrikerPt1).Length2())
			{
				aCoins[nPickedCoin].pos.CopyOf(arrPlayers[nCurPlayer].StrikerPt2);
			}
		}
		else
		{
			if (aCoins[nPickedCoin].pos.sub(arrPlayers[nCurPlayer].StrikerPt2).Length2() > arrPlayers[nCurPlayer].StrikerPt1.sub(arrPlayers[nCurPlayer].StrikerPt2).Length2())
			{
				aCoins[nPickedCoin].pos.CopyOf(arrPlayers[nCurPlayer].StrikerPt1);
			}
		}

		// Projects the coin back onto the baseline. A position that is not valid is kept but
		// marked RePosition rather than Active.
		aCoins[nPickedCoin].pos = GetBaseLinePosition(aCoins[nPickedCoin].pos);
		aCoins[nPickedCoin].eActive = IsStrikerPosValid() ? Coin.Status.Active : Coin.Status.RePosition; 
		
		return true;
	  }

	///////////////////////////////////////////////////////////////////////////////
    // Overlay/HUD data structures
    class HUDObject
	{
		public float height;
		public float width;
		public float xpos;
		public float ypos;
		public float verts[] = new float[8];
		public float texCoords[] = new float[8];

		public void SetPosBottomUp(float x1, float y1, float w, float h) 
		{
			xpos = x1; ypos = y1; width = w; height = h;
			verts[0] = xpos; verts[1] = ypos;
			verts[2] = xpos + w; verts[3] = ypos;
			verts[4] = xpos; verts[5] = ypos + h;
			verts[6] = xpos + w; verts[7] = ypos + h;
		} 

		public void SetTexCoordsTopDown(float x1, float y1, float u, float v) 
		{
			// note that we flip v due to bottom-up vs top-down convention
			texCoords[ 0] = x1; texCoords[ 1] = y1 + v;
			texCoords[ 2] = x1 + u; texCoords[ 3] = y1 + v;
			texCoords[ 4] = x1; texCoords[ 5] = y1;
			texCoords[ 6] = x1 + u; texCoords[ 7] = y1;
		} 
	}
	
	boolean HUDHitTest(HUDObject hud, float x, float y) {
		// HUD positions are stored bottom-up, while touch y runs top-down, so y is flipped against
		// clientHeight. With a clientHeight of 800, ypos 10 and height 50, a hit needs 740 < y <
		// 790. The edges are exclusive.
		return (x > hud.xpos) && (x < (hud.xpos + hud.width)) &&
			(y < (renderer.clientHeight - hud.ypos)) &&
			(y > ( renderer.clientHeight - hud.ypos - hud.height));
	}

	HUDObject chatIcon;
	HUDObject onlineIconBtn;
	HUDObject aimingBar;
	HUDObject zoomInBtn;
	HUDObject brightnessBtn;
	HUDObject birdsEyeViewBtn;
	HUDObject cueSpinBtn;
	HUDObject cueTiltBtn;
	HUDObject shootBtn;
	HUDObject slowMotionBtn;
	HUDObject panModeImage;
	HUDObject touchedHUD;
	HUDObject highlightedHUD;
	boolean isZooming;
	boolean onlineIconDisplayed;
	boolean isHUDHighlighted;
	boolean displayShowMotionButton;
	HUDObject hudArray[];

	boolean HUDHitTest(float x, float y, boolean actionUp) {
		// A press clears any previous target. A release with no target from its press is not a HUD
		// event.
		if (actionUp == false)
		{
			touchedHUD = null;
		}
		else if (touchedHUD == null)
		{
			return false;
		}

		final boolean showChatIcon = networkPlay && gsvrClient != null && gsvrClient.virtualBoard != null &&
   		 (Settings.eOnlineChat == Settings.OnlineChat.所有 || Settings.eOnlineChat == Settings.OnlineChat.私人);

		boolean ret = false;
		// now actually test the hudObjects
		int i = 0;
		int k = 0;
		hudArray[k++] = brightnessBtn;
		hudArray[k++] = birdsEyeViewBtn;
		if (showChatIcon)
		{
			hudArray[k++] = chatIcon; 
		}
		if (onlineIconDisplayed)
		{
			hudArray[k++] = onlineIconBtn;
		}
		if (birdsEyeView && (State == GameState.eShootStriker))
		{
			hudArray[k++] = aimingBar;
		}
		if (Settings.showZoomButton)
		{
			hudArray[k++] = zoomInBtn; 
		}
		// Spin and tilt buttons appear only in modes other than SHOOTONLY and NONE. The shoot
		// button appears in every mode except NONE.
		if (displayMode != DisplayMode.SHOOTONLY && displayMode != DisplayMode.NONE)
		{
			hudArray[k++] = cueSpinBtn;			
		}
		if (displayMode != DisplayMode.SHOOTONLY && displayMode != DisplayMode.NONE)
		{
			hudArray[k++] = cueTiltBtn;			
		}
		if (displayMode != DisplayMode.NONE)
		{
			hudArray[k++] = shootBtn;			
		}
		if (displayShowMotionButton)
		{
			hudArray[k++] = slowMotionBtn;
		}
		if (renderer.panModeEnabled)
		{
			hudArray[k++] = panModeImage;
		}

		isHUDHighlighted = false;
		if (!actionUp)
		{
			while (i < k) 
			{
			  HUDObject hud = hudArray[i];
			  if (hud != null && HUDHitTest(hud, x, y)) 
			  {
				  touchedHUD = hud;
				  
				  // The aiming bar is never highlighted. Other buttons get a frame enlarged by 28
				  // units, scaled by content scale, on each side.
				  if (touchedHUD != aimingBar)
				  {
					float ofst = 28.0f * renderer.fContentScaleFactor;
					highlightedHUD.SetPosBottomUp(hud.xpos - ofst, hud.ypos - ofst, hud.width + 2 * ofst, hud.height + 2 * ofst);
					isHUDHighlighted = true;
				  }

				  return true;
			  }
			  i++;
			}
		}
		else if (touchedHUD != null)
		{
			// The action runs only if the release is still inside the button pressed. The release
			// is consumed either way.
			if (HUDHitTest(touchedHUD, x, y)) 
			{
				if (touchedHUD == birdsEyeViewBtn)
				{
					renderer.AddUserCommand(UserCommandType.ToggleBirdsEyeView);
				}
				else if (touchedHUD == brightnessBtn)
				{
					Settings.RotateAmbLight();
				}
				else if (touchedHUD == cueTiltBtn)
				{
					HandleShootKeyCode(KeyEvent.KEYCODE_L);
				}
				else if (touchedHUD == cueSpinBtn)
				{
					HandleShootKeyCode(KeyEvent.KEYCODE_I);
				}
				else if (touchedHUD == shootBtn)
				{
					HandleShootKeyCode(KeyEvent.KEYCODE_PERIOD);
				}
				else if (touchedHUD == onlineIconBtn)
				{
				   // show join network alert
					renderer.AddUserCommand(UserCommandType.ShowJoinNetworkAlert);
				}
				else if (touchedHUD == chatIcon)
				{
					// show chat window
					renderer.AddUserCommand(UserCommandType.OpenChatWindow);
				}
				else if (touchedHUD == zoomInBtn) 
				{
					isZooming = !isZooming;
				}
				else if (touchedHUD == slowMotionBtn)
				{
					renderer.AddUserCommand(UserCommandType.ToggleSlowMotion);
				}
				else if (touchedHUD == panModeImage)
				{
					renderer.TogglePanMode();
				}
			}
			return true;
		}
		return ret;
	}

	void TestHUDHighlight(float x, float y)
	{
		// Keeps the highlight in step with the finger while dragging, under the same rules as on
		// press.
		isHUDHighlighted = (touchedHUD != null) && (touchedHUD != aimingBar) && HUDHitTest(touchedHUD, x, y);
	}
}
///////////////////////////////////////////////////////////////////////////////
