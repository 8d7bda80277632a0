/**
 * Per-board worker thread: stop starts true and fin() clears it, which subclasses check to end
 * their loop.
 */
abstract class port extends Thread {
  protected boolean stop;
  protected puzzle p;
  protected int num;

  protected port(puzzle p, int num) {
    stop = true;
    this.p = p;
    this.num = num;
  }
  protected void fin() {
    stop = false;
  }
  /**
   * Sends or receives a move, as a cell index or as a string payload.
   */
  abstract void push(int i);
  abstract void push(String s);
}
