/*
 * Names the commands the code can issue: a new game for each carrom, crokinole, pool, billiards
 * and snooker variant, display, sound and view toggles, undo and resume, touch and key events,
 * network joining and chat, and cleanup.
 */
package com.classic.Pool;

enum UserCommandType
{
	NewGameSquareCarrom,
	NewGameHexCarrom,
	NewGameRoundCarrom,
	NewGameCrokinole,
	NewGamePool8,
	NewGamePool9,
	NewGamePool8UK,
	NewGamePoolStraight,
	NewGamePoolDrill,
	NewGamePoolDrill2,
	NewGameOnePocket,
	NewGameCaromBilliards,
	NewGameSnooker,
	NewGameSnooker6,
	NewGameSnooker10,
	RotateBoardSkin,
	ToggleSphericalCoins,
	ToggleVBOs,
	SwitchFixedPointMode,
	DestroyBoard,
	TouchEventOccurred,
	KeyDownOccurred,
	UndoLastStroke,
	ResumeGame,
	ShowHideShootBtn,
	ActivityResumed,
	DisplayCueSpinTilt,
	JoinNetworkPlayer,
	ToggleToolsPnl,
	ToggleSound,
	CleanUp,
	HandleTouchEvent,
	RevertToReposition,
	ToggleBirdsEyeView,
	OpenChatWindow,
	RestartGame,
	ShowJoinNetworkAlert,
	ToggleSlowMotion,
}
