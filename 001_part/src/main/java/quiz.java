/*
 * Runs the quiz room screen. The constructor lays out a question area, four choice lines, a
 * picture, name and answer button per seat, a chat list, an input line, an exit button and a
 * 12-step progress bar. The receiver calls init on entry, nortify when members change, tip with
 * player details, display_pre for each question and display_pos with the results. display_pre
 * starts a thread on run, which posts UI updates, waits, and counts down while the local player
 * may change their answer, then sends that answer as a qma request. Answer input is accepted only
 * on a seat whose button text is non-empty, and only the local player's seat is set to "0".
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class quiz extends window implements Runnable {

	/**
	 * Number of seats and choice lines laid out; every widget array below has this length.
	 */
	static final int MAX = 4;

	private Text main;
	private Text[] atext;
	private Text text;
	private Label[] pic;
	private Label[] nam;
	private Button[] answerButtons;
	private Button exit;
	protected ProgressBar progress;
	/**
	 * size is the room's seat count, playern is the local seat index when player is true, and seq
	 * is the current question number sent back in the qma request.
	 */
	protected int size, playern, seq;
	private boolean player;
	private String choice1, choice2, choice3, choice4, quest;
	/**
	 * Countdown thread; a new one is started for every question.
	 */
	private Thread gage = null;
	/**
	 * Member count seen at the last init or nortify; a rise to exactly size marks the room as just
	 * filled.
	 */
	private int pre_size;

	public quiz(Shell shell) {
		super(shell);
		shell.setSize(490, 482);
		shell.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		main = new Text(shell, SWT.MULTI | SWT.WRAP);
		main.setFont(outbreak.qfont);
		main.setEditable(false);
		main.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		main.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		main.setBounds(new Rectangle(0, 0, 484, 132));
		atext = new Text[MAX];
		for (int i = 0; i < MAX; i++) {
			atext[i] = new Text(shell, SWT.SINGLE);
			atext[i].setFont(outbreak.qfont);
			atext[i].setEditable(false);
			atext[i].setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
			atext[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
			atext[i].setBounds(new Rectangle(0, 132+22*i, 484, 22));
		}
		pic = new Label[MAX];
		nam = new Label[MAX];
		answerButtons = new Button[MAX];
		for (int i = 0; i < MAX; i++) {
			pic[i] = new Label(shell, SWT.NONE);
			// Each seat takes a 120-pixel column: an 80-pixel picture followed by a 40-pixel
			// answer button.
			pic[i].setBounds(new Rectangle(120*i, 220, 80, 80));
			pic[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
			nam[i] = new Label(shell, SWT.CENTER);
			nam[i].setBounds(new Rectangle(120*i, 300, 80, 20));
			nam[i].setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
			nam[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
			answerButtons[i] = new Button(shell, SWT.NONE);
			answerButtons[i].setBounds(new Rectangle(120*i+80, 220, 40, 80));
			answerButtons[i].setText("");
			answerButtons[i].setImage(outbreak.anumber[0]);
			answerButtons[i].addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// Answers can change only while the countdown bar shows, and only on a seat
					// with non-empty text, which is the local player's own.
					if (progress.isVisible()) {
						Button button = (Button)event.getSource();
						String str = button.getText();
						if (!str.equals("")) {
							int anum = Integer.parseInt(str)+1;
							// Clicking cycles the answer from 0 to 4 and back, with the image at
							// the same index: "3" becomes 4, and "4" becomes 5 mod 5 = 0.
							anum %= 5;
							button.setText(Integer.toString(anum));
							button.setImage(outbreak.anumber[anum]);
							// Focus returns to the input line so that the F-key handler there
							// keeps working.
							text.setFocus();
						}
					}
				}
			});
			answerButtons[i].addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent event) {
					if (progress.isVisible()) {
						Button button = (Button)event.getSource();
						if (!button.getText().equals(""))
						{
							// F1 to F4 pick answers 1 to 4 directly; other keys leave the answer
							// alone but still move focus back.
							switch (event.keyCode) {
							case SWT.F1:
								button.setText("1");
								button.setImage(outbreak.anumber[1]);
								break;
							case SWT.F2:
								button.setText("2");
								button.setImage(outbreak.anumber[2]);
								break;
							case SWT.F3:
								button.setText("3");
								button.setImage(outbreak.anumber[3]);
								break;
							case SWT.F4:
								button.setText("4");
								button.setImage(outbreak.anumber[4]);
								break;
							}
							text.setFocus();
						}
					}
				}
			});
		}
		mess = new List(shell, SWT.V_SCROLL | SWT.BORDER | SWT.SINGLE);
		mess.setBounds(new Rectangle(0, 320, 484, 80));
		mess.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		mess.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		text = new Text(shell, SWT.BORDER);
		text.setTextLimit(64);
		text.setBounds(new Rectangle(0, 402, 484, 16));
		text.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		text.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		text.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				// Enter sends a chat line, showing it locally and sending it as msg; empty input
				// is ignored.
				if (event.character == '\r') {
					String str = text.getText();
					if (!str.equals("")) {
						message(outbreak.name+": "+str);
						request("msg "+outbreak.name+" "+str);
						text.setText("");
					}
				}
				else if (progress.isVisible() && player) {
					Button button = answerButtons[playern];
					if (!button.getText().equals(""))
					{
						switch (event.keyCode) {
						case SWT.F1:
							button.setText("1");
							button.setImage(outbreak.anumber[1]);
							break;
						case SWT.F2:
							button.setText("2");
							button.setImage(outbreak.anumber[2]);
							break;
						case SWT.F3:
							button.setText("3");
							button.setImage(outbreak.anumber[3]);
							break;
						case SWT.F4:
							button.setText("4");
							button.setImage(outbreak.anumber[4]);
							break;
						}
					}
				}
			}
		});
		exit = new Button(shell, SWT.FLAT);
		exit.setBounds(new Rectangle(0, 420, 484, 16));
		exit.setText("exit");
		exit.setImage(outbreak.button[0]);
		exit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// While the player is seated the button text is empty, so a click cannot leave
				// mid-game; only the "exit" state requests mov 0.
				if (exit.getText().equals("exit")) request("mov 0");
			}
		});
		progress = new ProgressBar(shell, SWT.NONE);
		progress.setBounds(new Rectangle(0, 436, 484, 16));
		progress.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		progress.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		progress.setMinimum(0);
		// A maximum of 12 matches the countdown in run, one step per second.
		progress.setMaximum(12);
		progress.setVisible(false);
	}

	public void nortify() {
		// syncExec makes the calling thread wait until the seats are redrawn.
		outbreak.display.syncExec(new Runnable() {
			public void run() {
				java.util.List<String> member = room.get_member();
				// The player is seated here only when the member count has just grown to exactly
				// size. For example, with size 3, pre_size 2 and three members, the room fills and
				// the player's own seat gets answer "0".
				if (pre_size < size && size == member.size()) {
					exit.setText("");
					exit.setImage(outbreak.button[3]);
					for (int i = 0; i < size; i++) {
						if (member.get(i).equals(outbreak.name)) {
							answerButtons[i].setText("0");
							answerButtons[i].setImage(outbreak.anumber[0]);
							player = true;
							playern = i;
							break;
						}
					}
				}
				pre_size = member.size();
				// Only seats below both size and the member count show a player; for example, size
				// 4 with two members fills seats 0 and 1 and clears seats 2 and 3.
				int stop = (size > pre_size) ? pre_size : size;
				for (int i = 0; i < size; i++) {
					if (i < stop) {
						String name = member.get(i);
						tipper info = outbreak.get_tipper(name);
						// An uncached player is requested with tip, and the reply arrives later
						// through tip.
						if (info == null) request("tip "+name);
						else tip(info);
					}
					else {
						pic[i].setImage(null);
						nam[i].setText("");
					}
				}
			}
		});
	}

	public void display_pre(int n, String q, String c1, String c2,
		String c3, String c4) {
		seq = n;
		quest = q;
		choice1 = c1;
		choice2 = c2;
		choice3 = c3;
		choice4 = c4;
		// The sound plays only before the first question.
		if (n == 0) outbreak.eff[1].play();
		// Each call starts a new thread running run on this object, and that thread reads the
		// fields stored above.
		gage = new Thread(this);
		gage.start();
	}

	public void display_pos(int choice1, int choice2, int ans) {
		outbreak.display.asyncExec(new Runnable() {
			public void run() {
				// Shows each seat's submitted answer, then judges only the local player's answer
				// against ans.
				answerButtons[0].setImage(outbreak.anumber[choice1]);
				answerButtons[1].setImage(outbreak.anumber[choice2]);
				if (player) {
					// The own button text still holds the answer sent in the qma request; it is
					// reset to "0" for the next question.
					if (Integer.parseInt(answerButtons[playern].getText()) == ans) {
						outbreak.eff[4].play();
						answerButtons[playern].setText("0");
						answerButtons[playern].setImage(outbreak.anumbero[ans]);
					}
					else {
						outbreak.eff[5].play();
						answerButtons[playern].setText("0");
						// A wrong answer shows the cross image of the player's own choice, taken
						// from choice1 or choice2 by seat.
						answerButtons[playern].setImage(outbreak.anumberx[(playern == 0) ? choice1 : choice2]);
					}
				}
			}
		});
	}

	/**
	 * Three-seat form of the same judgement; the switch picks the own seat's choice for the cross
	 * image.
	 */
	public void display_pos(int choice1, int choice2, int choice3, int ans) {
		outbreak.display.asyncExec(new Runnable() {
			public void run() {
				answerButtons[0].setImage(outbreak.anumber[choice1]);
				answerButtons[1].setImage(outbreak.anumber[choice2]);
				answerButtons[2].setImage(outbreak.anumber[choice3]);
				if (player) {
					if (Integer.parseInt(answerButtons[playern].getText()) == ans) {
						outbreak.eff[4].play();
						answerButtons[playern].setText("0");
						answerButtons[playern].setImage(outbreak.anumbero[ans]);
					}
					else {
						outbreak.eff[5].play();
						answerButtons[playern].setText("0");
						switch (playern) {
						case 0:
							answerButtons[playern].setImage(outbreak.anumberx[choice1]);
							break;
						case 1:
							answerButtons[playern].setImage(outbreak.anumberx[choice2]);
							break;
						case 2:
							answerButtons[playern].setImage(outbreak.anumberx[choice3]);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Four-seat form of the same judgement.
	 */
	public void display_pos(int choice1, int choice2, int choice3, int
		choice4, int ans) {
		outbreak.display.asyncExec(new Runnable() {
			public void run() {
				answerButtons[0].setImage(outbreak.anumber[choice1]);
				answerButtons[1].setImage(outbreak.anumber[choice2]);
				answerButtons[2].setImage(outbreak.anumber[choice3]);
				answerButtons[3].setImage(outbreak.anumber[choice4]);
				if (player) {
					if (Integer.parseInt(answerButtons[playern].getText()) == ans) {
						outbreak.eff[4].play();
						answerButtons[playern].setText("0");
						answerButtons[playern].setImage(outbreak.anumbero[ans]);
					}
					else {
						outbreak.eff[5].play();
						answerButtons[playern].setText("0");
						switch (playern) {
						case 0:
							answerButtons[playern].setImage(outbreak.anumberx[choice1]);
							break;
						case 1:
							answerButtons[playern].setImage(outbreak.anumberx[choice2]);
							break;
						case 2:
							answerButtons[playern].setImage(outbreak.anumberx[choice3]);
							break;
						case 3:
							answerButtons[playern].setImage(outbreak.anumberx[choice4]);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Five-choice form of the same judgement; its switch covers seats 0 to 4.
	 */
	public void display_pos(int choice1, int choice2, int choice3, int
		choice4, int choice5, int ans) {
		outbreak.display.asyncExec(new Runnable() {
			public void run() {
				answerButtons[0].setImage(outbreak.anumber[choice1]);
				answerButtons[1].setImage(outbreak.anumber[choice2]);
				answerButtons[2].setImage(outbreak.anumber[choice3]);
				answerButtons[3].setImage(outbreak.anumber[choice4]);
				answerButtons[4].setImage(outbreak.anumber[choice5]);
				if (player) {
					if (Integer.parseInt(answerButtons[playern].getText()) == ans) {
						outbreak.eff[4].play();
						answerButtons[playern].setText("0");
						answerButtons[playern].setImage(outbreak.anumbero[ans]);
					}
					else {
						outbreak.eff[5].play();
						answerButtons[playern].setText("0");
						switch (playern) {
						case 0:
							answerButtons[playern].setImage(outbreak.anumberx[choice1]);
							break;
						case 1:
							answerButtons[playern].setImage(outbreak.anumberx[choice2]);
							break;
						case 2:
							answerButtons[playern].setImage(outbreak.anumberx[choice3]);
							break;
						case 3:
							answerButtons[playern].setImage(outbreak.anumberx[choice4]);
							break;
						case 4:
							answerButtons[playern].setImage(outbreak.anumberx[choice5]);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Runs on the gage thread. UI changes are posted with asyncExec, so the sleeps hold this
	 * thread and not the display thread.
	 */
	public void run() {
		outbreak.display.asyncExec(new Runnable() {
			public void run() {
				text.setFocus();
				// The question appears first, numbered from seq+1, with the choice lines blanked.
				main.setText("【問"+(seq+1)+"】"+quest);
				atext[0].setText("");
				atext[1].setText("");
				atext[2].setText("");
				atext[3].setText("");
			}
		});
		// The choices stay hidden for three seconds.
		try { Thread.sleep(3000); } catch (Exception ignore) {}
		outbreak.display.asyncExec(new Runnable() {
			public void run() {
				// Underscores in choices become spaces, because the incoming line was split on
				// spaces.
				atext[0].setText("1. "+choice1.replaceAll("_", " "));
				atext[1].setText("2. "+choice2.replaceAll("_", " "));
				atext[2].setText("3. "+choice3.replaceAll("_", " "));
				atext[3].setText("4. "+choice4.replaceAll("_", " "));
				for (int i = 0; i < size; i++) answerButtons[i].setImage(outbreak.anumber[0]);
			}
		});
		if (player) {
			// Thirteen steps from 12 down to 0, one second apart; the bar appears at 12 and hides
			// at 0, which also ends answer input.
			for (int i = 12; i >= 0; i--) {
				final int state = i;
				outbreak.display.asyncExec(new Runnable() {
					public void run() {
						if (state == 12) progress.setVisible(true);
						else if (state == 0) progress.setVisible(false);
						progress.setSelection(state);
					}
				});
				try { Thread.sleep(1000); } catch (Exception ignore) {}
			}
			outbreak.display.asyncExec(new Runnable() {
				public void run() {
					// The answer is read on the display thread after the countdown and sent with
					// the question number, for example "qma 2 3".
					request("qma "+seq+" "+answerButtons[playern].getText());
				}
			});
		}
	}

	public void close() {
	}

	/**
	 * Resets every widget for the room just entered.
	 */
	public void init() {
		size = room.get_size();
		shell.setText(room.get_title());
		java.util.List<String> member = room.get_member();
		main.setText("");
		for (int i = 0; i < MAX; i++) {
			atext[i].setText("");
			pic[i].setImage(null);
			nam[i].setText("");
			answerButtons[i].setVisible(true);
			answerButtons[i].setText("");
			answerButtons[i].setImage(outbreak.anumber[0]);
			// Seats beyond the room size are hidden; for example, size 2 hides buttons 2 and 3.
			if (size <= i) answerButtons[i].setVisible(false);
		}
		// The chat list is cleared, and count reset, only when count is nonzero.
		if (count != 0) {
			count = 0;
			mess.removeAll();
		}
		player = false;
		exit.setText("exit");
		exit.setImage(outbreak.button[0]);
		pre_size = member.size();
		int stop = (size > pre_size) ? pre_size : size;
		for (int i = 0; i < stop; i++) {
			if (member.get(i).equals(outbreak.name)) {
				// The player is seated here only if the room is already full on entry; otherwise
				// nortify seats them when it fills.
				if (stop >= size) {
					player = true;
					playern = i;
					exit.setText("");
					exit.setImage(outbreak.button[3]);
					answerButtons[i].setText("0");
					answerButtons[i].setImage(outbreak.anumber[0]);
				}
				break;
			}
		}
	}

	public void tip(tipper info) {
		outbreak.display.asyncExec(new Runnable() {
			public void run() {
				// The first info received for a name is cached, and later ones do not replace it.
				if (outbreak.get_tipper(info.get_name()) == null)
					outbreak.put_tipper(info);
				java.util.List<String> member = room.get_member();
				for (int i = 0; i < member.size(); i++) {
					// Only members in the first size positions get a picture and a name.
					if (info.get_name().equals(member.get(i)) && i < size) {
						pic[i].setImage(outbreak.get_player(info.get_name()).get_image());
						nam[i].setText(info.get_name());
						break;
					}
				}
			}
		});
	}

	public void img(String img) {
	}

	/**
	 * Any numbered img message, including a bare img, just shows and raises the quiz window.
	 */
	public void img(int spl, String img) {
		outbreak.display.asyncExec(new Runnable() {
			public void run() {
				shell.setVisible(true);
				shell.open();
			}
		});
	}

	public void act(int img, int num, int act) {
	}

	public void acs(String snd, int lop) {
	}

	public void puz(int x, String asterisk) {
	}
}
