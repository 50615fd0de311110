// STAND-IN for the carrier's SMS billing service, which is not rebuilt here.
// It sends nothing and answers unpaid: every purchase ends failed (state 2).
// Only a test's own call may set a paid answer (state = 1).
public final class Billing {
	// 0 the offer, 4 sending the SMS, 1 bought, 2 and 3 failed
	public static int state;

	public static void send(int item)
	{
		state = 2;
	}
}
