/*
 * Reads the server's UTF-8 lines on its own thread and dispatches each one to the current window
 * by its first space-separated word. It sends ack before reading and keeps the player's current
 * window in a local variable that mov messages replace. When the stream ends or fails, it closes
 * that window, sends mov with ROOMMAX and closes the client.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.swt.widgets.Shell;

public class receive implements Runnable {
	public void run() {
		window win = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(outbreak.soc.getInputStream(), "UTF-8"));
			outbreak.out.println("ack");
			String str;
			while ((str = in.readLine()) != null) {
				synchronized(str) {
					String[] array = str.split(" ");
					// An unknown word maps to cmd.length, which matches no case, so the line is
					// skipped.
					switch (parse(array[0])) {
					case 0: // new
						outbreak.rooms[Integer.parseInt(array[1])].set(
							Integer.parseInt(array[2]),
							array[3].replaceAll("_", " "),
							(array.length == 4) ? "" : array[4]);
						break;
					case 1: // mov
						// mov
						if (array.length == 1) {
							// The first bare mov opens the login window on the top shell; later
							// ones only refresh the current window.
							if (win == null) {
								win = outbreak.login;
								win.switches(outbreak.top_shell);
							}
							else win.nortify();
						}
						else {
							// mov room_id member...
							String[] members = str.substring(5 + array[1].length()).split(" ");
							int room_id = Integer.parseInt(array[1]);
							// Room ROOMMAX means leaving the server. Members are taken out of
							// every room and added to no room.
							for (int i = 0; i < outbreak.ROOMMAX; i++) outbreak.rooms[i].del(members);
							if (room_id != outbreak.ROOMMAX) {
								outbreak.rooms[room_id].add(members);
							}
							for (int i = 0; i < members.length; i++) {
								if (members[i].equals(outbreak.name)) {
									if (room_id == outbreak.ROOMMAX) {
										outbreak.close();
										return;
									}
									// 移動開始
									Shell shell = win.get_shell();
									if (room_id == 0) {
										win.close();
									}
									// Room 0 is the lobby; any other room picks its screen by the
									// room's attribute.
									win = (room_id == 0) ? outbreak.lobby : outbreak.space[outbreak.rooms[room_id].get_attr()];
									win.set_room(outbreak.rooms[room_id]);
									win.switches(shell);
									// 移動end
									break;
								}
							}
							win.nortify();
						}
						break;
					case 2: // img
						if (array.length == 1) win.img(0, "");
						else if (array.length == 2) win.img(array[1]);
						else win.img(Integer.parseInt(array[1]), array[2]);
						break;
					case 3: // acs
						// acs sound lop
						if (array.length == 1) win.acs("", 0);
						else win.acs(array[1], Integer.parseInt(array[2]));
						break;
					case 4: // act
						// act img n act
						win.act(Integer.parseInt(array[1]), Integer.parseInt(array[2]), Integer.parseInt(array[3]));
						break;
					case 5: // msg
						// msg 名前 メッセージ
						if (array[1].equals("system")) {
							String message = "";
							// System text is joined with a trailing space after each word, while
							// other speakers get their name, a colon and each word after a space.
							for (int i = 2; i < array.length; i++) message += array[i]+" ";
							win.message(message);
						}
						else if (!array[1].equals(outbreak.name)) {
							String message = array[1]+": ";
							for (int i = 2; i < array.length; i++) message += (" "+array[i]);
							win.message(message);
						}
						break;
					case 6: // tip
						String comment = "";
						if (array.length > 3) {
							// The comment starts at the fifth word, with each word placed after a
							// space.
							for (int i = 4; i < array.length; i++) comment += (" "+array[i]);
						}
						win.tip(new tipper(array[1], Integer.parseInt(array[2]), Integer.parseInt(array[3]), comment));
						break;
					case 7: // qma
						// up to six fields: each player's answer followed by the correct answer
						// otherwise: qma seq choice1 choice2 choice3 choice4 question...
						switch (array.length) {
						// Four to six words carry results for two to four seats, and the last
						// number is the correct answer.
						case 4:
							win.display_pos(Integer.parseInt(array[1]), Integer.parseInt(array[2]), Integer.parseInt(array[3]));
							break;
						case 5:
							win.display_pos(Integer.parseInt(array[1]), Integer.parseInt(array[2]), Integer.parseInt(array[3]), Integer.parseInt(array[4]));
							break;
						case 6:
							win.display_pos(Integer.parseInt(array[1]), Integer.parseInt(array[2]), Integer.parseInt(array[3]), Integer.parseInt(array[4]), Integer.parseInt(array[5]));
							break;
						default:
							// 初期問題
							String question = array[6];
							if (array.length > 6) {
								for (int i = 7; i < array.length; i++) question += (" "+array[i]);
							}
							win.display_pre(Integer.parseInt(array[1]), question, array[2], array[3], array[4], array[5]);
						}
						break;
					case 8: // puz
						// puz x asterisk
						if (array.length != 3) break;
						win.puz(Integer.parseInt(array[1]), array[2]);
						break;
					}
				}
			}
		}
		catch (IOException e) {}
		finally {
			// Runs on a normal end, on IOException and on the leave return alike.
			if (win != null) win.close();
			if (outbreak.out != null) outbreak.out.println("mov " + outbreak.ROOMMAX);
			outbreak.close();
		}
	}

	static final String[] cmd = {
		"new",
		"mov",
		"img",
		"acs",
		"act",
		"msg",
		"tip",
		"qma",
		"puz" };

	private int parse(String str) {
		for (int i = 0; i < cmd.length; i++) if (cmd[i].equals(str)) return i;
		return cmd.length;
	}
}
