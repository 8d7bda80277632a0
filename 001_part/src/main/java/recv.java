/**
 * Collects strings pushed from other threads, and its loop replays each character, minus 33, as a
 * move that spreads count times puzzle.SLEEP evenly across the batch.
 */
class recv extends port {

	private String stock;
	private int count = 0;

	public recv(puzzle p, int n) {
		super(p, n);
	}

	public void push(int pu) { }

	public void push(String str) {
		synchronized(this) {
			if (count == 0) stock = str;
			else stock += str;
			count++;
		}
	}

	public void run() {
		String str = "";
		int delay, i;
		while (running) {
			try {
				delay = 0;
				synchronized(this) {
					if (count > 0) {
						str = stock;
						// For example, two pushes totalling four characters give 2*SLEEP/4 per
						// character.
						delay = count*puzzle.SLEEP;
						if (str.length() != 0) delay /= str.length();
						count = 0;
					}
				}
				for (i = 0; i < str.length(); i++) {
					p.move(num, str.charAt(i)-33);
					sleep(delay);
				}
				str = "";
			} catch (Exception e) { str = ""; }
		}
	}
}
