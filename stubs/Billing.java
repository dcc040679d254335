/**
 * Stand-in for the phone's billing service (SMS / operator payment), which is not available here.
 * It answers every request unpaid. Only a test may make it answer paid, by calling answerPaid(true).
 */
public class Billing {
	static boolean paid = false;

	/** Asks to pay for an offer (GameCanvas.betLevel); true when paid. */
	public static boolean request(int offer) {
		return paid;
	}

	/** For tests only. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}
}
