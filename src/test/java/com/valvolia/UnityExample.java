package com.valvolia;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example, not a test (README): a Unity game's side of TorvetecFacade4Unity. It calls the bridge's
 * statics in a game's order and prints what the bridge returned and what the facade sent back to
 * the game through UnityPlayer.UnitySendMessage. Run:
 * mvn -q test -Dtest=UnityExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

	@Test
	public void game() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get(); // the Unity player's activity
		// The calls follow the Unity activity's lifecycle as a game makes them: Init, start and
		// resume first, then pause, stop and destroy at the end.
		TorvetecFacade4Unity.Init(game);
		TorvetecFacade4Unity.OnStart();
		TorvetecFacade4Unity.OnResume();
		System.out.println("GetLangCode -> " + TorvetecFacade4Unity.GetLangCode());
		System.out.println("GetCountryCode -> " + TorvetecFacade4Unity.GetCountryCode());
		System.out.println("GetUniqueIdentifier -> " + TorvetecFacade4Unity.GetUniqueIdentifier());
		System.out.println("GetPaymentType -> " + TorvetecFacade4Unity.GetPaymentType());
		System.out.println("PaymentJson -> " + TorvetecFacade4Unity.PaymentJson());
		TorvetecFacade4Unity.ShowAd("gamestart");
		TorvetecFacade4Unity.ShowBannerAd(0);
		TorvetecFacade4Unity.CloseBannerAd();
		TorvetecFacade4Unity.DoBilling(1);
		// Uses the same product index as DoBilling(1), so this shows the purchase state right
		// after that request.
		System.out.println("IsBillingPurchased(1) -> " + TorvetecFacade4Unity.IsBillingPurchased(1));
		TorvetecFacade4Unity.SubmitScore("YOUR_LEADERBOARD_ID", 1200);
		TorvetecFacade4Unity.UnlockAchievement("YOUR_ACHIEVEMENT_ID");
		TorvetecFacade4Unity.ShowFreeCoin();
		TorvetecFacade4Unity.OnPause();
		TorvetecFacade4Unity.OnStop();
		TorvetecFacade4Unity.OnDestroy();
		System.out.println("UnitySendMessage calls:");
		// Printed last, so the list holds the messages from all the calls above.
		for (String m : UnityPlayer.messages)
			System.out.println("  " + m);
	}
}
