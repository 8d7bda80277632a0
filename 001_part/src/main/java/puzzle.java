/*
 * Shows a two-board sliding race: each of two seats has its own tile table, canvas and worker
 * thread, with names and pictures beside them and a chat list, input line and exit button below.
 * init() runs first for a room, stopping old workers and giving the local user's board a send
 * worker and the other a recv worker, or recv workers for both boards for an onlooker. img() loads
 * both boards from one string, and either img() or acs() starts the workers; local clicks move
 * tiles and push the cell index to the send worker, while move() applies cells arriving for either
 * board. When a board is solved, over is set and both boards are redrawn with win or lose images.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class puzzle extends window {
  /**
   * Side of one tile in pixels; mouse coordinates divided by it give the column and row.
   */
  static final int PIXEL = 32;
  static final int SLEEP = 1000;
  private int XSIZE, YSIZE, WIDTH, HEIGHT;
  /**
   * active allows clicks once a game has started; over is set when either board is solved and
   * stops further clicks on both boards.
   */
  private boolean active, over;
  private Label[] pic;
  private Label[] nam;
  private Text text;
  private Button exit;
  /**
   * player is true when the local user holds one of the first two seats, and playern is that seat,
   * which is also the only board the user can click.
   */
  private boolean player;
  private int playern;
  private port[] port;
  private Canvas[] canvas;
  private Image[] bimg;
  /**
   * Each board is drawn into its bimg through bgc and then copied to its canvas through gc, so the
   * screen never shows a half-drawn board.
   */
  private GC[] gc, bgc;
  private table[] tbl = new table[2];
  private int pre_size;

  public puzzle(Shell s, int num) {
    super(s);
    switch (num) {
    case 0:
      XSIZE = 4 ;
      YSIZE = 4 ;
      tbl[0] = new table44();
      tbl[1] = new table44();
      break;
    case 1:
      XSIZE = 5;
      YSIZE = 4;
      tbl[0] = new table54();
      tbl[1] = new table54();
      break;
    case 2:
      XSIZE = 5;
      YSIZE = 5;
      tbl[0] = new table55();
      tbl[1] = new table55();
      break;
    }
    // Two boards, two 80-pixel side columns and three 32-pixel gaps: a 4x4 board gives 32*4*2 +
    // 160 + 96 = 512 wide and 32*4 + 64 = 192 high, and the shell adds 80 for the chat list and 64
    // for the rows below it.
    WIDTH = PIXEL * XSIZE * 2 + 80 * 2 + 32 * 3;
    HEIGHT = PIXEL * YSIZE + 64;
    s.setSize(WIDTH, HEIGHT +  80 + 64);
    s.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
    pic = new Label[2];
    nam = new Label[2];
    for (int i = 0; i < 2; i++) {
      pic[i] = new Label(s, SWT.NONE);
      // Seat 0's picture sits at the left edge and seat 1's at WIDTH - 80, the right edge.
      pic[i].setBounds(new Rectangle(i * (WIDTH - 80), 0, 80, 80));
      pic[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
      nam[i] = new Label(s, SWT.CENTER);
      nam[i].setBounds(new Rectangle(i * (WIDTH - 80), 80, 80, 20));
      nam[i].setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
      nam[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
    }

    canvas = new Canvas[2];
    port = new port[2];
    bimg = new Image[2];
    bgc = new GC[2];
    gc = new GC[2];
    bimg[0] = new Image(outbreak.display, PIXEL * XSIZE, PIXEL * YSIZE);
    bgc[0] = new GC(bimg[0]);
    canvas[0] = new Canvas(s, SWT.NO_BACKGROUND);
    canvas[0].setBounds(new Rectangle(80 + 32, 32, PIXEL * XSIZE, PIXEL * YSIZE));
    gc[0] = new GC(canvas[0]);
    canvas[0].addPaintListener(new PaintListener() {
        public void paintControl(PaintEvent e) {
          // Drawing is deferred to a later UI turn, and the disposed check covers a canvas closed
          // before that turn runs.
          outbreak.display.asyncExec(new Runnable() {
              public void run() {
                if (!canvas[0].isDisposed()) redraw(0);
              }
            });
        }
      });
    canvas[0].addMouseListener(new MouseListener() {
        public void mouseDown(MouseEvent e) {
          // A click counts only on the local player's own board, while the game is active and not
          // over, and only inside the table's range; a click at (70, 40) is column 2, row 1.
          if (active && player && playern == 0 && !over && tbl[0].range(e.x / PIXEL, e.y / PIXEL)) {
            tbl[0].move(e.x / PIXEL, e.y / PIXEL);
            if (tbl[0].isover()) {
              over = true;
              // The other board is redrawn too so it shows the lose image.
              redraw(1);
            }
            redraw(0);
            // The cell goes out as one index, column + XSIZE * row, so the example above on a 4x4
            // board sends 2 + 4 * 1 = 6; move() decodes it the same way.
            if (port[0] != null) port[0].push(e.x / PIXEL + XSIZE * (e.y / PIXEL));
          }
        }
        public void mouseUp(MouseEvent e) {}
        public void mouseDoubleClick(MouseEvent e) {}
      });
    bimg[1] = new Image(outbreak.display, PIXEL * XSIZE, PIXEL * YSIZE);
    bgc[1] = new GC(bimg[1]);
    canvas[1] = new Canvas(s, SWT.NO_BACKGROUND);
    // The second board starts after the first board plus one 32-pixel gap.
    canvas[1].setBounds(new Rectangle(80 + 32 + 32 + XSIZE * PIXEL, 32, PIXEL * XSIZE, PIXEL * YSIZE));
    gc[1] = new GC(canvas[1]);
    canvas[1].addPaintListener(new PaintListener() {
        public void paintControl(PaintEvent e) {
          outbreak.display.asyncExec(new Runnable() {
              public void run() {
                if (!canvas[1].isDisposed()) redraw(1);
              }
            });
        }
      });
    canvas[1].addMouseListener(new MouseListener() {
        public void mouseDown(MouseEvent e) {
          // Same rules as the first board, mirrored for seat 1.
          if (active && player && playern == 1 && !over && tbl[1].range(e.x / PIXEL, e.y / PIXEL)) {
            tbl[1].move(e.x / PIXEL, e.y / PIXEL);
            if (tbl[1].isover()) {
              over = true;
              redraw(0);
            }
            redraw(1);
            if (port[1] != null) port[1].push(e.x / PIXEL + XSIZE * (e.y / PIXEL));
          }
        }
        public void mouseUp(MouseEvent e) {}
        public void mouseDoubleClick(MouseEvent e) {}
      });
    mess = new List(s, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
    mess.setBounds(new Rectangle(0, HEIGHT, WIDTH, 80));
    mess.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
    mess.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
    mess.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          // F3 copies the selected chat line's text after its first ": " to the clipboard, so "x:
          // hello" copies "hello"; lines without that separator are ignored.
          if (e.keyCode == SWT.F3) {
            List list = (List)e.getSource();
            String[] s = list.getSelection();
            if (s.length != 0) {
              int i = s[0].indexOf(": ");
              if (i != -1) {
                Clipboard clip = new Clipboard(outbreak.display);
                clip.setContents(new Object[] {s[0].substring(i + 2)}, new Transfer[] {TextTransfer.getInstance()});
                clip.dispose();
              }
            }
          }
        }
      });
    text = new Text(s, SWT.BORDER);
    text.setTextLimit(64);
    text.setBounds(new Rectangle(0, HEIGHT + 80, WIDTH, 16));
    text.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
    text.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
    text.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          if (e.character == SWT.CR) {
            String message = text.getText();
            // Empty input is not sent; otherwise it is shown locally first and sent as msg
            // followed by the sender's name and the text.
            if(!message.equals("")) {
              puzzle.this.message(outbreak.name + ": " + message);
              request("msg " + outbreak.name + " " + message);
              text.setText("");
            }
          }
        }
      });
    exit = new Button(s, SWT.FLAT);
    exit.setBounds(new Rectangle(0, HEIGHT + 96, WIDTH, 16));
    exit.setText("exit");
    exit.setImage(outbreak.button[0]);
    exit.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
          // Presses do nothing while nortify or init have blanked the button's text.
          if (exit.getText().equals("exit")) {
            // The game is stopped locally before the server is asked to move this client to room
            // 0.
            close();
            request("mov 0");
          }
        }
      });
  }

  /**
   * Tables are reset and each worker is told to finish and interrupted so a blocked wait ends,
   * then dropped so later clicks and puz calls skip it.
   */
  public void close() {
    active = false ;
    tbl[0].init();
    tbl[1].init();
    if (port[0] != null) {
      port[0].fin();
      port[0].interrupt();
      port[0] = null;
    }
    if (port[1] != null) {
      port[1].fin();
      port[1].interrupt();
      port[1] = null;
    }
  }

  public void nortify() {
    // syncExec makes the caller wait until the seats are updated on the UI thread.
    outbreak.display.syncExec(new Runnable() {
        public void run() {
          java.util.List<String> l = room.get_member();
          // Blanks the exit button once two members are present but no game is running.
          if (!active && l.size() == 2) {
            exit.setText("");
            exit.setImage(outbreak.button[3]);
          }
          pre_size = l.size();
          int plen = 2 > pre_size ? pre_size : 2;
          for (int i = 0; i < 2; i ++) {
            if (i < plen) {
              String member = l.get(i);
              tipper t = outbreak.get_tipper(member);
              // Members without a cached tipper are requested with a tip line; cached ones are
              // shown at once through tip().
              if(t == null) request("tip " + member);
              else tip(t);
            }
            else {
              pic[i].setImage(null);
              nam[i].setText("");
            }
          }
        }
      });
  }

  /**
   * Fills black, draws each nonzero tile with fig[tile] at its column and row, overlays win or
   * lose once the game is over, then copies the result to the screen. Sounds play only for the
   * local player's own board. Must run on the UI thread, which is why other callers post it
   * through asyncExec.
   */
  public void redraw(int color) {
    bgc[color].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
    bgc[color].fillRectangle(0, 0, XSIZE * PIXEL, YSIZE * PIXEL);
    for (int i = 0; i < YSIZE; i++) {
      for (int j = 0; j < XSIZE; j++) {
        int tile = tbl[color].get(j, i);
        if (tile != 0) {
          bgc[color].drawImage(
                               outbreak.fig[tile],
                               j * PIXEL, i * PIXEL);
        }
      }
    }
    if (over) {
      if (tbl[color].isover()) {
        if (player && playern == color) outbreak.eff[4].play();
        bgc[color].drawImage(outbreak.pwin, 0, 0);
      }
      else {
        if (player && playern == color) outbreak.eff[5].play();
        bgc[color].drawImage(outbreak.plos, 0, 0);
      }
    }
    gc[color].drawImage(bimg[color], 0, 0);
  }
  public void move(final int color, int p) {
    // Cell index p decodes as column p % XSIZE and row p / XSIZE; on a 5-wide board, 13 is column
    // 3, row 2.
    tbl[color].move(p % XSIZE, p / XSIZE);
    // The table changes on the calling thread, but checking for a solve and drawing are posted to
    // the UI thread.
    outbreak.display.asyncExec(new Runnable() {
        public void run() {
          if (tbl[color].isover()) {
            over = true;
            redraw(color == 0 ? 1 : 0);
          }
          redraw(color);
        }
      });
  }
  public void img(int i, String s) {}
  /**
   * The string holds both boards, first half for seat 0 and second half for seat 1. When the
   * halves differ the game starts here with progress 0 and both workers begin; when they are equal
   * the workers are left for acs to start at 4.
   */
  public void img(String s) {
    int l = s.length();
    tbl[0].img(s.substring(0, l / 2));
    tbl[1].img(s.substring(l / 2, l));
    if (!s.substring(0, l / 2).equals(s.substring(l / 2, l))) {
      active = true;
      tbl[0].progress(0);
      tbl[1].progress(0);
      port[0].start();
      port[1].start();
    }
    outbreak.display.asyncExec(new Runnable() {
        public void run() {
          shell.setVisible(true); shell.open();
          redraw(0);
          redraw(1);
        }
      });
  }
  public void init() {
    // Stops workers from any earlier game before the seats are worked out again.
    close();
    over = false;
    shell.setText(room.get_title());
    java.util.List<String> l = room.get_member();
    for (int i = 0; i < 2; i++) {
      pic[i].setImage(null);
      nam[i].setText("");
    }
    // The chat list is cleared only when it holds lines.
    if (count != 0) {
      count = 0;
      mess.removeAll();
    }
    player = false;
    exit.setText("exit");
    exit.setImage(outbreak.button[0]);
    pre_size = l.size();
    // Only the first two members hold seats; with fewer than two, only the first member is
    // checked.
    int len = pre_size >= 2 ? 2 : 1;
    for (int i = 0; i < len; i ++) {
      if (l.get(i).equals(outbreak.name)) {
        player = true;
        playern = i;
        if(len >= 2) {
          exit.setText("");
          exit.setImage(outbreak.button[3]);
        }
        break;
      }
    }
    // The local seat gets a send worker and the other a recv worker; onlookers get recv workers
    // for both seats. They are built here but started later by img or acs.
    if (player) {
      if (playern == 0) {
        port[0] = new send(this, 0);
        port[1] = new recv(this, 1);
      }
      else {
        port[0] = new recv(this, 0);
        port[1] = new send(this, 1);
      }
    }
    else {
      port[0] = new recv(this, 0);
      port[1] = new recv(this, 1);
    }
  }
  public void tip(final tipper tipData) {
    outbreak.display.asyncExec(new Runnable() {
        public void run() {
          // Stores the tipper in the shared cache only if none with this name exists, since
          // put_tipper does not check.
          if (outbreak.get_tipper(tipData.get_name()) == null) outbreak.put_tipper(tipData);
          java.util.List<String> l = room.get_member();
          for (int i = 0; i < l.size(); i++) {
            // Only members in the first two positions get a picture and name.
            if (tipData.get_name().equals(l.get(i)) && i < 2) {
              pic[i].setImage(outbreak.get_player(tipData.get_name()).get_image());
              nam[i].setText(tipData.get_name());
              break;
            }
          }
        }
      });
  }
  public void puz(int num, String p) {
    // Data for a seat with no worker, as after close, is dropped.
    if (port[num] != null) port[num].push(p);
  }
  public void act(int num, int pos, int deg) {}
  public void acs(String p, int val) {
    // val 0 enables clicks, 10 plays the start sound and 4 starts both workers; every value is
    // passed to both tables' progress before the boards are redrawn.
    if (val == 0) active = true;
    else if (val == 10) outbreak.eff[1].play();
    tbl[0].progress(val);
    tbl[1].progress(val);
    if (val == 4) {
      port[0].start();
      port[1].start();
    }
    outbreak.display.asyncExec(new Runnable() {
        public void run() {
          redraw(0);
          redraw(1);
        }
      });
  }
  /**
   * These display callbacks, like img(int, String) and act, do nothing in this window.
   */
  public void display_pre(int num, String s, String a1, String a2, String a3, String j) {}
  public void display_pos(int num, int pos1, int pos2) {}
  public void display_pos(int num, int pos1, int pos2, int pos3) {}
  public void display_pos(int num, int pos1, int pos2, int pos3, int pos4) {}
}
