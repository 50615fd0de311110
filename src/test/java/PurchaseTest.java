/*
 * Drives the full-version offer by faking Billing's answer. The purchase has to be paid twice:
 * once on offer 21 and again on offer 22. Whether the full version then survives a restart depends
 * on the in-memory record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import _Project.GameMidlet;

public class PurchaseTest extends GameHarness {
	@Test
	public void unpaidPurchaseFailsAndGoesBack() throws Exception
	{
		toCover(-6);
		press(-5);
		settle();
		assertEquals(21, GameCanvas.state);
		assertNotNull(this.game.textPages);
		press(-6);
		// During sending, Billing.state stays 4 and -5 changes nothing.
		assertEquals(4, Billing.state);
		press(-5);
		assertEquals(4, Billing.state);
		step(10);
		// By the eleventh frame after confirming, updatePurchase calls Billing.send, which answers
		// 2 here, unpaid.
		assertEquals(2, Billing.state);
		press(-5);
		assertEquals(0, Billing.state);
		assertEquals(21, GameCanvas.state);
		press(-7);
		settle();
		assertEquals(2, GameCanvas.state);
		assertTrue(GameCanvas.purchaseCancelled);
		assertFalse(this.game.fullVersion);
		press(-5);
		assertFalse(((Boolean)get("modeMenuOn")).booleanValue());
	}

	@Test
	public void paidPurchasesOpenTheFullVersionForGood() throws Exception
	{
		toCover(-6);
		press(-5);
		settle();
		press(-6);
		// the test's own call answers paid
		Billing.state = 1;
		step(12);
		assertEquals(1, Billing.state);
		press(-5);
		settle();
		assertEquals(22, GameCanvas.state);
		press(-6);
		step(12);
		assertEquals(2, Billing.state);
		press(-5);
		settle();
		assertEquals(2, GameCanvas.state);
		// Paying once and failing the second offer leaves the full version off.
		assertFalse(this.game.fullVersion);

		press(-5);
		settle();
		press(-6);
		Billing.state = 1;
		press(-5);
		settle();
		press(-6);
		Billing.state = 1;
		press(-5);
		settle();
		assertEquals(2, GameCanvas.state);
		assertTrue(this.game.fullVersion);
		GameMidlet.quit();
		// restart keeps the record store, so record 3 brings the full version back, and the mode
		// menu opens.
		restart();
		assertTrue(this.game.fullVersion);
		step(21);
		press(-6);
		settle();
		press(-5);
		assertTrue(((Boolean)get("modeMenuOn")).booleanValue());
	}
}
