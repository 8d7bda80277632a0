/**
 * Per-board worker thread: running starts true and fin() clears it, which subclasses check to end
 * their loop.
 */
abstract class port extends Thread {
  protected boolean running;
  protected puzzle p;
  protected int num;

  protected port(puzzle p, int num) {
    running = true;
    this.p = p;
    this.num = num;
  }
  protected void fin() {
    running = false;
  }
  /**
   * Sends or receives a move, as a cell index or as a string payload.
   */
  abstract void push(int i);
  abstract void push(String s);
}
