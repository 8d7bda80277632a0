/*
 * Starts the client: the constructor builds the SWT display, shows a logo splash, loads the sounds
 * and images into static fields, creates the rooms and the login, lobby and game windows, then
 * connects to the server and runs the SWT event loop until the splash shell is disposed. Other
 * classes reach the shared state through static members: the image arrays, the output stream, the
 * caches and the rooms. A receive thread, started once the socket is open, runs beside the loop,
 * and close() ends the loop from any thread. When the loop ends, or the connection fails, the
 * finally block frees the images, font and sounds, then sends one last move line before closing
 * the socket.
 */
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class outbreak {
  /**
   * Size of the room array; index 0 is the room given to the lobby window, and indices 1 to 16 are
   * the ones update_info lists.
   */
  static final int ROOMMAX = 17;
  static String server;
  static int port;
  static List<level> cachl;
  static List<player> cachp;
  static List<tipper> cacht;
  /**
   * Room summaries rebuilt by update_info, one entry per non-empty room in index order; get_info
   * hands out this same list.
   */
  static List<String> info;
  static room[] rooms;
  static int color;
  static String name;
  /**
   * Opened in UTF-8 with autoflush, so each println reaches the socket at once; null until the
   * socket connects.
   */
  static PrintStream out;
  static Socket soc;
  static Display display;
  static window login, lobby;
  static window[] space;
  static window quiz;
  static Image logo;
  static Image[] piece, number, button, arrow, judge;
  static Image lobbi, anony, unknown;
  static Image[] anumber, anumbero, anumberx, fig;
  static Image pwin, plos;
  static effect[] eff;
  static Font qfont;
  static Shell top_shell;
  /**
   * Loaded into eff in this order, so eff indices follow it: puzzle plays eff[4] on a win, eff[5]
   * on a loss and eff[1] on a start signal.
   */
  static final String[] wav = {
    "openning.wav",
    "start.wav",
    "click1.wav",
    "click2.wav",
    "win.wav",
    "lose.wav",
    "draw.wav",
  };

  public static List<String> get_info() {
    return info;
  }
  /**
   * Skips room 0; each non-empty room adds its summary, and each empty room is reset with set(0,
   * "", "").
   */
  public static void update_info() {
    info.clear();
    for (int i = 1; i < ROOMMAX; i ++) {
      if (!rooms[i].isempty()) info.add(rooms[i].get_info());
      else rooms[i].set(0, "", "");
    }
  }
  /**
   * Returns the cached level with this number, creating and caching one on a miss, so each number
   * maps to one object whose image is disposed at shutdown.
   */
  public static level get_level(int l) {
    for (level temp : cachl) {
      if (temp.get_level()==l) return temp;
    }
    level ltemp = new level(l);
    cachl.add(ltemp);
    return ltemp;
  }
  /**
   * Matches by name with equals and creates and caches a player on a miss, so repeated names share
   * one object and one image.
   */
  public static player get_player(String s) {
    for (player temp : cachp) {
      if (temp.get_name().equals(s)) return temp;
    }
    player ptemp = new player(s);
    cachp.add(ptemp);
    return ptemp;
  }
  /**
   * Unlike the other lookups this one does not create on a miss; it returns null, and callers such
   * as puzzle.tip store the tipper with put_tipper.
   */
  public static tipper get_tipper(String s) {
    for (tipper temp : cacht) {
      if (temp.get_name().equals(s)) return temp;
    }
    return null;
  }
  /**
   * Appends without checking for an entry with the same name, so callers check get_tipper first.
   */
  public static void put_tipper(tipper t) {
    cacht.add(t);
  }

  public outbreak(String s, int p) {
    ClassLoader loader = getClass().getClassLoader();
    // The Display is created here and kept in the static field; every later Image, Font and Shell
    // depends on it, so this must come first.
    top_shell = new Shell(display = new Display(), SWT.NO_TRIM);
    Label ltemp = new Label(top_shell, SWT.NONE);
    top_shell.setLayout(new GridLayout());
    ltemp.setLayoutData(new GridData(GridData.FILL_BOTH));
    ltemp.setImage(logo = new Image(display, loader.getResourceAsStream("images/logo.gif")));
    top_shell.pack();
    top_shell.setVisible(true); top_shell.open();

    eff = new effect[wav.length];
    for (int i = 0; i < wav.length; i++)
      eff[i] = new effect(loader, "sounds/" + wav[i]);
    // Plays the opening sound once all effects are loaded.
    eff[0].play();
    server = s; port = p;
    cachl = new ArrayList<level>();
    cachp = new ArrayList<player>();
    cacht = new ArrayList<tipper>();
    info = new ArrayList<String>();
    rooms = new room[ROOMMAX];
    for (int i = 0; i < ROOMMAX; i++) rooms[i] = new room(i);
    login = new login(new Shell(display, SWT.TITLE));
    // Button images must exist before the game windows are built, since puzzle's constructor puts
    // button[0] on its exit button.
    button = new Image[4];
    button[0] = new Image(display, loader.getResourceAsStream("images/exit.gif"));
    button[1] = new Image(display, loader.getResourceAsStream("images/skip.gif"));
    button[2] = new Image(display, loader.getResourceAsStream("images/close.gif"));
    button[3] = new Image(display, loader.getResourceAsStream("images/blank.gif"));
    lobbi = new Image(display, loader.getResourceAsStream("images/make.gif"));
    lobby = new lobby(new Shell(display, SWT.MIN | SWT.TITLE | SWT.RESIZE), rooms[0]);
    anumber = new Image[5]; anumbero = new Image[5]; anumberx = new Image[5];
    for (int i = 0; i < 5; i++) {
      anumber[i] = new Image(display, loader.getResourceAsStream("images/a" + i + ".gif"));
      anumberx[i] = new Image(display, loader.getResourceAsStream("images/a" + i + "x.gif"));
      // There is no index-0 variant of these images, so anumbero[0] stays null.
      if (i != 0) anumbero[i] = new Image(display, loader.getResourceAsStream("images/a" + i + "o.gif"));
    }
    pwin = new Image(display, loader.getResourceAsStream("images/pwin.gif"));
    plos = new Image(display, loader.getResourceAsStream("images/plos.gif"));
    fig = new Image[25];
    for (int i = 0; i < 25; i++)
      fig[i] = new Image(display, loader.getResourceAsStream("images/p" + i + ".gif"));
    fig[24] = fig[0];
    qfont = new Font(display, "\uff2d\uff33 \u660e\u671d", 16, SWT.BOLD);
    // Index 0 is the space window, 1 the quiz window, and 2 to 4 the puzzle windows for board
    // variants 0 to 2, which puzzle makes 4x4, 5x4 and 5x5.
    space = new window[5];
    space[0] = new space(new Shell(display, SWT.TITLE));
    space[1] = new quiz(new Shell(display, SWT.TITLE));
    space[2] = new puzzle(new Shell(display, SWT.TITLE), 0);
    space[3] = new puzzle(new Shell(display, SWT.TITLE), 1);
    space[4] = new puzzle(new Shell(display, SWT.TITLE), 2);
    piece = new Image[4];
    piece[0] = new Image(display, loader.getResourceAsStream("images/blue.gif"));
    piece[1] = new Image(display, loader.getResourceAsStream("images/red.gif"));
    piece[2] = new Image(display, loader.getResourceAsStream("images/green.gif"));
    piece[3] = new Image(display, loader.getResourceAsStream("images/orange.gif"));
    arrow = new Image[4];
    arrow[0] = new Image(display, loader.getResourceAsStream("images/this1.gif"));
    arrow[1] = new Image(display, loader.getResourceAsStream("images/this2.gif"));
    arrow[2] = new Image(display, loader.getResourceAsStream("images/this3.gif"));
    arrow[3] = new Image(display, loader.getResourceAsStream("images/this4.gif"));
    number = new Image[10];
    for (int i = 0; i < 10; i ++)
      number[i] = new Image(display, loader.getResourceAsStream("images/" + i + ".gif"));
    judge = new Image[4];
    judge[0] = new Image(display, loader.getResourceAsStream("images/start.gif"));
    judge[1] = new Image(display, loader.getResourceAsStream("images/win.gif"));
    judge[2] = new Image(display, loader.getResourceAsStream("images/lose.gif"));
    judge[3] = new Image(display, loader.getResourceAsStream("images/draw.gif"));
    anony = new Image(display, loader.getResourceAsStream("images/anony.gif"));
    unknown = new Image(display, loader.getResourceAsStream("images/unknown.gif"));
    try {
      // A connection failure lands in the catch below, which shows host, port and error text
      // instead of entering the event loop.
      soc = new Socket(server, port);
      out = new PrintStream(soc.getOutputStream(), true, "UTF-8");
      new Thread(new receive()).start();
      // Dispatches pending events and sleeps when none are queued, until close() disposes the
      // splash shell.
      while (!top_shell.isDisposed()) {
        if (!display.readAndDispatch()) display.sleep();
      }
    }
    catch (IOException e) {
      MessageBox mb = new MessageBox(top_shell, SWT.ICON_ERROR);
      mb.setMessage(server + ":" + port + " " + e.getMessage());
      mb.open();
    }
    finally {
      // Runs after both a normal exit and a failed connection; the cached player and level images
      // are freed here as well.
      for (effect i : eff) i.dispose();
      logo.dispose();
      lobbi.dispose();
      for (int i = 0; i < 4; i++) {
        button[i].dispose();
        piece[i].dispose();
        arrow[i].dispose();
        judge[i].dispose();
        anumber[i].dispose();
      }
      for (int i = 0; i < 10; i ++) number[i].dispose();
      for (int i = 0; i < 25; i ++) fig[i].dispose();
      qfont.dispose();
      for (player i : cachp) i.get_image().dispose();
      for (level i : cachl) i.get_image().dispose();
      anony.dispose(); unknown.dispose();
      try {
        // The null checks cover the failure path, where the socket or stream never opened.
        if (out != null) out.println("mov " + ROOMMAX);
        if (soc != null) soc.close();
      }
      catch (IOException e) {}
    }
  }

  static void close() {
    // asyncExec lets the receive thread or any other non-UI thread request shutdown; closing
    // top_shell ends the loop in the constructor.
    display.asyncExec(new Runnable() {
        public void run() {
          top_shell.close();
        }
      });
  }

  public static void main(String[] args) {
    // Takes the host as the first argument and the port number as the second.
    new outbreak(args[0], Integer.parseInt(args[1]));
  }
}
